package com.garteza.shuidiui.utils;

import android.content.Context;

public class DimensionUtils {

    /**
     * The app page's mode: 295 shows the user apps, 297 the system apps, and 296 picks an app for
     * the home page slot homeSlot.
     */
    public static int appPageMode = 295;
    public static int homeSlot = 0;

    /**
     * 获取相应尺寸
     */
    public static int getDimenPixels(Context context, int id) {
        // getDimension returns float pixels; the cast truncates, e.g. 12.7 becomes 12.
        return (int) context.getResources().getDimension(id);
    }

}
