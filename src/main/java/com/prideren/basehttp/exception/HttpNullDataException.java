/*
 * Checked exception for a successful HTTP response without a body. It keeps a message, the HTTP
 * status code and the request URL.
 */
package com.prideren.basehttp.exception;

/**
 * 请求成功 status code 但是 返回body为空异常处理
 */


public class HttpNullDataException extends Exception {

    private final int resultCode;
    private final String url;

    public HttpNullDataException(String detailMessage, int resultCode, String url) {
        super(detailMessage);
        this.resultCode = resultCode;
        this.url = url;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUrl() {
        return url;
    }
}
