/*
 * Robolectric tests that drive MainActivity through each way to search (quick, subject, category
 * form, arXiv id, history and custom defaults) and check what ends up on screen: the titles in the
 * results list, toasts, the top fragment and the details card. start() gives each test a freshly
 * launched activity. The private helpers then move through the screens by finding views on the
 * current screen through AppHost.screen and tapping them through AppHost. A search is started with
 * go(), and assertResults polls the results adapter with AppHost.waitFor until the titles match.
 * Some tests also check the work tagged FeedWorker.TAG in WorkManager, the cached feed file, or
 * the LiveData a search observes.
 */
package com.sollevo.arxivlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.sollevo.arxivfeed.ArxivFeed;
import com.sollevo.arxivfeed.ArxivItem;
import com.sollevo.arxivlens.fragments.GeneralSearchFragment;
import com.sollevo.arxivlens.fragments.ScanFragment;
import com.sollevo.arxivlens.fragments.SearchFlavorFragment;
import com.sollevo.hawidget.HACArxivCard;
import com.sollevo.hawidget.HACHistoryCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Searches run from the home menu against the arXiv API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Every "deep learning" search here expects the three DEEP_ titles in exactly this order.
     * QUANTUM is what id 2101.01234 gives, both through the form and through FeedWorkStarter.
     */
    static final String DEEP_2024 = "Deep Learning Surrogates for Regional Climate Downscaling";
    static final String DEEP_2022 = "Efficient Deep Learning Models for On-Device Plant Disease Recognition";
    static final String DEEP_2019 = "Revisiting Deep Learning Under Label Noise: A Curriculum View";
    static final String CHERN = "Condensed Matter Realizations of Fractional Chern Insulators in Twisted Bilayers";
    static final String QUANTUM = "Quantum Physics on Noisy Intermediate-Scale Processors: Error Mitigation Benchmarks";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs before each test, so every test starts with its own launched activity. The controller
     * is kept for the lifecycle steps that the back-and-leave test drives.
     */
    @Before
    public void start() throws Exception {
        controller = AppHost.launch();
        activity = controller.get();
    }

    @Test
    public void quickSearchListsTheMatchingEntries() throws Exception {
        quickSearch("deep learning");
        assertResults(DEEP_2024, DEEP_2022, DEEP_2019);
    }

    @Test
    public void aNewSearchStopsObservingTheWorkOfTheLastOne() throws Exception {
        quickSearch("deep learning");
        assertResults(DEEP_2024, DEEP_2022, DEEP_2019);
        // The private field is read only once the first search shows its results, so the LiveData
        // it holds belongs to that search. After the second search, that LiveData must have no
        // observers left.
        Field workInfo = ArxivViewModel.class.getDeclaredField("workInfoLiveData");
        workInfo.setAccessible(true);
        ArxivViewModel viewModel = new ViewModelProvider(activity).get(ArxivViewModel.class);
        LiveData<?> first = (LiveData<?>) workInfo.get(viewModel);
        home();
        quickSearch("Chern");
        assertResults(CHERN);
        assertFalse("the first search's work is still observed", first.hasObservers());
    }

    @Test
    public void quickSearchWithoutKeywordsSendsNoRequest() throws Exception {
        quickSearch("");
        // An empty keyword must stop at the toast and leave the form on top, with no work queued
        // under FeedWorker.TAG. get() waits on the future that WorkManager returns.
        assertEquals("Please enter a search term.", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof GeneralSearchFragment);
        assertTrue(WorkManager.getInstance(activity).getWorkInfosByTag(FeedWorker.TAG).get().isEmpty());
    }

    @Test
    public void backOrLeavingTheAppWithinTheSecondAfterGoDoesNotCrash() throws Exception {
        // First case: back is pressed inside the one-second delay after GO, so the search screen
        // is already gone when the delay ends. The flavor menu must still be on top.
        tap(R.id.search);
        tap(R.id.quick_search);
        type(R.id.edtKeyword, "deep learning");
        // The tap lands at y = 10 px and x = 0.75 of the width, which is past 2/3 and so in the
        // right third, the part HACToolBarTest ties to onClickGo.
        AppHost.tapAt(view(R.id.hactoolbar), view(R.id.hactoolbar).getWidth() * 0.75f, 10);
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.settle();
        assertTrue(top() instanceof SearchFlavorFragment);

        // Second case: the activity is paused, saves its state and stops inside the delay. After
        // the restart, the author search must still reach its result.
        home();
        openForm(R.id.cond);
        type(R.id.authors, "Yuki Tanaka");
        AppHost.tapAt(view(R.id.hactoolbar), view(R.id.hactoolbar).getWidth() * 0.75f, 10);
        // Pause, save state, then stop is the order Android follows when an app goes to the
        // background. The one-second idle lets the pending GO fire while the activity is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().start().resume();
        assertResults(CHERN);
    }

    @Test
    public void subjectSearchesReachTheirResults() throws Exception {
        // The maths tile takes a keyword before GO. The physics branch drills down three levels to
        // a category whose title the form shows, and GO with no keyword still lists two entries.
        tap(R.id.search);
        tap(R.id.subject_search);
        tap(R.id.maths);
        type(R.id.edtKeyword, "sunflower");
        go();
        assertResults("Extremal Problems in Discrete Mathematics: Sunflower-Free Families Revisited");

        home();
        tap(R.id.search);
        tap(R.id.subject_search);
        tap(R.id.physics);
        tap(R.id.hep);
        tap(R.id.hep_theory);
        assertEquals("High Energy Physics Theory", text(R.id.fragment_title));
        go();
        assertResults("Bootstrap Constraints on Conformal Field Theories in High Energy Physics Theory",
                "Open Questions at the Interface of General Relativity and Quantum Cosmology");
    }

    @Test
    public void formSearchUsesWhatWasEntered() throws Exception {
        openForm(R.id.nlin);
        assertEquals("Nonlinear Sciences", text(R.id.fragment_title));
        Spinner subcategories = (Spinner) view(R.id.subcategories);
        assertEquals("nlin", subcategories.getSelectedItem());
        select(subcategories, "nlin.CD");
        type(R.id.authors, "Volkov");
        type(R.id.content, "Chaotic");
        // select() compares items with equals, so each value must be the exact string the spinner
        // holds.
        select((Spinner) view(R.id.results), "10");
        select((Spinner) view(R.id.sortby), "submittedDate");
        select((Spinner) view(R.id.orderby), "ascending");
        go();
        // Twelve entries match: the ten submitted first, oldest first.
        assertResults("Chaotic Synchronization of Coupled Logistic Maps on Sparse Graphs",
                "Chaotic Scattering off Three Soft Disks",
                "Estimating Lyapunov Spectra of Chaotic Flows from Short Records",
                "Control of Chaotic Oscillations in a Driven Pendulum Chain",
                "Chaotic Advection in a Lid-Driven Cavity with Oscillating Walls",
                "Chaotic Attractors of a Periodically Kicked Rotor with Friction",
                "Intermittent Chaotic Bursts in a Three-Mode Truncation of Convection",
                "Transient Chaotic Transport in Open Billiards",
                "Chaotic Saddles and Escape Rates in Area-Preserving Maps",
                "Chaotic Itinerancy in Globally Coupled Circle Maps");
    }

    @Test
    public void formSearchByArxivIdListsThatEntry() throws Exception {
        openForm(R.id.cond);
        type(R.id.arxiv, "2101.01234");
        go();
        assertResults(QUANTUM);
    }

    @Test
    public void detailsCardShowsTheEntryWithLatexAsUnicode() throws Exception {
        quickSearch("deep learning");
        assertResults(DEEP_2024, DEEP_2022, DEEP_2019);
        ListView list = (ListView) view(R.id.titles);
        // Row 2 is the third title, DEEP_2019. The tap goes to the card inside that row, which
        // opens the details card under R.id.content.
        AppHost.tap(list.getChildAt(2).findViewById(R.id.card1));

        HACArxivCard card = (HACArxivCard) view(R.id.content);
        assertEquals(DEEP_2019, card.getTitle());
        assertEquals("2019-06-27T09:15:00Z", card.getSubmitted());
        assertTrue(card.getSummary(), card.getSummary().contains("temperature $\uD835\uDF37$"));
    }

    @Test
    public void feedWorkerFailureReachesTheErrorToast() throws Exception {
        // The worker cannot write its cache file where the cache directory should be.
        File cache = activity.getCacheDir();
        // Reverse order puts each path after everything beneath it, so files are deleted before
        // their folders and the cache folder itself goes last.
        try (Stream<Path> files = Files.walk(cache.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        // createNewFile returns true only if nothing was at the path, which also proves the
        // deletes removed the folder.
        assertTrue(cache.createNewFile());
        quickSearch("deep learning");
        AppHost.waitFor(() -> "Failed to cache feed data locally.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.titles).getVisibility());
    }

    @Test
    public void feedWorkStarterRunsTheWorkerWhichCachesTheFeed() throws Exception {
        // The URL is the value of AppHost.API_URL_PROPERTY with an id_list query appended, so the
        // worker asks for exactly one entry.
        FeedWorkStarter.startNewWorker(activity,
                System.getProperty(AppHost.API_URL_PROPERTY) + "id_list=2101.01234");
        WorkManager workManager = WorkManager.getInstance(activity);
        AppHost.waitFor(() -> workManager.getWorkInfosByTag(FeedWorker.TAG).get().get(0).getState()
                == WorkInfo.State.SUCCEEDED);
        // get(0) takes the first work listed under the tag. Its output Data holds the path of the
        // JSON cache the worker wrote, and Gson reads that file back into an ArxivFeed.
        String path = workManager.getWorkInfosByTag(FeedWorker.TAG).get().get(0).getOutputData()
                .getString(FeedWorker.CACHED_FEED_FILE_PATH_KEY);
        ArxivFeed feed = new Gson().fromJson(Files.readString(Path.of(path)), ArxivFeed.class);
        assertEquals(List.of(QUANTUM), feed.getTitles());
    }

    @Test
    public void historyListsSearchesAndRunsOneAgain() throws Exception {
        quickSearch("deep learning");
        assertResults(DEEP_2024, DEEP_2022, DEEP_2019);
        home();
        openForm(R.id.cond);
        type(R.id.authors, "Yuki Tanaka");
        type(R.id.content, "Chern");
        go();
        assertResults(CHERN);

        home();
        tap(R.id.history);
        ListView history = (ListView) view(R.id.history);
        // There is one card per search, in the order the searches ran. The quick search stores its
        // keywords as the subject, with blank authors and keywords; the form search stores its
        // category title, author and keywords.
        assertEquals(2, history.getChildCount());
        HACHistoryCard quick = history.getChildAt(0).findViewById(R.id.card1);
        HACHistoryCard form = history.getChildAt(1).findViewById(R.id.card1);
        assertEquals(List.of("deep learning", "", ""),
                List.of(quick.getSubject(), quick.getAuthors(), quick.getKeywords()));
        assertEquals(List.of("Condensed Matter", "Yuki Tanaka", "Chern"),
                List.of(form.getSubject(), form.getAuthors(), form.getKeywords()));

        // Tapping the form card reopens the form filled from that history entry, and GO repeats
        // the search.
        AppHost.tap(form);
        assertEquals("Condensed Matter", text(R.id.fragment_title));
        assertEquals("Yuki Tanaka", text(R.id.authors));
        assertEquals("cond-mat", ((Spinner) view(R.id.subcategories)).getSelectedItem());
        go();
        assertResults(CHERN);
    }

    @Test
    public void customSearchOpensTheSavedDefaults() throws Exception {
        openForm(R.id.cond);
        type(R.id.authors, "Yuki Tanaka");
        go();
        assertResults(CHERN);
        // Back leaves the results for the form. The following tap at 0.25 of the width falls in
        // the left third, which HACToolBarTest ties to onClickCustom. The asserts after home()
        // expect custom search to reopen with these values.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.settle();
        toolbarTap(0.25f);

        home();
        tap(R.id.search);
        tap(R.id.custom_search);
        assertEquals("Condensed Matter", text(R.id.fragment_title));
        assertEquals("Yuki Tanaka", text(R.id.authors));
        assertEquals("cond-mat", ((Spinner) view(R.id.subcategories)).getSelectedItem());
    }

    @Test
    public void toolbarScanOpensTheScanScreen() {
        shadowOf(activity).clickMenuItem(R.id.action_scan);
        AppHost.settle();
        assertTrue(top() instanceof ScanFragment);
    }

    /**
     * Expects the home screen to be showing, which is why tests call home() before a second
     * search. An empty keywords string is typed as it is.
     */
    private void quickSearch(String keywords) {
        tap(R.id.search);
        tap(R.id.quick_search);
        type(R.id.edtKeyword, keywords);
        go();
    }

    /** Physics > the given category tile, which opens the search form. */
    private void openForm(int category) {
        tap(R.id.search);
        tap(R.id.subject_search);
        tap(R.id.physics);
        tap(category);
    }

    private void home() {
        // The home item of the options menu brings back the home tiles. Settling afterwards lets
        // later lookups see the new screen.
        shadowOf(activity).clickMenuItem(R.id.action_home);
        AppHost.settle();
    }

    /** GO! on the search screen's toolbar, which acts one second after the tap. */
    private void go() {
        toolbarTap(0.75f);
    }

    /**
     * The fraction picks a third of the toolbar: 0.25 falls in the left third and 0.75 in the
     * right third.
     */
    private void toolbarTap(float xFraction) {
        AppHost.tapToolbar(view(R.id.hactoolbar), xFraction);
    }

    /** Waits for the results list to show these titles, in this order. */
    private void assertResults(String... titles) throws Exception {
        List<String> expected = List.of(titles);
        // waitFor ends in an AssertionError if the titles never match. assertEquals then fails
        // again with the expected and shown lists side by side.
        try {
            AppHost.waitFor(() -> expected.equals(shownTitles()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, shownTitles());
        }
    }

    private List<String> shownTitles() {
        List<String> shown = new ArrayList<>();
        // The adapter is null until a result is set, so the loop gives an empty list rather than a
        // NullPointerException. Each item is cast to ArxivItem.
        ListAdapter adapter = ((ListView) view(R.id.titles)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            shown.add(((ArxivItem) adapter.getItem(i)).getTitle());
        }
        return shown;
    }

    private void select(Spinner spinner, String value) {
        // Selects the first item equal to the given string and settles. A value the spinner does
        // not offer fails the test.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError(value + " is not offered");
    }

    private Fragment top() {
        return AppHost.top(activity);
    }

    private View view(int id) {
        // Searches only the current screen, so an id used on several screens, such as
        // R.id.content, finds the one now shown.
        return AppHost.screen(activity).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void tap(int id) {
        AppHost.tap(view(id));
    }
}
