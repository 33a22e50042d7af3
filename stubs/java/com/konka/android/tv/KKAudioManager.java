// Stand-in for the TV maker's SDK class com.konka.android.tv.KKAudioManager, which exists only on
// that maker's devices. It remembers the mute state it was last told.
package com.konka.android.tv;

import android.content.Context;

public class KKAudioManager {
    private static KKAudioManager instance;
    /** The last value given to setCurrentInputSourceMuteEnable; null until then. */
    public Boolean currentInputSourceMute;

    public static synchronized KKAudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKAudioManager();
        }
        return instance;
    }

    public boolean setCurrentInputSourceMuteEnable(boolean enable) {
        currentInputSourceMute = enable;
        return true;
    }
}
