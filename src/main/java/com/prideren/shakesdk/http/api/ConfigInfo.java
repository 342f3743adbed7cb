/*
 * Holds the long-connection settings: server address, port and heartbeat interval behind
 * accessors, plus public fields for timeouts, resend limits, group size, reconnect intervals and
 * thumbnail sizes.
 */
package com.prideren.shakesdk.http.api;

import java.util.TreeSet;

/**
 * 解析后的长连接配置
 */
public class ConfigInfo {
    private String ip;
    private int port;
    /** 心跳间隔，单位秒 */
    private int heartbeat;

    public int missHeartBeatTimes;
    public int msgTimeOut;
    public int maxMsgResendTimes;
    public int maxMsgResendTimeLimit;
    /**
     * Defaults to 200 when nothing assigns it.
     */
    public int groupMemberMax = 200;
    /** 重连间隔，单位秒 */
    public TreeSet<Integer> reconnTime;
    public String imgAppThumbnailSize;
    public String imgPcThumbnailSize;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }
}
