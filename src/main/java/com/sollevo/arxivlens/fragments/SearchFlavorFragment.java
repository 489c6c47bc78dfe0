/*
 * Search menu with three buttons, each of which first prepares the shared view model's query
 * parameters and then pushes a search screen onto the back stack. Quick search and subject search
 * start from empty parameters, while custom search starts from the parameters stored in
 * preferences and opens the advanced form.
 */
package com.sollevo.arxivlens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;

public class SearchFlavorFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned and wired in onCreateView, before the view model exists.
     */
    Button btnQuickSearch, btnSubjectSearch, btnCustomSearch;
    private ArxivViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_flavor, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("SEARCH MENU");

        btnQuickSearch = rootView.findViewById(R.id.quick_search);
        btnSubjectSearch = rootView.findViewById(R.id.subject_search);
        btnCustomSearch = rootView.findViewById(R.id.custom_search);

        btnQuickSearch.setOnClickListener(this);
        btnSubjectSearch.setOnClickListener(this);
        btnCustomSearch.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity and shared with the other search screens. It is assigned here,
        // after onCreateView has wired the buttons but before any click can reach onClick.
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
    }

    @Override
    public void onClick(View v) {
        // Each branch sets the parameters before opening its screen, so the new screen starts from
        // that state.
        if (v == btnQuickSearch) {
            viewModel.setEmptyParams();
            showQuickSearchView();
        }
        if (v == btnSubjectSearch) {
            viewModel.setEmptyParams();
            showSubjectView();
        }
        if (v == btnCustomSearch) {
            viewModel.setParamsFromPreferences();
            showAdvancedSearchView();
        }
    }

    /**
     * The three show methods each add a new fragment on top of this menu with a back-stack entry,
     * so Back returns here.
     */
    private void showQuickSearchView() {
        GeneralSearchFragment generalSearchFragment = new GeneralSearchFragment();
        FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
        fts.add(R.id.fragment_container, generalSearchFragment);
        fts.addToBackStack("GeneralSearchFragment");
        fts.commit();
    }

    /**
     * Subject search goes through SubjectFragment, which sets the subject on the parameters
     * cleared above.
     */
    private void showSubjectView() {
        SubjectFragment subjectFragment = new SubjectFragment();
        FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
        fts.add(R.id.fragment_container, subjectFragment);
        fts.addToBackStack("SubjectFragment");
        fts.commit();
    }

    /**
     * The advanced form opens on the preference-based parameters set in onClick.
     */
    private void showAdvancedSearchView() {
        AdvancedSearchFragment advancedSearchFragment = new AdvancedSearchFragment();
        FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
        fts.add(R.id.fragment_container, advancedSearchFragment);
        fts.addToBackStack("AdvancedSearchFragment");
        fts.commit();
    }

}
