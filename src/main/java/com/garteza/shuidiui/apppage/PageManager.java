/*
 * Coordinates two horizontal launcher pages kept in one list, RecommendPage at index 0 and AppPage
 * at index 1, along with their two page dots. addPages builds and attaches the pages, and the
 * launcher's lifecycle calls (register, resume, attach, unregister, destroy) are each fanned out
 * to every page. setPage notifies the pages, swaps the dots and slides the container, while
 * prevPage, nextPage and firstPage only move focus to a view on the target page. One static
 * instance per Launcher is made by create and cleared by destroyPages, and it listens on EventBus
 * so it can fade the current page while settings are open.
 */
package com.garteza.shuidiui.apppage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.garteza.common.NetworkUtils;
import com.garteza.shuidiui.Launcher;
import com.garteza.shuidiui.R;
import com.garteza.shuidiui.statusbar.StatusBarController;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PageManager {

    /**
     * Set by create and cleared by destroyPages; getInstance returns null before create and after
     * destroyPages.
     */
    private static PageManager instance;
    private List<BasePage> pages = new ArrayList<BasePage>();

    private Launcher launcher;
    private Context appContext;
    private LinearLayout pageContainer;
    /**
     * One dot per page; the length 2 must match the number of pages that addPages adds.
     */
    private View[] pageDots = new View[2];
    private View homeItem;
    private View appListItem;

    /**
     * Index of the shown page; setPage overwrites it only after the callbacks, dots and slide have
     * used the old value.
     */
    private int currentPage;
    // Per manager, so the pages of a recreated Launcher are started too.
    private boolean initialized = false;

    private PageManager(Launcher activity) {
        this.launcher = activity;
        this.appContext = activity.getApplicationContext();

        currentPage = 0;
        pageContainer = activity.findViewById(R.id.pages);

        for (int i = 0; i < pageDots.length; i++) {
            // Relies on the dot ids being consecutive integers starting at page_dot_1.
            pageDots[i] = activity.findViewById(R.id.page_dot_1 + i);
        }
        pageDots[currentPage].setBackgroundResource(R.mipmap.current_page);
    }

    public static PageManager getInstance() { return instance; }

    /**
     * Replaces any earlier instance, so getInstance always returns the manager of the latest
     * Launcher.
     */
    public static PageManager create(Launcher activity) {
        instance = new PageManager(activity);
        return instance;
    }

    /**
     * Page 0 sits at x=0 and page 1 at minus the for_hdpi_1280dp dimension; the container moves
     * there over 240 ms, and when it stops newIndex's page gets onPageLeave(newState) and
     * oldIndex's page gets onPageIndexChanged(oldState).
     */
    private void slidePage(final int newIndex, final int oldIndex, final int newState, final int oldState) {
        int left = 0;

        switch(newIndex){
            case 0:
                //左侧推荐页
                break;
            case 1:
                //右侧应用页
                left = DimensionUtils.getDimenPixels(appContext, R.dimen.for_hdpi_1280dp);
                break;
            default:
                break;
        }
        pageContainer.animate()
                .x(-left)
                .setDuration(240)
                .setListener(new AnimatorListenerAdapter() {
                    // A cancelled animation is ended too; its callbacks run once, on cancel.
                    private boolean cancelled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                        //页面相关回调
                        BasePage page = pages.get(newIndex);
                        page.onPageLeave(newState);
                        page = pages.get(oldIndex);
                        page.onPageIndexChanged(oldState);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        //页面相关回调
                        BasePage page = pages.get(newIndex);
                        page.onPageLeave(newState);
                        page = pages.get(oldIndex);
                        page.onPageIndexChanged(oldState);
                    }
                });
    }

    /**
     * 底部小圆点
     */
    private void updateDots(int pageIndex) {
        //将当前页的对应页码的小圆点换成背景
        pageDots[currentPage].setBackgroundResource(R.mipmap.unselect_page);
        // The old dot is cleared through currentPage, which setPage has not yet changed; if
        // pageIndex equals currentPage the same dot ends up selected.
        pageDots[pageIndex].setBackgroundResource(R.mipmap.current_page);
    }

    /**
     * 通过设置当前某一控件的焦点，实现页面定位
     */
    private void focusPage(int index) {
        // Indexes other than 0 and 1, such as -1 from prevPage on page 0 or 2 from nextPage on
        // page 1, leave focus where it is.
        Logger.log("页面\t" + index);
        View targetItem = null;
        switch (index) {
            case 0:
                if (homeItem == null) {
                    homeItem = launcher.findViewById(R.id.home_page_app0);
                }
                targetItem = homeItem;
                break;
            case 1:
                // The cached first app tile is fetched again once it has been detached from the
                // grid; an empty grid gives null and nothing is focused.
                if (appListItem == null || appListItem.getParent() == null) {
                    GridLayout appListContainer = launcher.findViewById(R.id.app_list_container);
                    appListItem = appListContainer.getChildAt(0);
                }
                targetItem = appListItem;
                break;
            default:
                break;
        }
        if (targetItem != null) targetItem.requestFocus();
    }

    public void setPage(int index) {
        Logger.log("current pageIndex :" + currentPage);
        if (index == currentPage) {
            return;
        }
        if (index < 0 || index >= pages.size()) {
            return;
        }
        // Example: going from page 0 to page 1 gives state=1 and lastState=0, so page 0 gets
        // onPageDeselect(0) and page 1 gets onPageEnter(1), and after the slide page 1 gets
        // onPageLeave(1) and page 0 gets onPageIndexChanged(0).
        int state = 0, lastState = 0;
        if (index > currentPage){// index 1
            state = 1; // 1表示向右滑动
            lastState = 0;
        }
        else { //index 0
            state = 0; // 0表示向左滑动
            lastState = 1;
        }

        // Must run before currentPage is reassigned, because the deselect callback, updateDots and
        // slidePage all read the old index.
        pages.get(currentPage).onPageDeselect(lastState);
        pages.get(index).onPageEnter(state);

        updateDots(index);
        slidePage(index, currentPage, state, lastState);
        //记录当前页面
        currentPage = index;
    }

    public void dispatchFocus(boolean isFocus) {
        // 将焦点回调变更的通知送到每一页
        for (BasePage page : pages) {
            page.onWindowFocus(isFocus);
        }
    }

    /**
     * Returns null for any index outside the list, including every index after destroyPages has
     * emptied it.
     */
    public BasePage getPage(int index) {
        BasePage page = null;

        if (pages != null && index >= 0 && index < pages.size()) {
            page = pages.get(index);
        }

        return page;
    }

    /**
     * Sends onPageShow to every page once per manager, and later calls do nothing; for
     * RecommendPage this starts the network request for recommendations.
     */
    public void startPages() {
        if (!initialized) {
            initialized = true;
            for (BasePage page : pages) {
                page.onPageShow();
            }
        }
    }

    public void prevPage() {
        int index = currentPage - 1;
        focusPage(index);
    }

    public void nextPage() {
        int index = currentPage + 1;
        focusPage(index);
    }

    public void firstPage(){
        focusPage(0);
    }

    public int getCurrentPage() { return currentPage; }

    public boolean isAtHomePage() {
        Logger.log("[isAtHomePage]current pageIndex: " + currentPage);
        return currentPage == 0;
    }

    /**
     * 创建页面处理类
     */
    public void addPages() {
        // The add order fixes the indexes used by the dots, by slidePage and by focusPage. All
        // pages are attached before any data is loaded, so RecommendPage's tiles exist before its
        // local list is shown.
        BasePage page;

        page = new RecommendPage(launcher);
        pages.add(page);

        page = new AppPage(launcher);
        pages.add(page);

        for (BasePage aPage : pages) {
            aPage.onAttach();
        }
        for (BasePage aPage : pages) {
            if (aPage instanceof RecommendPage) {
                RecommendPage appsPage = (RecommendPage) aPage;
                appsPage.reloadLocalList();
                break;
            }
        }
        for (BasePage aPage : pages) {
            if (aPage instanceof AppPage) {
                AppPage appsPage = (AppPage) aPage;
                appsPage.refreshApps();
                break;
            }
        }

        // 如果存在网络，通知各页面显示
        if (NetworkUtils.isNetworkAvailable(launcher) && !initialized) {
            startPages();
        }
    }

    /**
     * Called on the main thread for String events once registerPages has run. It requires the
     * current page to return a non-null view from getView; "setting_enter" fades that view out and
     * deactivates the pages, and "setting_exit" reverses both with a 50 ms fade.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(String eventName) {
        if ("setting_enter".equals(eventName)) {
            BasePage curPage = getPage(currentPage);
            curPage.getView().animate().alpha(0f);
            launcher.setPagesActive(false);
        }
        else if ("setting_exit".equals(eventName)) {
            launcher.setPagesActive(true);
            BasePage curPage = getPage(currentPage);
            curPage.getView().animate().alpha(1f).setDuration(50);
        }
    }

    public void registerPages() {
        // Registers the manager itself before forwarding onRegister; unregisterPages undoes both.
        EventBus.getDefault().register(this);
        for (BasePage page : pages) {
            page.onRegister();
        }
    }

    /**
     * Sends every page onPause; RecommendPage reacts by posting refresh_statebar_date.
     */
    public void resumePages() {
        for (BasePage page : pages) {
            page.onPause();
        }
    }

    public void attachPages() {
        for (BasePage page : pages) {
            page.onResume();
        }
    }

    public void unregisterPages() {
        EventBus.getDefault().unregister(this);
        for (BasePage page : pages) {
            page.onUnregister();
        }
    }

    /**
     * Afterwards the list is empty and getInstance returns null, so create must run again before
     * the pages are used.
     */
    public void destroyPages() {
        for (BasePage page : pages) {
            page.onDestroy();
        }
        // 销毁 list 中保存的页面
        pages.clear();
        instance = null;
    }

    /**
     * The status bar and focus handling happen only while the launcher window has focus: an open
     * bar is hidden first, otherwise focus moves to page 0. Pages get onRefresh in every case.
     */
    public void returnHome() {
        if (launcher.hasWindowFocus()) {
            if (StatusBarController.getInstance().isBarShown()) {
                StatusBarController.getInstance().hideBar();
            }
            else {
                if (!isAtHomePage()) {
                    firstPage();//返回首屏
                }
            }
        }

        for (BasePage page : pages) {
            page.onRefresh();
        }
    }


    //隐藏框架级UI
    public void hideLauncher() {
        // Slides the launcher root down by for_hdpi_80dp and fades the status bar background out,
        // both over 300 ms; showLauncher animates both back to their resting values.
        launcher.findViewById(R.id.launcher)
            .animate()
            .translationY(DimensionUtils.getDimenPixels(appContext, R.dimen.for_hdpi_80dp))
            .setDuration(300);

        launcher.findViewById(R.id.status_bar_bg)
                .animate()
                .alpha(0)
                .setDuration(300);
    }

    public void showLauncher() {
        launcher.findViewById(R.id.launcher)
                .animate()
                .translationY(0f)
                .setDuration(300);

        launcher.findViewById(R.id.status_bar_bg)
                .animate()
                .alpha(1f)
                .setDuration(300);
    }
}
