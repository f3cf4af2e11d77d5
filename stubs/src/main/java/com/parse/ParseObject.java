// Stand-in for the Parse SDK's object (the game's server, not served): keeps the fields and
// logs what it would save.
package com.parse;

import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParseObject {
    private final String className;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public ParseObject(String className) {
        this.className = className;
    }

    public static ParseObject create(String className) {
        return new ParseObject(className);
    }

    public void put(String key, Object value) {
        Log.i(getClass().getSimpleName(), "put " + key + " " + value);
        fields.put(key, value);
    }

    public void saveInBackground() {
        Log.i(getClass().getSimpleName(), "saveInBackground " + className + " " + new JSONObject(fields));
    }
}
