/*
 * Keeps the list of launchable activities and keeps it current as packages change. reloadApps
 * queues a LoadTask that rebuilds apps from a PackageManager query, leaving out blacklisted
 * activities and putting a built-in entry first. onReceive turns package broadcasts into
 * UpdateTasks that add or remove entries. Both kinds of task run on one static background thread
 * shared by every instance, so they never overlap and run in posting order. Results reach a weakly
 * held AppListener through a Handler on the thread that created the loader, and the loading flag
 * drops update tasks while a load is under way.
 */
package com.garteza.shuidiui.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.garteza.shuidiui.apppage.PageManager;
import com.garteza.shuidiui.apppage.RecommendPage;
import com.garteza.shuidiui.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * This class will load all applications information into ArrayList.
 */
public class AppLoader extends BroadcastReceiver {
    private static final int MODE_NOTHING = 0;
    private static final int MODE_ADD = 1;
    private static final int MODE_UPDATE = 2;
    private static final int MODE_REMOVE = 3;
    private static final int MODE_EXTERNAL_REMOVE = 4;
    private static final int MODE_EXTERNAL_ADD = 5;

    /**
     * Started once in the static block below, when the class is initialised, and never stopped.
     */
    private final static HandlerThread loaderThread = new HandlerThread("launcher-loader");
    private static final Handler loaderHandler;

    static {
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    private Context context;
    private LoadTask loadTask;

    private ArrayList<String> blacklist;
    /**
     * Held weakly so the loader doesn't keep the listener alive; every delivery checks that it is
     * still there.
     */
    private WeakReference<AppListener> listener;
    public PackageManager packageManager;

    // used to save launcher applications; empty, not null, before the first load, so a package
    // broadcast that comes first finds a list
    public ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Read on the calling thread by reloadApps and postTask, and set only on the loader thread
     * while a LoadTask runs.
     */
    public boolean loading = false;

    /**
     * Bound to the Looper of the thread running the constructor, which must have one; all listener
     * calls run there.
     */
    private Handler mainHandler = new Handler();


    public AppLoader(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }

    private long getInstallTime(String packageName){
        // If the package is gone, 200 is returned in place of an install time.
        long installTime = 200;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            installTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime;
    }

    public List<ResolveInfo> queryPackageActivities(String packageName){
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> packageList = packageManager.queryIntentActivities(intent, 0);
        // Never returns null, so callers can call size() straight away.
        return packageList == null ? new ArrayList<ResolveInfo>() : packageList;
    }

    /**
     * apps is cleared on the loader thread when the load starts, so two loads queued one after
     * the other don't both append, and no update task is iterating it meanwhile.
     */
    public void reloadApps() {
        // Force a reload only if we are not in the middle of one already.
        if (!loading) {
            // Two reloads called before the first task starts each queue a task; they then run one
            // after the other.
            loadTask = new LoadTask();
            loaderHandler.post(loadTask);
        } else {
            Logger.log("loadTask is Running");
        }
    }

    /**
     * Replaces any earlier listener, so only one is held at a time.
     */
    public void setListener(AppListener listener) {
        this.listener = new WeakReference<AppListener>(listener);
    }

    /**
     * Updates arriving while a load runs are dropped, not queued.
     */
    void postTask(UpdateTask task){
        if (!loading) {
            loaderHandler.post(task);
        }
    }

    /**
     *  Receiving broadcasts, sending these events to the worker thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // MODE_REMOVE is the default, so a PACKAGE_REMOVED without EXTRA_REPLACING removes the
        // package.
        int updateType = MODE_REMOVE;
        Logger.log("action --> " + action);

        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // For package broadcasts the data URI has the form package:<name>, so the
            // scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Logger.log("packageName --> " + packageName);
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            if (packageName == null || packageName.length() == 0) {
                // they sent us a bad intent
                return;
            }

            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                int enableCategory;
                try {
                    // Maps the app's enabled setting: explicitly disabled removes and explicitly
                    // enabled adds. Any other state, such as the default, is treated as an update.
                    enableCategory = this.packageManager.getApplicationEnabledSetting(packageName);

                    if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == enableCategory) {
                        updateType = MODE_REMOVE;
                    } else if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == enableCategory) {
                        updateType = MODE_ADD;
                    } else {
                        updateType = MODE_UPDATE;
                    }
                } catch (IllegalArgumentException e) {
                    Logger.log("已经不存在\t" + packageName);
                    // getApplicationEnabledSetting throws IllegalArgumentException for an unknown
                    // package, so a change to a package that is already gone does nothing.
                    updateType = MODE_NOTHING;
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (replacing) {
                    // A removal that is part of a replace is skipped; the paired PACKAGE_ADDED
                    // with EXTRA_REPLACING then arrives as an update.
                    updateType = MODE_NOTHING;
                }
            } else {
                if (replacing) {
                    updateType = MODE_UPDATE;
                } else {
                    updateType = MODE_ADD;
                }
            }

            if (updateType != MODE_NOTHING) {
                // Each package broadcast becomes its own task with a one-element package array.
                postTask(new UpdateTask(updateType, new String[]{packageName}));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // Apps on external storage arrive as a package-name array in
            // EXTRA_CHANGED_PACKAGE_LIST, and one task handles the whole array.
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            for (String s : packages) {
                Logger.log(s);
            }
            postTask(new UpdateTask(MODE_EXTERNAL_ADD, packages));

            // The "sdcard_app_added" event is posted to EventBus even when postTask drops the
            // update because a load is running.
            EventBus.getDefault().post("sdcard_app_added");
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            // Takes the same path as a removal but does not notify the recommend page.
            postTask(new UpdateTask(MODE_EXTERNAL_REMOVE, packages));
        }
    }

    /**
     * This task's responsibility is to load in all application information.
     */
    private class LoadTask implements Runnable {
        @Override
        public void run() {
            // Checked again here because reloadApps tests the flag on another thread before
            // posting.
            if (!loading) {
                loading = true;
                long startLoad = System.currentTimeMillis();
                loadBlacklist();
                loadLauncherApps();
                // Cleared once the list is built; the listener is called later on the main thread.
                loading = false;
                Logger.log("endLoad\t用时" + ((System.currentTimeMillis() - startLoad) / 1000.0f) + "秒");
            }
        }

        /**
         * Reads the blacklist again before every load.
         */
        private void loadBlacklist() {
            // A new AppBlacklist reads the file again, so edits take effect on the next reload.
            AppBlacklist appBlacklist = new AppBlacklist(context);
            blacklist = appBlacklist.getBlacklist();
        }

        private void loadLauncherApps() {
            // Cleared on the loader thread at the start of every load. If the query finds nothing,
            // apps stays empty and the listener is not called.
            apps.clear();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> packageList = packageManager.queryIntentActivities(mainIntent, 0);
            if (packageList == null || packageList.size() == 0)
                return;

            // Sorts the oldest-installed apps first. Every comparison asks the PackageManager for
            // both install times, so n entries cost about n log n lookups.
            Collections.sort(packageList, new Comparator<ResolveInfo>() {
                public int compareInstallTime(ResolveInfo lhs, ResolveInfo rhs) {
                    Long lhsTime = getInstallTime(lhs.activityInfo.applicationInfo.packageName);
                    Long rhsTime = getInstallTime(rhs.activityInfo.applicationInfo.packageName);
                    return lhsTime.compareTo(rhsTime);
                }

                @Override
                public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                    return compareInstallTime(lhs, rhs);
                }
            });
            for (ResolveInfo resolveInfo : packageList) {
                // Matched against activity class names, not package names.
                if (blacklist != null && blacklist.contains(resolveInfo.activityInfo.name)) {
                    continue;
                }
                // The AppInfo constructor loads the label and icon and looks up the install time
                // again.
                apps.add(new AppInfo(packageManager, resolveInfo));
            }
            // The built-in entry for index 0 goes first, ahead of the sorted apps.
            apps.add(0, new AppInfo(0));

            Logger.log("应用一共\t" + apps.size());
            // deliver the result on the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read again on the main thread because it may have been
                    // replaced or collected. It receives the apps field itself, not a copy.
                    AppListener callbacks = listener != null ? listener.get() : null;
                    if (callbacks != null) {
                        callbacks.onAppsLoaded(apps);
                    }
                }
            });
        }
    }

    /**
     *  This task take charge of updating the collection of launcher application.
     */
    private class UpdateTask implements Runnable {
        String[] packages;
        int action;
        // used to notify newly added applications
        private ArrayList<AppInfo> addedApps = null;
        private ArrayList<AppInfo> removedApps = null;

        /**
         * Each task has its own addedApps and removedApps, so a task created later can't clear what
         * an earlier one has yet to deliver.
         */
        public UpdateTask(int action, String[] packages) {
            this.action = action;
            this.packages = packages;
            // Both lists are still null here, so this only allocates them.
            resetLists();
        }

        private void resetLists() {
            if (addedApps == null)
                addedApps = new ArrayList<AppInfo>();
            else
                addedApps.clear();

            if (removedApps == null)
                removedApps = new ArrayList<AppInfo>();
            else
                removedApps.clear();
        }

        @Override
        public void run() {
            switch (action) {
                case MODE_ADD:
                case MODE_UPDATE:
                case MODE_EXTERNAL_ADD:
                    for (String packageName : packages) {
                        // Every launcher activity of the package not on the blacklist and not yet
                        // in apps is appended, so an update or a change adds only new activities.
                        List<ResolveInfo> packageList = queryPackageActivities(packageName);
                        int size = packageList.size();
                        Logger.log("获取到的ResolveInfo大小\t" + size);
                        if (size > 0) {
                            if (apps == null || addedApps == null) {
                                Logger.log("新增应用时空指针\t" + (addedApps == null) + "\t" + (apps == null));
                            } else {
                                for (ResolveInfo resolveInfo : packageList) {
                                    // As in the full load, the blacklist holds activity class names.
                                    if (blacklist != null && blacklist.contains(resolveInfo.activityInfo.name)) {
                                        continue;
                                    }
                                    ComponentName component = new ComponentName(
                                            resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                                    boolean listed = false;
                                    // Checks for duplicates by component equality over the whole
                                    // list, so each new activity costs one pass over apps.
                                    for (AppInfo app : apps) {
                                        listed = listed || component.equals(app.componentName);
                                    }
                                    if (listed) {
                                        continue;
                                    }
                                    AppInfo info = new AppInfo(packageManager, resolveInfo);
                                    // Appended at the end, not in install-time order as in a full
                                    // load.
                                    apps.add(info);
                                    addedApps.add(info);
                                }
                                Logger.log("新增应用列表大小\t" + addedApps.size() + "\t" + apps.size());
                            }
                        }

                        // The page at index 0 is cast to RecommendPage and told about each
                        // package, whether or not the package added entries.
                        PageManager pageManager = PageManager.getInstance();
                        if (pageManager != null) {
                            RecommendPage recommend = (RecommendPage) pageManager.getPage(0);
                            if (recommend != null)
                                recommend.onDownloadStop(packageName);
                        }
                    }
                    break;

                case MODE_REMOVE:
                case MODE_EXTERNAL_REMOVE:
                    for (String packageName : packages) {
                        Logger.log("remove的动作\t" + packageName + "\t" + (apps == null));
                        // Here the blacklist is checked against the package name, so a package is
                        // skipped only if its name itself is listed.
                        if (blacklist != null && blacklist.contains(packageName)) {
                            continue;
                        }

                        PageManager pageManager = PageManager.getInstance();
                        // Every entry whose component belongs to the package is collected,
                        // including several activities of one package.
                        for (AppInfo app : apps) {
                            if (app.componentName != null &&
                                    app.componentName.getPackageName().equals(packageName)) {
                                removedApps.add(app);
                            }
                        }

                        if (pageManager != null) {
                            RecommendPage recommend = (RecommendPage) pageManager.getPage(0);
                            // Only a real removal notifies the recommend page; storage becoming
                            // unavailable does not.
                            if (action == MODE_REMOVE) {
                                if (recommend != null){
                                    recommend.onDownloadStateChanged(packageName);
                                }
                            }
                        }
                    }
                    // Removed after the loop so the list is not modified while it is being
                    // iterated.
                    apps.removeAll(removedApps);
                    break;

                default:
                    break;
            }

            // The listener is sampled here on the loader thread. With none set, the changes stay
            // in apps and reach a listener only through the next full load.
            AppListener callbacks = null;
            if (listener != null) {
                callbacks = listener.get();
            }
            if (callbacks == null) {
                Logger.log("Nobody to tell about the new app.  Launcher is probably loading.");
            } else {
                if (addedApps != null && addedApps.size() > 0) {
                    final AppListener t = callbacks;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppListener cur = listener != null ? listener.get() : null;
                            // Delivers only if the listener is the same one seen on the loader
                            // thread, so a listener set in between gets none of these changes.
                            if (t == cur)
                                t.onAppsAdded(addedApps);
                        }
                    });
                }

                if (removedApps != null && removedApps.size() > 0) {
                    final AppListener t = callbacks;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppListener cur = listener != null ? listener.get() : null;
                            // Same check as for additions; by now the removedApps entries are
                            // already gone from apps.
                            if (t == cur)
                                t.onAppsRemoved(removedApps);
                        }
                    });
                }
            }
        }
    }

    /**
     * An implementation of this class will get notified when some app's info had been changed.
     */
    public interface AppListener {
        /**
         * Applications has benn loaded
         */
        void onAppsLoaded(ArrayList<AppInfo> apps);

        /**
         * Applications has benn added
         */
        void onAppsAdded(ArrayList<AppInfo> apps);

        /**
         * Applications has benn removed
         */
        void onAppsRemoved(ArrayList<AppInfo> apps);
    }
}
