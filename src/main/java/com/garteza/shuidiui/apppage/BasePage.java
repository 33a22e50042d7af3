/*
 * Defines the lifecycle hooks that PageManager sends to each launcher page. Every hook except
 * onCreate and onPageShow is an empty default, so a subclass overrides only what it needs.
 */
package com.garteza.shuidiui.apppage;

import android.content.Context;
import android.view.View;

import com.garteza.shuidiui.Launcher;

abstract public class BasePage {

    protected Launcher activity;
    protected Context context;

    BasePage(Launcher activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public abstract void onCreate();

    public void onPageIndexChanged(int pageIndex) { }

    public void onWindowFocus(boolean isFocus) { }

    public View getView() { return null; }

    public void onPageLeave(int fromPageIndex) { }

    public void onPageEnter(int fromPageIndex) { }

    public abstract void onPageShow();

    public void onPageDeselect(int toPageIndex) { }

    public void onRegister() { }

    public void onUnregister() { }

    public void onPause() { }

    /**
     * PageManager.addPages calls onAttach on every page, so this is where each page's onCreate
     * first runs.
     */
    public void onAttach() { onCreate(); }

    public void onResume() { }

    public void onDestroy() { }

    public void onRefresh() { }
}
