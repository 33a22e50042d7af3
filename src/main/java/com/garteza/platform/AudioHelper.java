/*
 * Mutes or unmutes the current TV input source through a shared KKAudioManager. The first
 * getInstance call creates the singleton and builds the manager from that call's context. Later
 * calls only replace the weak context reference.
 */
package com.garteza.platform;

import android.content.Context;

import com.konka.android.tv.KKAudioManager;

import java.lang.ref.WeakReference;

public class AudioHelper {
    private static AudioHelper instance = null;
    private static KKAudioManager manager = null;
    private static WeakReference<Context> contextRef;
    public static AudioHelper getInstance(Context context){
        contextRef = new WeakReference<>(context);
        if (instance == null){
            synchronized (AudioHelper.class){
                if (instance == null){
                    instance = new AudioHelper();
                    manager = KKAudioManager.getInstance(context);
                }
            }
        }
        return instance;
    }
    public boolean setMute(boolean mute){
        // The manager's result is returned unchanged.
        return manager.setCurrentInputSourceMuteEnable(mute);
    }
}
