/*
 * Checks what happens when the app starts and when its main screen goes away. App stores the
 * trending playlist ids. The launcher activity shows the Viral section with its drawer rows and
 * footer buttons, and it loads the first video page. Destroying the main activity empties the
 * cache directory. The first two tests poll with waitUntil, because their data arrives through
 * requests that are answered asynchronously.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.titles;
import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevel.bast.data.NavigationItem;
import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void appStartStoresTrendingPlaylistsInOrder() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        // The ids are stored only after App's request answers, so the test waits for a non-empty
        // list before it checks the stored order.
        waitUntil(() -> !Utils.getTrendingPlaylist(app).isEmpty());
        assertEquals(Arrays.asList("PLtrendingMusic", "PLtrendingSports", "PLtrendingFun"), Utils.getTrendingPlaylist(app));
    }

    @Test
    public void launcherOpensWithDrawerAndViralSection() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launcher intent rather than being named, so
        // the test fails if the launcher entry points elsewhere; the cast then requires it to be
        // NavigationActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NavigationActivity activity = (NavigationActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();

        assertEquals("Top Viral Videos", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView drawer = activity.findViewById(R.id.navigationListView);
        List<String> rows = new ArrayList<>();
        // The rows are read through the adapter rather than through child views, so rows that are
        // not laid out still count.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            rows.add(((NavigationItem) drawer.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Top Viral Videos", "Trending", "Random Video", "Favorites", "Watch Later"), rows);
        for (int id : new int[]{R.id.settingsButton, R.id.aboutButton, R.id.removeAdsButton}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("TODAY", pager.getAdapter().getPageTitle(0));
        final View list = activity.findViewById(R.id.recycleView);
        // titles binds each row itself, so the test waits until the adapter holds at least one
        // video row.
        waitUntil(() -> !titles(list).isEmpty());
        assertEquals("Last Second Buzzer Beater", titles(list).get(0));
    }

    @Test
    public void destroyingMainScreenEmptiesTheCache() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        File cache = controller.get().getCacheDir();
        // A file is created first, so the empty listing after destroy shows that files were
        // deleted, not that the cache was never written.
        assertTrue(new File(cache, "thumbnail").createNewFile());
        controller.pause().stop().destroy();
        assertEquals(0, cache.list().length);
    }
}
