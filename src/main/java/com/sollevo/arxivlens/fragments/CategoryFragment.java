/*
 * Shows ten physics category tiles and lets the user start a search from one of them. A tap stores
 * a display name and an arXiv archive code in the activity-wide ArxivViewModel through setSubject,
 * then stacks the advanced search form on top. The High Energy Physics tile instead opens
 * SubcategoryFragment so a narrower archive can be chosen. onTouch gives the tiles a pressed state
 * and turns a finger lift into performClick, which is what delivers taps to onClick.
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
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACViewCategory;

public class CategoryFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "CategoryFragment";

    HACViewCategory btnAstro;
    HACViewCategory btnCond;
    HACViewCategory btnCosmo;
    HACViewCategory btnHep;
    HACViewCategory btnMath;
    HACViewCategory btnNlin;
    HACViewCategory btnNuclearExp;
    HACViewCategory btnNuclearTheory;
    HACViewCategory btnQuantum;
    HACViewCategory btnGral;
    private ArxivViewModel viewModel;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // The toolbar is the activity's shared one, found outside this layout.
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("CATEGORIES");
        btnAstro = view.findViewById(R.id.astro);
        btnCond = view.findViewById(R.id.cond);
        btnCosmo = view.findViewById(R.id.cosmo);
        btnHep = view.findViewById(R.id.hep);
        btnMath = view.findViewById(R.id.math);
        btnNlin = view.findViewById(R.id.nlin);
        btnNuclearExp = view.findViewById(R.id.nuclear_exp);
        btnNuclearTheory = view.findViewById(R.id.nuclear_theory);
        btnGral = view.findViewById(R.id.general);
        btnQuantum = view.findViewById(R.id.quantum);
        // Each tile is given its HACViewCategory constant. onClick tells tiles apart only by
        // object identity, not by this value.
        btnAstro.setCategory(HACViewCategory.ASTROPHYSICS);
        btnCond.setCategory(HACViewCategory.CONDENSED_MATTER);
        btnCosmo.setCategory(HACViewCategory.RELATIVITY);
        btnHep.setCategory(HACViewCategory.HIGH_ENERGY);
        btnMath.setCategory(HACViewCategory.MATHEMATICAL_PHYSICS);
        btnNlin.setCategory(HACViewCategory.NONLINEAR_SCIENCE);
        btnNuclearExp.setCategory(HACViewCategory.NUCLEAR_EXPERIMENT);
        btnNuclearTheory.setCategory(HACViewCategory.NUCLEAR_THEORY);
        btnGral.setCategory(HACViewCategory.GENERAL_PHYSICS);
        btnQuantum.setCategory(HACViewCategory.QUANTUM_PHYSICS);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
        // The observer only logs each emission. The tile taps write to the view model but do not
        // read from it.
        viewModel.queryParameters.observe(getViewLifecycleOwner(), queryParameters -> Log.d(TAG, queryParameters.toString()));
        // Both listeners are registered. onTouch consumes every down and up event, so onClick
        // fires only through the performClick call inside onTouch.
        btnAstro.setOnTouchListener(this);
        btnCond.setOnTouchListener(this);
        btnCosmo.setOnTouchListener(this);
        btnHep.setOnTouchListener(this);
        btnMath.setOnTouchListener(this);
        btnNlin.setOnTouchListener(this);
        btnNuclearExp.setOnTouchListener(this);
        btnNuclearTheory.setOnTouchListener(this);
        btnGral.setOnTouchListener(this);
        btnQuantum.setOnTouchListener(this);
        btnAstro.setOnClickListener(this);
        btnCond.setOnClickListener(this);
        btnCosmo.setOnClickListener(this);
        btnHep.setOnClickListener(this);
        btnMath.setOnClickListener(this);
        btnNlin.setOnClickListener(this);
        btnNuclearExp.setOnClickListener(this);
        btnNuclearTheory.setOnClickListener(this);
        btnGral.setOnClickListener(this);
        btnQuantum.setOnClickListener(this);
    }

    /**
     * Compares the view by reference against each field. Exactly one branch matches, so each tap
     * makes one setSubject call and one navigation.
     */
    @Override
    public void onClick(View view) {
        if (view == btnAstro) {
            viewModel.setSubject("Astrophysics", "astro-ph");
            showAdvancedSearchView();
        }
        if (view == btnCond) {
            viewModel.setSubject("Condensed Matter", "cond-mat");
            showAdvancedSearchView();
        }
        if (view == btnCosmo) {
            viewModel.setSubject("General Relativity and Quantum Cosmology", "gr-qc");
            showAdvancedSearchView();
        }
        // Only this tile leads to SubcategoryFragment. Its code "hep" is the parent of the choices
        // offered there.
        if (view == btnHep) {
            viewModel.setSubject("High Energy Physics", "hep");
            showSubcategoryView();
        }
        if (view == btnMath) {
            viewModel.setSubject("Mathematical Physics", "math-ph");
            showAdvancedSearchView();
        }
        if (view == btnNlin) {
            viewModel.setSubject("Nonlinear Sciences", "nlin");
            showAdvancedSearchView();
        }
        if (view == btnNuclearExp) {
            viewModel.setSubject("Nuclear Experiment", "nucl-ex");
            showAdvancedSearchView();
        }
        if (view == btnNuclearTheory) {
            viewModel.setSubject("Nuclear Theory", "nucl-th");
            showAdvancedSearchView();
        }
        if (view == btnGral) {
            viewModel.setSubject("General Physics", "physics");
            showAdvancedSearchView();
        }
        if (view == btnQuantum) {
            viewModel.setSubject("Quantum Physics", "quant-ph");
            showAdvancedSearchView();
        }
    }

    /**
     * Added on top and pushed onto the back stack, so Back returns to the tiles.
     */
    private void showSubcategoryView() {
        SubcategoryFragment subcategoryFragment = new SubcategoryFragment();
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, subcategoryFragment)
                .addToBackStack("SubcategoryFragment")
                .commit();
    }

    /**
     * The back-stack entry is named "QuickSearchFragment", not after the fragment it adds. Popping
     * by name has to use this string.
     */
    private void showAdvancedSearchView() {
        AdvancedSearchFragment advancedSearchFragment = new AdvancedSearchFragment();
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, advancedSearchFragment)
                .addToBackStack("QuickSearchFragment")
                .commit();
    }

    /**
     * On a down event the tile is marked selected, and returning true keeps later events coming to
     * this listener. On an up event it is deselected and clicked. On a cancel, such as when a
     * parent takes over the gesture, it is deselected without a click. Other actions, such as a
     * move, return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setSelected(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setSelected(false);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
        }
        return false;
    }
}
