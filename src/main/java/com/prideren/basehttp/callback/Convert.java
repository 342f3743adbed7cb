/*
 * Routes all JSON reading and writing through one shared default Gson. The overloads take a
 * String, Reader or JsonReader as input and a Class or Type as target; the Type forms serve
 * generic targets such as BaseHttpResult<List<X>>, whose parameters a Class cannot carry.
 */
package com.prideren.basehttp.callback;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * gson 对象创建工具，统一项目中 gson 的解析操作
 */

public class Convert {
    /**
     * The JVM initializes this holder only on the first create() call, so the Gson is built lazily
     * and exactly once, even across threads.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    // 由静态内部类持有的单例 Gson
    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * @param value String json
     * @param cls   Class
     * @param <T>   Type
     * @return object
     * @throws JsonIOException     fromJson-io exception
     * @throws JsonSyntaxException fromJson-syntax exception */
    public static <T> T fromJson(String value, Class<T> cls) throws JsonIOException,
            JsonSyntaxException {
        return create().fromJson(value, cls);
    }

    /**
     * Unlike the Class overload, the result is an unchecked cast, so a wrong T shows up only where
     * the value is used.
     */
    public static <T> T fromJson(String value, Type type) {
        return create().fromJson(value, type);
    }

    public static <T> T fromJson(JsonReader reader, Type type) throws JsonIOException,
            JsonSyntaxException {
        return create().fromJson(reader, type);
    }

    public static <T> T fromJson(Reader reader, Class<T> cls) throws JsonSyntaxException,
            JsonIOException {
        return create().fromJson(reader, cls);
    }

    public static <T> T fromJson(Reader reader, Type type) throws JsonIOException,
            JsonSyntaxException {
        return create().fromJson(reader, type);
    }

    public static String toJson(Object obj) {
        return create().toJson(obj);
    }

    public static String toJson(Object obj, Type type) {
        return create().toJson(obj, type);
    }
}
