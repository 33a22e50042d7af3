/*
 * Opens vendor-specific screens for live TV, USB media and network settings, and answers package
 * queries. Each launcher first tries a component the user stored in preferences through
 * isLaunchUnavailable and stops if that starts. Otherwise it branches on the vendor string read
 * once at class load, trying explicit activities, launch intents or broadcasts in turn, then
 * falling back to a toast hint. startComponent throws when the activity is missing, which drives
 * the try/catch fallbacks, while launchPackage and dispatchIntent swallow their own failures.
 */
package com.garteza.shuidiui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.garteza.common.DeviceInfo;
import com.garteza.common.NetworkUtils;
import com.garteza.common.PrefUtil;
import com.garteza.common.ToastUtil;

/**
 * 厂商App相关操作工具类
 */
public class VendorAppLauncher {
    /**
     * 设备厂商
     */
    private static String vendor = DeviceInfo.getInstance().getVendor();

    /**
     * 启动电视APP
     */
    public static void launchTvApp(Context context) {
        if (context == null) {
            return;
        }
        // isLaunchUnavailable returns false only after the stored component started, so returning
        // here leaves the user's choice in place of the vendor default.
        if (!isLaunchUnavailable(context, "tv_item")) {
            return;
        }
        if ("KONKA".equals(vendor)) {
            // A missing component shows the same hint as the other vendors.
            try {
                startComponent(context, "com.konka.tvsettings", "com.konka.tvsettings.RootActivity");
            } catch (Exception e) {
                ToastUtil.showLongToast(context, "按下菜单键自定义");
            }
        } else if ("HISENSE".equals(vendor)) {
            // When this package is present the code only shows a hint instead of trying to open
            // live TV.
            if (isAppInstalled(context, "com.hisense.ui")) {
                ToastUtil.showLongToast(context, "按下菜单键自定义或通过遥控进入");
            } else {
                Intent intent = new Intent("com.hisense.livetvhome_START_LIVETV_HOME");
                try {
                    // Mode 346 makes dispatchIntent send the action as a broadcast rather than
                    // start an activity.
                    VendorAppLauncher.dispatchIntent(context, intent, 346);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showLongToast(context, "按下菜单键自定义或通过遥控进入");
                }
            }
        } else if ("TCL".equals(vendor)) {
            try {
                startComponent(context, "com.tcl.tv", "com.tcl.tv.TVActivity");
            } catch (ActivityNotFoundException e) {
                // If the explicit activity is missing, this falls back to the package's launcher
                // intent, which does nothing when the package has none.
                launchPackage(context, "com.tcl.tv");
            }
        } else {
            ToastUtil.showLongToast(context, "按下菜单键自定义");
        }
    }

    /**
     * mode为835时启动Activity，为346时发送广播
     */
    public static void dispatchIntent(Context context, Intent intent, int mode) {
        if (intent == null || context == null) {
            return;
        }
        // setFlags replaces any flags the caller put on the intent, so the target always starts in
        // a new, cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Any mode other than 835 or 346 only sets the flags and sends nothing.
        if (mode == 835) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (mode == 346) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * No exception is caught here: a missing activity surfaces as ActivityNotFoundException, so
     * callers can try their next option.
     */
    public static void startComponent(Context ctx, String pkg, String cls) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(pkg, cls);
        ctx.startActivity(intent);
    }

    /**
     * Returns false for a null package name or one PackageManager cannot find, logging the miss
     * under the tag AppUtil.
     */
    public static boolean isAppInstalled(Context ctx, String pkg) {
        if (pkg != null) {
            try {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkg, 0);
                if (packageInfo != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logWithCaller("AppUtil", "app not installed : " + pkg);
            }
        }
        return false;
    }

    public static void launchUsbApp(Context context) {
        if (context == null) {
            return;
        }
        if (!isLaunchUnavailable(context, "usb_item")) {
            return;
        }
        if ("KONKA".equals(vendor)) {
            // The first package is opened through its launcher intent; the second through an
            // explicit file-disk activity, tried only when the first is absent.
            if (isAppInstalled(context, "com.konka.multimedia")) {
                launchPackage(context, "com.konka.multimedia");
            } else if (isAppInstalled(context, "com.konka.mm")) {
                startComponent(context, "com.konka.mm", "com.konka.mm.filemanager.FileDiskActivity");
            } else {
                ToastUtil.showLongToast(context, "按下菜单键自定义");
            }
        } else if ("HISENSE".equals(vendor)) {
            if (isAppInstalled(context, "com.jamdeo.tv.mediacenter")) {
                startComponent(context, "com.jamdeo.tv.mediacenter", "com.jamdeo.tv.mediacenter.MediaCenterActivity");
            } else {
                ToastUtil.showLongToast(context, "按下菜单键自定义");
            }
        } else if ("TCL".equals(vendor)) {
            // There is no install check here; launchPackage returns quietly when the package has
            // no launch intent.
            launchPackage(context, "com.tcl.fileexplorer");
        } else {
            ToastUtil.showLongToast(context, "按下菜单键自定义");
        }
    }

    /**
     * Starts a package's launcher activity in a new cleared task. A null argument or a package
     * without a launch intent is ignored, and start failures are only printed.
     */
    public static void launchPackage(Context context, String pkg) {
        if (pkg == null || context == null) {
            return;
        }
        Intent it = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (it == null) {
            return;
        }
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike launchPackage, this returns the intent without setting flags, and returns null when
     * either argument is null or no launcher activity exists.
     */
    public static Intent getLaunchIntent(Context context, String pkg) {
        if (context == null || pkg == null) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    public static void launchNetSettings(Context context) {
        if (context == null) {
            return;
        }
        if (!isLaunchUnavailable(context, "net_item")) {
            return;
        }
        if ("KONKA".equals(vendor)) {
            try {
                startComponent(context, "com.konka.systemsetting", "com.konka.settings.connectivity.NetworkActivity");
            } catch (ActivityNotFoundException e) {
                // When the network activity is missing, a broadcast asks the vendor settings app
                // to show a menu chosen by the current network type.
                Intent i = new Intent("com.konka.systemsetting.action.SHOW_MENU");
                int type = NetworkUtils.getNetworkType(context);
                // The menu name depends only on whether the network type is ethernet:
                // "net_wireless" if so, otherwise "net_lan".
                i.putExtra("menu_name", type == ConnectivityManager.TYPE_ETHERNET ? "net_wireless" : "net_lan");
                context.sendBroadcast(i);
            }
        } else if ("HISENSE".equals(vendor)) {
            try {
                startComponent(context, "com.android.tv.settings", "com.hisense.systemsettings.ConnectitySettingsActivity");
            } catch (ActivityNotFoundException e) {
                // A second settings activity is tried before the hint toast is shown.
                try {
                    startComponent(context, "com.hisense.ui", "com.hisense.system_set.SystemSettingActivity");
                } catch (ActivityNotFoundException e1) {
                    ToastUtil.showLongToast(context, "按下菜单键自定义");
                }
            }
        } else if ("TCL".equals(vendor)) {
            // The first installed of two settings packages wins; if neither is installed, nothing
            // opens and no hint is shown.
            if (isAppInstalled(context, "com.tcl.settings")) {
                launchPackage(context, "com.tcl.settings");
            } else if (isAppInstalled(context, "com.tcl.mstar.settings")) {
                launchPackage(context, "com.tcl.mstar.settings");
            }
        } else {
            ToastUtil.showLongToast(context, "按下菜单键自定义");
        }
    }

    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @param pkg     应用包名
     * @return 应用版本号
     */
    public static int getVersionCode(Context context, String pkg) {
        // -1 marks every failure: a null context, a null or empty name, a package not installed,
        // or a lookup that fails after the install check.
        if (context == null || pkg == null || pkg.length() <= 0) {
            return -1;
        }
        if (!isAppInstalled(context, pkg)) {
            return -1;
        }
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 尝试启动用户自定义的组件（格式 包名@类名），启动成功返回false，未设置或启动失败返回true
     */
    private static boolean isLaunchUnavailable(Context context, String spKey) {
        // The stored value has the form package@class; an unset key reads as "NA" and skips the
        // attempt.
        String userItem = (String) PrefUtil.get(spKey, "NA");
        boolean unavailable = true;
        if (!"NA".equals(userItem)) {
            String[] items = userItem.split("@");
            // Exactly two parts are required. "a@b@c" splits into three parts and "pkg@" into one,
            // because split drops trailing empty strings, so both are rejected.
            if (items != null && items.length == 2) {
                String pName = items[0];
                String cName = items[1];
                // Any start failure is swallowed and leaves the result true, so the caller falls
                // through to the vendor default.
                try {
                    startComponent(context, pName, cName);
                    unavailable = false;
                } catch (Exception e) {
                }
            }
        }
        return unavailable;
    }
}
