/*
 * Main screen, made of a navigation drawer and one content container. onCreate logs a startup
 * screen view, loads the saved Favorites and WatchLater maps from disk, wires the drawer, commits
 * the Viral section, opens any video passed by the widget, and preloads an interstitial ad.
 * DrawerFragment calls onNavigateTo, which swaps the container's fragment or launches another
 * activity and then closes the drawer. Video screens started for result count their RESULT_OK
 * returns in videoPlayCounter, and every second such return can show the interstitial when ads are
 * enabled.
 */
package com.zalrevel.bast.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.zalrevel.bast.App;
import com.zalrevel.bast.R;
import com.zalrevel.bast.data.Favorites;
import com.zalrevel.bast.data.WatchLater;
import com.zalrevel.bast.ui.fragment.DrawerFragment;
import com.zalrevel.bast.ui.fragment.RemoveAdsFragmentDialog;
import com.zalrevel.bast.ui.fragment.SavedVideosFragment;
import com.zalrevel.bast.ui.fragment.TrendingFragment;
import com.zalrevel.bast.ui.fragment.ViralFragment;
import com.zalrevel.bast.util.Utils;

public class NavigationActivity extends AppCompatActivity implements
        DrawerFragment.DrawerCallbacks {
    /**
     * Request code for video screens started for result; onActivityResult ignores every other
     * code.
     */
    public static final int VIDEO_REQUEST = 100;

    private DrawerFragment drawerFragment;
    private DrawerLayout drawer;
    private TextView titleTextView;
    private InterstitialAd interstitial;
    /**
     * Counts video screens that returned RESULT_OK; this class never saves it, so it starts again
     * at 0 whenever the activity is recreated.
     */
    public int videoPlayCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        logStartup();
        // Both stores are loaded before the first fragment transaction, so their static maps
        // already hold the saved entries when the sections are built.
        Favorites.load(this);
        WatchLater.load(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTextView = (TextView) findViewById(R.id.title);
        // titleTextView must be found before initDrawer, because checkAndReplaceFragment writes to
        // it.
        initDrawer(toolbar);

        // Start Fragment
        checkAndReplaceFragment(R.id.container, new ViralFragment(),
                "ViralFragment", getString(R.string.title_section1));

        // The widget video opens on top of the Viral fragment that was already committed, once: a
        // recreated screen still holds the widget's intent.
        if (savedInstanceState == null) {
            showVideoFromWidget();
        }

        // Loads an ad without showing it, so one is ready when onActivityResult first asks for it.
        initAd(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.trimCache(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VIDEO_REQUEST) {
            if (resultCode == RESULT_OK) {
                videoPlayCounter++;

                // Example: the 1st RESULT_OK makes the counter 1 and shows nothing; the 2nd makes
                // it 2, 2 % 2 == 0, so an ad is shown or requested; the 3rd skips; the 4th shows
                // again.
                if (Utils.getShowAds(getApplicationContext()) && videoPlayCounter > 0 && videoPlayCounter % 2 == 0) {
                    // Display as Interstitial
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        // No ad is ready, so a fresh one is requested with showAfterLoad set to
                        // true; it appears as soon as it finishes loading.
                        initAd(true);
                    }
                }
            }
        }
    }

    /**
     * Launches the video in case the app is started from a widget
     */
    private void showVideoFromWidget() {
        String videoId = getIntent().getStringExtra("widgetLaunchVideo");

        if (!Strings.isNullOrEmpty(videoId)) {
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("id", videoId);
            startActivity(intent);
        }
    }

    /**
     * Initializes the navigation drawer
     * @param toolbar - toolbar, or null to lock the drawer
     */
    private void initDrawer(Toolbar toolbar) {
        // onCreate passes the toolbar found in the layout, so the locked branch runs only if that
        // view is absent.
        if (toolbar == null) {
            // Disable it
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            // Enable it
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.app_name, R.string.app_name);
            drawer.addDrawerListener(drawerToggle);
            // The null check stops a second DrawerFragment from being created if initDrawer runs
            // again on the same activity instance.
            if (drawerFragment == null) {
                drawerFragment = DrawerFragment.newInstance(NavigationActivity.this);
                checkAndReplaceFragment(R.id.navigation_drawer, drawerFragment,
                        "DrawerFragment", getString(R.string.app_name));
            }
            // syncState makes the toggle icon match the drawer's current open or closed state once
            // the listener is attached.
            drawerToggle.syncState();
        }
    }

    /**
     * Replaces the current fragment in the given container
     * @param id - container id
     * @param fragment - Fragment
     * @param tag - tag
     * @param fragmentTitle - fragmentTitle
     */
    private void checkAndReplaceFragment(int id, Fragment fragment,
                              String tag, String fragmentTitle) {
        // Skips the transaction and the title change while the activity is finishing. replace
        // swaps out whatever the container held, and nothing goes on the back stack, so Back does
        // not return to the previous section.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(id, fragment, tag).commit();
            titleTextView.setText(fragmentTitle);
        }
    }

    private void initAd(final boolean showAfterLoad) {
        // With ads turned off nothing is created, so interstitial keeps its previous value, which
        // is null if no ad was ever set up.
        if (Utils.getShowAds(getApplicationContext())) {
            interstitial = new InterstitialAd(getApplicationContext());
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest interstitialAdRequest = new AdRequest.Builder().build();

            try {
                interstitial.loadAd(interstitialAdRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(getClass().getName(), "onAdLoaded");
                    // Now we can show the interstitial when we want without waiting for a load!
                    if (showAfterLoad) {
                        // Only a load started from onActivityResult shows itself; the preload from
                        // onCreate waits for a later show call.
                        interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Utils turns the numeric error code into text for the debug log; a failed
                    // load is not retried here.
                    String message = String.format("onAdFailedToLoad (%s)",
                            Utils.getErrorReason(errorCode));
                    Log.d(getClass().getName(), message);
                }
            });
        }
    }

    @Override
    public void onNavigateTo(int navigation) {
        // 0–4 pick a content section or random play. The NAVIGATION_* codes open Settings, About or
        // the upgrade dialog over the current screen. Other values only close the drawer.
        switch (navigation) {
            // Cases 0 and 1 build a new section fragment on every tap, even when that section is
            // already showing.
            case 0:
                logNavigation("Viral");
                checkAndReplaceFragment(R.id.container, new ViralFragment(),
                        "ViralFragment", getString(R.string.title_section1));
                break;
            case 1:
                logNavigation("Trending");
                checkAndReplaceFragment(R.id.container, new TrendingFragment(),
                        "TrendingFragment", getString(R.string.title_section2));
                break;
            case 2:
                logNavigation("Random");
                // Random play is started for result, so its return counts toward videoPlayCounter
                // and the ad cadence.
                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                intent.putExtra("random", true);
                startActivityForResult(intent, VIDEO_REQUEST);
                break;
            case 3:
                logNavigation("Favorites");
                // Both saved-video screens share the tag "SavedVideosFragment". Only the
                // newInstance argument tells them apart: FAVORITES here, WATCH_LATER below.
                checkAndReplaceFragment(R.id.container, SavedVideosFragment
                                .newInstance(SavedVideosFragment.FAVORITES), "SavedVideosFragment",
                        getString(R.string.title_section4));
                break;
            case 4:
                logNavigation("Watch Later");
                checkAndReplaceFragment(R.id.container, SavedVideosFragment
                                .newInstance(SavedVideosFragment.WATCH_LATER), "SavedVideosFragment",
                        getString(R.string.title_section5));
                break;
            case DrawerFragment.NAVIGATION_SETTINGS:
                logNavigation("Settings");
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case DrawerFragment.NAVIGATION_ABOUT:
                logNavigation("About");
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case DrawerFragment.NAVIGATION_PURCHASE:
                logNavigation("Upgrade");
                RemoveAdsFragmentDialog dialog = new RemoveAdsFragmentDialog();
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
        }
        drawer.closeDrawers();
    }

    private void logNavigation(String pageName) {
        // The page name goes under three keys and is also the event name itself, so renaming a
        // page changes the logged event name too.
        Bundle bundle = new Bundle();
        bundle.putString("destination", pageName);
        bundle.putString("item_name", pageName);
        bundle.putString("item_id", pageName);
        ((App) getApplication()).getFirebase().logEvent(pageName, bundle);
    }

    private void logStartup() {
        // getDefaultTracker creates the tracker on first use, so this startup call may be the one
        // that builds it.
        Tracker tracker = ((App) getApplication()).getDefaultTracker();
        tracker.setScreenName(getString(R.string.app_name));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
