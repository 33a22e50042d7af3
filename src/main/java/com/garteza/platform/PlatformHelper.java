/*
 * Reports the platform name through a shared KKCommonManager, created on the first getInstance
 * call with that call's context. Later calls only replace the weak context reference.
 */
package com.garteza.platform;

import android.content.Context;

import com.konka.android.tv.KKCommonManager;

import java.lang.ref.WeakReference;

public class PlatformHelper {
    private static volatile PlatformHelper instance = null;
    private static KKCommonManager manager = null;
    private static WeakReference<Context> contextRef;
    public static PlatformHelper getInstance(Context context){
        contextRef = new WeakReference<>(context);
        if (instance == null){
            synchronized (PlatformHelper.class){
                if (instance == null){
                    // The manager is set before the volatile instance is published, so any thread
                    // that sees the instance also sees the manager.
                    manager = KKCommonManager.getInstance(context);
                    instance = new PlatformHelper();
                }
            }
        }
        return instance;
    }
    public String getPlatform(){
        return manager.getPlatform();
    }
}
