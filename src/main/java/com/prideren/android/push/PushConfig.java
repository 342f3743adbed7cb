/*
 * Holds the push client's settings: app identity, version and user agent, credentials for two
 * third-party push services, a foreground-notification flag, the callback listener and the
 * notification icon. Instances come only from the nested Builder, because the constructor is
 * private. Callers chain the setters and then call build(). In the code shown, NotificationUtil
 * reads the app id, package name and icon, and PushBroadcastReceiver reads the listener. Any value
 * the builder never set keeps its Java default: null, false or 0.
 */
package com.prideren.android.push;

import android.support.annotation.DrawableRes;

import com.prideren.android.push.listener.IPushListener;

/**
 * 推送客户端配置
 *
 */
public class PushConfig {

    /**
     * 开启debug模式
     */
    private boolean debug;

    /**
     * 应用模块
     */
    private String appId;

    /**
     * 应用程序包名
     */
    private String packageName;

    /**
     * APP版本信息
     */
    private String appVersion;
    /**
     * 用户配置，在连接认证服务器时需要使用
     */
    private String userAgent;

    /**
     * 友盟注册AppKey
     */
    private String uMengAppKey;
    /**
     * 友盟推送AppSecret
     */
    private String uMengPushSecret;

    /**
     * 小米注册appId
     */
    private String xiaoMiAppId;

    /**
     * 小米注册appKey
     */
    private String xiaoMiAppKey;

    /**
     * 在前台时是否显示通知
     */
    private boolean notificaitonOnForeground;

    /**
     * 回调
     */
    private IPushListener pushListener;

    /**
     * 通知图标
     */
    private final int icon;

    /**
     * Copies each builder field into this object, so changing the builder after build() does not
     * affect a config that already exists.
     */
    private PushConfig(Builder builder) {
        debug = builder.debug;
        appId = builder.appId;
        packageName = builder.packageName;
        uMengAppKey = builder.uMengAppKey;
        appVersion = builder.appVersion;
        userAgent = builder.userAgent;
        uMengPushSecret = builder.uMengPushSecret;
        xiaoMiAppId = builder.xiaoMiAppId;
        xiaoMiAppKey = builder.xiaoMiAppKey;
        notificaitonOnForeground = builder.notificaitonOnForeground;
        pushListener = builder.pushListener;
        icon = builder.icon;
    }


    public boolean isDebug() {
        return debug;
    }

    /**
     * NotificationUtil uses this as the notification channel id.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * NotificationUtil uses this as the notification channel's display name.
     */
    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getuMengAppKey() {
        return uMengAppKey;
    }

    public String getuMengPushSecret() {
        return uMengPushSecret;
    }

    public String getXiaoMiAppId() {
        return xiaoMiAppId;
    }

    public String getXiaoMiAppKey() {
        return xiaoMiAppKey;
    }

    public boolean isNotificaitonOnForeground() {
        return notificaitonOnForeground;
    }

    /**
     * Can be null if never set; PushBroadcastReceiver invokes it on each notification tap.
     */
    public IPushListener getPushListener() {
        return pushListener;
    }

    /**
     * Drawable resource for each notification's small icon; it is 0 if setNotifyIcon was never
     * called.
     */
    public int getNotifyIcon() {
        return icon;
    }

    /**
     * Mutable holder whose setters each store one value and return this for chaining; a setter
     * called twice keeps the last value.
     */
    public static class Builder {

        private boolean debug;
        private String appId;
        private String appVersion;
        private String packageName;
        private String userAgent;
        private String uMengAppKey;
        private String uMengPushSecret;
        private String xiaoMiAppId;
        private String xiaoMiAppKey;
        private boolean notificaitonOnForeground;
        private IPushListener pushListener;
        /**
         * Defaults to 0 when unset, and that value is passed straight to PushConfig.
         */
        private int icon;

        /**
         * Can be called repeatedly; each call returns a new PushConfig snapshot of the current
         * builder values.
         */
        public PushConfig build() {
            return new PushConfig(this);
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }


        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder uMengAppKey(String uMengAppKey) {
            this.uMengAppKey = uMengAppKey;
            return this;
        }

        public Builder uMengPushSecret(String uMengPushSecret) {
            this.uMengPushSecret = uMengPushSecret;
            return this;
        }


        public Builder xiaoMiAppId(String xiaoMiAppId) {
            this.xiaoMiAppId = xiaoMiAppId;
            return this;
        }

        public Builder xiaoMiAppKey(String xiaoMiAppKey) {
            this.xiaoMiAppKey = xiaoMiAppKey;
            return this;
        }

        public Builder notificaitonOnForeground(boolean notificaitonOnForeground) {
            this.notificaitonOnForeground = notificaitonOnForeground;
            return this;
        }

        public Builder setPushListener(IPushListener pushListener) {
            this.pushListener = pushListener;
            return this;
        }

        /**
         * The annotation lets lint flag values that are not drawable resource ids.
         */
        public Builder setNotifyIcon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }
    }
}
