package com.sollevo.arxivlens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import arxivapi.ArxivApiStub;

/**
 * Test helper: what the host does to start the app under Robolectric (the arXiv API stand-in, the
 * manifest's content providers, the launcher intent), and what a user does on the screen.
 */
public final class AppHost {
    static final String API_URL_PROPERTY = "arxivlens.api.url";

    private AppHost() {}

    /** Starts the arXiv API stand-in once per JVM, on a free port, and points the app at it. */
    static synchronized void startApiStandIn() throws IOException {
        if (System.getProperty(API_URL_PROPERTY) == null) {
            HttpServer server = ArxivApiStub.start(0, Path.of("stubs/arxivapi/entries.xml"));
            System.setProperty(API_URL_PROPERTY,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/api/query?");
        }
    }

    /** Starts the app as a launcher does: the manifest's providers, then its launcher activity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch() throws Exception {
        startApiStandIn();
        Application app = RuntimeEnvironment.getApplication();
        // A device starts each process afresh; this JVM keeps the singletons that the providers
        // initialize between tests.
        for (Class<?> singleton : List.of(AppInitializer.class, WorkManagerImpl.class,
                MlKitContext.class, ViewModelProvider.AndroidViewModelFactory.class)) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(
                    (Class<android.content.ContentProvider>) Class.forName(provider.name));
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> activity = (Class<T>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(activity, launcher).setup();
        settle();
        return controller;
    }

    /** The fragment on top of the container: fragments are added over each other there. */
    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The view of the fragment on top of the container. */
    static View screen(FragmentActivity activity) {
        return top(activity).requireView();
    }

    /** Runs the main looper's due tasks and a few frames. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger down and up at (x, y) of the view. */
    static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A tap on an ALToolBar at a share of its width; the toolbar acts one second later. */
    static void tapToolbar(View toolbar, float xFraction) {
        tapAt(toolbar, toolbar.getWidth() * xFraction, toolbar.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** Waits while idling the main looper until the condition holds, as background work ends. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            settle();
        }
    }

    /** Draws the activity's window, as a device would, and writes it as a PNG under target/. */
    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
