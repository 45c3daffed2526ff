// Stand-in for the KLog logging library, written from this app's calls.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLog {
    private static final String TAG = "KLog";

    /**
     * Every line is logged under the fixed tag "KLog" here, whereas KLog itself names the tag
     * after the calling class.
     */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void json(String tag, String json) {
        String text = json;
        try {
            if (json != null && json.trim().startsWith("[")) {
                text = new JSONArray(json).toString(4);
            } else if (json != null) {
                text = new JSONObject(json).toString(4);
            }
        } catch (JSONException e) {
            text = json;
        }
        Log.i(tag, String.valueOf(text));
    }
}
