/*
 * Builds the activity named by the manifest's launch intent and waits until its main list has
 * titles. It then prints the app name with the section title, each drawer row, and the current
 * pager tab with its video titles. Nothing is asserted, so a failure shows only as an exception or
 * a waitUntil timeout.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.titles;
import static com.zalrevel.bast.Screens.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevel.bast.data.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, left out of the test run: starts the app under Robolectric as its
 * manifest says (App, then the launcher activity) against the local server, and prints the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final View list = main.findViewById(R.id.recycleView);
        // Printing starts only after the first page has arrived; before that the list would print
        // no titles.
        waitUntil(() -> !titles(list).isEmpty());

        System.out.println(app.getString(R.string.app_name) + " - " + ((TextView) main.findViewById(R.id.title)).getText());
        ListView drawer = main.findViewById(R.id.navigationListView);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("  drawer: " + ((NavigationItem) drawer.getAdapter().getItem(i)).getName());
        }
        ViewPager pager = main.findViewById(R.id.pager);
        // The tab printed is whichever one the pager shows, not a fixed index.
        System.out.println("  " + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ":");
        for (String title : titles(list)) {
            System.out.println("    " + title);
        }
    }
}
