// Stand-in for UMeng's common utilities: keeps the analytics channel in preferences.
package com.umeng.commonsdk.utils;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class UMUtils {
    private static final String PREFS = "umeng_common";

    public static void setChannel(Context context, String channel) {
        context.getSharedPreferences(PREFS, 0).edit().putString("channel", channel).commit();
        UMConfigure.log("setChannel " + channel);
    }

    public static String getChannel(Context context) {
        return context.getSharedPreferences(PREFS, 0).getString("channel", null);
    }
}
