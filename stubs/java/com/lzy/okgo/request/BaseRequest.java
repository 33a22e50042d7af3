// Stand-in for OkGo's base request (com.lzy.okgo.request.BaseRequest): the URL, cache settings and
// query parameters of one call, and execute(), which makes the call on a background thread and
// reports to the callback on the main thread. When the system property "launcher.backend" is set
// (e.g. "http://127.0.0.1:8123"), calls to the app's two backend hosts go to that base instead.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public abstract class BaseRequest {
    private final String url;
    private CacheMode cacheMode = OkGo.getInstance().getCacheMode();
    private String cacheKey;
    private long cacheTime;
    private final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    protected abstract Request generateRequest(HttpUrl url);

    public BaseRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Key of the stored answer; the URL when not set. */
    public BaseRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /** How long, in ms, a stored answer is handed to onCacheSuccess before the call; nothing is stored unless this is set. */
    public BaseRequest cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** Adds a query parameter. */
    public BaseRequest params(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    private HttpUrl buildUrl() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        String backend = System.getProperty("launcher.backend");
        if (backend != null && (parsed.host().equals("api.launcher.example") || parsed.host().equals("api.tvstore.example"))) {
            HttpUrl base = HttpUrl.get(backend);
            builder.scheme(base.scheme()).host(base.host()).port(base.port());
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(buildUrl()));
        handler.post(() -> callback.onBefore(this));
        new Thread(() -> {
            boolean useCache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST && cacheTime > 0;
            String key = cacheKey != null ? cacheKey : url;
            File cacheFile = useCache ? new File(OkGo.getContext().getCacheDir(), "okgo_" + ByteString.encodeUtf8(key).md5().hex()) : null;
            if (useCache && cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() < cacheTime) {
                try (BufferedSource source = Okio.buffer(Okio.source(cacheFile))) {
                    Response cached = new Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("cache").body(ResponseBody.create(null, source.readByteArray())).build();
                    T t = callback.convertSuccess(cached);
                    handler.post(() -> callback.onCacheSuccess(t, call));
                } catch (Exception e) {
                    // An unreadable stored answer is skipped; the call below is made anyway.
                }
            }
            T result = null;
            Exception error = null;
            Response response = null;
            try {
                response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                byte[] body = null;
                if (useCache) {
                    ResponseBody original = response.body();
                    body = original.bytes();
                    response = response.newBuilder().body(ResponseBody.create(original.contentType(), body)).build();
                }
                result = callback.convertSuccess(response);
                if (body != null) {
                    try (BufferedSink sink = Okio.buffer(Okio.sink(cacheFile))) {
                        sink.write(body);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            final T t = result;
            final Exception e = error;
            final Response r = response;
            handler.post(() -> {
                if (e == null) {
                    callback.onSuccess(t, call, r);
                } else {
                    callback.onError(call, r, e);
                }
                callback.onAfter(t, e);
            });
        }).start();
    }
}
