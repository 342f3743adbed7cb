/*
 * Collects the app version and the device's Android release, model and brand into public fields,
 * with platform fixed to android.
 */
package com.prideren.vcontrol.util;

import android.content.Context;
import android.os.Build;

import com.prideren.vcontrol.common.Utils;

/**
 * 请求头 yt-user-agent 的内容：客户端平台、版本和机型
 */
public class YtuserAgent {
    public String platform = "android";
    public String appVersion;
    public String osVersion;
    public String model;
    public String brand;

    public static YtuserAgent getYtUserAgent(Context context) {
        YtuserAgent agent = new YtuserAgent();
        // The version name comes from the app's Utils; the other values are read from Build.
        agent.appVersion = Utils.getVersionName(context);
        agent.osVersion = Build.VERSION.RELEASE;
        agent.model = Build.MODEL;
        agent.brand = Build.BRAND;
        return agent;
    }
}
