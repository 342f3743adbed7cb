/*
 * Reply envelope that JsApi serializes with Gson and hands to the page through a
 * CompletionHandler.
 */
package com.prideren.jsbridge;

import java.util.HashMap;

public class CallBackResult<T> {
    /**
     * 0：成功；  1：错误
     **/
    public int code;
    public T data;
    public HashMap<String, Object> extras;
}
