package com.sollevo.arxivlens;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class FeedWorkStarter {

    /**
     * This method starts a new FeedWorker to query the arXiv API.
     *
     * @param context      The context used to obtain the WorkManager.
     * @param queryUrl     The URL to query the arXiv API with.
     */
    public static void startNewWorker(@NonNull Context context, @NonNull String queryUrl) {
        Data workData = new Data.Builder()
                .putString(FeedWorker.SERVICE_QUERY, queryUrl)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FeedWorker.class)
                .setInputData(workData)
                .addTag(FeedWorker.TAG)
                .build();

        WorkManager.getInstance(context).enqueue(workRequest);
        Log.d("Main", "Work request enqueued for query: " + queryUrl);
    }
}
