// Stand-in for OkGo's abstract callback (com.lzy.okgo.callback.AbsCallback). BaseRequest.execute
// calls onBefore, onCacheSuccess with a stored answer, onSuccess or onError, and onAfter on the main
// thread; convertSuccess runs on the background thread that made the call.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns a 2xx answer into the result; a throw ends the call in onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** A stored answer younger than the request's cacheTime, before the call is made. */
    public void onCacheSuccess(T t, Call call) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came; otherwise the non-2xx answer or the one convertSuccess rejected. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Last call of every request; e is null on success. */
    public void onAfter(T t, Exception e) {
    }
}
