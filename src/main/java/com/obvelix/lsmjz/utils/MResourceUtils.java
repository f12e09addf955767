/*
 * Looks up resource ids in the app's own package by type and name through getIdentifier, which
 * returns 0 when there is no match. Also shows an image file from storage in an ImageView.
 */
package com.obvelix.lsmjz.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * 资源id查找与图片加载工具类，一般用来显示界面元素
 */
public class MResourceUtils {
    /**
     * 通过类型和名字 获取对应id
     */
    public static int getIdByName(Context ctx, String className, String name) {
        return ctx.getResources().getIdentifier(name, className, ctx.getPackageName());
    }

    /**
     * 通过 R.类型.名字 获取对应id
     */
    public static int getIdByName(Context ctx, String rclass) {
        // The string is split on literal dots, so "R.drawable.icon" gives type "drawable" and name
        // "icon". A string with fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] strings = rclass.split("\\.");
        return ctx.getResources().getIdentifier(strings[2], strings[1], ctx.getPackageName());
    }

    /**
     * 从SD卡加载图片
     */
    public static void loadImgFromSDCard(ImageView view, String filepath) {
        // A null view, an empty path or a missing file leaves the view unchanged.
        if (view == null || TextUtils.isEmpty(filepath) || !(new File(filepath)).exists()) {
            return;
        }
        try {
            //执行到此处，SD卡里的文件已确认存在
            Uri uri = Uri.fromFile(new File(filepath));//将文件路径解析成uri格式
            view.setImageURI(uri);//将控件设置成SDcard中的图片
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }
}
