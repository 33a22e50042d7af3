/*
 * Keeps one shared Gson instance behind static helpers. The helpers parse JSON from a Reader, a
 * JsonReader or a String into a given Class or Type, and turn objects back into JSON text.
 */
package com.garteza.shuidiui.data;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 这里使用的是第三方的Gson库
 */
public class Convert {
    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * Holder class: Gson is built only when GsonHolder is first touched, on the first create()
     * call, and JVM class initialisation runs that setup once.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    public static <T> T fromJson(Reader reader, Type type) {
        return create().fromJson(reader, type);
    }

    public static <T> T fromJson(Reader reader, Class<T> type) {
        return create().fromJson(reader, type);
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        return create().fromJson(reader, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return create().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return create().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return create().toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return create().toJson(object, type);
    }
}
