/*
 * Envelope with only code and msg, used for responses that carry no payload before being turned
 * into a BaseHttpResult.
 */
package com.prideren.basehttp.base;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    /** 服务器返回的code */
    public String code;
    /** 服务器返回的错误信息 */
    public String msg;

    /**
     * The result's data stays null; its success check works as on any other envelope.
     */
    public BaseHttpResult toBaseResponse() {
        BaseHttpResult baseHttpResult = new BaseHttpResult<>();
        baseHttpResult.code = this.code;
        baseHttpResult.msg = this.msg;
        return baseHttpResult;
    }
}
