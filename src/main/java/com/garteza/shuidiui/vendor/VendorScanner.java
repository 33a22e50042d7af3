package com.garteza.shuidiui.vendor;

import android.content.Context;

import com.garteza.common.ApkInstaller;

import java.io.File;

/**
 * Scans the /system/ven directory and hands every file in it to the apk installer.
 */
public class VendorScanner {
    public static void scanSystemVendor(Context context) {
        String path = "/system/ven" + File.separator;
        File dir = new File(path);
        if (dir.exists()) {
            String[] fileNames = dir.list();

            // list() returns null if the directory can't be read. Every entry, whatever its type,
            // is handed to the installer.
            if (fileNames != null && fileNames.length > 0) {
                for (String file : fileNames) {
                    String apk = path + file;
                    ApkInstaller.installApk(context, apk);
                }
            }
        }
    }
}
