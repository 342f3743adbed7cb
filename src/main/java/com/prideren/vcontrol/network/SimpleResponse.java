/*
 * Reads a reply carrying only code and msg and turns it into an HttpResult whose data is true when
 * code equals SUCCESS, otherwise false.
 */
package com.prideren.vcontrol.network;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public String msg;


    public HttpResult toHttpResult() {
        HttpResult httpResult = new HttpResult();
        httpResult.code = code;
        httpResult.msg = msg;
        httpResult.data = httpResult.isSuccess();
        return httpResult;
    }
}
