/*
 * Application subclass that, at process start, creates the Volley request queue and the Firebase
 * Analytics instance, then queues one request for the trending playlist list and passes any
 * non-null result to Utils for storage. Activities reach the analytics objects by casting
 * getApplication() and calling getFirebase or getDefaultTracker. The queued request carries
 * REQUEST_TAG so that onTerminate can cancel it as a group.
 */
package com.zalrevel.bast;

import android.app.Application;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrevel.bast.http.GsonRequest;
import com.zalrevel.bast.http.model.TrendingPlaylistsResponse;
import com.zalrevel.bast.util.Utils;

public class App extends Application {
    private static final String TAG = "Bast";
    /**
     * The same boxed value is passed to setTag and cancelAll, so cancelAll can match the trending
     * request by equals.
     */
    private final Integer REQUEST_TAG = 1000;
    private RequestQueue queue;
    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The queue must exist before retrieveTrendingPlaylist runs, because that method adds to
        // it.
        queue = Volley.newRequestQueue(this);
        retrieveTrendingPlaylist();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (queue != null) {
            // Drops the trending request if it is still pending, so its listeners do not run
            // afterwards.
            queue.cancelAll(REQUEST_TAG);
        }
    }

    /**
     * Retrieves the trending playlists
     */
    private void retrieveTrendingPlaylist() {
        GsonRequest<TrendingPlaylistsResponse> request = new GsonRequest<TrendingPlaylistsResponse>("http://videoapp.example/bast/trending.json",
                TrendingPlaylistsResponse.class,
                new Response.Listener<TrendingPlaylistsResponse>() {
                    @Override
                    public void onResponse(TrendingPlaylistsResponse response) {
                        System.out.println(">>>>>> " + response);
                        // Only a parsed body with a non-null trending list reaches Utils; in any
                        // other case nothing is stored.
                        if (response != null && response.getTrending() != null) {
                            Utils.setTrendingPlaylist(response.getTrending(), getApplicationContext());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Error occurred while retrieving trending playlists.", error);
                    }

                });

        request.setTag(REQUEST_TAG);
        queue.add(request);
    }

    public FirebaseAnalytics getFirebase() {
        return mFirebaseAnalytics;
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    public synchronized Tracker getDefaultTracker() {
        // The tracker is created on the first call and reused after that; synchronized makes
        // concurrent first calls share one instance.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }
}
