// Stand-in for UMeng's analytics agent: records each call (UMConfigure.log).
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * UMeng's agent uploads these events, but here each call only writes a log line, and only while
 * UMConfigure logging is on.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String value) {
        UMConfigure.log("onEvent " + eventId + " " + value);
    }

    public static void reportError(Context context, String error) {
        UMConfigure.log("reportError " + error);
    }

    public static void onKillProcess(Context context) {
        UMConfigure.log("onKillProcess");
    }
}
