/*
 * Checks the Trending section, which is opened from drawer row 1 once App has stored the playlist
 * ids. The screen is left and re-entered while the first pages load. Afterwards the first pages
 * must be merged without duplicates, and scrolling to the end must append each playlist's later
 * pages until all of them are exhausted at 27 distinct titles.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.titles;
import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.ui.fragment.ViralItemFragment;
import com.zalrevel.bast.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

    @Test
    public void trendingMergesFirstPagesWithoutDuplicatesThenAppendsNextPages() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        final NavigationActivity activity = controller.get();
        // The test opens the section only after the stored playlist ids exist, since the trending
        // URLs are built per playlist id.
        waitUntil(() -> !Utils.getTrendingPlaylist(activity).isEmpty());
        ListView drawer = activity.findViewById(R.id.navigationListView);
        drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.rootLayout).performClick();
        // The screen is left while the first pages load, and the Viral section's pages go.
        controller.pause().stop().restart().resume();
        // After returning, the Trending title and the absence of any ViralItemFragment show that
        // the switch held through the lifecycle cycle.
        assertEquals("Trending", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ViralItemFragment);
        }
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("TrendingFragment") != null);
        final RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("TrendingFragment")
                .getView().findViewById(R.id.recycleView);
        // 25 titles come from the first pages; since that is below 27, the next check needs later
        // pages.
        waitUntil(() -> titles(list).size() >= 25);
        // Scrolling to the end asks each playlist for its next page.
        waitUntil(() -> {
            // Scrolling far up and then far down each round crosses the end again, so a page
            // request is triggered even when the list already sits at the bottom.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100000);
            return titles(list).size() >= 27;
        });
        // Every playlist's last page is in: the loading row goes and no more pages are asked for.
        waitUntil(() -> list.getAdapter().getItemCount() == 27);
        // The pause gives a late extra page time to arrive; such an append would make the sorted
        // list longer than the 27 names below.
        Thread.sleep(500);
        List<String> all = titles(list);
        // A set of 27 means no title repeats; sorting makes the comparison independent of the
        // order the pages were merged in.
        assertEquals(27, new HashSet<>(all).size());
        Collections.sort(all);
        assertEquals(Arrays.asList("Acoustic Rooftop Session", "Baby Laughs At Paper", "Cat Plays Piano Again",
                "Charlie Bit A Finger Again", "Choir Of A Thousand Voices", "Cliff Diving Championship",
                "Dog Learns To Skateboard", "Dramatic Chipmunk Remix", "Drum Line Battle",
                "Goalkeeper Scores From Own Box", "Guitar Solo In The Rain", "Last Second Buzzer Beater",
                "Marathon Photo Finish", "Mountain Bike Cliff Drop", "Orchestra Flash Mob", "Parrot Sings Opera",
                "Piano Medley Of Anthems", "Pixel Art Time Lapse", "Retro Console Teardown",
                "Skateboard Dog Marathon", "Ski Jump Record Flight", "Sneezing Panda", "Speedrun World Record",
                "Street Drummer Goes Viral", "Sunrise Drone Flight", "Synth Jam In The Desert",
                "Trick Shot Basketball"), all);
    }
}
