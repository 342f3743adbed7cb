/*
 * Turns an OkHttp response into a Java object for OkGo and picks the parser from the target type.
 * Plain strings and org.json objects are read as text, HttpResult<Boolean> goes through
 * SimpleResponse, and every other type is read by Gson. Each parse builds a fresh Gson whose
 * String adapter reads JSON null as an empty string. Once the data is read, the response is
 * closed.
 */
package com.prideren.vcontrol.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomJsonConvert<T> implements Converter<T> {
    private Type type;
    private Class<T> clazz;

    public CustomJsonConvert() {
    }

    public CustomJsonConvert(Type type) {
        this.type = type;
    }

    public CustomJsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response)  throws Throwable {
        // With only a Class, parsing goes straight to parseClass. With neither field set, the type
        // argument is read from the generic superclass, so the converter must then be an anonymous
        // subclass such as new CustomJsonConvert<Foo>(){}. The result is kept in type, so later
        // calls skip this step.
        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            } else {
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            }
        }

        // Dispatch by kind of type: HttpResult<Foo> is a ParameterizedType, Foo.class is a Class,
        // and any other Type, such as a generic array type, goes to Gson as it is.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class) type);
        } else {
            return parseType(response, type);
        }
    }

    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) {
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        Gson gson = getGson();
        JsonReader jsonReader = new JsonReader(body.charStream());

        T data;
        // String, JSONObject and JSONArray bypass Gson and read the whole body as text with
        // body.string(), so these branches never read from jsonReader.
        if (rawType == String.class) {
            data = (T) body.string();
        } else if (rawType == JSONObject.class) {
            data = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            data = (T) new JSONArray(body.string());
        } else {
            data = gson.fromJson(jsonReader, rawType);
        }
        response.close();
        return data;
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        } else {
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            } else {
                Gson gson = getGson();
                JsonReader jsonReader = new JsonReader(body.charStream());
                T data = gson.fromJson(jsonReader, type);
                response.close();
                return data;
            }
        }
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) {
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        Gson gson = getGson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();
        Type typeArgument = type.getActualTypeArguments()[0];
        // Only the first type argument is checked. For HttpResult<Boolean> the body is read as
        // SimpleResponse, so any data field in the JSON is ignored and data comes from code:
        // {"code":0,"msg":"ok"} gives data true, and {"code":3,"msg":"x"} gives false.
        if (rawType == HttpResult.class) {
            HttpResult data;
            if (typeArgument == Boolean.class) {
                SimpleResponse simpleResponse = gson.fromJson(jsonReader, SimpleResponse.class);
                data = simpleResponse.toHttpResult();
            } else {
                data = gson.fromJson(jsonReader, type);
            }
            response.close();
            return (T) data;
        } else {
            T data = gson.fromJson(jsonReader, type);
            response.close();
            return data;
        }
    }

    /**
     * A new Gson is built per parse so that each one carries NullStringToEmptyAdapterFactory.
     */
    private Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                .create();
    }

    /**
     * Reads a JSON null as "" for every String, such as a msg sent as null. Writing keeps null as
     * JSON null, so reading and writing are not symmetric.
     */
    private class StringNullAdapter extends TypeAdapter<String> {
        // 重写TypeAdapter中的两个抽象函数
        @Override
        public String read(JsonReader reader) throws IOException {

            // 读到null时，使用nextNull()方法去消耗token
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();  // nextNull()方法去消耗token
                return "";  // 将该token的值置为空字符串
            }
            // 当不是null类型时直接返回数据即可
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {

            if (value == null) { // 若字符串的值也为null时，直接将其写入至json中
                writer.nullValue();
                return;
            }
            // 若字符串的值不为空时，直接将其保存
            writer.value(value);
        }
    }

    private class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            // Returning null tells Gson that this factory does not handle the type, so every type
            // other than String falls through to Gson's own adapters.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }
}
