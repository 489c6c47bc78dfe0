/*
 * Runs a plain keyword search from one text field. The observer keeps the latest query parameters
 * from the activity-wide ArxivViewModel only for the custom toolbar button, which saves them. Go
 * sends the typed text to the view model with setQuickSearch, runs the request and stacks a
 * ResultsFragment. An empty field shows a toast and starts no request.
 */
package com.sollevo.arxivlens.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.ALToolBar;
import com.sollevo.hawidget.ALToolBarOnClickListener;

public class GeneralSearchFragment extends Fragment implements ALToolBarOnClickListener {

    private ArxivViewModel viewModel;
    /**
     * Used only by onClickCustom. It stays null until the first emission.
     */
    private QueryParameters queryParameters;
    ALToolBar alToolBar;
    EditText edtKeywords;

    public static GeneralSearchFragment newInstance() {
        return new GeneralSearchFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_search, container, false);
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("General Search");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here rather than in onCreateView, before the listener is set, because
        // onClickGo reads edtKeywords.
        alToolBar = view.findViewById(R.id.hactoolbar);
        edtKeywords = view.findViewById(R.id.edtKeyword);
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
        viewModel.queryParameters.observe(getViewLifecycleOwner(), queryParameters ->
                this.queryParameters = queryParameters);
        alToolBar.setListener(this);
    }

    @Override
    public void onClickCustom() {
        // Saves the parameters as last emitted. The keyword in the field is not part of them until
        // Go is tapped.
        viewModel.addParamToPreferences(queryParameters);
    }

    @Override
    public void onClickGo() {
        // The toolbar calls this a second after the tap. If Back has removed this screen since,
        // there is nothing to search from.
        if (!isAdded()) return;
        // The text is not trimmed, so a field holding only spaces is not empty and is sent as the
        // search term.
        String quickSearch = edtKeywords.getText().toString();
        if (!quickSearch.isEmpty()) {
            // The term is set before executeRequest so the request uses it.
            viewModel.setQuickSearch(quickSearch);
            viewModel.executeRequest();
            showResultsView();
        } else {
            // A relative size of 1.25 over the whole message makes the toast text a quarter
            // larger. The span's end is the same literal's length, so it covers every character.
            SpannableString spannableString = new SpannableString("Please enter a search term.");
            spannableString.setSpan(new RelativeSizeSpan(1.25f),
                    0,
                    "Please enter a search term.".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Toast.makeText(requireActivity(), spannableString, Toast.LENGTH_LONG).show();
        }
    }

    private void showResultsView() {
        // Added on top of this screen, so Back returns to the keyword field with the text still in
        // it.
        ResultsFragment resultsView = new ResultsFragment();
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, resultsView)
                .addToBackStack("ResultsFragment")
                // onClickGo runs a second after the tap, maybe after the user left the app and the
                // state was saved; the results are still shown on return.
                .commitAllowingStateLoss();
    }
}
