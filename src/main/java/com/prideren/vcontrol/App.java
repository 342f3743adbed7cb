/*
 * Application entry point that keeps a static reference to itself and initializes the app's
 * libraries once per process: local storage, the HTTP clients, routing, tracing, the JS bridge and
 * push. The push manager is configured with the app ID, package name, version, a JSON user-agent
 * string, per-vendor push keys from Constants, a listener and a notification icon. Notifications
 * are also shown while the app is in the foreground.
 */
package com.prideren.vcontrol;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.prideren.android.push.PushConfig;
import com.prideren.android.push.PushManager;
import com.prideren.jsbridge.JSBridge;
import com.prideren.basehttp.BaseHttp;
import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.push.PushListener;
import com.prideren.vcontrol.util.YtuserAgent;

public class App extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer runs, so getInstance works from the first library call
        // onward.
        instance = this;
        HawkUtils.init(this);
        OkGoUtil.init(this);
        BaseHttp.initHttp(this, null);
        ARouter.init(this);
        TraceHelper.init(this, Constants.APP_ID);
        JSBridge.init(this);
        // The user agent object is serialized with Gson into a JSON string before it goes into the
        // push config.
        PushManager.getInstance().init(this, new PushConfig.Builder()
                .appId(Constants.APP_ID)
                .packageName(getPackageName())
                .appVersion(Utils.getVersionName(this))
                .userAgent(new Gson().toJson(YtuserAgent.getYtUserAgent(this)))
                .uMengAppKey(Constants.Push.UMENG_APP_KEY)
                .uMengPushSecret(Constants.Push.UMENG_PUSH_SECRET)
                .xiaoMiAppId(Constants.Push.XIAO_MI_APP_ID)
                .xiaoMiAppKey(Constants.Push.XIAO_MI_APP_KEY)
                .notificaitonOnForeground(true)
                .setPushListener(new PushListener())
                .setNotifyIcon(R.drawable.icon_personal_image_default)
                .build());
    }
}
