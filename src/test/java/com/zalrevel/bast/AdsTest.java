/*
 * Robolectric tests of the remove-ads purchase and of interstitial frequency, driving
 * NavigationActivity through its views and reading outcomes from toasts, dialogs and
 * Utils.getShowAds. BillingProcessor.setPurchasedForTest decides whether pr_noads counts as
 * bought, and the @After method resets it so no test inherits a purchase. Each test launches its
 * activity through Screens.launch and waits on asynchronous results with Screens.waitUntil.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void unpaid() {
        BillingProcessor.setPurchasedForTest("pr_noads", false);
    }

    /**
     * Waits twice: first for the dialog to exist, then for its message to contain the price $0.99,
     * as the price text may appear after the dialog does.
     */
    private static AlertDialog openRemoveAds(NavigationActivity activity) throws Exception {
        activity.findViewById(R.id.removeAdsButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("$0.99"));
        return dialog;
    }

    private static void clickRemoveAds(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each purchase outcome ends in a toast, so any toast text marks the end of the flow.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void unpaidPurchaseFailsAndAdsStayOn() throws Exception {
        NavigationActivity activity = launch(NavigationActivity.class, null);
        clickRemoveAds(openRemoveAds(activity));
        // An unpaid product makes the purchase fail with this toast, and the stored ads flag keeps
        // its default of true.
        assertEquals("Purchase Error. Your order was not placed.", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.getShowAds(activity));
    }

    @Test
    public void ownedPurchaseTurnsAdsOffAndRestoreClosesTheDialog() throws Exception {
        NavigationActivity activity = launch(NavigationActivity.class, null);
        AlertDialog dialog = openRemoveAds(activity);
        // Marked as bought after the dialog has loaded its price but before the click, so only the
        // purchase step sees the owned product.
        BillingProcessor.setPurchasedForTest("pr_noads", true);
        clickRemoveAds(dialog);
        assertEquals("Ads removed, please restart the app.", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.getShowAds(activity));

        // A fresh launch reads the stored flag: the remove-ads button is hidden, yet performClick
        // still reaches it.
        activity = launch(NavigationActivity.class, null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.removeAdsButton).getVisibility());
        // Clearing old toasts makes the next wait stop on a new toast rather than on the earlier
        // purchase toast.
        ShadowToast.reset();
        activity.findViewById(R.id.removeAdsButton).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ads have already been removed, please restart the app.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Plays a random video from the drawer and returns RESULT_OK; says whether an ad opened. */
    private static boolean play(NavigationActivity activity) throws Exception {
        ListView drawer = activity.findViewById(R.id.navigationListView);
        // getView builds a fresh row for position 2, so the click works only if the adapter
        // attaches its listener inside getView.
        drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.rootLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so each play consumes the video
        // launch before looking for an ad launch.
        Intent video = shadowOf(activity).getNextStartedActivity();
        // Returns RESULT_OK, the result VideoActivity sets once a video is chosen, as the finished
        // play.
        shadowOf(activity).receiveResult(video, Activity.RESULT_OK, null);
        waitUntil(() -> true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only a started activity of class AdActivity counts as an interstitial.
        return next != null && next.getComponent().getClassName().equals("com.google.android.gms.ads.AdActivity");
    }

    @Test
    public void interstitialShowsOnEverySecondPlayOnlyWhileAdsAreOn() throws Exception {
        NavigationActivity activity = launch(NavigationActivity.class, null);
        waitUntil(() -> true);
        // Plays alternate: no ad on the first, an ad on the second, and the same again for the
        // third and fourth.
        assertFalse(play(activity));
        assertTrue(play(activity));
        assertFalse(play(activity));
        assertTrue(play(activity));

        // With the flag off and a new launch, two plays start no ad and no further activity is
        // left queued.
        Utils.setShowAds(false, activity);
        activity = launch(NavigationActivity.class, null);
        assertFalse(play(activity));
        assertFalse(play(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
