// Stand-in for the Facebook SDK's app events logger (analytics, not served): logs each call.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Calls only write a log line here; the Facebook SDK queues the events and uploads them.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String id) {
        Log.i(TAG, "setUserID " + id);
    }

    public void logEvent(String name) {
        Log.i(TAG, "logEvent " + name);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.i(TAG, "logPurchase " + amount + " " + currency);
    }
}
