// Stand-in for the Umeng game analytics SDK (not served): logs each call.
package com.umeng.analytics.game;

import android.util.Log;

public final class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    private UMGameAgent() {
    }

    /**
     * Only writes the method name and arguments to the Android log, so nothing is recorded or
     * sent, whereas the Umeng SDK reports these calls as game analytics events.
     */
    private static void log(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method);
        for (Object a : args) {
            sb.append(' ').append(a);
        }
        Log.i(TAG, sb.toString());
    }

    public static void startLevel(String level) {
        log("startLevel", level);
    }

    public static void finishLevel(String level) {
        log("finishLevel", level);
    }

    public static void failLevel(String level) {
        log("failLevel", level);
    }

    public static void pay(double money, double coin, int source) {
        log("pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        log("pay", money, item, number, price, source);
    }

    public static void buy(String item, int number, double price) {
        log("buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        log("use", item, number, price);
    }

    public static void bonus(double coin, int trigger) {
        log("bonus", coin, trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        log("bonus", item, number, price, trigger);
    }

    public static void setPlayerLevel(int level) {
        log("setPlayerLevel", level);
    }

    public static void onProfileSignIn(String puid) {
        log("onProfileSignIn", puid);
    }
}
