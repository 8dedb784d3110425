/*
 * Robolectric tests that drive the home-screen widget end to end: it is created in the shadow
 * widget manager, configured through its configure screen, refreshed by broadcast, tapped,
 * reconfigured and deleted. addWidget, waitForTitle and tap wrap these steps, and each test chains
 * them. Content loads in the background, so every check on the widget's text goes through
 * waitUntil polling instead of a single read.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.launch;
import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.ui.activity.VideoActivity;
import com.zalrevel.bast.ui.widget.BastAppWidget;
import com.zalrevel.bast.ui.widget.BastAppWidgetConfigureActivity;
import com.zalrevel.bast.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's widget manager; it creates widgets and hands back their inflated views
     * by id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Adds a widget, configures it with the given radio button (and range), returns its id. */
    private int addWidget(int radioId, int range) throws Exception {
        int id = widgets.createWidget(BastAppWidget.class, R.layout.bast_app_widget);
        // Configuration starts only after the widget's first update has replaced the placeholder
        // text.
        waitForTitle(id, null);
        BastAppWidgetConfigureActivity activity = launch(BastAppWidgetConfigureActivity.class, new Intent(app,
                BastAppWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The range is a spinner position; the spinner is only visible after the top-viral button
        // is chosen, as the first test checks.
        activity.findViewById(radioId).performClick();
        ((Spinner) activity.findViewById(R.id.topViralSpinner)).setSelection(range);
        activity.findViewById(R.id.add_button).performClick();
        // A configure screen must finish with RESULT_OK and echo the same widget id, or the host
        // would treat the widget as not added.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        return id;
    }

    /** Waits until the widget shows the title, or any video when title is null. */
    private void waitForTitle(final int id, final String title) throws Exception {
        // The view is looked up once; waitUntil re-reads its current text on each poll.
        final TextView text = widgets.getViewFor(id).findViewById(R.id.appwidget_text);
        // A null title accepts any text that differs from the placeholder string.
        waitUntil(() -> title == null ? !text.getText().toString().equals(app.getString(R.string.appwidget_text))
                : text.getText().toString().equals(title));
    }

    /** Taps the widget's image and returns the video id the started main screen is given. */
    private String tap(int id) {
        widgets.getViewFor(id).findViewById(R.id.widgetImageView).performClick();
        // The click fires a pending intent; idling the main looper lets the resulting activity
        // start be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so consecutive taps each see only
        // their own start.
        Intent started = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("widgetLaunchVideo");
    }

    /**
     * Counts live Volley dispatcher threads, to check that repeated refreshes do not leave request
     * queues running.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void configuredViralWidgetShowsMostViewedVideoOfItsRange() throws Exception {
        // With no widget id the configure screen cancels and finishes at once.
        BastAppWidgetConfigureActivity configure = launch(BastAppWidgetConfigureActivity.class, null);
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        configure = launch(BastAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
        configure.findViewById(R.id.trendingRadioButton).performClick();
        assertEquals(View.GONE, configure.findViewById(R.id.topViralSpinner).getVisibility());
        configure.findViewById(R.id.topViralRadioButton).performClick();
        assertEquals(View.VISIBLE, configure.findViewById(R.id.topViralSpinner).getVisibility());

        // Position 4 of the range spinner selects the range whose most viewed video has this
        // title.
        waitForTitle(addWidget(R.id.topViralRadioButton, 4), "Charlie Bit A Finger Again");
    }

    @Test
    public void trendingWidgetGoesRoundAllPlaylists() throws Exception {
        // The trending playlist is loaded before the widget is added, so its first update already
        // has titles to show.
        waitUntil(() -> !Utils.getTrendingPlaylist(app).isEmpty());
        int id = addWidget(R.id.trendingRadioButton, 0);
        // Baseline taken after the first configuration, before any refresh.
        long threads = volleyThreads();
        // Three distinct titles and then the first again: the fourth refresh shows the rotation
        // wrapping to the start of the playlist.
        for (String title : new String[]{"Street Drummer Goes Viral", "Last Second Buzzer Beater",
                "Cat Plays Piano Again", "Street Drummer Goes Viral"}) {
            waitForTitle(id, title);
            app.sendBroadcast(new Intent("com.zalrevel.bast.WIDGET_REFRESH"));
        }
        // Dispatchers of queues stopped earlier may end meanwhile; a new queue per update adds 4.
        assertTrue(volleyThreads() <= threads);
    }

    @Test
    public void eachWidgetsTapOpensItsOwnVideo() throws Exception {
        waitUntil(() -> !Utils.getTrendingPlaylist(app).isEmpty());
        int viral = addWidget(R.id.topViralRadioButton, 4);
        waitForTitle(viral, "Charlie Bit A Finger Again");
        int trending = addWidget(R.id.trendingRadioButton, 0);
        waitForTitle(trending, "Street Drummer Goes Viral");
        // Tapping the trending widget first and then the viral one shows each tap carries its own
        // widget's video, not that of the widget updated last.
        assertEquals("vidTodayB02", tap(trending));
        assertEquals("vidOldG0033", tap(viral));

        widgets.getViewFor(viral).findViewById(R.id.widgetImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A third tap's intent is fed into a real main screen; setup runs its lifecycle so it can
        // forward the video.
        ActivityController<NavigationActivity> main = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf((Application) app).getNextStartedActivity()).setup();
        Intent video = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("vidOldG0033", video.getStringExtra("id"));
        // A recreated main screen does not open the video again.
        main.recreate();
        // The earlier start was already removed from the queue, so null here means the recreated
        // screen started nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void randomWidgetShowsAVideoAndConfigAndDeleteReachIt() throws Exception {
        int id = addWidget(R.id.randomRadioButton, 0);
        waitForTitle(id, null);

        // The config broadcast must reopen the configure screen for this same widget id.
        app.sendBroadcast(new Intent("com.zalrevel.bast.WIDGET_CONFIG"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent configure = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(BastAppWidgetConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Each widget's choice is stored in this preferences file under the key appwidget_ plus
        // its id.
        SharedPreferences choices = app.getSharedPreferences("com.zalrevel.bast.ui.widget.BastAppWidget", 0);
        assertEquals("Random Video", choices.getString("appwidget_" + id, null));
        // The broadcast is addressed to the provider class, and the idle lets its delete handling
        // run before the key is checked.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, BastAppWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(choices.contains("appwidget_" + id));
    }
}
