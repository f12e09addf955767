// Stand-in for GameUSDK's logger: writes to the Android log.
package com.game.usdk.xutils.tools.log;

import android.util.Log;

public class LoggerU {
    private static boolean debug = false;
    private static int level = Log.INFO;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int debugLevel) {
        level = debugLevel;
    }

    public static void i(String msg) {
        if (debug && level <= Log.INFO) {
            Log.i("GameUSDK", msg);
        }
    }
}
