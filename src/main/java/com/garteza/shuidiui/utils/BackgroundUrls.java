/*
 * Maps a background type code to an image URL stored in preferences, with codes 0 to 3 each
 * reading their own key.
 */
package com.garteza.shuidiui.utils;

import com.garteza.common.PrefUtil;

/**
 * 背景图片url
 */
public class BackgroundUrls {
    public static String getBackgroundUrl(int type) {
        String url = "NA";
        // Any other type, like an unset key, yields "NA"; type 5, for example, returns "NA"
        // without reading preferences.
        switch (type) {

            case 1:
                url = (String) PrefUtil.get("default_bg_url", "NA");
                break;
            case 0:
                url = (String) PrefUtil.get("weather_bg_url", "NA");
                break;
            case 2:
                url = (String) PrefUtil.get("uesr_bg_url", "NA");
                break;
            case 3:
                url = (String) PrefUtil.get("rec_bg_url", "NA");
                break;
        }
        return url;
    }
}
