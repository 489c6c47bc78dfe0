/*
 * Covers the scan screen in two ways. Without the camera permission, the Scan tile must ask for
 * it. "Go to article" must then open the results list for the id shown, Back must return to that
 * id, and "Try again" must clear it. With the permission granted before launch, the Scan menu item
 * must start CameraX without asking, and the screen must stay up once the camera provider is
 * ready.
 */
package com.sollevo.arxivlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.sollevo.arxivfeed.ArxivItem;
import com.sollevo.arxivlens.fragments.ResultsFragment;
import com.sollevo.arxivlens.fragments.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The scan screen asks for the camera, "Go to article" lists the id, "Try again" clears. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scanTileAsksForCameraThenGoToArticleListsIdAndTryAgainClears() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        AppHost.tap(AppHost.screen(activity).findViewById(R.id.scan));
        assertTrue(AppHost.top(activity) instanceof ScanFragment);

        // The permission was not granted, so opening the screen must request it, with CAMERA among
        // the permissions asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission requested", request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        View scan = AppHost.screen(activity);
        // What the text recognizer's success listener does with an ID it found.
        Field articleFound = ScanFragment.class.getDeclaredField("articleFound");
        articleFound.setAccessible(true);
        // Set on the fragment on top, so the go-to-article button acts on the id written next.
        articleFound.set(AppHost.top(activity), true);
        ((TextView) scan.findViewById(R.id.resultArticleID)).setText("2101.01234");
        AppHost.tap(scan.findViewById(R.id.gotoArticle));
        assertTrue(AppHost.top(activity) instanceof ResultsFragment);
        ListView titles = AppHost.screen(activity).findViewById(R.id.titles);
        // The id lookup runs in the background; wait until the adapter has rows.
        AppHost.waitFor(() -> titles.getAdapter() != null && !titles.getAdapter().isEmpty());
        ListAdapter adapter = titles.getAdapter();
        // An id lookup lists exactly one entry, the one with that id.
        assertEquals(1, adapter.getCount());
        assertEquals("Quantum Physics on Noisy Intermediate-Scale Processors: Error Mitigation Benchmarks",
                ((ArxivItem) adapter.getItem(0)).getTitle());

        // Back pops the results and shows the scan screen again with the same id text.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.settle();
        assertTrue(AppHost.top(activity) instanceof ScanFragment);
        View back = AppHost.screen(activity);
        TextView id = back.findViewById(R.id.resultArticleID);
        assertEquals("2101.01234", id.getText().toString());
        AppHost.tap(back.findViewById(R.id.tryAgain));
        // Try again empties the id text.
        assertEquals("", id.getText().toString());
    }

    @Test
    public void withCameraPermissionScanItemStartsCameraXAndScreenStaysUp() throws Exception {
        // Granted before launch, so the screen has nothing to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = AppHost.<MainActivity>launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_scan);
        AppHost.settle();
        assertTrue(AppHost.top(activity) instanceof ScanFragment);
        // Null means the app made no permission request at all.
        assertNull("asked although granted", shadowOf(activity).getLastRequestedPermission());

        // The screen's startCamera asked CameraX for this process-wide provider; wait for its end.
        ListenableFuture<ProcessCameraProvider> provider =
                ProcessCameraProvider.getInstance(activity);
        // Waits until the provider's future completes, so the camera start has run before the
        // screen is checked.
        AppHost.waitFor(provider::isDone);
        AppHost.settle();

        assertTrue(AppHost.top(activity) instanceof ScanFragment);
        // The camera start must not have closed the activity, and the go-to-article button must
        // still be showing.
        assertFalse(activity.isFinishing());
        assertTrue(AppHost.screen(activity).findViewById(R.id.gotoArticle).isShown());
    }
}
