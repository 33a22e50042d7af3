/*
 * Decides whether an image file is at least 1024 by 768 pixels without loading its pixels.
 */
package com.garteza.common;

import android.graphics.BitmapFactory;

public class ImageSizeChecker {
    /**
     * 该图片的分辨率不能小于1024*768不是该图片的大小
     *
     * @param picPath   图片的路径
     */
    public static boolean isLargeImage(String picPath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the header is read, so outWidth and outHeight are filled without allocating a
            // bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;

            // Both sides must reach the minimum: 1920x1080 passes, while 1024x600 fails on height.
            if (width < 1024 || height < 768) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
