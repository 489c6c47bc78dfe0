/*
 * Runs one arXiv API query as foreground work: it takes the URL from the input data, shows an
 * ongoing notification, fetches and parses the feed through QueryBuilder, writes the result as
 * JSON to a cache file and returns that file's path. Every failure returns output with a text
 * message under ERROR_MSG_KEY, which ArxivViewModel shows to the user. ArxivViewModel and
 * FeedWorkStarter both enqueue this worker with SERVICE_QUERY and the TAG; the ViewModel reads the
 * file and deletes it.
 */
package com.sollevo.arxivlens;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.sollevo.arxivfeed.ArxivFeed;
import com.sollevo.arxivfeed.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FeedWorker extends Worker {
    /**
     * These public keys are the contract with the code that enqueues and observes this worker, so
     * they must match on both sides.
     */
    public static final String SERVICE_QUERY = "SERVICE_QUERY_URL";
    public static final String CACHED_FEED_FILE_PATH_KEY = "CACHED_FEED_FILE_PATH";
    public static final String TAG ="Querying arXiv";
    /**
     * The file name is this prefix, the current time in milliseconds and ".json", for example
     * arxiv_feed_cache_12345.json.
     */
    private static final String CACHED_FEED_FILENAME_PREFIX = "arxiv_feed_cache_";
    public static final String ERROR_MSG_KEY = "ERROR_MSG";
    public static final String NOTIFICATION_CHANNEL_ID = "query_arxiv_api_request";
    public static final int NOTIFICATION_ID = 102; // Unique ID for the notification
    public FeedWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String serviceString = getInputData().getString(SERVICE_QUERY);
        Log.d(TAG, "The next URL will be queried: " + serviceString);

        // Create the notification channel
        createNotificationChannel();

        Context context = getApplicationContext();
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("ArxivLens")
                .setContentText("Processing: " + serviceString)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setOngoing(true)
                .build();

        // Data sync foreground service type is only available from Android Q
        ForegroundInfo foregroundInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            foregroundInfo = new ForegroundInfo(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            foregroundInfo = new ForegroundInfo(NOTIFICATION_ID, notification);
        }
        // The returned future is not awaited, so the fetch below starts whether or not the switch
        // to the foreground has finished.
        setForegroundAsync(foregroundInfo);

        try {
            ArxivFeed feedResult = this.handleActionDoWork(serviceString);
            // Null when the URL was null or empty, or when QueryBuilder returned no feed.
            if (feedResult == null) {
                Log.e(TAG, "ArxivFeed result was null after processing.");
                return Result.failure(new Data.Builder()
                        .putString(ERROR_MSG_KEY, "Failed to retrieve or process data from arXiv.")
                        .build());
            }

            // Serialize ArxivFeed to JSON
            Gson gson = new Gson();
            String jsonResult = gson.toJson(feedResult);

            // Write JSON to a temporary file
            File cacheDir = context.getCacheDir();
            // Passing a file path keeps the output Data small, since WorkManager caps the size of
            // Data; the cache directory is private to the app.
            File cacheFile = new File(cacheDir, CACHED_FEED_FILENAME_PREFIX + System.currentTimeMillis() + ".json");

            try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                fos.write(jsonResult.getBytes(StandardCharsets.UTF_8));
                Log.d(TAG, "ArxivFeed JSON cached to: " + cacheFile.getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, "Error caching ArxivFeed JSON to file", e);
                return Result.failure(new Data.Builder()
                        .putString(ERROR_MSG_KEY, "Failed to cache feed data locally.")
                        .build());
            }

            // Return success with file path
            Data outputData = new Data.Builder()
                    .putString(CACHED_FEED_FILE_PATH_KEY, cacheFile.getAbsolutePath())
                    .build();
            Log.d(TAG, "Work SUCCEEDED, returning cached feed file path.");
            return Result.success(outputData);

        } catch (Exception e) {
            Log.e(TAG, "Unhandled exception in doWork: ", e);
            return Result.failure(new Data.Builder()
                    .putString(ERROR_MSG_KEY, "An unexpected error occurred: " + e.getMessage())
                    .build());
        }
    }

    /**
     * Returns null instead of throwing for a null or empty URL, and doWork turns that null into a
     * failure result.
     */
    private ArxivFeed handleActionDoWork(String param) {
        Log.d(TAG, "Handling long work with param: " + param);
        if (param == null || param.isEmpty()) {
            Log.e(TAG, "Query string is null or empty.");
            return null;
        }

        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setQueryString(param);

        ArxivFeed feedResult = queryBuilder.getFeedResult();

        if (feedResult != null) {
            Log.d(TAG, "Feed processing finished for " + param + ". Entries: " + (feedResult.getArxivItems() != null ? feedResult.getArxivItems().size() : "null"));
        } else {
            Log.w(TAG, "getFeedResult() returned null for query: " + param);
        }
        return feedResult;
    }

    /**
     * Runs on every doWork; creating a channel whose ID already exists does not add a second one.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "ArxivLens Feed Tasks",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("Notifications for ArxivLens feed fetching tasks");
        NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
