/*
 * Opens the help, about and share pages from the home menu and the options menu, and checks what
 * each shows or sends. Private fields of InfoFragment and HACInfo are read by reflection, and a
 * screenshot draws the page, because HACInfo works out its icon position only while drawing.
 * Native graphics mode makes that drawing real. The last step checks that Home clears every page
 * added over the menu.
 */
package com.sollevo.arxivlens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollevo.arxivlens.fragments.InfoFragment;
import com.sollevo.arxivlens.fragments.MenuFragment;
import com.sollevo.hawidget.HACInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

/** The help, about and share pages, and Home back to the home menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoPagesTest {

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * is not found here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void assertHelpPage(MainActivity activity, String screen) throws Exception {
        Fragment page = AppHost.top(activity);
        assertTrue(page instanceof InfoFragment);
        // The help page is the three section titles, in this order, each with its matching content
        // string.
        assertEquals(List.of(activity.getString(R.string.full_search),
                activity.getString(R.string.set_custom_search), activity.getString(R.string.history)),
                field(page, "titles"));
        assertEquals(List.of(activity.getString(R.string.search_content),
                activity.getString(R.string.custom_content), activity.getString(R.string.history_content)),
                field(page, "contents"));
        AppHost.screenshot(activity, screen); // draws the three sections
    }

    /**
     * Draws the page (onDraw sets pos1Y, where the icon's hit area starts), then taps the icon's
     * centre as drawn: textSizes text sizes plus units hundredths of the width below pos1Y.
     */
    private static Intent tapIcon(MainActivity activity, int textSizes, float units) throws Exception {
        // Without this draw, pos1Y stays 0 and the next assertion fails.
        AppHost.screenshot(activity, "info-icon");
        HACInfo info = AppHost.screen(activity).findViewById(R.id.hacinfo);
        // One unit is 1% of the view's width.
        float unit = info.getWidth() / 100f;
        float pos1Y = (float) field(info, "pos1Y");
        assertTrue("page not drawn", pos1Y > 0);
        float textSize = (float) field(info, "uTxtSize");
        // The tap goes to the horizontal centre. For example, with a width of 1000, pos1Y of 400
        // and a text size of 40, tapIcon(activity, 0, 10) taps at x = 500, y = 400 + 0 + 100 =
        // 500.
        AppHost.tapAt(info, 50 * unit, pos1Y + textSizes * textSize + units * unit);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing sent", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void helpTileAndHelpItemShowTheThreeHelpSections() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        AppHost.tap(AppHost.screen(activity).findViewById(R.id.help));
        assertHelpPage(activity, "help-tile");

        // Back pops the help page and leaves the home menu on top.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.settle();
        assertTrue(AppHost.top(activity) instanceof MenuFragment);
        // The Help menu item must give the same page as the tile.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        AppHost.settle();
        assertHelpPage(activity, "help-item");
    }

    @Test
    public void aboutMailAndShareIconsSendIntentsThenHomeEmptiesBackStack() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AppHost.settle();
        Intent mail = tapIcon(activity, 0, 10);
        String[] to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
        assertNotNull("no EXTRA_EMAIL", to);
        // The mail intent carries exactly one recipient.
        assertArrayEquals(new String[]{"author@mail.example"}, to);

        shadowOf(activity).clickMenuItem(R.id.action_share);
        AppHost.settle();
        Intent share = tapIcon(activity, 0, 10);
        assertEquals(activity.getString(R.string.msg_share_app_link),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Home must leave only the menu fragment, with an empty back stack, even after two pages
        // were opened over it.
        shadowOf(activity).clickMenuItem(R.id.action_home);
        AppHost.settle();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AppHost.top(activity) instanceof MenuFragment);
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals(1, fm.getFragments().size());
    }
}
