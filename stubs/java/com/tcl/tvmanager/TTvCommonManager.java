// Stand-in for the TV maker's SDK class com.tcl.tvmanager.TTvCommonManager, which exists only on
// that maker's devices. It remembers the input source it was last given.
package com.tcl.tvmanager;

import android.content.Context;

import com.tcl.tvmanager.vo.EnTCLInputSource;

public class TTvCommonManager {
    private static TTvCommonManager instance;
    /** The last value given to setInputSource; null until then. */
    public EnTCLInputSource inputSource;

    public static synchronized TTvCommonManager getInstance(Context context) {
        if (instance == null) {
            instance = new TTvCommonManager();
        }
        return instance;
    }

    public void setInputSource(EnTCLInputSource source) {
        inputSource = source;
    }
}
