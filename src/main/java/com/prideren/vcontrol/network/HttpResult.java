/*
 * Generic envelope for server replies, with code, msg and a typed data payload; code equal to
 * SUCCESS (0) marks success, and Gson fills the public fields by name.
 */
package com.prideren.vcontrol.network;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public static int SUCCESS = 0;

    public int code;
    public  String msg;
    public T data;

    /**
     * code 等于 SUCCESS 时表示请求成功
     */
    public boolean isSuccess() {
        return SUCCESS == code;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
