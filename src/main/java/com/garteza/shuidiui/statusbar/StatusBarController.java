/*
 * Drives the launcher's top status bar: five LiteView items from the activity layout, with focus,
 * key and click handling, a slide animation, network and USB indicators, and a tool action that
 * either launches a manager package or fetches, verifies and installs it. One instance is held
 * statically. create builds it from an Activity, and release clears it along with the shared
 * context fields. show records where focus should return, refreshes the network icon and slides
 * the bar down; hideBar slides it back and restores that focus. Menu on the tv, multimedia and net
 * items reveals an action button, which switches their click from a vendor launcher to
 * StartIntentSelectActivity.
 */
package com.garteza.shuidiui.statusbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.garteza.common.ApkInstaller;
import com.garteza.common.ContextUtils;
import com.garteza.common.FileUtils;
import com.garteza.common.Md5Util;
import com.garteza.shuidiui.MainSettingActivity;
import com.garteza.shuidiui.R;
import com.garteza.shuidiui.StartIntentSelectActivity;
import com.garteza.shuidiui.apppage.PageManager;
import com.garteza.shuidiui.bean.RecommandAppInfo;
import com.garteza.shuidiui.data.JsonCallback;
import com.garteza.shuidiui.data.TvResponse;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.utils.Logger;
import com.garteza.shuidiui.utils.VendorAppChecker;
import com.garteza.shuidiui.utils.VendorAppLauncher;
import com.garteza.shuidiui.view.LiteView;
import com.garteza.shuidiui.view.ViewFocusListener;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StatusBarController {

    /**
     * Both static fields hold the same object after construction and are read by nearly every
     * method, so no method should run after release has nulled them.
     */
    private static Context appContext;
    private static Activity activity;

    private LinearLayout topBar;
    /**
     * Set by checkUpdate from the first returned entry; prepareApp and the download callbacks read
     * its URL, package name and MD5.
     */
    private RecommandAppInfo recommendedApp;

    private LiteView netItem;
    private LiteView toolItem;
    private LiteView tvItem;
    private LiteView multimediaItem;
    private LiteView settingItem;

    /**
     * Focus target handed in by show; hideBar returns focus here when the slide-out starts.
     */
    private View lastFocusedView;

    private static StatusBarController instance = null;
    /**
     * Static, so it is shared across instances. It turns true when the show animation starts, not
     * when it ends, and turns false only when the hide animation ends or is cancelled, so
     * isBarShown stays true during the slide-out.
     */
    private static boolean barShown = false;

    public static StatusBarController getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance; getInstance returns null before the first create and after
     * release.
     */
    public static StatusBarController create(Context ctx) {
        instance = new StatusBarController(ctx);
        return instance;
    }

    /**
     * ctx must be an Activity whose layout holds top_bar and the five item ids. Items are looked
     * up before the bind calls because those methods dereference every item field.
     */
    public StatusBarController(Context ctx) {
        appContext = ctx;
        activity = (Activity) ctx;

        topBar = activity.findViewById(R.id.top_bar);
        initSettingItem();
        initMultimediaItem();
        initNetItem();
        initTvItem();
        initToolItem();
        bindFocusListeners();
        bindKeyListeners();
        bindClickListeners();
    }

    private String formatSize(long size) {
        return Formatter.formatFileSize(activity, size);
    }

    /**
     * Callers pass "usb_item", "net_item" or "tv_item" so the started screen knows which entry
     * opened it.
     */
    private void openIntentSelect(String itemName) {
        Intent intent = new Intent();
        intent.putExtra("itemName", itemName);
        intent.setComponent(new ComponentName(activity, StartIntentSelectActivity.class));
        activity.startActivity(intent);
    }

    /**
     * FileCallback saves into getFilesDir() under the package name, which is the same path
     * prepareApp builds, so destinationPathString names the file just downloaded.
     */
    private void downloadApp(final String destinationPathString) {
        OkGo.get(recommendedApp.app_url)
                .execute(new FileCallback(appContext.getFilesDir().getPath(), recommendedApp.app_package_name) {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // A mismatched file is deleted and not installed; the tool title is
                        // restored after the usual delay.
                        if (!Md5Util.verifyMd5(destinationPathString, recommendedApp.app_md5)) {
                            FileUtils.deleteFile(destinationPathString);
                            resetToolTitle();
                            return;
                        }
                        toolItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_tool));
                        ApkInstaller.installApk(appContext, destinationPathString);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        resetToolTitle();
                    }
                });
    }

    private long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; clearMemory subtracts two readings of it.
        return mi.availMem;
    }

    public static void release() {
        instance = null;
        appContext = null;
        activity = null;
    }

    private void showBar() {
        if (!ContextUtils.isValid(appContext)) {
            activity.finish();
        }
        // Slides the bar down by the 160dp dimension. Focus moves to the tv item at animation
        // start, so the first D-pad key already acts inside the bar.
        topBar.animate().translationY(DimensionUtils.getDimenPixels(appContext, R.dimen.for_hdpi_160dp)).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                barShown = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                barShown = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                barShown = true;
                tvItem.requestFocus();
            }
        });
        topBar.setVisibility(View.VISIBLE);
        // The launcher page stays hidden while the bar is up; hideBar shows it again.
        PageManager.getInstance().hideLauncher();
    }

    private void refreshNetwork() {
        updateNetworkIcon();
    }

    private void initSettingItem() {
        settingItem = activity.findViewById(R.id.status_bar_top_setting);
        settingItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_setting));
        settingItem.setPic(R.mipmap.toolbar_setting);
        // Right from the setting item points back to itself, so focus cannot leave the bar on that
        // side; the net item does the same for left.
        settingItem.setNextFocusRightId(R.id.status_bar_top_setting);
    }

    private void initTvItem() {
        tvItem = activity.findViewById(R.id.status_bar_top_tv);
        tvItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_tv));
        tvItem.setPic(R.mipmap.status_bar_top_source);
    }

    private void initToolItem() {
        toolItem = activity.findViewById(R.id.status_bar_top_tool);
        toolItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_tool));
        toolItem.setPic(R.mipmap.tvhelper);
    }

    /**
     * One listener serves all five items and reacts only to ACTION_DOWN, so the matching key-up
     * reaches the default handling.
     */
    private void bindKeyListeners() {
        OnKeyListener keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LiteView item = (LiteView) v;
                    int id = v.getId();
                    // Tool and setting items have no action button. Back or D-pad down closes
                    // the bar.
                    if (id == R.id.status_bar_top_tool || id == R.id.status_bar_top_setting) {
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            hideBar();
                            return true;
                        }
                    } else {
                        // For tv, multimedia and net, Down, Menu and Back first close an open
                        // action button, so a single Back press does not also close the bar.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
                            if (item.isActionButtonVisible()) {
                                item.hideActionButton();
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || KeyEvent.KEYCODE_BACK == keyCode) {
                                hideBar();
                                return true;
                            } else {
                                // Menu shows the action button only when the vendor checker finds
                                // no app for the item; with a vendor app present the key is
                                // consumed and nothing changes.
                                boolean hasVendorItem = false;
                                switch (id) {
                                    case R.id.status_bar_top_tv:
                                        hasVendorItem = VendorAppChecker.hasTvApp(appContext);
                                        break;
                                    case R.id.status_bar_top_multimedia:
                                        hasVendorItem = VendorAppChecker.hasMediaApp(appContext);
                                        break;
                                    case R.id.status_bar_top_net:
                                        hasVendorItem = VendorAppChecker.hasSettingsApp(appContext);
                                        break;
                                }
                                if (!hasVendorItem) {
                                    item.showActionButton();
                                }
                                return true;
                            }
                        } else if (item.isActionButtonVisible() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)) {
                            return true;
                        }
                    }
                }
                // Any other key is left to the view's normal focus and click handling.
                return false;
            }
        };

        toolItem.setOnKeyListener(keyListener);
        tvItem.setOnKeyListener(keyListener);
        multimediaItem.setOnKeyListener(keyListener);
        netItem.setOnKeyListener(keyListener);
        settingItem.setOnKeyListener(keyListener);
    }

    private void bindFocusListeners() {
        ViewFocusListener focusListener = new ViewFocusListener();
        toolItem.setOnFocusChangeListener(focusListener);
        tvItem.setOnFocusChangeListener(focusListener);
        settingItem.setOnFocusChangeListener(focusListener);
        multimediaItem.setOnFocusChangeListener(focusListener);
        netItem.setOnFocusChangeListener(focusListener);
    }

    /**
     * The bar is hidden only after the settings screen has started; if it cannot be found the
     * exception is logged and the bar stays open.
     */
    private void openSettings() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity, MainSettingActivity.class));
            activity.startActivity(intent);
            hideBar();
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
    }

    /**
     * The action button state chooses between the selection screen and the vendor USB app; the
     * same pattern holds for net and tv.
     */
    private void onMultimediaClick() {
        if (multimediaItem.isActionButtonVisible()) {
            openIntentSelect("usb_item");
        } else {
            VendorAppLauncher.launchUsbApp(appContext);
        }
    }

    private void onNetClick() {
        if (netItem.isActionButtonVisible()) {
            openIntentSelect("net_item");
        } else {
            VendorAppLauncher.launchNetSettings(appContext);
        }
    }

    private void onTvClick() {
        if (tvItem.isActionButtonVisible()) {
            openIntentSelect("tv_item");
        } else {
            VendorAppLauncher.launchTvApp(appContext);
        }
    }

    /**
     * When the manager package is installed it is launched. Otherwise the tool frees memory and
     * then asks the server for the package.
     */
    private void onToolClick() {
        if (VendorAppLauncher.isAppInstalled(appContext, "com.garteza.tvmanager")) {
            VendorAppLauncher.launchPackage(appContext, "com.garteza.tvmanager");
        } else {
            try {
                clearMemory(appContext);
                checkUpdate();
            } catch (Exception e) {
                resetToolTitle();
            }
        }
    }

    /**
     * Asks for the manager package with versionCode 0. On success, the first entry of the returned
     * list becomes recommendedApp; an empty list resets the title as an error does.
     */
    private void checkUpdate() {
        // NO_CACHE makes every click fetch a fresh answer.
        OkGo.get("https://api.tvstore.example/appstore/app/getUpdateApp")
                .cacheMode(CacheMode.NO_CACHE)
                .params("app_package_name", "com.garteza.tvmanager")
                .params("versionCode", 0)
                .execute(new JsonCallback<TvResponse<List<RecommandAppInfo>>>() {
                    @Override
                    public void onSuccess(TvResponse<List<RecommandAppInfo>> response, Call call, Response rawResponse) {
                        // A null or empty data list is treated as a failure: no download starts
                        // and the title is restored.
                        if (response.data == null || response.data.isEmpty()) {
                            resetToolTitle();
                            return;
                        }
                        recommendedApp = response.data.get(0);
                        prepareApp();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        resetToolTitle();
                    }
                });
    }

    /**
     * Puts back the default tool title 8000 ms later; it runs on the item's view, so it posts only
     * while that view exists.
     */
    private void resetToolTitle() {
        toolItem.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_tool));
            }
        }, 8000);
    }

    /**
     * Reuses an earlier download when possible. A file at filesDir/package_name whose MD5 matches
     * is installed at once; one that does not match is deleted and downloaded again; a missing
     * file is downloaded directly.
     */
    private void prepareApp() {
        String destinationPathString = appContext.getFilesDir().getPath() + File.separator + recommendedApp.app_package_name;
        if (FileUtils.exists(destinationPathString)) {
            if (Md5Util.verifyMd5(destinationPathString, recommendedApp.app_md5)) {
                toolItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_tool));
                ApkInstaller.installApk(appContext, destinationPathString);
                return;
            }
            FileUtils.deleteFile(destinationPathString);
        }
        downloadApp(destinationPathString);
    }

    /**
     * The network icon is refreshed before the animation so the bar never slides in with a stale
     * icon.
     */
    public void show(View lastFocusedView) {
        this.lastFocusedView = lastFocusedView;
        refreshNetwork();
        showBar();
    }

    /**
     * Reads the system service and memory through the activity field, kills background processes
     * and reports the result in a toast.
     */
    @SuppressWarnings("deprecation")
    public void clearMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();
        long memBefore = getAvailableMemory(activity);
        int count = 0;
        for (RunningAppProcessInfo processInfo : runningList) {
            // Processes whose name contains "com.android.system" and this app's own process are
            // skipped.
            if (!processInfo.processName.contains("com.android.system") && processInfo.pid != Process.myPid()) {
                for (String packageName : processInfo.pkgList) {
                    activityManager.killBackgroundProcesses(packageName);
                    // count grows once per package, not per process, so a process listing two
                    // packages adds two.
                    count++;
                }
            }
        }
        long memAfter = getAvailableMemory(activity);
        // Nothing is shown when no package was targeted. For example, with 500 MB available before
        // and 620 MB after, the toast reports the formatted 120 MB difference.
        if (count != 0) {
            Toast.makeText(activity, "清理 " + count + " 个进程, 释放" + formatSize(memAfter - memBefore) + "内存", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isBarShown() {
        return barShown;
    }

    /**
     * Slides the bar back to zero offset. Focus returns to lastFocusedView at animation start, and
     * the bar turns GONE at end or cancel so it stops taking focus.
     */
    public void hideBar() {
        topBar.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                topBar.setVisibility(View.GONE);
                barShown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                topBar.setVisibility(View.GONE);
                barShown = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                }
            }
        });
        // Unlike showBar, this checks PageManager for null before showing the launcher again.
        if (PageManager.getInstance() != null) {
            PageManager.getInstance().showLauncher();
        }
    }

    public void initNetItem() {
        netItem = activity.findViewById(R.id.status_bar_top_net);
        netItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_net));
        netItem.setNextFocusLeftId(R.id.status_bar_top_net);
    }

    /**
     * Reads type and status from NetworkMonitor's bundle. Only Wi-Fi and Ethernet change the icon;
     * any other type, or a status without a case, keeps the current one.
     */
    public void updateNetworkIcon() {
        Bundle args = NetworkMonitor.getInstance(appContext).toBundle();
        int type = args.getInt("NetworkMonitor.type");
        int status = args.getInt("NetworkMonitor.status");
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                switch (status) {
                    case 1:
                        netItem.setPic(R.mipmap.toolbar_wifi_unreachable);
                        break;
                    case 2:
                        int rssiLevel = args.getInt("NetworkMonitor.wifi.level");
                        // The icon is offset from wifi_level_1 by the level, so level 0 gives
                        // wifi_level_1 and level 2 gives the id two past it; this needs the level
                        // icons to have consecutive resource ids.
                        int resId = R.mipmap.wifi_level_1 + rssiLevel;
                        netItem.setPic(resId);
                        break;
                }
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                switch (status) {
                    case 0:
                        netItem.setPic(R.mipmap.toolbar_eth_disconnect);
                        break;
                    case 2:
                        netItem.setPic(R.mipmap.toolbar_eth_connect);
                        break;
                }
                break;
        }
    }

    public void initMultimediaItem() {
        multimediaItem = activity.findViewById(R.id.status_bar_top_multimedia);
        multimediaItem.setTitle(appContext.getResources().getString(R.string.status_bar_top_multimedia));
        multimediaItem.setPic(R.mipmap.toolbar_usb);
    }

    /**
     * A count of zero hides the corner number; otherwise it shows the mounted-volume count from
     * UsbStorageMonitor.
     */
    public void updateUsbBadge() {
        int count = UsbStorageMonitor.getInstance(appContext).countUsbDevices();
        if (count == 0) {
            multimediaItem.setCornerNumVisibility(View.GONE);
        } else {
            multimediaItem.setCornerNumVisibility(View.VISIBLE);
            multimediaItem.setCornerNum(count);
        }
    }

    /**
     * One listener routes each click by view id to the handler for that item; ids without a case
     * do nothing.
     */
    protected void bindClickListeners() {
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.status_bar_top_multimedia:
                        onMultimediaClick();
                        break;
                    case R.id.status_bar_top_setting:
                        openSettings();
                        break;
                    case R.id.status_bar_top_net:
                        onNetClick();
                        break;
                    case R.id.status_bar_top_tv:
                        onTvClick();
                        break;
                    case R.id.status_bar_top_tool:
                        onToolClick();
                        break;
                }
            }
        };
        toolItem.setOnClickListener(clickListener);
        tvItem.setOnClickListener(clickListener);
        multimediaItem.setOnClickListener(clickListener);
        netItem.setOnClickListener(clickListener);
        settingItem.setOnClickListener(clickListener);
    }
}
