/*
 * Grid of four high-energy-physics subcategory tiles. A touch listener drives each tile's pressed
 * look and turns a finger release into a click. A click stores the subcategory's display name and
 * archive code in the shared view model and opens the advanced search form on top. While the view
 * exists, every change to the query parameters is logged.
 */
package com.sollevo.arxivlens.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACViewCategory;

public class SubcategoryFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private final static String TAG = "SubcategoryFragment";

    /**
     * Custom tiles found in onCreateView; each gets its own HACViewCategory constant below.
     */
    HACViewCategory btnHepExp, btnHepLattice, btnHepPhenom, btnHepTheory;
    private ArxivViewModel viewModel;

    public static SubcategoryFragment newInstance() {
        return new SubcategoryFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subcategory, container, false);

        btnHepExp = rootView.findViewById(R.id.hep_experiment);
        btnHepLattice = rootView.findViewById(R.id.hep_lattice);
        btnHepPhenom = rootView.findViewById(R.id.hep_phenom);
        btnHepTheory = rootView.findViewById(R.id.hep_theory);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("SUBCATEGORIES");

        btnHepExp.setCategory(HACViewCategory.HEP_EXPERIMENT);
        btnHepLattice.setCategory(HACViewCategory.HEP_LATTICE);
        btnHepPhenom.setCategory(HACViewCategory.HEP_PHENOMENOLOGY);
        btnHepTheory.setCategory(HACViewCategory.HEP_THEORY);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so this is the same instance that SubjectFragment set the
        // subject on.
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);

        LiveData<QueryParameters> parametersLD  = viewModel.queryParameters;
        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed. It only logs.
        parametersLD.observe(getViewLifecycleOwner(), p -> Log.d(TAG, p.toString()));

        btnHepExp.setOnClickListener(this);
        btnHepLattice.setOnClickListener(this);
        btnHepPhenom.setOnClickListener(this);
        btnHepTheory.setOnClickListener(this);

        // The touch listener consumes the events, so the click listeners above fire only through
        // performClick in onTouch.
        btnHepExp.setOnTouchListener(this);
        btnHepLattice.setOnTouchListener(this);
        btnHepPhenom.setOnTouchListener(this);
        btnHepTheory.setOnTouchListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Each tile maps to a name and code pair, for example the lattice tile gives "High Energy
        // Physics Lattice" and "hep-lat", and all four then open the same advanced form.
        if (v == btnHepExp) {
            viewModel.setSubject("High Energy Physics Experiment", "hep-ex");
            showAdvancedSearchView();
        }
        if (v == btnHepLattice) {
            viewModel.setSubject("High Energy Physics Lattice", "hep-lat");
            showAdvancedSearchView();
        }
        if (v == btnHepPhenom) {
            viewModel.setSubject("High Energy Physics Phenomenology", "hep-ph");
            showAdvancedSearchView();
        }
        if (v == btnHepTheory) {
            viewModel.setSubject("High Energy Physics Theory", "hep-th");
            showAdvancedSearchView();
        }
    }

    /**
     * Adds the form on top with a back-stack entry, so Back returns to this grid.
     */
    private void showAdvancedSearchView() {
        AdvancedSearchFragment advancedSearchFragment = new AdvancedSearchFragment();
        FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
        fts.add(R.id.fragment_container, advancedSearchFragment);
        fts.addToBackStack("QuickSearchFragment");
        fts.commit();
    }

    /**
     * Down marks the view selected for its pressed look. Up and cancel clear it, and only up
     * clicks. Returning true keeps the view's own touch handling from running, so a tap gives
     * exactly one click. Any other action returns false.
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
