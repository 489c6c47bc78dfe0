/*
 * Shows a back-camera preview and runs ML Kit text recognition on each frame to find an arXiv
 * identifier, then sends it to the shared view model and opens the results screen. Once the camera
 * permission is granted, startCamera gets the provider asynchronously and binds a preview and an
 * analysis use case. The analysis use case passes every frame through processImageForText and
 * recognizeArticleId. The first frame that yields an ID sets the articleFound latch, which freezes
 * the label until Try Again clears it, and the Go button acts only while the latch is set. The
 * recognizer and the analysis executor are created in onCreate and released in onDestroy.
 */
package com.sollevo.arxivlens.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanFragment extends Fragment implements View.OnClickListener {

    private ArxivViewModel viewModel;
    Button gotoArticle, tryAgain;
    TextView resultArticleID;
    /**
     * Latch set by the first frame that yields an ID. While it is true, later frames neither
     * replace the shown ID nor toast "No text found". Only the tryAgain button resets it.
     */
    Boolean articleFound = false;

    private PreviewView previewView;
    /**
     * Single-thread executor that runs the analyzer, so frames reach the analyzer one at a time
     * and off the main thread.
     */
    private ExecutorService cameraExecutor;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private TextRecognizer textRecognizer;

    private static final String TAG = "ScanFragment";

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created. The callback starts the camera once the user grants the
     * permission.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    startCamera();
                } else {
                    // On denial the camera is never started, so no frames are analyzed and no ID
                    // can be found on this view.
                    Toast.makeText(requireContext(), "Camera permission is required.", Toast.LENGTH_SHORT).show();
                }
            });

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        cameraExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("SCAN ID");

        previewView = view.findViewById(R.id.previewView);

        gotoArticle = view.findViewById(R.id.gotoArticle);
        tryAgain = view.findViewById(R.id.tryAgain);
        resultArticleID = view.findViewById(R.id.resultArticleID);

        gotoArticle.setOnClickListener(this);
        tryAgain.setOnClickListener(this);

        // Scoped to the activity, so every fragment in the same activity gets this same instance
        // and its query state.
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);

        // If the permission is already held the camera starts at once; otherwise startCamera runs
        // later from the launcher callback.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void startCamera() {
        // The provider arrives as a future. The listener runs on the main executor because CameraX
        // binding must happen on the main thread.
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreviewAndAnalysis(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "Error starting camera: " + e.getMessage(), e);
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    private void bindPreviewAndAnalysis(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // KEEP_ONLY_LATEST drops frames that arrive while a recognition pass is still running, so
        // slow recognition never builds a backlog.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // Each ImageProxy must be closed before the analyzer gets another frame. A frame with no
        // media image is closed here at once; every other frame is closed by processImageForText's
        // complete listener.
        imageAnalysis.setAnalyzer(cameraExecutor, imageProxy -> {
            Image mediaImage = imageProxy.getImage();
            if (mediaImage != null) {
                // The rotation is passed along so the recognizer reads text upright whatever the
                // sensor orientation.
                InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                processImageForText(image, imageProxy);
            } else {
                imageProxy.close();
            }
        });

        // Clears any earlier binding, for example from a second startCamera call, before binding
        // again.
        cameraProvider.unbindAll();

        try {
            // Bound to the view lifecycle, so the camera stops when this fragment's view is
            // destroyed.
            cameraProvider.bindToLifecycle(getViewLifecycleOwner(), cameraSelector, preview, imageAnalysis);
        } catch (Exception exc) {
            Log.e(TAG, "Use case binding failed", exc);
        }
    }

    /**
     * Recognition is asynchronous. The success listener extracts and shows an ID, the failure
     * listener reports an error, and the complete listener runs after either one and closes the
     * frame so the analyzer can deliver the next.
     */
    private void processImageForText(InputImage image, ImageProxy imageProxy) {
        textRecognizer.process(image)
                .addOnSuccessListener(visionText -> {
                    String recognizedText = visionText.getText();
                    String articleId = recognizeArticleId(recognizedText);
                    if (getActivity() != null) {
                        // If an ID is found and none is latched yet, the ID is latched and shown.
                        // Otherwise the toast fires only while nothing is latched, so it repeats
                        // for each analyzed frame until an ID turns up.
                        if ( !(articleId.isEmpty()) && !articleFound) {
                            articleFound = true;
                            Log.d(TAG, "Recognized text: " + visionText.getText());
                            // The label update is posted to the UI thread with runOnUiThread.
                            getActivity().runOnUiThread(() -> resultArticleID.setText(articleId));
                            Toast.makeText(requireActivity(), "Article ID found: " + articleId, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!articleFound) Toast.makeText(requireActivity(), "No text found", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Text recognition failed: " + e.getMessage(), e);
                    // A found ID stays shown.
                    if (getActivity() != null && !articleFound) {
                        getActivity().runOnUiThread(() -> resultArticleID.setText("Recognition Error"));
                    }
                })
                .addOnCompleteListener(task -> imageProxy.close());
    }

    @Override
    public void onClick(View v) {
        // Only an ID that was found is looked up, not an empty label or the error text.
        if (v == gotoArticle && articleFound) {
            // Builds fresh parameters that hold only the ID and hands them to the view model
            // before the request and the results screen. The label text is the latched ID here,
            // because failures never overwrite it while articleFound is true.
            QueryParameters tempParams = new QueryParameters();
            tempParams.setArxivId(resultArticleID.getText().toString());
            viewModel.setParamsFromHistory(tempParams);
            viewModel.executeRequest();
            showResultsView();
        }
        // Clears the latch and the label, so the next frame that yields an ID is shown again.
        if (v == tryAgain) {
            articleFound = false;
            resultArticleID.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor was created in onCreate, so it is shut down here rather than in
        // onDestroyView and survives view recreation. So is the text recognizer.
        cameraExecutor.shutdown();
        textRecognizer.close();
    }

    /**
     * Adds the results screen on top of this fragment rather than replacing it, and records a
     * back-stack entry so Back returns to the scanner.
     */
    private void showResultsView() {
        ResultsFragment resultsFragment = new ResultsFragment();
        FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
        fts.add(R.id.fragment_container, resultsFragment);
        fts.addToBackStack("ResultsFragment");
        fts.commit();
    }

    /**
     * Lowercases the text and collapses whitespace, then tries three "arxiv:" patterns. The
     * priority is 5-digit new style, then 4-digit new style, then 7-digit old style, and an empty
     * string is returned when none match. For example, "arXiv:2106.01345v2" becomes
     * "arxiv:2106.01345v2" and yields "2106.01345".
     */
    private String recognizeArticleId(String inputText) {
        Log.d(TAG, "recognizeArticleId: " + inputText);
        // Lowercasing lets "arXiv:" as printed match the lowercase patterns.
        String text = inputText
                .toLowerCase()
                .replaceAll("\\s+", " ")
                .replaceAll("\n", " ");

        String articleID = "";
        Matcher matcher = Pattern.compile("arxiv:(\\d{4}\\.\\d{5})").matcher(text);

        String articleIDnew1 = "";
        // Each loop keeps the last match, so when several IDs appear, the one latest in the text
        // wins.
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                articleIDnew1 = matcher.group(1);
            }
        }

        matcher = Pattern.compile("arxiv:(\\d{4}\\.\\d{4})").matcher(text);

        String articleIDnew2 = "";
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                articleIDnew2 = matcher.group(1);
            }
        }

        matcher = Pattern.compile("arxiv:(\\d{7})").matcher(text);

        String articleIDold = "";
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                articleIDold = matcher.group(1);
            }
        }

        // The 5-digit form must be checked first, because the 4-digit pattern also matches a
        // prefix of it: "arxiv:2106.01345" gives "2106.0134" there. For "arxiv:0704.0001" the
        // 5-digit pattern fails and the 4-digit result "0704.0001" is used.
        if (!articleIDnew1.isEmpty()) {
            articleID = articleIDnew1;
        } else {
            if (!articleIDnew2.isEmpty()) {
                articleID = articleIDnew2;
            } else {
                if (!articleIDold.isEmpty()) {
                    articleID = articleIDold;
                }
            }
        }
        return articleID;
    }

}
