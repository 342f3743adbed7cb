package com.prideren.base.event;

import com.prideren.vcontrol.bean.UserInfo;

/**
 * BaseHttp.getUserDetail 的结果；失败时的构造参数 url 在 message 之前
 */
public class GetUserDetailEvent {
    public enum Status {Success, Fail}

    private final Status status;
    private UserInfo userDetail;
    private final String message;
    private final String url;
    private Throwable throwable;

    public GetUserDetailEvent(Status status, UserInfo userDetail, String message, String url) {
        this.status = status;
        this.userDetail = userDetail;
        this.message = message;
        this.url = url;
    }

    public GetUserDetailEvent(Status status, String url, String message, Throwable throwable) {
        this.status = status;
        this.url = url;
        this.message = message;
        this.throwable = throwable;
    }

    public Status getStatus() {
        return status;
    }

    public UserInfo getUserDetail() {
        return userDetail;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
