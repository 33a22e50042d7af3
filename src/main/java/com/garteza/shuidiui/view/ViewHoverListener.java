/*
 * Makes hovering focus a view: on hover enter the view requests focus, and a view tied to a page
 * hides a shown status bar. Hover over a LiteView whose entryType is neither -1 nor the current
 * page is ignored.
 */
package com.garteza.shuidiui.view;

import android.view.MotionEvent;
import android.view.View;

import com.garteza.shuidiui.apppage.PageManager;
import com.garteza.shuidiui.statusbar.StatusBarController;

public class ViewHoverListener implements View.OnHoverListener {

    @Override
    public boolean onHover(View view, MotionEvent event) {
        int entryType = 0;
        boolean isAttachedToPage = false;

        if (view instanceof LiteView) {
            LiteView liteView = (LiteView) view;
            entryType = liteView.entryType;
            // Ignore hover on views that belong to a page other than the current one
            isAttachedToPage = entryType == -1 || entryType == PageManager.getInstance().getCurrentPage();
            if (!isAttachedToPage) return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                view.requestFocus();
                handleHoverEnter(view, entryType);
                break;
            default:
                break;
        }
        // Returning false never consumes the hover, so default handling still runs.
        return false;
    }

    private void handleHoverEnter(View view, int entryType) {
        // A view that isn't a LiteView keeps entryType 0 and so also hides the bar; only -1 skips
        // it.
        if (entryType != -1 && StatusBarController.getInstance().isBarShown()) {
            StatusBarController.getInstance().hideBar();
        }
    }
}
