/*
 * Keeps the session values given to setSession, uses them to request the remote config, and
 * converts the returned RemoteConfigInfo into a typed ConfigInfo. setSession must run before init
 * and parse: init sends the stored httpAppId, session key and user agent, and parse needs the
 * stored id to choose a server.
 */
package com.prideren.shakesdk.http.api;

import com.prideren.shakesdk.http.HttpClient;
import com.prideren.shakesdk.http.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class RemoteConfigManager {
    private String sessionKey;
    private String appId;
    private String id;
    private String httpAppId;
    private String ytUserAgent;

    /**
     * Created lazily by getInstance under a class lock; the second null check stops two threads
     * that both saw null from creating two instances.
     */
    private static RemoteConfigManager INSTANCE = null;

    private RemoteConfigManager() {}

    public static final RemoteConfigManager getInstance() {
        if (null == INSTANCE) {
            synchronized (RemoteConfigManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new RemoteConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    public ConfigInfo parse(RemoteConfigInfo remoteConfigInfo) {
        String ips = remoteConfigInfo.getServAddr();
        String[] ipPorts = ips.split(",");
        // pick one server address by the hash of the id
        int i = Math.abs(id.hashCode() % ipPorts.length);
        String servAddressItem = ipPorts[i];
        // Each entry must be host:port. The port and the numeric fields below go through
        // Integer.valueOf, which throws NumberFormatException on non-numeric or missing text.
        String[] ipAndPort = servAddressItem.split(":");
        String ip = ipAndPort[0];
        String port = ipAndPort[1];

        ConfigInfo configInfo = new ConfigInfo();
        configInfo.setIp(ip);
        configInfo.setPort(Integer.valueOf(port));
        configInfo.setHeartbeat(Integer.valueOf(remoteConfigInfo.getHeartBeatTimeSecond()));

        configInfo.missHeartBeatTimes = Integer.valueOf(remoteConfigInfo.missHeartBeatTimes);

        configInfo.msgTimeOut = Integer.valueOf(remoteConfigInfo.msgTimeOut);

        configInfo.maxMsgResendTimes = Integer.valueOf(remoteConfigInfo.maxMsgResendTimes);

        configInfo.maxMsgResendTimeLimit = Integer.valueOf(remoteConfigInfo.maxMsgResendTimeLimit);

        // A TreeSet keeps reconnect delays sorted ascending and drops duplicates, so "5,1,5"
        // becomes {1, 5}.
        configInfo.reconnTime = new TreeSet<>();
        configInfo.imgAppThumbnailSize = remoteConfigInfo.imgAppThumbnailSize;
        configInfo.imgPcThumbnailSize = remoteConfigInfo.imgPcThumbnailSize;
        // Only groupMemberMax is optional: a bad or missing value is ignored instead of failing
        // the whole parse.
        try {
            configInfo.groupMemberMax = Integer.valueOf(remoteConfigInfo.groupMemberMax);
        } catch (Throwable e) {}
        String[] split = remoteConfigInfo.reconnTime.split(",");
        for (String s : split) {
            configInfo.reconnTime.add(Integer.valueOf(s));
        }
        return configInfo;
    }

    public void init(HttpResponseListener httpResponse) {
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("appId", httpAppId);
        String url = UrlUtil.getUrl(Api.CONFIG);
        HttpClient.request(paramsMap, url, "get", sessionKey, ytUserAgent, httpResponse);
    }

    public void setSession(String sessionKey, String appId, String id, String httpAppId, String ytUserAgent) {
        this.sessionKey = sessionKey;
        this.appId = appId;
        this.id = id;
        this.httpAppId = httpAppId;
        this.ytUserAgent = ytUserAgent;
    }
}
