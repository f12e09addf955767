/*
 * Static helpers that write SDK messages to the Android log at info, warn or debug level, all
 * under one fixed tag.
 */
package com.lanrato.gamessdk.modules;

import android.util.Log;

public class ModuleLogger {
    private static final String TAG = "GamesSDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
