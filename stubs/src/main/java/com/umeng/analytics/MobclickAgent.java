// Stand-in for the Umeng analytics SDK (not served): logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("MobclickAgent", "onEvent " + eventId + " " + map);
    }
}
