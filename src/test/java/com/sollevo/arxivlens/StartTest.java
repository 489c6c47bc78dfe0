/*
 * Two Robolectric launch tests of MainActivity. The first checks the toolbar title and logo, that
 * the four home tiles are HACViewSubject views laid out with a nonzero size, and the options menu
 * titles in order. The second stops and restarts the activity, then checks that the search tile
 * still opens SearchFlavorFragment.
 */
package com.sollevo.arxivlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.sollevo.arxivlens.fragments.SearchFlavorFragment;
import com.sollevo.hawidget.HACViewSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app starts on the toolbar, the home menu and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsToolbarHomeTilesAndOptionsMenu() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("ArXivLens", toolbar.getTitle().toString());
        assertNotNull(toolbar.getLogo());

        View home = AppHost.screen(activity);
        for (int id : new int[]{R.id.search, R.id.history, R.id.help, R.id.scan}) {
            View tile = home.findViewById(id);
            assertTrue(tile instanceof HACViewSubject);
            // isShown together with a positive width and height means each tile is visible and
            // laid out, not only inflated.
            assertTrue(tile.isShown() && tile.getWidth() > 0 && tile.getHeight() > 0);
        }

        Menu menu = toolbar.getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        // The lists are compared for equality, so the menu order counts too.
        assertEquals(List.of("Home", "Share", "About", "Help", "Scan"), items);
    }

    @Test
    public void homeTileAnswersAfterTheActivityIsStoppedAndRestarted() throws Exception {
        ActivityController<MainActivity> controller = AppHost.launch();
        // Stops and restarts without destroying, as when the app goes to the background and back,
        // and settles before the tap.
        controller.pause().stop().restart().start().resume();
        AppHost.settle();
        AppHost.tap(AppHost.screen(controller.get()).findViewById(R.id.search));
        assertTrue(AppHost.top(controller.get()) instanceof SearchFlavorFragment);
    }
}
