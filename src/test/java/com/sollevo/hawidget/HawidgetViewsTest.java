package com.sollevo.hawidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The hawidget views measured, drawn and tapped alone, as a parent or a list does. */
@RunWith(RobolectricTestRunner.class)
public class HawidgetViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Measures once with the width spec and no height limit, and lays the view out. */
    private static int[] size(View view, int widthMode, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** Draws the view and returns the first path drawn. */
    private static Path firstPath(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDrawnPath(0);
    }

    private HACArxivCard card() {
        HACArxivCard card = new HACArxivCard(activity, null);
        card.setTitle("A title");
        card.setAuthors(List.of("A. Author"));
        card.setSubmitted("2024-01-01");
        card.setSummary("A summary");
        return card;
    }

    @Test
    public void firstMeasureSizesFromTheOfferedWidth() {
        // Portrait screen: the toolbars are 20 hundredths of their width high.
        assertArrayEquals(new int[]{1000, 200}, size(new ALToolBar(activity, null), MeasureSpec.EXACTLY, 1000));
        assertArrayEquals(new int[]{1000, 200}, size(new HACToolBar(activity), MeasureSpec.EXACTLY, 1000));
        assertEquals(1000, size(new HACInfo(activity), MeasureSpec.AT_MOST, 1000)[0]);

        HACArxivCard card = card();
        int[] wrapped = size(card, MeasureSpec.AT_MOST, 1000);
        assertEquals(1000, wrapped[0]);
        assertArrayEquals(wrapped, size(card, MeasureSpec.EXACTLY, 1000));

        HACHistoryCard fresh = new HACHistoryCard(activity, null), reused = new HACHistoryCard(activity, null);
        for (HACHistoryCard history : new HACHistoryCard[]{fresh, reused}) {
            history.setSubject("Physics");
            history.setAuthors("A. Author");
            history.setKeywords("waves");
            history.setDate("2024-01-01");
        }
        // A card re-measured narrower, as a list row may be, is as high as one measured so at once.
        size(reused, MeasureSpec.EXACTLY, 1000);
        assertArrayEquals(size(fresh, MeasureSpec.EXACTLY, 300), size(reused, MeasureSpec.EXACTLY, 300));
    }

    @Test
    public void cardButtonsAnswerWhereTheyAreDrawn() {
        HACArxivCard card = card();
        size(card, MeasureSpec.EXACTLY, 1000);
        List<String> calls = new ArrayList<>();
        card.setEventListener(new HACArxivCard.HACArxivCardEventListener() {
            @Override public void OnSendMail() { calls.add("share"); }
            @Override public void onClickPdf() { calls.add("pdf"); }
        });
        // PDF is drawn over 6-48% of the width and SHARE over 52-94%, 2 to 5 text sizes up.
        float y = card.getHeight() - 3.5f * card.getTextSize();
        for (float x : new float[]{460, 900}) {
            card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        assertEquals(List.of("pdf", "share"), calls);
    }

    @Test
    public void tilesAndBandsDrawTheirOwnShapeOnce() {
        HACViewSubject small = new HACViewSubject(activity, null), large = new HACViewSubject(activity, null);
        small.layout(0, 0, 200, 300);
        large.layout(0, 0, 400, 300);
        // The small tile's frame keeps its own 6% inset though the large tile was laid out last.
        RectF bounds = new RectF();
        firstPath(small).computeBounds(bounds, true);
        assertEquals(188, bounds.right, 0.5f);
        // Each draw draws the one current outline, also after the selection toggles.
        small.setSelected(true);
        int points = firstPath(small).approximate(1f).length;
        assertEquals(points, firstPath(small).approximate(1f).length);

        HACViewCategory band = new HACViewCategory(activity); // built in code
        assertTrue(size(band, MeasureSpec.EXACTLY, 300)[1] > 0);
        points = firstPath(band).approximate(1f).length;
        assertEquals(points, firstPath(band).approximate(1f).length);
        band.setCategory(HACViewCategory.QUANTUM_PHYSICS);
        assertTrue("no new measure for the new icon", band.isLayoutRequested());
    }
}
