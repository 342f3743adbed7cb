/*
 * Callbacks a response handler uses to report a body, an error, or a status code keyed by a string
 * such as the URL.
 */
package com.prideren.shakesdk.http;

public interface HttpResponseListener {
    void onResponse(String response);

    void onError(String s);

    void onHttpStatusChanged(String key, int httpStatus);
}
