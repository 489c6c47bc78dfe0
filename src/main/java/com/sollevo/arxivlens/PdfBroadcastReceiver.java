package com.sollevo.arxivlens;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.sollevo.arxivfeed.ArxivItem;

import java.io.File;

/**
 * BroadCast receiver to manage download of PDF
 */

public class PdfBroadcastReceiver extends BroadcastReceiver {

    private final ArxivItem arxivItem;
    // Since Android 8 a notification needs a channel, which changeNotification creates.
    private static final String CHANNEL_ID = "pdf_downloads";

    public PdfBroadcastReceiver(ArxivItem item) {
        this.arxivItem = item;
    }

    /**
     * Every broadcast gets the same toast, whatever the intent holds.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Right now only show the completion message
        showCompletionNotification(context);
    }

    // Change the old notification forwarding user to open
    // downloaded PDF
    public void changeNotification(Context ctx, Intent intent){
        // The file name is the link's last path segment plus ".pdf", so a link ending in
        // "/2101.00001" gives "2101.00001.pdf".
        String[] parts = arxivItem.getPdfLink().split("/");
        String document = parts[parts.length - 1] + ".pdf";
        File pdfFile = new File( Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), document);
        // Since Android 7 a file:// Uri may not leave the app, so the viewer gets a content://
        // Uri from the FileProvider (res/xml/file_paths.xml) and the right to read it.
        Uri pdfUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", pdfFile);
        Intent openIntent= new Intent().setAction(Intent.ACTION_VIEW)
                .setDataAndType(pdfUri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        // The parent stack means Back from the PDF viewer lands in MainActivity.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(openIntent);
        PendingIntent resultPendingIntent= stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder nb= new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("ArxivLens")
                .setContentText("PDF Download complete");
        nb.setContentIntent(resultPendingIntent);
        NotificationManager mNM=(NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "PDF downloads",
                NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 999 means each call replaces the earlier notification instead of adding
        // another.
        mNM.notify(999, nb.build());
    }

    // Show Download Completed
    public void showCompletionNotification(Context ctx){
        Toast.makeText(ctx,"Download completed.",
                Toast.LENGTH_SHORT).show();
    }
}
