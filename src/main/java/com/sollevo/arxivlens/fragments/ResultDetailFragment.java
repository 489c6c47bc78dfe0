/*
 * Shows one arXiv entry in an HACArxivCard. The entry is picked on another screen and read here
 * from the arxivItem LiveData of the activity-scoped ArxivViewModel. Each emitted item is stored
 * in arxivItem, and setUp copies its fields into the card, with the summary passed through
 * LatexParser. The fragment registers itself as the card's event listener. A PDF tap queues a
 * download into the public Downloads folder through DownloadManager, and a mail tap opens an
 * ACTION_SEND chooser that includes the title and PDF link. While the fragment is resumed, a
 * receiver shows a toast when a download finishes.
 */
package com.sollevo.arxivlens.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivfeed.ArxivItem;
import com.sollevo.arxivfeed.LatexParser;
import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACArxivCard;

public class ResultDetailFragment extends Fragment implements HACArxivCard.HACArxivCardEventListener {
    HACArxivCard arxivCard;
    ProgressBar progressBar;
    ScrollView scrollView;
    ArxivItem arxivItem;
    private ArxivViewModel viewModel;

    /**
     * Reads nothing from the intent, so any DOWNLOAD_COMPLETE broadcast delivered while it is
     * registered shows the toast.
     */
    private final BroadcastReceiver pdfApiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "Download completed.", Toast.LENGTH_SHORT).show();
        }
    };

    public ResultDetailFragment() {
        // Required empty public constructor
    }

    public static ResultDetailFragment newInstance() {
        return new ResultDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_result_detail, container, false);
        arxivCard = v.findViewById(R.id.content);
        scrollView = v.findViewById(R.id.scrollView);
        // This progress bar is looked up in the activity, not in this fragment's layout.
        progressBar = requireActivity().findViewById(R.id.progress_bar);
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("DETAILS");
        scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        arxivCard.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
        // LiveData hands the current value to a new observer, so an item set before this fragment
        // was added is shown as soon as the view starts. Observing with the view lifecycle stops
        // updates once the view is destroyed.
        viewModel.arxivItem.observe(getViewLifecycleOwner(), arxiv -> {
            arxivItem = arxiv;
            setUp();
        });
    }

    /**
     * Needs arxivItem to be non-null, and it is only called from the observer after arxivItem has
     * been assigned.
     */
    private void setUp() {
        LatexParser latexParser = new LatexParser(arxivItem.getSummary());
        arxivCard.setTitle(arxivItem.getTitle());
        arxivCard.setAuthors(arxivItem.getAuthors());
        arxivCard.setSubmitted(arxivItem.getPublished());
        arxivCard.setSummary(latexParser.getUnicodeString());
        arxivCard.setMovementMethod(new ScrollingMovementMethod());
        // The listener is set after the card is filled. Its callbacks read arxivItem, which the
        // observer has already set by this point.
        arxivCard.setEventListener(this);
    }

    private void showDownloadNotification() {
        Toast.makeText(getContext(), "Starting download...", Toast.LENGTH_LONG).show();
    }

    private void downloadPdf(@NonNull String urlPdf) {
        Uri uri = Uri.parse(urlPdf);
        // The file name is the last '/'-separated part of the URL plus ".pdf". For example,
        // "a/b/c" gives "c.pdf". String.split drops trailing empty parts, so "a/b/" gives "b.pdf".
        String filename = urlPdf.split("/")[urlPdf.split("/").length - 1];
        filename += ".pdf";
        // The download runs in the system DownloadManager service. The id returned by enqueue is
        // not kept.
        DownloadManager downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("ArxivLens PDF downloader");
        request.setDescription(String.format("Downloading %s", filename));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        request.setMimeType("application/pdf");
        downloadManager.enqueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered here and removed in onPause, so the completion toast appears
        // only while this screen is resumed. RECEIVER_NOT_EXPORTED limits which senders can reach
        // it.
        ContextCompat.registerReceiver(requireActivity(), pdfApiReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on the registration made in onResume; the two calls must stay paired.
        requireActivity().unregisterReceiver(pdfApiReceiver);
    }

    @Override
    public void onClickPdf() {
        showDownloadNotification();
        downloadPdf(arxivItem.getPdfLink());
    }

    @Override
    public void OnSendMail() {
        String subject = String.format("ArXivSearch::%s", arxivItem.getTitle());
        // The message_body resource is a format string that receives the PDF link as its argument.
        String Body = String.format(getString(R.string.message_body), arxivItem.getPdfLink());
        Intent sendIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/html")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, Body);
        startActivity(sendIntent);
    }
}
