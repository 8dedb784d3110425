package com.zalrevel.bast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrevel.bast.ui.adapter.VideoViewHolder;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Launches screens and waits on the main looper for what the local server sends.
 */
public final class Screens {

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The titles of a list's video rows, in order, bound through its adapter. */
    public static List<String> titles(View list) {
        RecyclerView recyclerView = (RecyclerView) list;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            if (holder instanceof VideoViewHolder) {
                adapter.bindViewHolder(holder, i);
                titles.add(((VideoViewHolder) holder).getTitle().getText().toString());
            }
        }
        return titles;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Lets the fake clock move, so that delayed messages of other loopers come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
            // What the app holds only weakly while it waits is lost on a device too.
            System.gc();
        }
    }
}
