/*
 * Checked exception for a non-2xx HTTP response. It keeps the HTTP status message, the status code
 * and the request URL.
 */
package com.prideren.basehttp.exception;

/**
 * 服务端返回服务器http status code error
 */


public class HttpBadServiceException extends Exception {
    private final int resultCode;
    private final String url;

    public HttpBadServiceException(String detailMessage, int resultCode, String url) {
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
