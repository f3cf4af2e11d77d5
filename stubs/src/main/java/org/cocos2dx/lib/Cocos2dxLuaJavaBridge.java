// Stand-in for the Cocos2d-x Lua bridge (not served): no Lua runs here; it logs each call and
// keeps each function handle's retain count.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    private static final Map<Integer, Integer> counts = new HashMap<>();

    /** A handle not seen before counts 1: Lua handed it over. */
    private static int count(int handle) {
        Integer c = counts.get(handle);
        return c == null ? 1 : c;
    }

    public static synchronized int callLuaFunctionWithString(int handle, String value) {
        if (count(handle) <= 0) {
            Log.w(TAG, "callLuaFunctionWithString on released handle " + handle);
            return -1;
        }
        Log.i(TAG, "callLuaFunctionWithString " + handle + " " + value);
        return 0;
    }

    public static synchronized int retainLuaFunction(int handle) {
        int c = count(handle) + 1;
        counts.put(handle, c);
        Log.i(TAG, "retainLuaFunction " + handle + " " + c);
        return c;
    }

    public static synchronized int releaseLuaFunction(int handle) {
        int c = count(handle) - 1;
        counts.put(handle, c);
        Log.i(TAG, "releaseLuaFunction " + handle + " " + c);
        return c;
    }
}
