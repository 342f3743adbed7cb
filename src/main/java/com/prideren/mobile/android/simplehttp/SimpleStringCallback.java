/*
 * Receives a request's result, either the body text or the exception.
 */
package com.prideren.mobile.android.simplehttp;

public interface SimpleStringCallback {

        void onFinish(String response);
        void onError(Exception e);
}
