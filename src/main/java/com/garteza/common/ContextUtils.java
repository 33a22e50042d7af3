/*
 * Tells whether a Context can still be used, checking an Activity for the end of its life.
 */
package com.garteza.common;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    /**
     * A context can still be used when it is not null and, for an Activity, neither finishing nor
     * destroyed.
     */
    public static boolean isValid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Null also fails the instanceof test above, so it ends up here and yields false.
        return context != null;
    }
}
