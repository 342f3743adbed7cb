/*
 * Generic envelope for a config response that exposes the status code and the typed payload; msg
 * has no getter.
 */
package com.prideren.shakesdk.http.api;

/**
 * 配置接口的返回结构，code 为 "0" 表示成功
 */
public class ResponseData<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
