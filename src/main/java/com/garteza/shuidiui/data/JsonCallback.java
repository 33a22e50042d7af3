package com.garteza.shuidiui.data;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private JsonReader mJsonReader;

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);

    }

    @Override
    public T convertSuccess(Response response) throws IOException {
        // T is read from the subclass's declared superclass, so callers must subclass with a
        // concrete argument, e.g. new JsonCallback<TvResponse<Foo>>(){}; a raw subclass fails this
        // cast.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        // T must itself be generic, such as TvResponse<Foo>; a plain class argument stops here.
        if (!(type instanceof ParameterizedType))
            throw new IllegalStateException("没有填写泛型参数");
        Type rawType = ((ParameterizedType) type).getRawType();
        mJsonReader = new JsonReader(response.body().charStream());
        T t = null;
        TvResponse ddResponse = null;
        // A Void payload, such as TvResponse<Void>, is read as a SimpleResponse.
        if (((ParameterizedType) type).getActualTypeArguments()[0] == Void.class) {
            SimpleResponse simpleResponse;
            try {
                simpleResponse = Convert.fromJson(mJsonReader, SimpleResponse.class);
            } finally {
                mJsonReader.close();
                response.close();
            }
            t = (T) simpleResponse.toDDResponse();

        } else if (rawType == TvResponse.class) {
            // The full generic type is passed so Gson fills data with the declared element type
            // instead of a map.
            // Reader and response are closed before the code check, and also when the body doesn't
            // parse, so none of the throws leave them open.
            try {
                ddResponse = Convert.fromJson(mJsonReader, type);
            } finally {
                mJsonReader.close();
                response.close();
            }
            // Only resultCode 0 is returned. Every other code, including 300 and 404, is thrown as
            // IllegalStateException, and unknown codes carry the server message.
            switch (ddResponse.resultCode) {
                case 0:
                    t = (T) ddResponse;
                    break;

                case 300:
                    throw new IllegalStateException("其他乱七八糟的等");

                case 404:
                    throw new IllegalStateException("IMG NOT FOUND");

                default:
                    throw new IllegalStateException("错误代码：" + ddResponse.resultCode + "，" +
                            "错误信息：" + ddResponse.resultMessage);
            }
        } else {
            mJsonReader.close();
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }

        return t;
    }
}
