/*
 * Lists the saved searches from the history table and reopens one of them in the advanced search
 * form. onViewCreated queries every row once through ALensHelper and hands the cursor to
 * HistoryAdapter, registering this fragment as its click listener. A tapped row arrives as
 * QueryParameters, replaces the view model's parameters through setParamsFromHistory, and then
 * AdvancedSearchFragment is stacked on top, where its observer fills the form from those
 * parameters.
 */
package com.sollevo.arxivlens.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.arxivlens.dbUtils.ALensContract.ALensHistory;
import com.sollevo.arxivlens.dbUtils.ALensHelper;
import com.sollevo.arxivlens.uiUtils.HistoryAdapter;

public class HistoryFragment extends Fragment implements HistoryAdapter.HistoryClickListener{

    ListView mList;
    private ArxivViewModel viewModel;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        mList = view.findViewById(R.id.history);
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("HISTORY");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity-scoped ViewModel is the same one AdvancedSearchFragment observes, which is
        // what lets a tapped row prefill that form.
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
        // try-with-resources closes the helper when the block ends. The first getReadableDatabase
        // on a new file runs onCreate, so the table exists before the query.
        try (ALensHelper dbHelper = new ALensHelper(requireActivity())) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // With no selection or order, this returns every row in whatever order SQLite yields.
            Cursor cursor = db.query(ALensHistory.TABLE_HISTORY, null, null, null, null, null, null);
            // With no rows, no adapter is set, the cursor is closed and the list stays empty.
            if (cursor.getCount() != 0) {
                // The cursor is handed to the adapter and is not closed here.
                HistoryAdapter hAdapter = new HistoryAdapter(getContext(), cursor);
                hAdapter.setHistoryClickListener(this);
                mList.setAdapter(hAdapter);
            } else {
                cursor.close();
            }
        }
    }

    /**
     * HistoryAdapter calls this with the parameters of the tapped row. They are set in the view
     * model before the form is added, so its observer receives them on its first emission.
     */
    @Override
    public void onHistoryClick(QueryParameters parameters) {
        viewModel.setParamsFromHistory(parameters);
        showAdvancedSearchView();
    }

    /**
     * The form is added over the list and pushed onto the back stack, so Back returns to the
     * history list.
     */
    private void showAdvancedSearchView() {
        AdvancedSearchFragment advancedSearchFragment = new AdvancedSearchFragment();
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, advancedSearchFragment)
                .addToBackStack("QuickSearchFragment")
                .commit();
    }
}
