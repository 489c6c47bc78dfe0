/*
 * Lists search results from the activity-scoped ArxivViewModel in a ListView. When the view is
 * created it shows a spinner, then it observes two LiveData values. Each feed emission replaces
 * the list's adapter, and a non-empty error string is shown as a toast. Tapping a row makes the
 * adapter call onResultClick. That method stores the item in the ViewModel and then adds
 * ResultDetailFragment on top, which reads the item from the same ViewModel.
 */
package com.sollevo.arxivlens.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivfeed.ArxivFeed;
import com.sollevo.arxivfeed.ArxivItem;
import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.arxivlens.uiUtils.ResultAdapter;

public class ResultsFragment extends Fragment implements ResultAdapter.ArxivItemClickListener {
    private static final String TAG = "ResultsFragment";
    ResultAdapter resultAdapter;
    ListView mTitles;
    ProgressBar progressBar;
    private ArxivViewModel viewModel;

    public ResultsFragment() {
        // Required empty public constructor
    }

    public static ResultsFragment newInstance() {
        return new ResultsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_results, container, false);
        progressBar = v.findViewById(R.id.progressBar);
        mTitles = v.findViewById(R.id.titles);
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("RESULTS");
        return v;
    }

    /**
     * Shows exactly one of spinner and list. The null checks let it run before the views are
     * bound.
     */
    private void showLoading(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mTitles != null) {
            mTitles.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
        // Only a feed emission ends the loading state; the error observer leaves the spinner as it
        // is.
        showLoading(true);
        viewModel.arxivFeedLiveData.observe(getViewLifecycleOwner(), new Observer<ArxivFeed>() {
            @Override
            public void onChanged(ArxivFeed arxivFeed) {
                showLoading(false);
                // Three outcomes. A feed with an item list, even an empty one, gets a new adapter,
                // so zero items shows an empty list with no toast. A feed whose list is null shows
                // "No articles found". A null feed shows "Failed to load results".
                if (arxivFeed != null && arxivFeed.getArxivItems() != null) {
                    Log.i(TAG, "ArxivFeed received with " + arxivFeed.getArxivItems().size() + " entries.");
                    // A new adapter is built on every emission, with this fragment as the row
                    // click listener.
                    resultAdapter = new ResultAdapter(requireActivity(), 0, arxivFeed.getArxivItems(), ResultsFragment.this);
                    mTitles.setAdapter(resultAdapter);
                    mTitles.setVisibility(View.VISIBLE);
                } else if (arxivFeed != null) {
                    Log.i(TAG, "ArxivFeed received but has no entries.");
                    mTitles.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "No articles found.", Toast.LENGTH_SHORT).show();
                } else {
                    mTitles.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Failed to load results.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewModel.workerErrorLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Null and empty strings are ignored, so an empty value produces no toast.
                if (s != null && !s.isEmpty()) {
                    Log.e(TAG, "Worker Error: " + s);
                    Toast.makeText(requireActivity(), s, Toast.LENGTH_LONG).show();
                    mTitles.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onResultClick(ArxivItem item) {
        // The item is stored before the detail fragment is added, so that fragment's observer
        // receives it when it starts.
        viewModel.setArxivItem(item);
        showDetails();
    }

    public void showDetails() {
        ResultDetailFragment resultDetailFragment = new ResultDetailFragment();
        // add keeps this list underneath the details, and Back pops the transaction to return
        // here.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, resultDetailFragment)
                .addToBackStack("ResultDetailFragment")
                .commit();
    }

}
