/*
 * Maps request failures to ApiException with a code, a category and a user-facing text; its three
 * factories cover thrown errors, server error codes and empty results.
 */
package com.prideren.vcontrol.network.exception;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.lzy.okgo.exception.HttpException;

import org.json.JSONException;

import java.io.IOException;

/**
 * 把请求中的各种异常统一转换成 ApiException
 */
public class ExceptionHandler {
    /** 网络或 HTTP 错误 */
    public static final int TYPE_NETWORK = 1;
    /** 服务端返回的错误码 */
    public static final int TYPE_SERVER = 2;
    /** 请求成功但没有数据 */
    public static final int TYPE_DATA_NULL = 3;
    /** 数据解析或其它错误 */
    public static final int TYPE_OTHER = 4;

    /**
     * Local codes for failures that have no HTTP status; they lie above the range of HTTP status
     * codes.
     */
    public static final int CODE_NETWORK = 1000;
    public static final int CODE_PARSE = 1001;
    public static final int CODE_UNKNOWN = 1002;
    public static final int CODE_DATA_NULL = 1003;

    /**
     * Checks run top to bottom and the first match wins; an ApiException comes back unchanged, so
     * handling it twice keeps its codes.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(((HttpException) e).code(), TYPE_NETWORK, e.getMessage(), "网络错误，请稍后重试");
        }
        if (e instanceof IOException) {
            return new ApiException(CODE_NETWORK, TYPE_NETWORK, e.getMessage(), "网络连接失败，请稍后重试");
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(CODE_PARSE, TYPE_OTHER, e.getMessage(), "数据解析错误");
        }
        // String.valueOf turns a null message into the text null, so the raw message is not null
        // here.
        return new ApiException(CODE_UNKNOWN, TYPE_OTHER, String.valueOf(e.getMessage()), "未知错误");
    }

    public static ApiException handleProtocolException(int code, String msg) {
        // An empty or null server message gets a generic display text, while the raw message keeps
        // what the server sent.
        return new ApiException(code, TYPE_SERVER, msg, TextUtils.isEmpty(msg) ? "操作失败" : msg);
    }

    public static ApiException handleDataNullException(String msg) {
        return new ApiException(CODE_DATA_NULL, TYPE_DATA_NULL, msg, TextUtils.isEmpty(msg) ? "暂无数据" : msg);
    }
}
