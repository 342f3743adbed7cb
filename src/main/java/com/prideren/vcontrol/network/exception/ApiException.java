/*
 * Carries a failed request's code, category and two messages, and the raw message is stored as the
 * Exception message itself.
 */
package com.prideren.vcontrol.network.exception;

/**
 * 网络请求异常：code 为服务端或 HTTP 错误码，type 为错误类别（见 ExceptionHandler），
 * rawMessage 为原始信息，displayMessage 为提示给用户的信息
 */
public class ApiException extends Exception {
    /**
     * Either an HTTP status, a server error code or one of ExceptionHandler's CODE_ values,
     * depending on which factory built it.
     */
    private final int code;
    private final int type;
    private final String displayMessage;

    public ApiException(int code, int type, String rawMessage, String displayMessage) {
        super(rawMessage);
        this.code = code;
        this.type = type;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns getMessage(), which is the rawMessage given to the constructor.
     */
    public String getRawMessage() {
        return getMessage();
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
