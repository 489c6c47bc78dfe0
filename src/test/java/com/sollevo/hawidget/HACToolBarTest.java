/*
 * A Robolectric test that puts a HACToolBar full width into a bare activity and taps the centre of
 * each third in turn. The listener must receive onClickCustom, onClickAdvanced and onClickGo, from
 * left to right. The test pins the delay exactly: after 999 ms of main-looper time nothing new has
 * been called, and after 1 ms more the call for that tap has arrived. Calls accumulate across the
 * three taps.
 */
package com.sollevo.hawidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** HACToolBar calls its listener for the tapped third, one second after the tap. */
@RunWith(RobolectricTestRunner.class)
public class HACToolBarTest {

    @Test
    public void tapInEachThirdCallsItsCallbackAfterOneSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built as a layout inflates it, with an attribute set.
        HACToolBar bar = new HACToolBar(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(bar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling the looper runs layout; the bar needs a width before the taps can be placed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0);

        List<String> calls = new ArrayList<>();
        bar.setListener(new HACToolBarOnClickListener() {
            @Override public void onClickCustom() { calls.add("custom"); }
            @Override public void onClickAdvanced() { calls.add("advanced"); }
            @Override public void onClickGo() { calls.add("go"); }
        });

        String[] expected = {"custom", "advanced", "go"};
        for (int third = 0; third < 3; third++) {
            // The centre of third k is (2k+1)/6 of the width, giving 1/6, 1/2 and 5/6 for k = 0, 1
            // and 2.
            float x = bar.getWidth() * (third * 2 + 1) / 6f;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same time and spot make a tap with no movement.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertEquals("before 1 s", third, calls.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(List.of(expected).subList(0, third + 1), calls);
        }
    }
}
