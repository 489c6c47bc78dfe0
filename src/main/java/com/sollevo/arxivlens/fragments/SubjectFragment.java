/*
 * Grid of six subject tiles that share the tap handling of SubcategoryFragment: a touch listener
 * shows the pressed look and turns a release into a click. A click stores the subject's display
 * name and archive code in the shared view model. Physics then opens a category screen to narrow
 * the choice, while the other five go straight to the general search screen.
 */
package com.sollevo.arxivlens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACViewSubject;

public class SubjectFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    /**
     * Custom tiles found in onCreateView; each gets its own HACViewSubject constant below.
     */
    HACViewSubject btnBiology, btnComputer, btnFinance, btnMaths, btnPhysics, btnStats;
    private ArxivViewModel viewModel;

    public static SubjectFragment newInstance() {
        return new SubjectFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subject, container, false);

        btnPhysics = rootView.findViewById(R.id.physics);
        btnMaths = rootView.findViewById(R.id.maths);
        btnComputer = rootView.findViewById(R.id.computer);
        btnBiology = rootView.findViewById(R.id.biology);
        btnFinance = rootView.findViewById(R.id.finance);
        btnStats = rootView.findViewById(R.id.stats);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("SUBJECT");

        btnPhysics.setSubject(HACViewSubject.PHYSICS);
        btnMaths.setSubject(HACViewSubject.MATH);
        btnComputer.setSubject(HACViewSubject.COMPUTER);
        btnBiology.setSubject(HACViewSubject.BIOLOGY);
        btnStats.setSubject(HACViewSubject.STATS);
        btnFinance.setSubject(HACViewSubject.FINANCE);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Activity-scoped, so the subject set here is visible to the screens opened next.
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);

        // Touch listeners consume the events, so the click listeners only fire through
        // performClick in onTouch.
        btnPhysics.setOnTouchListener(this);
        btnMaths.setOnTouchListener(this);
        btnComputer.setOnTouchListener(this);
        btnBiology.setOnTouchListener(this);
        btnStats.setOnTouchListener(this);
        btnFinance.setOnTouchListener(this);

        btnPhysics.setOnClickListener(this);
        btnMaths.setOnClickListener(this);
        btnComputer.setOnClickListener(this);
        btnBiology.setOnClickListener(this);
        btnStats.setOnClickListener(this);
        btnFinance.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Each branch sets the name and code before opening a screen. For example, Statistics sets
        // "Statistics" and "stat" and opens the general search.
        if (v == btnBiology) {
            viewModel.setSubject("Quantitative Biology", "q-bio");
            showQuickSearchView();
        }
        if (v == btnComputer) {
            viewModel.setSubject("Computer Science", "cs");
            showQuickSearchView();
        }
        if (v == btnFinance) {
            viewModel.setSubject("Quantitative Finance", "q-fin");
            showQuickSearchView();
        }
        if (v == btnMaths) {
            viewModel.setSubject("Mathematics", "math");
            showQuickSearchView();
        }
        // Physics alone sets a broad "ph" code and goes on to CategoryFragment instead of
        // searching at once.
        if (v == btnPhysics) {
            viewModel.setSubject("Physics", "ph");
            showCategoryView();
        }
        if (v == btnStats) {
            viewModel.setSubject("Statistics", "stat");
            showQuickSearchView();
        }
    }

    /**
     * Both show methods add the next fragment on top with a back-stack entry, so Back returns to
     * this grid.
     */
    private void showCategoryView() {
        CategoryFragment categoryFragment = new CategoryFragment();
        FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
        fts.add(R.id.fragment_container, categoryFragment);
        fts.addToBackStack("CategoryFragment");
        fts.commit();
    }

    private void showQuickSearchView() {
        GeneralSearchFragment generalSearchFragment = new GeneralSearchFragment();
        FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
        fts.add(R.id.fragment_container, generalSearchFragment);
        fts.addToBackStack("GeneralSearchFragment");
        fts.commit();
    }

    /**
     * Down selects the view for the pressed look, up and cancel deselect it, and only up calls
     * performClick. Returning true bypasses the view's built-in click handling, so one tap gives
     * one click.
     */
    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setSelected(false);

                if (event.getAction() ==  MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;

            case MotionEvent.ACTION_DOWN:
                v.setSelected(true);
                return true;

            default:
                return false;
        }
    }

}
