package com.prideren.base.event;

/**
 * BaseHttp.joinRoute 的结果：Success 带服务端地址的 ip 和 port，Fail 带提示和原因
 */
public class JoinRouteEvent {
    public enum Status {Success, Fail}

    private final Status status;
    private String ip;
    private String port;
    private final String url;
    private final String message;
    private String detail;

    public JoinRouteEvent(Status status, String ip, String port, String url, String message) {
        this.status = status;
        this.ip = ip;
        this.port = port;
        this.url = url;
        this.message = message;
    }

    public JoinRouteEvent(Status status, String message, String url, String detail) {
        this.status = status;
        this.message = message;
        this.url = url;
        this.detail = detail;
    }

    public Status getStatus() {
        return status;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
