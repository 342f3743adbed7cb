package com.prideren.base.event;

/**
 * BaseHttp.login 的结果：Success 时 message 为登录结果的 json，其它时为失败提示
 */
public class LoginEvent {
    public enum Status {Success, Fail, BindError}

    private final Status status;
    private final String message;
    private final String url;

    public LoginEvent(Status status, String message, String url) {
        this.status = status;
        this.message = message;
        this.url = url;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
