/*
 * Subclasses OkGo's HttpLoggingInterceptor only to take the log tag through its own constructor.
 */
package com.prideren.vcontrol.network;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

/**
 * 网络请求日志，级别见 HttpLoggingInterceptor.Level
 */
public class HttpLogInterceptor extends HttpLoggingInterceptor {

    public HttpLogInterceptor(String tag) {
        super(tag);
    }
}
