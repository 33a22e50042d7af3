/*
 * Drives the five recommendation tiles on the home page. Apps arrive first from a bundled JSON
 * asset read on a worker thread, then from the network once onPageShow runs, and both paths end in
 * showRecommend. showRecommend fills tiles pinned by preference keys with their installed apps and
 * gives the remaining tiles unused recommendations. A click on a tile launches an installed app or
 * starts, resumes or installs its download through the shared download manager, and progress comes
 * back through DownloadListener and applyTaskState. EventBus events, registered in onRegister,
 * rebind installed apps, refresh the last tile and toggle the refresh tip.
 */
package com.garteza.shuidiui.apppage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.DownloadInfo;
import com.garteza.common.ApkInstaller;
import com.garteza.common.FileUtils;
import com.garteza.common.ImageLoader;
import com.garteza.common.NetworkUtils;
import com.garteza.common.PrefUtil;
import com.garteza.common.ToastUtil;
import com.garteza.shuidiui.AppConfig;
import com.garteza.shuidiui.Launcher;
import com.garteza.shuidiui.R;
import com.garteza.shuidiui.bean.RecommandAppInfo;
import com.garteza.shuidiui.data.Convert;
import com.garteza.shuidiui.data.TvResponse;
import com.garteza.shuidiui.event.PackageAddedEvent;
import com.garteza.shuidiui.utils.VendorAppLauncher;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.utils.Logger;
import com.garteza.shuidiui.view.LiteView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecommendPage extends BasePage {
    /**
     * Assigned in startDownload, which every bindItem call goes through; the click handler and
     * onDownloadStop use it afterwards.
     */
    private DownloadManager downloadManager;
    /**
     * Copy of the last list passed to showRecommend, and null until then; getRecommendAt,
     * pickRandomUninstalled and onDownloadStateChanged read it.
     */
    private ArrayList<RecommandAppInfo> recommendList;
    /**
     * Tiles keyed 0 to 4 in layout order, filled by initItems; key i is also the index into
     * AppConfig.appPackageKeys.
     */
    private SparseArray<LiteView> itemViews = new SparseArray<>();
    private boolean refreshed = false;
    private int loadingCount = 0;
    private RelativeLayout homeLayout;

    private ImageView refreshTipsView;


    /**
     * Asks the backend for the recommended apps; RecommendCallback hands them to showRecommend.
     */
    private void requestRecommend() {
        // NO_CACHE makes every call go to the network; RecommendCallback ignores empty results.
        OkGo.get("https://api.launcher.example/appstore/app/getRecommendApp")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new RecommendCallback(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(PackageAddedEvent event) {
        int position = event.position;
        // valueAt takes a position in the array; keys here run 0 to 4 without gaps, so position
        // and key are the same tile.
        LiteView node = itemViews.valueAt(position);
        RecommandAppInfo info = new RecommandAppInfo();
        info.app_package_name = event.packageName;
        info.app_name = event.title;

        bindInstalledItem(info, node);
    }

    /**
     * These are String events posted on the default EventBus, delivered on the main thread while
     * the page is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(String eventName) {
        if ("sdcard_app_added".equals(eventName)) {
            refreshInstalled();
        } else if ("home_page_touch_off_refresh".equals(eventName)) {
            onRefreshTouch();
        } else if ("SHOW_REFRESH_TIPS".equals(eventName)) {
            refreshTipsView.setVisibility(View.VISIBLE);
        } else if ("HIDE_REFRESH_TIPS".equals(eventName)) {
            refreshTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks run in a fixed order and each check ends the click: action button, missing data,
     * installed app, no network, tile still waiting, and finally the existing download task and
     * its state.
     */
    class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LiteView node = (LiteView) v;
            RecommandAppInfo info = (RecommandAppInfo) node.getData();

            if (node.isActionButtonVisible()) {
                openItem(node);
                return;
            }

            // 如果数据不存在
            if (info == null) {
                ToastUtil.showToastRes(context, R.string.no_recommend_data);
                return;
            }

            // 如果应用已经安装
            if (VendorAppLauncher.isAppInstalled(context, info.app_package_name)) {
                //启动app
                Intent launchIntent = VendorAppLauncher.getLaunchIntent(context, info.app_package_name);
                // NEW_TASK is needed because the launch uses the application context rather than
                // an activity; CLEAR_TASK also clears any existing task for the app.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                VendorAppLauncher.dispatchIntent(context, launchIntent, 835);
                return;
            }
            // 如果网络断开
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.showToastRes(context, R.string.network_disconnected);
                return;
            }

            // 有网络，没有安装，是否正在加载
            if (node.isWaitViewShowing()) {
                // 正在加载中状态时，不处理用户操作
                ToastUtil.showToast(context, activity.getResources().getString(R.string.app_loading));
                return;
            }

            // 有网络，没有安装，查找已有的下载任务
            DownloadInfo task = null;
            try {
                task = downloadManager.getDownloadInfo(info.app_url);
            }
            catch (Exception e) {
                // 查找失败时按任务不存在处理
            }

            // 任务不存在，开始下载
            if (task == null) {
                if (info.app_url != null) {
                    GetRequest request = OkGo.get(info.app_url);
                    DownloadListener downloadListener = new DownloadListener();
                    downloadListener.setUserTag(v);
                    // The tapped tile becomes the listener's user tag, so progress for this task
                    // comes back to it through updateTask; an entry without a URL does nothing.
                    downloadManager.addTask(info.app_package_name, info.app_url, request, downloadListener);
                }
                return;
            }

            // 任务已经存在：按状态重新加入下载，或者安装已下载完成的apk
            switch (task.getState()) {
                // States 0, 3 and 5 are re-added with the task's own URL, request and listener,
                // state 4 installs the file already downloaded, and any other state is ignored.
                case 0:
                case 3:
                case 5: {
                    downloadManager.addTask(info.app_package_name, task.getUrl(), task.getRequest(), task.getListener());
                    break;
                }
                case 4: {
                    node.resetDownloadState();
                    ApkInstaller.installApk(context, task.getTargetPath());
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Listener callbacks find their tile through the user tag; a listener with no tag is ignored.
     */
    private void updateTask(DownloadInfo task) {
        if (task != null) {
            LiteView node = (LiteView) task.getListener().getUserTag();
            if (node == null) {
                return;
            }
            applyTaskState(task, node);
        }
    }

    /**
     * Maps a task state onto the tile: 0 and 3 clear it, 1 shows the wait state, 2 shows progress,
     * 4 clears it and installs, and 5 shows a failure toast and clears it.
     */
    private void applyTaskState(DownloadInfo task, LiteView node) {
        switch (task.getState()) {
            case 0: {
                node.resetDownloadState();
                break;
            }
            case 1: {
                node.showWaitState();
                break;
            }
            case 2: {
                // 下载中，更新进度
                if (!node.isProgressVisible()) {
                    node.showProgressState();
                }
                node.setDownLoadingMaxPro((int) task.getTotalLength());
                node.setDownLoadingPro((int) task.getDownloadLength());
                break;
            }
            case 3: {
                node.resetDownloadState();
                break;
            }
            case 4: {
                // 下载完成，安装apk
                node.resetDownloadState();
                ApkInstaller.installApk(context, task.getTargetPath());
                break;
            }
            case 5: {
                // 下载失败
                RecommandAppInfo info = (RecommandAppInfo) node.getData();
                String errorText = activity.getResources().getString(R.string.app_load_failed);
                // The string resource is a format with one argument, which is filled with the app
                // name from the tile's data.
                errorText = String.format(errorText, info.app_name);
                ToastUtil.showToast(activity, errorText);
                node.resetDownloadState();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only onProgress changes the tile, through updateTask; onError does nothing and onFinish only
     * logs.
     */
    private class DownloadListener extends com.lzy.okserver.listener.DownloadListener {
        @Override
        public void onProgress(DownloadInfo task) {
            updateTask(task);
        }

        @Override
        public void onError(DownloadInfo task, String url, Exception e) { }

        @Override
        public void onFinish(DownloadInfo task) {
            Logger.log("onFinish");
        }
    }

    /**
     * Sets the shared manager's target folder to the app's files directory on each bind. If a task
     * already exists for this URL, its listener is replaced by one tagged with this tile so that a
     * rebound tile shows the earlier download's progress. A finished task (state 4) is not
     * reapplied, so binding alone never starts another install.
     */
    private void startDownload(RecommandAppInfo info, LiteView node) {
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.setTargetFolder(context.getFilesDir().getAbsolutePath() + File.separator);

        DownloadListener downloadListener = new DownloadListener();
        downloadListener.setUserTag(node);
        DownloadInfo task = downloadManager.getDownloadInfo(info.app_url);

        // 任务不存在，等待点击事件
        if (task == null) {
            return;
        }

        // 任务存在
        task.setListener(downloadListener);
        if (task.getState() != 4) {
            applyTaskState(task, node);
        }
    }

    /**
     * Scratch list reused by pickRandomUninstalled to avoid allocating on each refresh.
     */
    private ArrayList<RecommandAppInfo> candidateList;

    /**
     * Replaces recommendList with the new entries, then walks tiles 0 to 4. Example: if the key
     * for tile 2 names an installed package, tile 2 shows that app, and tiles 0, 1 and 3 each take
     * the first free recommendation in list order.
     */
    void showRecommend(ArrayList<RecommandAppInfo> recommends) {
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        else if (recommendList.size() > 0 ) {
            recommendList.clear();
        }
        recommendList.addAll(recommends);

        LiteView node;
        RecommandAppInfo info;

        int itemCount =5;

        for (int i = 0; i < itemCount; i++) {
            info = getRecommendAt(i);
            node = itemViews.get(i);

            // 如果该位固定位置的包名存在，且已经安装
            boolean fixedInstalled = info != null && VendorAppLauncher.isAppInstalled(context, info.app_package_name);
            if (fixedInstalled) {
                loadingCount++;
                bindInstalledItem(info, node);
            }
            else {
                // 从未经整理的应用推荐中，获取一个新应用
                // 并且该位置指定包名的应用没有安装
                // 防止在一页中插入重复的应用
                info = pickRecommend(recommends, false);

                // pickRecommend checks what every tile currently holds, including tiles not yet
                // rebound in this pass, so a package already shown anywhere is skipped.
                if (info != null && node != null) {
                    bindItem(info, node);
                }

            }

            // The last tile, when not pinned to an installed app, is bound a second time with the
            // first free entry whose app_sort is -1; if there is no such entry, the first pick
            // stays.
            if (i == itemCount - 1 && !fixedInstalled) {
                // 从未经整理的应用推荐中，获取一个新应用
                // 并且一个应用只能推荐给一个位置
                info = pickRecommend(recommends, true);

                if (info != null && node != null) {
                    bindItem(info, node);
                }
            }
        }


        loadingCount = 0;
    }

    /**
     * Shows the server name and icon, sets the mark for an app that is not installed, and stores
     * the info as tile data, which clicks and duplicate checks read; then it reconnects any
     * existing download.
     */
    private void bindItem(RecommandAppInfo info, LiteView node) {
        node.setTitle(info.app_name);
        ImageLoader.getInstance(context).loadAppIcon(info.app_icon_url, node.getPicView());
        if (!VendorAppLauncher.isAppInstalled(activity, info.app_package_name)) {
            node.setMarkVisibility(View.VISIBLE);
        }else {
            node.setMarkVisibility(View.GONE);
        }
        node.setData(info);
        startDownload(info, node);
    }

    /**
     * Returns the package's launcher activities; a null result from the package manager is turned
     * into an empty list, so callers can call size() safely.
     */
    public List<ResolveInfo> queryLaunchers(String packageName){
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // 获取所有符合intent的Activity
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (null == infos){
            infos = new ArrayList<>();
        }
        return infos;
    }

    /**
     * Takes the title and icon from the first launcher activity on the device rather than from
     * server data; a package with no launcher activity leaves the tile unchanged.
     */
    private void bindInstalledItem(RecommandAppInfo info, LiteView node) {
        PackageManager pkm = context.getPackageManager();
        List<ResolveInfo> infos = queryLaunchers(info.app_package_name);
        if (null == info || infos.size() == 0){
            Logger.log("获取信息失败");
            return;
        }
        node.setTitle(infos.get(0).activityInfo.loadLabel(pkm));
        node.getPicView().setImageDrawable(infos.get(0).loadIcon(context.getPackageManager()));
        if (!VendorAppLauncher.isAppInstalled(activity, info.app_package_name)) {
            node.setMarkVisibility(View.VISIBLE);
        }else {
            node.setMarkVisibility(View.GONE);
        }
        node.setData(info);
    }

    /**
     * Compares the name with the package of every tile's current data; empty tiles give null
     * entries, which are skipped.
     */
    private boolean isShownPackage(String packageName) {
        String[] packages = getPackageNames();
        boolean shown = false;
        for (String pkgStr : packages) {
            if (pkgStr != null && packageName.equals(pkgStr)) {
                shown = true;
                break;
            }
        }

        return shown;
    }

    /**
     * Reads the package pinned to this tile; the default "NA" means no pin and gives null. A
     * pinned package missing from recommendList still gets a bare info holding only its name. Any
     * index above 4 gives null, and a set pin requires recommendList to be non-null.
     */
    private RecommandAppInfo getRecommendAt(int index) {
        RecommandAppInfo info = null;
        if (index <= 4) {
            String key = AppConfig.appPackageKeys[index];
            String value = (String) PrefUtil.get(key, "NA");
            if (!"NA".equals(value)) {
                for (RecommandAppInfo recoInfo : recommendList) {
                    if (value.equals(recoInfo.app_package_name)) {
                        info = recoInfo;
                        break;
                    }
                }

                // 推荐列表中没有该包名时
                // 直接构造对象
                if (info == null) {
                    info = new RecommandAppInfo();
                    info.app_package_name = value;
                }
            }
        }

        return info;
    }

    /**
     * Returns the first entry in list order that has a package name and is neither on a tile nor
     * pinned; with ensureUnsorted, only entries whose app_sort is -1 qualify. Returns null when
     * nothing matches.
     */
    private RecommandAppInfo pickRecommend(ArrayList<RecommandAppInfo> recommends, boolean ensureUnsorted) {
        RecommandAppInfo result = null;

        for (RecommandAppInfo info : recommends) {
             String packageName = info.app_package_name;

            if (packageName == null) {
                continue;
            }

            // 防止在一页中插入重复的应用
            if (isShownPackage(packageName)){
                continue;
            }

            // 防止在一页中插入固定布局的应用
            if (isFixedPackage(packageName)) {
                continue;
            }

            // 如果要求未经过排序
            // 那么，只能从未经排序的集合中，获取一个元素
            if (ensureUnsorted && info.app_sort != -1) {
                continue;
            }

            result = info;

            //获取一个单元，立即结束
            break;
        }

        return result;
    }

    /**
     * A package pinned to any of the five keys counts, even when it is not installed and so not
     * shown.
     */
    private boolean isFixedPackage(String packageName) {
        boolean fixed = false;

        int itemCount = 5;
        for (int i = 0; i < itemCount; i++) {
            String key = AppConfig.appPackageKeys[i];
            String value = (String) PrefUtil.get(key, "NA");
            if (packageName.equals(value)) {
                fixed = true;
                break;
            }
        }

        return fixed;
    }

    /**
     * Relies on the tile ids from home_page_app0 onward being consecutive. Every tile starts
     * hidden with null data, and later code treats null data as an empty tile.
     */
    private void initItems() {
        int itemCount = 5;

        LiteView node;

        for (int i = 0; i < itemCount; i++) {
            node = homeLayout.findViewById(R.id.home_page_app0 + i);
            itemViews.put(i, node);
            node.hideAll();
            node.setData(null);
            node.setOnClickListener(new ItemClickListener());
            if (i == itemCount - 1) {
                // 最后一项向右移动焦点时，转到 id 为 20161221 的控件
                node.setNextFocusRightId(20161221);
            }
        }
    }

    /**
     * Reads the whole asset into memory on a new thread and decodes it with the platform default
     * charset. showRecommend is posted to the UI thread because the tiles may only be changed
     * there. Any failure, including a null data field, which makes addAll throw, is only printed.
     */
    private void loadLocalList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = context.getResources().getAssets().open("local_app_list.json");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }

                    is.close();
                    baos.close();

                    String recommendListString = new String(baos.toByteArray());
                    TvResponse<List<RecommandAppInfo>> recommendResponse =
                            Convert.fromJson(recommendListString, new TypeToken<TvResponse<List<RecommandAppInfo>>>(){}.getType());
                    final ArrayList<RecommandAppInfo> list = new ArrayList<RecommandAppInfo>();
                    list.addAll(recommendResponse.data);
                    // 不处理空数据，保持原始状态
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRecommend(list);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stores the tile's slot (its id offset from home_page_app0, 0 to 4) and a mode value in
     * DimensionUtils, then moves focus toward the app page and hides the button.
     */
    private void openItem(LiteView node) {
        DimensionUtils.appPageMode = 296;
        DimensionUtils.homeSlot = node.getId() - R.id.home_page_app0;
        PageManager.getInstance().nextPage();
        node.hideActionButton();
    }

    /**
     * Can be called from any thread, because the tile work is posted to the UI thread. Every tile
     * showing packageName is marked complete and its task is removed by URL.
     */
    public void onDownloadStop(final String packageName) {
        if (packageName != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiteView view;
                    for (int i = 0; i < itemViews.size(); i++) {
                        view = itemViews.valueAt(i);
                        RecommandAppInfo info = (RecommandAppInfo)view.getData();
                        if (info != null && packageName.equals(info.app_package_name)) {
                            view.showDownloadComplete();
                            if (info.app_url != null) {

                                downloadManager.removeTask(info.app_url);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * For each tile showing packageName: without an md5, the tile's pin is cleared and it takes
     * the next free recommendation, or is emptied if there is none; with an md5, only the mark is
     * shown.
     */
    public void onDownloadStateChanged(final String packageName){
        if (packageName != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiteView view;
                    for (int i = 0; i < itemViews.size(); i++) {
                        view = itemViews.valueAt(i);
                        RecommandAppInfo info = (RecommandAppInfo)view.getData();
                        if (info != null && packageName.equals(info.app_package_name)) {
                            if(info.app_md5 == null) {
                                RecommandAppInfo nextInfo = pickRecommend(recommendList, false);

                                // Uses the tile's position i as the key index, which matches the
                                // keys 0 to 4 that initItems assigned.
                                PrefUtil.put(AppConfig.appPackageKeys[i], "NA");
                                if (nextInfo == null) {
                                    view.hideAll();
                                    view.setData(null);
                                }
                                else {
                                    bindItem(nextInfo, view);
                                }
                            }else {
                                view.setMarkVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onPageShow(){
        requestRecommend();
    }

    @Override
    public void onRegister(){
        EventBus.getDefault().register(this);
    }

    @Override
    public void onUnregister(){
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post("refresh_statebar_date");

    }

    @Override
    public void onPageEnter(int fromPageIndex) {
        super.onPageEnter(fromPageIndex);
        EventBus.getDefault().post("refresh_statebar_date");
    }

    /**
     * Only looks up views; the tiles are wired in onCreate, which PageManager triggers through
     * onAttach.
     */
    RecommendPage(Launcher activity) {
        super(activity);
        homeLayout = activity.findViewById(R.id.home_page);
        refreshTipsView = activity.findViewById(R.id.refresh_tips_iv);
    }

    public void reloadLocalList() {
        loadLocalList();
    }

    /**
     * Rebinds only pinned tiles whose package is now installed, and other tiles keep their
     * recommendation.
     */
    public void refreshInstalled() {
        LiteView node;
        RecommandAppInfo info;

        int itemCount = 5;

        for (int i = 0; i < itemCount; i++) {
            node = itemViews.get(i);
            info = getRecommendAt(i);
            if (info != null && VendorAppLauncher.isAppInstalled(context, info.app_package_name)) {
                loadingCount++;
                bindInstalledItem(info, node);
            }
        }
        loadingCount = 0;
    }

    /**
     * Puts a random uninstalled recommendation into the last tile, the slot showRecommend rotates.
     */
    public void onRefreshTouch(){
        // Before any list has arrived, or when no candidate qualifies, the tile keeps what it
        // shows.
        RecommandAppInfo info = recommendList == null ? null : pickRandomUninstalled();
        if (info != null) {
            bindItem(info, itemViews.get(itemViews.size() - 1));
        }
    }

    @Override
    public void onCreate() {
        initItems();
        FileUtils.chmod(context.getFilesDir().getAbsolutePath());
    }

    @Override
    public View getView() {
        return homeLayout;
    }

    @Override
    public void onWindowFocus(boolean isFocus) {
        if (isFocus && !refreshed) {
            refreshed = true;

        }
    }

    /**
     * Collects every entry not on a tile and not installed, then picks one uniformly at random, or
     * returns null when there are none; unlike pickRecommend, pinned packages are not excluded.
     */
    private RecommandAppInfo pickRandomUninstalled(){
        RecommandAppInfo info = null;
        if(candidateList == null){
            candidateList = new ArrayList<RecommandAppInfo>();
        }else{
            candidateList.clear();
        }
        for(RecommandAppInfo appInfo :recommendList){
            if(appInfo.app_package_name != null && !isShownPackage(appInfo.app_package_name) && !VendorAppLauncher.isAppInstalled(context, appInfo.app_package_name)){
                candidateList.add(appInfo);
            }
        }

        int size = candidateList.size();
        if(size > 0){
            Random random = new Random();
            info = candidateList.get(random.nextInt(size));
        }
        return info;
    }

    /**
     * Gives one entry per tile in itemViews order, with null for empty tiles.
     */
    public String[] getPackageNames() {
        String[] pkgs = new String[itemViews.size()];

        for (int i = 0; i < pkgs.length; i++) {
            RecommandAppInfo info = (RecommandAppInfo) itemViews.valueAt(i).getData();
            if (info != null) {
                pkgs[i] = info.app_package_name;
            }
        }
        return pkgs;
    }
}
