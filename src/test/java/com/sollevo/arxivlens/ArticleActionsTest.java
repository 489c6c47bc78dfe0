/*
 * Drives the app through Robolectric as a user would: AppHost.launch starts it, and taps on the
 * menu, the search screen and the result list reach the first result's details card. Taps in the
 * card's button band at set width shares press PDF or SHARE. The tests then read the requests and
 * intents the app left in Robolectric's shadows of DownloadManager, the toast queue and started
 * activities. The notification test skips the screens and calls PdfBroadcastReceiver directly on a
 * file it writes into the public Downloads folder.
 */
package com.sollevo.arxivlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sollevo.arxivfeed.ArxivItem;
import com.sollevo.hawidget.HACArxivCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** PDF and SHARE on the details card of the first "deep learning" result. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActionsTest {
    static final String TITLE = "Deep Learning Surrogates for Regional Climate Downscaling";
    /**
     * The expected download file name, 2409.08876v1.pdf, is the last path segment of this link
     * plus ".pdf".
     */
    static final String PDF_LINK = "http://arxiv.org/pdf/2409.08876v1";

    /** NEW SEARCH > Quick Search > "deep learning" > GO! > first result: the details card. */
    private static HACArxivCard openFirstResultCard(MainActivity activity) throws Exception {
        AppHost.tap(AppHost.screen(activity).findViewById(R.id.search));
        AppHost.tap(AppHost.screen(activity).findViewById(R.id.quick_search));
        View search = AppHost.screen(activity);
        ((EditText) search.findViewById(R.id.edtKeyword)).setText("deep learning");
        // Three quarters of the toolbar width is where GO! is tapped.
        AppHost.tapToolbar(search.findViewById(R.id.hactoolbar), 0.75f);
        ListView titles = AppHost.screen(activity).findViewById(R.id.titles);
        // The search runs in the background, and the adapter is null or empty until the results
        // arrive.
        AppHost.waitFor(() -> titles.getAdapter() != null && !titles.getAdapter().isEmpty());
        // Lets the list lay out its rows before getChildAt(0) is read.
        AppHost.settle();
        AppHost.tap(titles.getChildAt(0).findViewById(R.id.card1));
        HACArxivCard card = AppHost.screen(activity).findViewById(R.id.content);
        assertEquals(TITLE, card.getTitle());
        return card;
    }

    /** A tap in the card's button band (2 to 5 text sizes above its bottom) at a share of width. */
    private static void tapButtonBand(HACArxivCard card, float widthShare) {
        // 3.5 text sizes above the bottom is the middle of the band that runs from 2 to 5 text
        // sizes.
        AppHost.tapAt(card, card.getWidth() * widthShare, card.getHeight() - 3.5f * card.getTextSize());
    }

    @Test
    public void pdfQueuesDownloadIntoDownloadsAndCompletionShowsToast() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        HACArxivCard card = openFirstResultCard(activity);

        // A fifth of the width lands on the PDF button.
        tapButtonBand(card, 0.20f);
        assertEquals("Starting download...", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads =
                shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0); // the first id after reset
        assertNotNull(request);
        assertEquals(Uri.parse(PDF_LINK), shadowOf(request).getUri());
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file goes straight into the public Downloads folder, named after the link's last
        // segment.
        assertEquals(Uri.fromFile(new File(downloadsDir, "2409.08876v1.pdf")),
                shadowOf(request).getDestination());

        // setPackage limits the completion broadcast to the app's own receiver, which turns it
        // into the second toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(activity.getPackageName()));
        AppHost.settle();
        assertEquals("Download completed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfNotificationHasAChannelAndOpensTheFileThroughAContentUri() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // As on a device, the public Downloads folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        MainActivity activity = AppHost.<MainActivity>launch().get();
        File pdf = new File(downloads, "2409.08876v1.pdf");
        downloads.mkdirs();
        // A few bytes are enough, so the content provider can report a real name and size.
        Files.writeString(pdf.toPath(), "%PDF-1.4");
        ArxivItem item = new ArxivItem();
        item.setPdfLink(PDF_LINK);
        // Only the PDF link is set, because the receiver derives the file name from it.
        new PdfBroadcastReceiver(item).changeNotification(activity,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The receiver posts its notification under id 999.
        Notification shown = shadowOf(manager).getNotification(999);
        assertNotNull("no channel", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // The pending intent may carry a task stack; the last intent in it is the one that opens
        // the file.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals("application/pdf", open.getType());
        assertEquals("content", open.getData().getScheme());
        // Without the read grant, the app that receives the content URI could not open the file.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = activity.getContentResolver().query(open.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            // The provider must report the file's own name and length for the URI.
            assertEquals(pdf.getName(), file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length(), file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void shareSendsSubjectWithTitleAndBodyWithPdfLink() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        HACArxivCard card = openFirstResultCard(activity);

        // 60% of the width lands on SHARE.
        tapButtonBand(card, 0.60f);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing sent", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("ArXivSearch::" + TITLE, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the message_body string resource with the PDF link filled in.
        assertEquals(activity.getString(R.string.message_body, PDF_LINK),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
