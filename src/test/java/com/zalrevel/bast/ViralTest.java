/*
 * Checks the Viral section, a pager of ViralItemFragment pages (one per date range) held by the
 * fragment tagged ViralFragment. The tests cover the category spinner, first and next pages across
 * a leave and return, no re-append after the last page, a category filter that survives the
 * return, and the offline error with retry. page finds the resumed page whose DATE_RANGE argument
 * starts with a prefix, and waitForTitles polls that page's list.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.launch;
import static com.zalrevel.bast.Screens.titles;
import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Spinner;

import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.ui.fragment.ViralItemFragment;
import com.zalrevel.bast.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViralTest {
    /**
     * The Today page's expected list when no category is chosen.
     */
    private static final List<String> TODAY = Arrays.asList("Last Second Buzzer Beater",
            "Street Drummer Goes Viral", "Speedrun World Record", "Sunrise Drone Flight");

    private NavigationActivity activity;

    private ViralItemFragment page(String range) {
        Fragment viral = activity.getSupportFragmentManager().findFragmentByTag("ViralFragment");
        for (Fragment fragment : viral.getChildFragmentManager().getFragments()) {
            // Only a resumed page counts, so a page fragment that is no longer showing is not
            // picked; a prefix match is used because the Today range is a full timestamp.
            if (fragment instanceof ViralItemFragment && fragment.isResumed()
                    && fragment.getArguments().getString(ViralItemFragment.DATE_RANGE).startsWith(range)) {
                return (ViralItemFragment) fragment;
            }
        }
        throw new AssertionError("no page " + range);
    }

    private List<String> waitForTitles(final String range, final int count) throws Exception {
        waitUntil(() -> titles(page(range).getView().findViewById(R.id.recycleView)).size() >= count);
        // The extra wait lets a late or repeated page land before the list is read, so it shows in
        // the result.
        Thread.sleep(300);
        return titles(page(range).getView().findViewById(R.id.recycleView));
    }

    private static String today() {
        // The first ten characters are the yyyy-MM-dd date, which matches the page whatever time
        // of day its range was built.
        return Utils.getTodayString().substring(0, 10);
    }

    @Test
    public void spinnerHoldsTheRegionsCategoriesOrThoseOfUs() throws Exception {
        List<String> expected = Arrays.asList("All", "Film & Animation", "Music", "Sports", "Gaming", "Comedy");
        for (String qualifiers : new String[]{"en-rUS", "de-rDE"}) {
            RuntimeEnvironment.setQualifiers(qualifiers);
            activity = launch(NavigationActivity.class, null);
            final Spinner spinner = activity.findViewById(R.id.categorySpinner);
            // The first entry is "All", so more than one entry means the categories have arrived.
            waitUntil(() -> spinner.getAdapter().getCount() > 1);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                names.add((String) spinner.getAdapter().getItem(i));
            }
            assertEquals(expected, names);
        }
    }

    @Test
    public void todayAndAllTimePagesListMostViewedAndPageOnScroll() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        activity = controller.get();
        final Spinner spinner = activity.findViewById(R.id.categorySpinner);
        waitUntil(() -> spinner.getAdapter().getCount() > 2);
        assertEquals(TODAY, waitForTitles(today(), 4));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(4);
        // Pager position 4 holds the All Time page, whose first page has ten titles, the
        // maxResults of the viral query.
        List<String> allTime = waitForTitles("allTime", 10);
        assertEquals(Arrays.asList("Charlie Bit A Finger Again", "Sneezing Panda", "Dramatic Chipmunk Remix",
                "Trick Shot Basketball", "Guitar Solo In The Rain", "Piano Medley Of Anthems",
                "Classic Cartoon Restored", "Drum Line Battle", "Ski Jump Record Flight", "Baby Laughs At Paper"), allTime);
        android.support.v7.widget.RecyclerView list = page("allTime").getView().findViewById(R.id.recycleView);
        // Scrolling to row 9, the last one, asks for the next page; the short idle lets that
        // request start.
        list.scrollToPosition(9);
        // The screen is left while the next page loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        controller.pause().stop().restart().resume();
        List<String> twoPages = waitForTitles("allTime", 20);
        // The first ten must be unchanged, so the second page was appended rather than replacing
        // the first or fetching it again.
        assertEquals(allTime, twoPages.subList(0, 10));
        assertEquals(Arrays.asList("First Person Platformer Demo", "Parrot Sings Opera", "Claymation Dinosaurs"),
                twoPages.subList(10, 13));
    }

    @Test
    public void lastPageIsNotAppendedAgainAndRefreshReloadsIt() throws Exception {
        activity = launch(NavigationActivity.class, null);
        ViralItemFragment today = page(today());
        assertEquals(TODAY, waitForTitles(today(), 4));
        Thread.sleep(1000);
        // The list is still exactly four titles a second later, so the last page was not appended
        // again.
        assertEquals(TODAY, waitForTitles(today(), 4));

        ((SwipeRefreshLayout.OnRefreshListener) today).onRefresh();
        // Four titles rather than eight show that the refresh replaced the list instead of
        // appending to it.
        assertEquals(TODAY, waitForTitles(today(), 4));
    }

    @Test
    public void categoryChoiceReloadsThePagesAndStaysWhenTheScreenComesBack() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        activity = controller.get();
        assertEquals(TODAY, waitForTitles(today(), 4));
        final Spinner spinner = activity.findViewById(R.id.categorySpinner);
        waitUntil(() -> spinner.getAdapter().getCount() > 2);
        // Position 2 is "Music", which leaves one Today title.
        spinner.setSelection(2);
        // Waiting for exactly one row makes sure the old list of four has been replaced.
        waitUntil(() -> titles(page(today()).getView().findViewById(R.id.recycleView)).size() == 1);
        assertEquals(Arrays.asList("Street Drummer Goes Viral"), waitForTitles(today(), 1));

        controller.pause().stop().restart().resume();
        assertEquals(Arrays.asList("Street Drummer Goes Viral"), waitForTitles(today(), 1));
        // The selected position survives the lifecycle cycle together with the filtered list.
        assertEquals(2, spinner.getSelectedItemPosition());
    }

    @Test
    public void offlinePageShowsErrorAndRetryReloads() throws Exception {
        activity = launch(NavigationActivity.class, null);
        ViralItemFragment today = page(today());
        waitForTitles(today(), 4);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the refresh takes the offline path; the network kept above is
        // restored before the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) today).onRefresh();
        View errorLayout = today.getView().findViewById(R.id.errorLayout);
        assertEquals(View.VISIBLE, errorLayout.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        today.getView().findViewById(R.id.errorButton).performClick();
        final View list = today.getView().findViewById(R.id.recycleView);
        // The list becomes visible again only after the retry has reloaded it, and it must then
        // hold the full Today list.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(TODAY, titles(list));
    }
}
