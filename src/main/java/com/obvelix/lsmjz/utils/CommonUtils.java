/*
 * Screen helpers: fullscreen window setup that lets content use the cutout, notch queries passed
 * on to HwNotchUtils, and the screen size read from the running activity.
 */
package com.obvelix.lsmjz.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.obvelix.lsmjz.PXMainActivity;

public class CommonUtils {

    /**
     * 全屏，并允许在华为刘海屏的挖孔区显示
     */
    public static void FitFullScreen(Window window) {
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(window);
    }

    public static boolean hasNotch(Context context) {
        return HwNotchUtils.hasNotch(context);
    }

    /**
     * 刘海高度
     */
    public static int GetNotchSize() {
        // Index 1 of the array HwNotchUtils returns; it needs PXMainActivity.Ins to be set.
        return HwNotchUtils.getNotchSize(PXMainActivity.Ins)[1];
    }

    /**
     * 屏幕像素尺寸，如 "1080x1920"
     */
    public static String getScreenPixels() {
        // Throws a NullPointerException if called before PXMainActivity's onCreate has set Ins.
        DisplayMetrics dm = PXMainActivity.Ins.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
