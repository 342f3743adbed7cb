/*
 * Generic response envelope that Gson fills from the server JSON; the code string alone decides
 * success.
 */
package com.prideren.basehttp.base;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 服务端统一返回结构，code 为 "0" 表示成功
 */

public class BaseHttpResult<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public String code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        // Exact string match, so "00" or " 0" count as failure here.
        return TextUtils.equals(code, "0");
    }
}
