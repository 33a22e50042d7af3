/*
 * Loads remote images into views through Glide, with one placeholder and error drawable for each
 * kind of image. App icon URLs pass through encodeUrl first, while background URLs are used as
 * given. A single lazily created instance serves all callers, and the drawing context comes from a
 * static field set by the constructor.
 */
package com.garteza.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garteza.res.ResourceIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageLoader {
    private static ImageLoader instance;
    private static Context appContext;

    /**
     * The context is static, so each construction replaces it for every instance; keeping the
     * application context means requests are not bound to an activity's lifecycle.
     */
    public ImageLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public static String encodeUrl(String url) {
        String encoded = "";
        try {
            for (int i = 0; i < url.length(); i++) {
                char curChar = url.charAt(i);
                // Characters that encode to one byte in the default charset, which includes spaces
                // and '?', pass unchanged along with ':' and '/'; all others are percent-encoded
                // as UTF-8, so é becomes %C3%A9.
                if (("" + curChar).getBytes().length <= 1 || curChar == ':' || curChar == '/') {
                    encoded += curChar;
                } else {
                    encoded += URLEncoder.encode("" + curChar, "utf-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public void loadAppIcon(String url, ImageView target) {
        Glide.with(appContext)
            .load(encodeUrl(url))
            .placeholder(ResourceIds.DrawableIds.default_app_icon)
            .error(ResourceIds.DrawableIds.default_app_icon)
            .into(target);
    }

    public void loadBackground(String url, ImageView target) {
        Glide.with(appContext)
            .load(url)
            .placeholder(ResourceIds.DrawableIds.default_bg)
            .error(ResourceIds.DrawableIds.default_bg)
            .into(target);
    }

}
