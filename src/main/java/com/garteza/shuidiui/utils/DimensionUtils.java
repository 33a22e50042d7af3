package com.garteza.shuidiui.utils;

import android.content.Context;

public class DimensionUtils {

    public static int defaultSize = 295;
    public static int defaultOffset = 0;

    /**
     * 获取相应尺寸
     */
    public static int getDimenPixels(Context context, int id) {
        // getDimension returns float pixels; the cast truncates, e.g. 12.7 becomes 12.
        return (int) context.getResources().getDimension(id);
    }

}
