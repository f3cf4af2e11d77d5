// Stand-in for the Cocos2d-x engine helper (not served): remembers the engine's activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static Activity activity;

    public static void init(Activity a) {
        Log.i(TAG, "init");
        activity = a;
    }

    public static Activity getActivity() {
        return activity;
    }
}
