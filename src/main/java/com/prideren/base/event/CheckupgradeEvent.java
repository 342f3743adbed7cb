package com.prideren.base.event;

import com.prideren.vcontrol.bean.BCheckUpgradeResult;

/**
 * BaseHttp.checkUpgrade 的结果；失败时的构造参数 url 在 message 之前
 */
public class CheckupgradeEvent {
    public enum Status {Success, Fail}

    private final Status status;
    private BCheckUpgradeResult result;
    private final String message;
    private final String url;
    private Throwable throwable;

    public CheckupgradeEvent(Status status, BCheckUpgradeResult result, String message, String url) {
        this.status = status;
        this.result = result;
        this.message = message;
        this.url = url;
    }

    public CheckupgradeEvent(Status status, String url, String message, Throwable throwable) {
        this.status = status;
        this.url = url;
        this.message = message;
        this.throwable = throwable;
    }

    public Status getStatus() {
        return status;
    }

    public BCheckUpgradeResult getResult() {
        return result;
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
