/*
 * Prepares application-wide state before any activity runs: the preferences wrapper, one AppLoader
 * receiver for package add, remove and change broadcasts plus external-app availability, and the
 * OkGo HTTP client with a default cache mode. The static interactive flag is read by Launcher to
 * drop input while pages are off.
 */
package com.garteza.shuidiui;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.apppage.AppPage;
import com.garteza.shuidiui.launcher.AppLoader;

import java.util.logging.Level;

public class LauncherApplication extends Application {
    public AppLoader packageReceiver;
    public static boolean interactive = true;

    private void registerPackageReceivers() {
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addDataScheme("package");
        // Package broadcasts carry a package data URI and need this scheme to match; the
        // external-app broadcasts carry none, so they get a second, scheme-less filter on the same
        // receiver.
        registerReceiver(packageReceiver, packageFilter);

        IntentFilter externalFilter = new IntentFilter();
        externalFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        externalFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(packageReceiver, externalFilter);
    }

    private void initOkGo() {
        OkGo.init(this);
        try {
            OkGo.getInstance().setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .debug("OkGo", Level.INFO, true);
        } catch (Exception e) {
            // A failure while setting the default cache mode or debug logging only prints, leaving
            // OkGo initialized.
            e.printStackTrace();
        }
    }

    /**
     * 绑定监听程序
     *
     * @param appPage AppPage
     * @return AppLoader
     */
    public AppLoader bindListener(AppPage appPage) {
        // Every caller receives the same shared receiver created in onCreate.
        packageReceiver.setListener(appPage);
        return packageReceiver;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        packageReceiver = new AppLoader(this);
        // Must precede any PrefUtil get or put, including those in Launcher.onCreate.
        PrefUtil.init(getApplicationContext());//键值对
        registerPackageReceivers();
        initOkGo();
    }
}
