// Stand-in for a rewarded-video ad network (an ad service, not rebuilt here): no ad is loaded
// unless a test's own call fills the network; showing a loaded ad reports the reward.
package com.rewardedvideo;

import android.app.Activity;
import android.util.Log;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private static boolean fill;

    public interface Listener {
        void onRewarded();
    }

    private final Listener listener;
    private boolean loaded;

    public RewardedVideoAd(Activity activity, Listener listener) {
        this.listener = listener;
    }

    /** A test's own call: whether the network has an ad to give on the next load. */
    public static void setFill(boolean hasAd) {
        fill = hasAd;
    }

    public void load() {
        loaded = fill;
        Log.i(TAG, "load " + (loaded ? "loaded" : "no fill"));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i(TAG, "show " + loaded);
        if (loaded) {
            loaded = false;
            listener.onRewarded();
        }
    }
}
