package com.prideren.base.model;

/**
 * H5 页面通过 appInfo 取到的应用与设备信息
 */
public class AppLogInfo {
    public String username;
    public String identifier;
    public String widgetVersion;
    public String platform;
    public String appId;
    public String appVersion;
    public String sessionKey;
    public String deviceId;
    public String osVersion;
    public String screen;
    public String model;
}
