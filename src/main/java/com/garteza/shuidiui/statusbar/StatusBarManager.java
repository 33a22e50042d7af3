package com.garteza.shuidiui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.garteza.shuidiui.R;

/**
 * StatusBarManager is responsible for:
 *    1. register {@link NetworkMonitor} to get current info;
 *    2. set listener to response hover event.
 */
public class StatusBarManager {

    /**
     * Guarded by lock, so attach and detach each act only once, however often they are called.
     */
    private static boolean attached = false;
    private static Object lock = new Object();

    /**
     * attach, register monitor
     */
    public static void attach(Context context) {
        synchronized (lock) {
            if (!attached) {
                // Registering also refreshes the network state right away.
                NetworkMonitor.getInstance(context).register();
                UsbStorageMonitor.getInstance(context).startMonitoring();
                // context must be an Activity whose layout has status_bar_bg, or the cast throws.
                bindHoverListener(context);
                attached = true;
            }
        }
    }

    /**
     * detach, unregister monitors
     */
    public static void detach(Context context) {
        synchronized (lock) {
            if (attached) {
                // unregister clears the monitor singleton, so the next attach builds a fresh one
                // from the new context.
                NetworkMonitor.getInstance(context).unregister();
                UsbStorageMonitor.getInstance(context).stopMonitoring();
                attached = false;
            }
        }
    }

    /**
     * set listener
     */
    private static void bindHoverListener(Context context) {
        View sb = ((Activity) context).findViewById(R.id.status_bar_bg);
        sb.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        // Only hover-enter reveals the bar. All other hover actions are ignored.
                        if (!StatusBarController.getInstance().isBarShown()) {
                            StatusBarController.getInstance().show(v);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the hover event unconsumed, so the view's own handling
                // still runs.
                return false;
            }
        });
    }
}
