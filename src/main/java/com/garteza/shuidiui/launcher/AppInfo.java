/*
 * Describes one launcher entry: its component, a MAIN/LAUNCHER intent aimed at that component, a
 * title, an icon, the first install time and a system-app flag. One constructor builds a built-in
 * entry inside this app's own package from the AppConfig tables. The other fills the fields from a
 * PackageManager query result. position starts at -1 and isDefaultIcon at false, and nothing here
 * changes them.
 */
package com.garteza.shuidiui.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.garteza.shuidiui.AppConfig;
import com.garteza.shuidiui.utils.Logger;

/**
 * Holds a launcher entry's title, icon and launch intent.
 */

public class AppInfo {
    public ComponentName componentName;
    public boolean isDefaultIcon = false;
    // launch intent for the component
    public Intent intent;
    public String title;
    public Drawable iconDrawable;
    public long firstInstallTime;
    public int position = -1;
    public boolean isSysApp = false;

    /**
     * Constructor for a built-in system app icon
     */
    public AppInfo(int index) {
        // index must be valid for both AppConfig.systemFolderNames and AppConfig.builtinAppNames;
        // the class name is the folder name appended to this app's package. Such entries get no
        // icon and an install time of 0.
        String className = "com.garteza.shuidiui" + "." + AppConfig.systemFolderNames[index];

        componentName = new ComponentName("com.garteza.shuidiui", className);
        initIntent(componentName);

        title = AppConfig.builtinAppNames[index];
        iconDrawable = null;
        firstInstallTime = 0;
    }

    /**
     *  Constructor for a typical application icon
     */
    public AppInfo(PackageManager packageManager, ResolveInfo info) {
        String iconPackage = info.activityInfo.applicationInfo.packageName;
        String iconResource = info.activityInfo.name;
        componentName = new ComponentName(iconPackage, iconResource);
        initIntent(componentName);

        title = info.activityInfo.loadLabel(packageManager).toString();
        if (iconDrawable == null) {
            iconDrawable = info.loadIcon(packageManager);
        }
        // True when the FLAG_SYSTEM bit is set in the owning application's flags.
        isSysApp = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        // If the package can't be found, the error is only logged and firstInstallTime stays 0.
        try {
            PackageInfo appInfo = packageManager.getPackageInfo(iconPackage, 0);
            firstInstallTime = appInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("PackageManager.getApplicationInfo failed for " + iconPackage);
        }
    }

    /**
     * Sets an explicit component, so the intent starts exactly that activity rather than resolving
     * by category.
     */
    final void initIntent(ComponentName componentName) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
    }

    @Override
    public String toString() {
        return "ApplicationInfo{" +
                "isDefaultIcon=" + isDefaultIcon +
                ", intent=" + intent +
                ", title='" + title + '\'' +
                ", iconDrawable=" + iconDrawable +
                ", firstInstallTime=" + firstInstallTime +
                ", position=" + position +
                ", isSysApp=" + isSysApp +
                ", componentName=" + componentName +
                '}';
    }
}
