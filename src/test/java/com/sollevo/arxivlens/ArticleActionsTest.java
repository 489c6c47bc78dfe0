package com.sollevo.arxivlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sollevo.hawidget.HACArxivCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 7 and 8: PDF and SHARE on the details card of the first "deep learning" result. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActionsTest {
    static final String TITLE = "Deep Learning Surrogates for Regional Climate Downscaling";
    static final String PDF_LINK = "http://arxiv.org/pdf/2409.08876v1";

    /** NEW SEARCH > Quick Search > "deep learning" > GO! > first result: the details card. */
    private static HACArxivCard openFirstResultCard(MainActivity activity) throws Exception {
        AppHost.tap(AppHost.screen(activity).findViewById(R.id.search));
        AppHost.tap(AppHost.screen(activity).findViewById(R.id.quick_search));
        View search = AppHost.screen(activity);
        ((EditText) search.findViewById(R.id.edtKeyword)).setText("deep learning");
        AppHost.tapToolbar(search.findViewById(R.id.hactoolbar), 0.75f);
        ListView titles = AppHost.screen(activity).findViewById(R.id.titles);
        AppHost.waitFor(() -> titles.getAdapter() != null && !titles.getAdapter().isEmpty());
        AppHost.settle();
        AppHost.tap(titles.getChildAt(0).findViewById(R.id.card1));
        HACArxivCard card = AppHost.screen(activity).findViewById(R.id.content);
        assertEquals(TITLE, card.getTitle());
        return card;
    }

    /** A tap in the card's button band (2 to 5 text sizes above its bottom) at a share of width. */
    private static void tapButtonBand(HACArxivCard card, float widthShare) {
        AppHost.tapAt(card, card.getWidth() * widthShare, card.getHeight() - 3.5f * card.getTextSize());
    }

    @Test
    public void pdfQueuesDownloadIntoDownloadsAndCompletionShowsToast() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        HACArxivCard card = openFirstResultCard(activity);

        tapButtonBand(card, 0.20f);
        assertEquals("Starting download...", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads =
                shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0); // the first id after reset
        assertNotNull(request);
        assertEquals(Uri.parse(PDF_LINK), shadowOf(request).getUri());
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(Uri.fromFile(new File(downloadsDir, "2409.08876v1.pdf")),
                shadowOf(request).getDestination());

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(activity.getPackageName()));
        AppHost.settle();
        assertEquals("Download completed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsSubjectWithTitleAndBodyWithPdfLink() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        HACArxivCard card = openFirstResultCard(activity);

        tapButtonBand(card, 0.60f);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing sent", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("ArXivSearch::" + TITLE, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.message_body, PDF_LINK),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
