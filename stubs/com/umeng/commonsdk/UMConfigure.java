// Stand-in for UMeng's analytics SDK (can't be had): it records each event as a log line while
// recording is on.
package com.umeng.commonsdk;

import android.util.Log;

public class UMConfigure {
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String event) {
        if (logEnabled) {
            Log.i("UMLog", event);
        }
    }
}
