/*
 * Answers whether the device has a vendor-specific TV, settings or media app. It matches the
 * vendor string, read once at class load, against three known vendors and checks that vendor's
 * package names through VendorAppLauncher.isAppInstalled. Any other vendor gets false from every
 * method.
 */
package com.garteza.shuidiui.utils;

import android.content.Context;

import com.garteza.common.DeviceInfo;

/**
 * 厂商App检测类
 */
public class VendorAppChecker {

    private static String vendor = DeviceInfo.getInstance().getVendor();

    /**
     * 检测是否有电视App
     */
    public static boolean hasTvApp(Context context) {
        // Since && binds tighter than ||, each vendor test applies only to its own package check;
        // a package from another vendor does not count.
        return "KONKA".equals(vendor) && VendorAppLauncher.isAppInstalled(context, "com.konka.tvsettings")
                || "HISENSE".equals(vendor) && VendorAppLauncher.isAppInstalled(context, "com.jamdeo.tv.livetv")
                || "TCL".equals(vendor) && VendorAppLauncher.isAppInstalled(context, "com.tcl.tv");
    }

    /**
     * 检测是否有系统设置App
     */
    public static boolean hasSettingsApp(Context context) {
        return "KONKA".equals(vendor) && VendorAppLauncher.isAppInstalled(context, "com.konka.systemsetting")
                || "HISENSE".equals(vendor) && VendorAppLauncher.isAppInstalled(context, "com.android.tv.settings")
                || "TCL".equals(vendor) && (VendorAppLauncher.isAppInstalled(context, "com.tcl.settings")
                || VendorAppLauncher.isAppInstalled(context, "com.tcl.mstar.settings"));
    }

    /**
     * 检测是否有媒体中心App
     */
    public static boolean hasMediaApp(Context context) {
        return "KONKA".equals(vendor) && (VendorAppLauncher.isAppInstalled(context, "com.konka.multimedia")
                || VendorAppLauncher.isAppInstalled(context, "com.konka.mm"))
                || "HISENSE".equals(vendor) && VendorAppLauncher.isAppInstalled(context, "com.jamdeo.tv.mediacenter")
                || "TCL".equals(vendor) && VendorAppLauncher.isAppInstalled(context, "com.tcl.fileexplorer");
    }

}
