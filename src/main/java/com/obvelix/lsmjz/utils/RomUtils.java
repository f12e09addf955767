/*
 * Compares Build.MANUFACTURER, ignoring case, with fixed maker names; a null manufacturer gives
 * false.
 */
package com.obvelix.lsmjz.utils;

import android.os.Build;

public class RomUtils {

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "XIAOMI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
