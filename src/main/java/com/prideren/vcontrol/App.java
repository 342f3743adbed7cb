package com.prideren.vcontrol;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prideren.jsbridge.JSBridge;
import com.prideren.basehttp.BaseHttp;
import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.network.OkGoUtil;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HawkUtils.init(this);
        OkGoUtil.init(this);
        BaseHttp.initHttp(this, null);
        ARouter.init(this);
        TraceHelper.init(this, Constants.APP_ID);
        JSBridge.init(this);
    }
}
