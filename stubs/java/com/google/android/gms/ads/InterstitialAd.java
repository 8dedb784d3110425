// Stand-in for Google Mobile Ads' InterstitialAd (the ad service can't be had here). A load completes
// later on the main thread, as the real one does; show() opens the ad's screen, as the real one
// starts its ad activity, and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            context.startActivity(new Intent().setClassName(context, "com.google.android.gms.ads.AdActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
