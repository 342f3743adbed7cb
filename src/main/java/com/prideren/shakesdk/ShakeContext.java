/*
 * Carries one login's identity and channel to the packet processors. ShakeClient creates it once
 * CONNECTED fires and nulls it on close. The device id is a static value shared by every instance
 * and set during init. release() clears the instance fields, after which getters return null.
 */
package com.prideren.shakesdk;

import android.content.Context;

import io.netty.channel.Channel;

/**
 * 各处理器 对外的数据载体
 */
public class ShakeContext {

  private String id;
  private String appid;
  private Channel channel;
  private Context context;
  private String sessionId;
  private String appVersion;
  private String sysType;
  private String ytUserAgent;
  public static String deviceId;

  public ShakeContext(Context context, String id, String sessionId, Channel channel,
      String appversion, String sysType, String ytUserAgent) {

    this.id = id;
    // This uses the last '@', while ShakeClient uses the first. For "a@b@c" this gives "a@b" where
    // ShakeClient's appId is "a".
    this.appid = id.substring(0, id.lastIndexOf("@"));
    this.channel = channel;
    this.context = context;
    this.sessionId = sessionId;
    this.appVersion = appversion;
    this.sysType = sysType;
    this.ytUserAgent = ytUserAgent;
  }

  public String getId() {
    return id;
  }

  public Channel getChannel() {
    return channel;
  }


  public Context getContext() {
    return context;
  }
  public String getSessionId() {
    return sessionId;
  }

  /**
   * Built from the current session, so after setSessionId("s2") an appid "app1" yields "app1@s2".
   */
  public String getAId() { return appid + "@" + sessionId; }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public static String getDeviceId() {
    return deviceId;
  }

  public static void setDeviceId(String deviceId) {
    ShakeContext.deviceId = deviceId;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getSysType() {
    return sysType;
  }

  public void setSysType(String sysType) {
    this.sysType = sysType;
  }

  public String getYtUserAgent() {
    return ytUserAgent;
  }

  /**
   * appid and the static deviceId are not cleared.
   */
  public void release() {
    this.id = null;
    this.sessionId = null;
    this.channel = null;
    this.context = null;
    this.sysType = null;
    this.appVersion = null;
    this.ytUserAgent = null;
  }
}
