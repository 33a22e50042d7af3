package com.garteza.shuidiui.vendor;

import android.content.Context;

import com.garteza.common.ApkInstaller;

import java.io.File;

/**
 * Scans the /system/ven directory and hands every file in it to the apk installer.
 */
public class VendorScanner {
    private static String vendorPaths[] = null;

    public static void scanSystemVendor(Context context) {
        String path = "/system/ven" + File.separator;
        File dir = new File(path);
        if (dir.exists()) {
            String fileName[] = dir.list();

            // list() returns null if the directory can't be read. Every entry, whatever its type,
            // is handed to the installer.
            if (fileName != null && fileName.length > 0) {
                for (String file : fileName) {
                    String apk = path + file;
                    ApkInstaller.installApk(context, apk);
                }
            }
        }
    }
}
