/*
 * Shows a search form prefilled from the query parameters that the activity-wide ArxivViewModel
 * holds, and turns the user's edits into a request. On each emission of those parameters, the
 * observer stores the object and refills the form, first with setUp (title, author, subcategory
 * spinner) and then with setUp2 (arXiv id, result limit, sort field, sort order). Spinner picks go
 * straight into the stored QueryParameters object through onItemSelected. Text fields reach the
 * view model only in onClickGo, which then runs the request and stacks a ResultsFragment over this
 * form. The toolbar's custom button saves the current parameters through the view model.
 */
package com.sollevo.arxivlens.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.arxivlens.uiUtils.PairAdapter;
import com.sollevo.arxivlens.uiUtils.PairBuilder;
import com.sollevo.hawidget.ALToolBar;
import com.sollevo.hawidget.ALToolBarOnClickListener;
import com.sollevo.hawidget.HACEditText;
import com.sollevo.hawidget.HACSpinner;

import java.util.Arrays;

public class AdvancedSearchFragment extends Fragment
        implements ALToolBarOnClickListener, AdapterView.OnItemSelectedListener {


    private static final String TAG = "AdvancedSearchFragment";
    private ArxivViewModel viewModel;
    /**
     * This is the last object the observer received, and onItemSelected changes it in place. It is
     * replaced on every emission, so edits apply to whichever object arrived last.
     */
    private QueryParameters queryParameters;
    HACSpinner spnSubcats;
    HACSpinner spnResults;
    TextView txtSubcats;
    TextView txtTitle;
    EditText edtAuthors;
    EditText edtContent;
    HACEditText edtArxiv;
    LinearLayout subcategoryGroup;
    HACSpinner spnSortBy;
    HACSpinner spnOrderBy;
    ALToolBar alToolBar;
    /**
     * Built once per view and reused by setUp, which points it at a new subject list on every
     * emission.
     */
    PairBuilder cBuilder;

    public static AdvancedSearchFragment newInstance() {
        return new AdvancedSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_search, container, false);
        spnSubcats = view.findViewById(R.id.subcategories);
        txtSubcats = view.findViewById(R.id.txtSubcategories);
        txtTitle = view.findViewById(R.id.fragment_title);
        edtAuthors = view.findViewById(R.id.authors);
        edtContent = view.findViewById(R.id.content);
        edtArxiv = view.findViewById(R.id.arxiv);
        spnResults = view.findViewById(R.id.results);
        spnSortBy = view.findViewById(R.id.sortby);
        spnOrderBy = view.findViewById(R.id.orderby);
        subcategoryGroup = view.findViewById(R.id.subcategoryGroup);
        alToolBar = view.findViewById(R.id.hactoolbar);
        // The toolbar belongs to the activity, not this layout, so the title set here stays until
        // another screen sets its own.
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Advanced Search");
        // Registers this fragment as the toolbar's Go and custom-button listener. The views must
        // be bound first, because onClickGo reads them.
        alToolBar.setListener(this);
        cBuilder = new PairBuilder(requireActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping the provider to the activity returns the same ArxivViewModel that
        // CategoryFragment and HistoryFragment write to, which is how their choices reach this
        // form.
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
        // The observer is tied to the view lifecycle. It stops when the view is destroyed and
        // receives the latest value again when the view is rebuilt, so the form is refilled after
        // Back returns here.
        viewModel.queryParameters.observe(getViewLifecycleOwner(), queryParameters -> {
            this.queryParameters = queryParameters;
            Log.d(TAG, queryParameters.toString());
            setUp();
            setUp2();
        });
    }

    private void setUp() {
        txtTitle.setText(queryParameters.getSubject());
        // replaceAll takes a regex, so the plus is escaped. A stored author such as "ab+cd" is
        // shown as "ab cd".
        edtAuthors.setText(queryParameters.getAuthor().replaceAll("\\+", " "));
        // The category string picks which PairBuilder list fills the subcategory spinner, and any
        // unlisted category falls to NONE. A null category throws NullPointerException in a string
        // switch.
        switch (queryParameters.getCategory()) {
            case "cs":
                cBuilder.setSubject(PairBuilder.COMPUTER);
                break;
            case "stat":
                cBuilder.setSubject(PairBuilder.STATS);
                break;
            case "q-bio":
                cBuilder.setSubject(PairBuilder.BIOLOGY);
                break;
            case "math":
                cBuilder.setSubject(PairBuilder.MATH);
                break;
            case "cond-mat":
                cBuilder.setSubject(PairBuilder.CONDENSED);
                break;
            case "nlin":
                cBuilder.setSubject(PairBuilder.NLINEAR);
                break;
            case "physics":
                cBuilder.setSubject(PairBuilder.PHYSICS);
                break;
            case "q-fin":
                cBuilder.setSubject(PairBuilder.FINANCE);
                break;
            default:
                cBuilder.setSubject(PairBuilder.NONE);
                break;
        }
        // When the builder has no list for the chosen subject, the whole subcategory group is
        // hidden, and no adapter or listener is set on that spinner.
        if (cBuilder.getValues() != null) {
            subcategoryGroup.setVisibility(View.VISIBLE);
            PairAdapter cAdapter = new PairAdapter(requireActivity(), cBuilder);
            spnSubcats.setAdapter(cAdapter);
            // findIndex maps the stored category string to its position in the builder's list, so
            // the spinner opens on the current category.
            spnSubcats.setSelection(cBuilder.findIndex(queryParameters.getCategory()));
            spnSubcats.setOnItemSelectedListener(this);
        } else {
            subcategoryGroup.setVisibility(View.GONE);
        }

    }

    private void setUp2() {
        edtArxiv.setText(queryParameters.getArxivId());
        // Fixed result limits. The limit the parameters hold is preselected, so the listener
        // writes it back unchanged; a limit not offered here gives "30".
        String[] results = {"10", "20", "30", "40"};
        // A new adapter is built on every emission, so the spinner always shows these four fixed
        // values.
        ArrayAdapter<String> rAdapter = new ArrayAdapter<>(
                requireActivity(),
                R.layout.alens_spinner_item,
                results);
        rAdapter.setDropDownViewResource(R.layout.alens_spinner_dropdown_item);
        spnResults.setAdapter(rAdapter);
        // The limit is compared as a string. A limit of 20 finds "20" at index 1. A limit of 25
        // finds -1, so index 2 is used.
        int limitIndex = Arrays.asList(results).indexOf(String.valueOf(queryParameters.getLimit()));
        spnResults.setSelection(limitIndex < 0 ? 2 : limitIndex);

        // Sort and order each get a new builder on every emission, unlike cBuilder, which is
        // shared.
        PairBuilder sBuilder = new PairBuilder(requireActivity());
        sBuilder.setSubject(PairBuilder.SORT_BY);
        PairAdapter sAdapter = new PairAdapter(requireActivity(), sBuilder);
        spnSortBy.setAdapter(sAdapter);
        spnSortBy.setSelection(sBuilder.findIndex(queryParameters.getSortBy()));

        PairBuilder oBuilder = new PairBuilder(requireActivity());
        oBuilder.setSubject(PairBuilder.ORDER_BY);
        PairAdapter oAdapter = new PairAdapter(requireActivity(), oBuilder);
        spnOrderBy.setAdapter(oAdapter);
        spnOrderBy.setSelection(oBuilder.findIndex(queryParameters.getSortOrder()));

        // The three listeners are attached only after every adapter and preselection is in place.
        spnResults.setOnItemSelectedListener(this);
        spnSortBy.setOnItemSelectedListener(this);
        spnOrderBy.setOnItemSelectedListener(this);
    }

    @Override
    public void onClickCustom() {
        // Saves the object as the spinners last changed it. Text typed into the author, content or
        // arXiv fields is not included, because only onClickGo copies those.
        viewModel.addParamToPreferences(queryParameters);
    }

    @Override
    public void onClickGo() {
        // The toolbar calls this a second after the tap. If Back has removed this screen since,
        // there is nothing to search from.
        if (!isAdded()) return;
        // Text fields are copied only here. Spinner changes were already applied to
        // queryParameters as they happened. The arXiv id and the Results pick are read first,
        // because setAuthor notifies this form's observer, which refills the field and resets the
        // Results spinner from the parameters.
        String arxivId = edtArxiv.getText() != null ? edtArxiv.getText().toString() : null;
        String limit = spnResults.getSelectedItem().toString();
        viewModel.setAuthor(edtAuthors.getText().toString());
        viewModel.setTitle(edtContent.getText().toString());
        // arxivId is null only when the field returned no Editable. In that case the stored id is
        // left unchanged.
        if (arxivId != null) {
            viewModel.setArxivId(arxivId);
        }
        // parseInt receives one of the fixed strings "10" to "40", so "40" becomes 40.
        queryParameters.setLimit(Integer.parseInt(limit));
        // The request is started before the results screen is added.
        viewModel.executeRequest();
        showResultsView();
    }

    private void showResultsView() {
        // The transaction uses add rather than replace, so this form stays underneath the results
        // and Back returns to it.
        ResultsFragment resultsView = new ResultsFragment();
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, resultsView)
                .addToBackStack("ResultsFragment")
                // onClickGo runs a second after the tap, maybe after the user left the app and the
                // state was saved; the results are still shown on return.
                .commitAllowingStateLoss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Each spinner is recognised by its view id, and only the matching block runs. Every block
        // reads the picked item's toString and writes it into the shared parameters object.
        if (adapterView.getId() == R.id.subcategories) {
            String item = adapterView.getItemAtPosition(i).toString();
            queryParameters.setCategory(item);
        }
        if (adapterView.getId() == R.id.results) {
            String item = adapterView.getItemAtPosition(i).toString();
            // Results items are the fixed numeric strings, so parsing "30" gives 30.
            queryParameters.setLimit(Integer.parseInt(item));
        }
        if (adapterView.getId() == R.id.sortby) {
            String item = adapterView.getItemAtPosition(i).toString();
            queryParameters.setSortBy(item);
        }
        if (adapterView.getId() == R.id.orderby) {
            String item = adapterView.getItemAtPosition(i).toString();
            queryParameters.setSortOrder(item);
        }
    }

    /**
     * Only logs. Whatever the parameters held before stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (adapterView.getId() == R.id.subcategories) {
            Log.d("Spinner category", "Nothing selected for category");
        }
        if (adapterView.getId() == R.id.results) {
            Log.d("Spinner Limit", "Nothing selected for limits");
        }
        if (adapterView.getId() == R.id.sortby) {
            Log.d("Spinner SortBy", "Nothing selected for sort by");
        }
        if (adapterView.getId() == R.id.orderby) {
            Log.d("Spinner OrderBy", "Nothing selected for order by");
        }
    }
}
