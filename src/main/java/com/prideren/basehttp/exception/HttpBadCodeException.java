/*
 * Checked exception for a response whose envelope code is not 0. It keeps the server message, the
 * parsed code (-1 if not numeric) and the request URL.
 */
package com.prideren.basehttp.exception;

/**
 * 服务端接口errorcode不为 0
 */

public class HttpBadCodeException extends Exception {

    private final int resultCode;
    private final String url;

    public HttpBadCodeException(String detailMessage, int resultCode, String url) {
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
