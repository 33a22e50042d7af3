/*
 * Reports each newly installed package to the analytics event reporter. On a package-added
 * broadcast it takes the package name from the intent's data URI and looks up the app label
 * through PackageManager. It then sends an "InstallApp" event whose map holds Item "name" and, as
 * Value, the label and package name joined by two spaces.
 */
package com.garteza.shuidiui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.analytics.agent.EventReporter;

import java.util.HashMap;

public class PackageInstallReceiver extends BroadcastReceiver {

    private HashMap<String, String> buildItemMap(String name, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Item", name);
        map.put("Value", value);
        return map;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            try {
                // A failed lookup, such as for a package already removed again, is printed and no
                // event is sent.
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                String appName = pm.getApplicationLabel(appInfo).toString();
                EventReporter.onEvent(context, "InstallApp", buildItemMap("name", appName + "  " + packageName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
