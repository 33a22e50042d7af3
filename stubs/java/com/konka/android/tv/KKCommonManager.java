// Stand-in for the TV maker's SDK class com.konka.android.tv.KKCommonManager, which exists only on
// that maker's devices. It reports the platform it is given and remembers being finalized.
package com.konka.android.tv;

import android.content.Context;

public class KKCommonManager {
    private static KKCommonManager instance;
    /** What getPlatform reports. */
    public String platform = "";
    /** Set by finalizeAllTVManager. */
    public boolean finalized;

    public static synchronized KKCommonManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKCommonManager();
        }
        return instance;
    }

    public String getPlatform() {
        return platform;
    }

    public void finalizeAllTVManager() {
        finalized = true;
    }
}
