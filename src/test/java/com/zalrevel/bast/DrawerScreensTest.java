/*
 * Checks the two screens opened from the drawer's buttons. tap starts the main activity, clicks
 * one button and returns the intent that click started, and each test launches its screen from
 * that intent. The about test reads the intents of its three buttons one after another from the
 * same started-activity queue, then checks that the home item finishes the screen.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalrevel.bast.ui.activity.AboutActivity;
import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Fails at once if the click started another activity, so a wrong intent never reaches launch.
     */
    private static Intent tap(int buttonId, Class<?> expected) {
        NavigationActivity activity = launch(NavigationActivity.class, null);
        activity.findViewById(buttonId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void settingsButtonOpensSettingsWhoseUpFinishes() {
        SettingsActivity settings = launch(SettingsActivity.class, tap(R.id.settingsButton, SettingsActivity.class));
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsNameYearAndVersionAndItsButtonsStartTheirIntents() {
        AboutActivity about = launch(AboutActivity.class, tap(R.id.aboutButton, AboutActivity.class));
        // The expected year is read from the clock while the test runs, so this check holds in any
        // year.
        assertEquals("Bast, " + Calendar.getInstance().get(Calendar.YEAR) + ".\n1.0.",
                ((TextView) about.findViewById(R.id.aboutText)).getText().toString());

        about.findViewById(R.id.rateButton).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://market.android.com/details?id=com.zalrevel.bast", rate.getDataString());

        about.findViewById(R.id.feedbackButton).performClick();
        // The feedback button wraps its mail intent in a chooser, so the mail fields are read from
        // the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@videoapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Bast for Android, v1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));

        about.findViewById(R.id.about_wwwBtn).performClick();
        assertEquals("http://videoapp.example/bast/", shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
