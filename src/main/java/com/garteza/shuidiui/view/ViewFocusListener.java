/*
 * Updates a LiteView's look and the current page when the view gains or loses focus. On gain it
 * scales the view up unless its type is 4, raises alpha for type 2 and switches PageManager to the
 * view's entryType when border tag A or B is set. It also posts a show-tips event for
 * home_page_app4 if the network is up. On loss it posts hide-tips for that view, fades type 2 to
 * 0.6 alpha, hides a visible action button on type 3 and scales back to 1. Both paths end by
 * passing the state to setFocusState.
 */
package com.garteza.shuidiui.view;

import android.view.View;

import com.garteza.common.NetworkUtils;
import com.garteza.shuidiui.R;
import com.garteza.shuidiui.apppage.PageManager;
import com.garteza.shuidiui.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ViewFocusListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The listener must only be attached to LiteView instances, because this cast throws for
        // any other view.
        LiteView liteView = (LiteView) view;
        int type = liteView.getViewType();

        if (hasFocus) {
            if (2 == type) {
                view.animate().alpha(1F);
            }
            animateFocusScale(liteView);
            if (liteView.isBorderTagSetA() || liteView.isBorderTagSetB()) {
                updateFocusIndex(liteView.entryType);
            }
            if (R.id.home_page_app4 == view.getId()) {
                if (NetworkUtils.isNetworkAvailable(view.getContext())) {
                    EventBus.getDefault().post("SHOW_REFRESH_TIPS");
                }
            }
        } else {
            if (R.id.home_page_app4 == view.getId()) {
                EventBus.getDefault().post("HIDE_REFRESH_TIPS");
            }
            if (2 == type) {
                view.animate().alpha(0.6F);
            }
            if (3 == type && liteView.isActionButtonVisible()) {
                liteView.hideActionButton();
            }
            // Loss always animates back to 1 over 300 ms, including type 4 views that never grew.
            view.animate().scaleX(1F).scaleY(1F).setDuration(300);
        }
        applyFocusState(view, hasFocus);
    }

    /**
     * Views other than type 4 grow by 5%, so a 200 px wide view draws 210 px wide.
     */
    private void animateFocusScale(LiteView liteView) {
        if (4 != liteView.getViewType()) {
            liteView.animate().scaleX(1.05F).scaleY(1.05F).setDuration(300);
        } else {
            liteView.animate().scaleX(1F).scaleY(1F).setDuration(300);
        }
        liteView.requestLayout();
    }

    /**
     * With no PageManager instance, a FocusChange event is posted instead. setPage runs only when
     * the index differs, so refocusing a view on the current page doesn't switch pages again.
     */
    private void updateFocusIndex(int index) {
        PageManager pageManager = PageManager.getInstance();
        if (pageManager == null) {
            EventBus.getDefault().post(new MessageEvent("FocusChange"));
            return;
        }
        if (pageManager.getCurrentPage() != index) {
            pageManager.setPage(index);
        }
    }

    private void applyFocusState(View view, boolean hasFocus) {
        if (view instanceof LiteView) {
            LiteView liteView = (LiteView) view;
            liteView.setFocusState(hasFocus);
        }
    }
}
