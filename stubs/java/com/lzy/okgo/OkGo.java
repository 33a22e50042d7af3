// Stand-in for OkGo (com.lzy.okgo.OkGo), the HTTP client library the app calls; no registry serves
// it. Written from this app's calls only, on top of OkHttp 3.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    private static OkGo instance;
    private static Application context;
    private OkHttpClient client = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public static void init(Application app) {
        context = app;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** The cache mode of every request that does not set its own. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Logs each call and its status code under tag at level; failures carry their exception if isPrintException. */
    public OkGo debug(String tag, final Level level, final boolean isPrintException) {
        final Logger logger = Logger.getLogger(tag);
        client = client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            try {
                Response response = chain.proceed(request);
                logger.log(level, request.method() + " " + request.url() + " -> " + response.code());
                return response;
            } catch (IOException e) {
                logger.log(level, request.method() + " " + request.url() + " failed", isPrintException ? e : null);
                throw e;
            }
        }).build();
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static Context getContext() {
        return context;
    }
}
