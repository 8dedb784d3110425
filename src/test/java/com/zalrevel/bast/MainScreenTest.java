package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.launch;
import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevel.bast.ui.activity.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensWithDrawerAndViralSection() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        NavigationActivity activity = launch(NavigationActivity.class, null);
        assertEquals("Top Viral Videos", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView drawer = activity.findViewById(R.id.navigationListView);
        assertEquals(5, drawer.getAdapter().getCount());
        final RecyclerView list = activity.findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        System.out.println(list.getAdapter().getItemCount());
    }
}
