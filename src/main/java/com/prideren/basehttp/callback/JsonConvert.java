/*
 * Converts an OkGo response into T by one of three routes, picked from the target type. A plain
 * Class is read as text, as org.json objects or as Gson-mapped objects. A parameterized
 * BaseHttpResult is streamed into Gson and its code checked, and a failing code is both posted on
 * the EventBus and thrown. Other types go straight to Gson. The target comes from a constructor
 * argument or, for an anonymous subclass, from the generic superclass, and is kept in type after
 * the first call.
 */
package com.prideren.basehttp.callback;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.base.SimpleResponse;
import com.prideren.basehttp.exception.HttpBadCodeException;
import com.prideren.basehttp.exception.HttpBadServiceException;
import com.prideren.basehttp.exception.HttpNullDataException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应的 json 解析,默认使用了Gson解析
 */

public class JsonConvert<T> implements Converter<T> {

    /**
     * Resolved target type; it stays null for the Class constructor, and once derived from the
     * superclass it is reused on later calls.
     */
    private Type type;
    /**
     * Used only while type is null; the Class route skips the envelope and code checks.
     */
    private Class<T> clazz;

    /**
     * 无参构造需以匿名子类方式创建，如 new JsonConvert<Object>(){}，
     * 以便在 convertResponse 中通过 getGenericSuperclass() 取得泛型类型
     */
    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        if (type == null) {
            // 传入了 Class 时直接按 Class 解析
            if (clazz != null) {
                return parseClass(response, clazz);
            }

            Type genType = getClass().getGenericSuperclass();
            // 取泛型父类的第一个泛型参数作为解析类型
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }

        // E.g. BaseHttpResult<User> goes to the envelope route, User.class to parseClass, and a
        // generic array or wildcard type to parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof  Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) {
            return null;
        }
        T t = null;
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text; every other class is
        // streamed into Gson.
        if (rawType == String.class) {
            //noinspection unchecked
            t = (T) body.string();
        } else if (rawType == JSONObject.class) {
            t = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            t = (T) new JSONArray(body.string());
        } else {
            t = Convert.fromJson(jsonReader, rawType);
            response.close();
        }
        return t;
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        }
        T t = null;
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());

        t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    // 泛型为参数化类型（如 BaseHttpResult<X>）时走这个方法
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) {
            return null;
        }

        // A non-2xx status fails before the body is touched and carries the HTTP status code.
        if (!response.isSuccessful()) {
            throw new HttpBadServiceException(response.message(), response.code(), response.request().url().toString());
        }

        T t = null;
        ResponseBody body = response.body();
        if (body == null) {
            throw new HttpNullDataException("服务器返回数据为空:" + response.message(), response.code(), response.request().url().toString());
        }
        // 拿到response流，交给 gson 解析
        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();// 去除泛型参数后的外层类型，如 BaseHttpResult<List<X>> 的 BaseHttpResult
        Type typeArgument = type.getActualTypeArguments()[0];// 第一个泛型参数

        // Other parameterized types such as List<User> skip the code check.
        if (rawType != BaseHttpResult.class) {
            // 非 BaseHttpResult 包装的类型直接解析
            //noinspection unchecked
            t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        }
        BaseHttpResult<?> baseResponse;
        // baseResponse<Void>类型，只有code和msg；它的 code 同样在下面检查
        if (typeArgument == Void.class) {
            // Void data is read through SimpleResponse, so any data field in the JSON is ignored
            // and data stays null.
            baseResponse = Convert.<SimpleResponse>fromJson(jsonReader, SimpleResponse.class).toBaseResponse();
        } else {
            baseResponse = Convert.fromJson(jsonReader, type);
        }
        response.close();
        // Checked as a number, unlike isSuccess: "0" and "00" both pass, while a null code also
        // ends at -1 and fails.
        int code = -1;
        try {
            // code 不是数字时按 -1 处理
            code = Integer.parseInt(baseResponse.code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code != 0) {
            // Subscribers get the same failure as the caller, who still receives the thrown
            // exception.
            EventBus.getDefault().post(new HttpBadCodeException(baseResponse.msg, code, response.request().url().toString()));
            throw new HttpBadCodeException(baseResponse.msg, code, response.request().url().toString());
        }
        //noinspection unchecked
        return (T) baseResponse;
    }
}
