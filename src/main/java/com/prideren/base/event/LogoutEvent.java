package com.prideren.base.event;

/**
 * BaseHttp.logout 的结果
 */
public class LogoutEvent {
    public enum Status {Success, Fail}

    private final Status status;
    private final String message;
    private final String url;

    public LogoutEvent(Status status, String message, String url) {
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
