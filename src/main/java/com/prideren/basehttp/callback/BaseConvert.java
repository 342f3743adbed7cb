/*
 * Reads the whole response body as a BaseHttpResult of the type a subclass fixes, and fails unless
 * its code is "0". The target type is found by reflection, so the converter must be created as a
 * subclass that names T, e.g. new BaseConvert<BaseHttpResult<User>>(){}.
 */
package com.prideren.basehttp.callback;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.prideren.basehttp.base.BaseHttpResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 自定义基类解析
 */

public class BaseConvert<T> implements Converter<T> {
    @Override
    public T convertResponse(Response response) throws Throwable {
        // For a direct new BaseConvert<X>() the superclass is not parameterized, and the cast
        // below fails.
        Type superclass = getClass().getGenericSuperclass();
        // 取得泛型父类的第 0 个泛型参数
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        // 泛型检测,请填写正确的泛型
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        Type rawType = ((ParameterizedType) type).getRawType();
        // Only BaseHttpResult envelopes pass here, e.g. BaseHttpResult<List<User>>; a bare class
        // such as String was already rejected above.
        if (rawType != BaseHttpResult.class) {
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
        BaseHttpResult baseHttpResult = Convert.fromJson(jsonReader, type);
        if (!baseHttpResult.isSuccess()) {
            response.close();
            throw new IllegalStateException("服务端接口错误");
        }
        response.close();
        return (T) baseHttpResult;
    }
}
