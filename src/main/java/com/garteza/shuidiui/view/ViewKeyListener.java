/*
 * Filters key presses on a LiteView by the shared DimensionUtils.appPageMode, the view's action
 * button and its border tags. In modes 296 and 297 it blocks up from C-tagged and left from
 * A-tagged views, and exit keys set the mode to 295 and post an event. While the action button
 * shows, every key except menu, back, center and enter is swallowed. On key down, up from a
 * C-tagged view opens the status bar, down from a D-tagged view is blocked, and menu or back
 * toggles the action button. True consumes the key; false leaves it to the framework.
 */
package com.garteza.shuidiui.view;

import android.view.KeyEvent;
import android.view.View;

import com.garteza.common.ToastUtil;
import com.garteza.shuidiui.R;
import com.garteza.shuidiui.apppage.PageManager;
import com.garteza.shuidiui.statusbar.StatusBarController;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class ViewKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        LiteView liteView = (LiteView) view;
        // 296: edit mode
        if(296 == DimensionUtils.appPageMode){
            // There is no action check here: the down event already sets the mode to 295, so the
            // matching up event skips this block.
            if(KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_BACK == keyCode){
                DimensionUtils.appPageMode = 295;
                PageManager.getInstance().prevPage();
                EventBus.getDefault().post("app_page_exit_edit_model");
                return true;
            }
            if(liteView.isBorderTagSetC() && KeyEvent.KEYCODE_DPAD_UP == keyCode){
                return true;
            }
            if(liteView.isBorderTagSetA() && KeyEvent.KEYCODE_DPAD_LEFT == keyCode){
                return true;
            }
        }
        if(297 == DimensionUtils.appPageMode){
            // While appPageMode is 297, back with no action button showing returns to 295, on key
            // down only.
            if(!liteView.isActionButtonVisible()&&KeyEvent.KEYCODE_BACK == keyCode){
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    DimensionUtils.appPageMode = 295;
                    EventBus.getDefault().post("app_page_back_to_normal");
                    return true;
                }
            }
            if(liteView.isBorderTagSetC() && KeyEvent.KEYCODE_DPAD_UP == keyCode){
                return true;
            }
            if(liteView.isBorderTagSetA() && KeyEvent.KEYCODE_DPAD_LEFT == keyCode){
                return true;
            }
        }
        // This applies to both down and up. For example, DPAD_LEFT with the button showing returns
        // true, so focus stays on this view.
        if((liteView.isActionButtonVisible()) && (KeyEvent.KEYCODE_MENU != keyCode && KeyEvent.KEYCODE_BACK != keyCode && KeyEvent.KEYCODE_DPAD_CENTER != keyCode && KeyEvent.KEYCODE_ENTER != keyCode)){
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                if(liteView.isBorderTagSetC()) {
                    StatusBarController.getInstance().show(view);
                    return true;
                }
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                Logger.log("click KEYCODE_DPAD_DOWN");
                // This is posted before the D-tag check, so it fires even when the move is then
                // blocked.
                if(liteView.getId()==R.id.home_page_app4) {
                    EventBus.getDefault().post("home_page_touch_off_refresh");
                }
                if(liteView.isBorderTagSetD()){
                    return true;
                }
            } else if (KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
                if (liteView.isActionButtonVisible()) {
                    liteView.hideActionButton();
                } else {
                    // Back with no action button returns false so the system handles it. Menu
                    // shows the button unless noIcon is set, or shows a loading toast while the
                    // wait view is up.
                    if(KeyEvent.KEYCODE_BACK == keyCode){
                        return false;
                    }
                    if(!liteView.isWaitViewShowing()){
                        if(!liteView.noIcon){
                            liteView.showActionButton();
                        }
                    }else {
                        ToastUtil.showToast(view.getContext(),view.getContext().getResources().getString(R.string.app_loading));
                    }
                }
                return true;
            }
        }
        return false;
    }
}
