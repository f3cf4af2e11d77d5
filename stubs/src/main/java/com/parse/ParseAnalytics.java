// Stand-in for the Parse SDK's analytics (the game's server, not served): logs each call.
package com.parse;

import android.util.Log;

import java.util.Map;

public final class ParseAnalytics {
    private ParseAnalytics() {
    }

    public static void trackEventInBackground(String name, Map<String, String> dimensions) {
        Log.i("ParseAnalytics", "trackEventInBackground " + name + " " + dimensions);
    }
}
