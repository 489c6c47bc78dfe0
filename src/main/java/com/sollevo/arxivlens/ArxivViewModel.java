/*
 * Holds the search form state, the fetched feed, an error message, a loading flag and the selected
 * item for the screens, and runs each search in the background through WorkManager. executeRequest
 * builds a URL from the current QueryParameters with QueryString, saves the search in the history
 * database and enqueues a FeedWorker. The shared observer then reacts to that worker's final
 * state: on success it reads the JSON file the worker wrote, publishes the parsed feed and deletes
 * the file. The setters change the one shared QueryParameters object and set it again so observers
 * fire. Default search fields round-trip through the "ArxivLens" SharedPreferences under four
 * keys.
 */
package com.sollevo.arxivlens;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sollevo.arxivfeed.ArxivFeed;
import com.sollevo.arxivfeed.ArxivItem;
import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivfeed.QueryString;
import com.sollevo.arxivlens.dbUtils.ALensHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ArxivViewModel extends AndroidViewModel {

    private static final String TAG = "ArxivViewModel";
    private final WorkManager workManager;

    // Stores the search request the user writes
    private final MutableLiveData<QueryParameters> _queryParameters = new MutableLiveData<>();
    /**
     * Read-only view of the LiveData above, so screens can observe it while only this class sets
     * it; the other public LiveData fields follow the same pattern.
     */
    public final LiveData<QueryParameters> queryParameters = _queryParameters;

    // Stores the arxiv feed coming from the WorkManager
    private final MutableLiveData<ArxivFeed> _arxivFeedLiveData = new MutableLiveData<>();
    public final LiveData<ArxivFeed> arxivFeedLiveData = _arxivFeedLiveData;
    // Error message from the WorkManager query
    private final MutableLiveData<String> _workerErrorLiveData = new MutableLiveData<>();
    public final LiveData<String> workerErrorLiveData = _workerErrorLiveData;

    /**
     * Only ever set to false here, once on each final worker state; nothing in this class sets it
     * to true.
     */
    public MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<>();


    // Stores the selected arxiv feed item
    private final MutableLiveData<ArxivItem> _arxivItem = new MutableLiveData<>();
    public final LiveData<ArxivItem> arxivItem = _arxivItem;

    private final SharedPreferences preferences;
    private ALensHelper aLensHelper;
    /**
     * Status of the most recently enqueued request only; it is null until the first search and is
     * replaced by each executeRequest.
     */
    private LiveData<WorkInfo> workInfoLiveData;

    private Gson gson;

    // Is called when the WorkManager changes its state
    private final Observer<WorkInfo> workInfoObserver = workInfo -> {
        if (workInfo != null) {
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                isLoadingLiveData.postValue(false);
                // The key FeedWorker writes into its success output; a missing or empty path is
                // reported as an error instead of being read.
                String cachedFilePath = workInfo.getOutputData().getString(FeedWorker.CACHED_FEED_FILE_PATH_KEY);
                if (cachedFilePath != null && !cachedFilePath.isEmpty()) {
                    Log.d(TAG, "Worker succeeded. Attempting to retrieve feed from cached file: " + cachedFilePath);
                    retrieveFeedFromCache(cachedFilePath);
                } else {
                    Log.e(TAG, "Worker succeeded but cached file path was missing.");
                    _workerErrorLiveData.postValue("Worker succeeded but result path was missing.");
                }
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                isLoadingLiveData.postValue(false);
                // Null when the worker failed without putting a message under this key, for
                // example a failure it did not return itself.
                String errorMsg = workInfo.getOutputData().getString(FeedWorker.ERROR_MSG_KEY);
                Log.e(TAG, "Worker failed. Error: " + (errorMsg != null ? errorMsg : "Unknown error"));
                // Propagate the error message to the UI
                _workerErrorLiveData.postValue(errorMsg != null ? errorMsg : "Worker failed with no specific message.");
            } else if (workInfo.getState() == WorkInfo.State.CANCELLED) {
                isLoadingLiveData.postValue(false);
                Log.w(TAG, "Worker was cancelled.");
                _workerErrorLiveData.postValue("Feed fetch was cancelled.");
            }
        }
    };


    public ArxivViewModel(@NonNull Application application) {
        super(application);
        // Kept for the ViewModel's whole life and closed in onCleared.
        aLensHelper = new ALensHelper(application.getApplicationContext());
        preferences =
                application.getSharedPreferences("ArxivLens", Context.MODE_PRIVATE);
        workManager = WorkManager.getInstance(application.getApplicationContext());
        gson = new Gson();
    }

    /**
     * Method call to store a query in the database
     */
    void storeInDB(){
        // Opens and closes the database on each call; the close runs even when there are no
        // parameters to store.
        SQLiteDatabase db = aLensHelper.getWritableDatabase();
        QueryParameters currentQueryParams = queryParameters.getValue();
        if (currentQueryParams != null) {
            aLensHelper.newSearch(db, currentQueryParams);
        }
        db.close();
    }

    /**
     * Preferences as a way to store default search parameters
     */
    public void setParamsFromPreferences() {
        // These keys match the ones addParamToPreferences writes; a missing key yields the empty
        // string, which QueryString treats as a field the user left blank.
        String subject = preferences.getString("SUBJECT", "");
        String category = preferences.getString("CATEGORY", "");
        String title = preferences.getString("TITLE", "");
        String author = preferences.getString("AUTHOR", "");

        QueryParameters newQueryParams = new QueryParameters();
        newQueryParams.setSubject(subject);
        newQueryParams.setCategory(category);
        newQueryParams.setQueryTitle(title);
        newQueryParams.setAuthor(author);
        _queryParameters.setValue(newQueryParams);
    }

    /**
     * With all four fields empty, QueryString picks the general case unless an arXiv ID is set, so
     * the URL becomes an all: search on an empty subject.
     */
    public void setEmptyParams() {
        QueryParameters newQueryParams = new QueryParameters();
        newQueryParams.setSubject("");
        newQueryParams.setCategory("");
        newQueryParams.setQueryTitle("");
        newQueryParams.setAuthor("");
        _queryParameters.setValue(newQueryParams);
    }

    public void setAuthor(String author) {
        // Changes the current object in place and sets the same reference again; setValue still
        // notifies observers although the reference is unchanged. A fresh object is made only if
        // none was set yet.
        QueryParameters currentQueryParams = _queryParameters.getValue();
        if (currentQueryParams == null) {
            currentQueryParams = new QueryParameters();
        }
        currentQueryParams.setAuthor(author);
        _queryParameters.setValue(currentQueryParams);
    }

    public void setTitle(String title) {
        QueryParameters currentQueryParams = _queryParameters.getValue();
        if (currentQueryParams == null) {
            currentQueryParams = new QueryParameters();
        }
        currentQueryParams.setTitle(title);
        _queryParameters.setValue(currentQueryParams);
    }

    public void setSubject(String subject, String category) {
        QueryParameters currentQueryParams = _queryParameters.getValue();
        if (currentQueryParams != null) { // Only update if not null
            currentQueryParams.setSubject(subject);
            currentQueryParams.setTitle(subject);
            currentQueryParams.setCategory(category);
        }
        _queryParameters.setValue(currentQueryParams); // Sets the potentially updated or null value
    }

    public void setQuickSearch(String subject) {
        QueryParameters currentQueryParams = _queryParameters.getValue();
        if (currentQueryParams != null) { // Only update if not null
            currentQueryParams.setSubject(subject);
            // The same limit of 20 that QueryString's setNormalFilter applies when the limit is 0.
            currentQueryParams.setLimit(20);
        }
        _queryParameters.setValue(currentQueryParams); // Sets the potentially updated or null value
    }

    /**
     * apply writes in the background. Only subject, category, title and author are saved; the
     * arXiv ID and the limit are not.
     */
    public void addParamToPreferences(QueryParameters parameters){
        if (parameters == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SUBJECT", parameters.getSubject());
        editor.putString("CATEGORY", parameters.getCategory());
        editor.putString("TITLE", parameters.getQueryTitle());
        editor.putString("AUTHOR", parameters.getAuthor());
        editor.apply();
    }

    /**
     * Uses setValue, so this must run on the main thread. Each call enqueues a new request and
     * replaces workInfoLiveData, moving the observer to it.
     */
    public void executeRequest() {
        // Reads the public view, which returns the same object held by _queryParameters.
        QueryParameters currentParams = this.queryParameters.getValue(); // Get params from ViewModel

        if (currentParams == null) {
            Log.e(TAG, "QueryParameters are null, cannot execute request.");
            _workerErrorLiveData.setValue("Search parameters are not set.");
            return;
        }

        // getFullUrl may change currentParams, setting its limit to 20 when it is 0, so storeInDB
        // below records the limit that was actually used.
        QueryString query = new QueryString(currentParams);
        String url = query.getFullUrl();
        Log.d(TAG, "Executing request for URL: " + url);
        // Every search passes here, so here it goes into the history.
        storeInDB();

        // Same key that FeedWorker reads its URL from.
        Data workData = new Data.Builder()
                .putString(FeedWorker.SERVICE_QUERY, url)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FeedWorker.class)
                .setInputData(workData)
                .addTag(FeedWorker.TAG)
                .build();

        workManager.enqueue(workRequest);

        UUID feedWorkerId = workRequest.getId();
        // The earlier search's work is no longer observed, so its late result cannot replace
        // this one's, and onCleared has only the last observer to remove.
        if (workInfoLiveData != null) {
            workInfoLiveData.removeObserver(workInfoObserver);
        }
        // getWorkInfoByIdLiveData reports the state of this one request by its ID, so updates from
        // other FeedWorker runs started elsewhere do not reach the observer.
        workInfoLiveData = workManager.getWorkInfoByIdLiveData(feedWorkerId);

        workInfoLiveData.observeForever(workInfoObserver);
    }

    /**
     * Sets the selected post item
     * @param arxivItem post item of the arxiv feed as defined in the arxivfeed package
     */
    public void setArxivItem(ArxivItem arxivItem) {
        _arxivItem.setValue(arxivItem);
    }

    /**
     * Called from the observer after the worker succeeds. A missing file, a read error or a parse
     * error each post a message to workerErrorLiveData and leave the feed unchanged.
     */
    private void retrieveFeedFromCache(String filePath) {
        File cacheFile = new File(filePath);
        if (!cacheFile.exists()) {
            Log.e(TAG, "Cached feed file does not exist: " + filePath);
            _workerErrorLiveData.postValue("Cached feed data file not found.");
            return;
        }

        StringBuilder jsonResult = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(cacheFile);
             InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(isr)) {
            String line;
            // readLine drops line breaks and the lines are joined with no separator, so the parser
            // sees the file's text without its newlines.
            while ((line = reader.readLine()) != null) {
                jsonResult.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error reading feed from cached file: " + filePath, e);
            _workerErrorLiveData.postValue("Error reading cached feed data.");
            return;
        }

        try {
            String jsonResultFromFile = jsonResult.toString();
            ArxivFeed postedFeedResult = gson.fromJson(jsonResultFromFile, ArxivFeed.class);
            _arxivFeedLiveData.postValue(postedFeedResult);
            Log.d(TAG, "Successfully deserialized ArxivFeed from cached file.");

            // The file is deleted only after a successful parse; after a read or parse error it
            // stays in the cache directory.
            if (cacheFile.delete()) {
                Log.d(TAG, "Cached feed file deleted successfully: " + filePath);
            } else {
                Log.w(TAG, "Failed to delete cached feed file: " + filePath);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Error parsing ArxivFeed JSON from cached file: " + filePath, e);
            _workerErrorLiveData.postValue("Error parsing cached feed data.");
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // observeForever is not tied to any lifecycle, so the observer must be removed here to
        // stop the work status from keeping this ViewModel alive.
        if (workInfoLiveData != null) {
            workInfoLiveData.removeObserver(workInfoObserver);
        }
        Log.d(TAG, "ViewModel cleared, observer removed.");
        if (aLensHelper != null) {
            aLensHelper.close();
        }
    }


    /**
     * Replaces the whole object with the one from history, so later setters change that object
     * rather than a copy.
     */
    public void setParamsFromHistory(QueryParameters parameters) {
        Log.d(TAG, parameters.toString());
        // Directly set the value of the LiveData
        _queryParameters.setValue(parameters);
    }

    /**
     * A non-empty arXiv ID takes precedence in QueryString's getQueryCase, and author, title and
     * category are then left out of the URL.
     */
    public void setArxivId(String arxivId) {
        QueryParameters currentQueryParams = _queryParameters.getValue();
        if (currentQueryParams == null) {
            currentQueryParams = new QueryParameters();
        }
        currentQueryParams.setArxivId(arxivId);
        _queryParameters.setValue(currentQueryParams);
    }
}
