package com.prideren.vcontrol;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric keeps static fields between the tests of one JVM while each test gets a new
 * Application; the singletons that hold the old Application are dropped here.
 */
public final class HostState {

    public static void reset() {
        ReflectionHelpers.setStaticField(com.alibaba.android.arouter.launcher.ARouter.class, "hasInit", false);
        ReflectionHelpers.setStaticField(com.alibaba.android.arouter.launcher.ARouter.class, "instance", null);
        Class<?> internal = ReflectionHelpers.loadClass(HostState.class.getClassLoader(), "com.alibaba.android.arouter.launcher._ARouter");
        ReflectionHelpers.setStaticField(internal, "hasInit", false);
        ReflectionHelpers.setStaticField(internal, "instance", null);
        Class<?> warehouse = ReflectionHelpers.loadClass(HostState.class.getClassLoader(), "com.alibaba.android.arouter.core.Warehouse");
        ReflectionHelpers.callStaticMethod(warehouse, "clear");
        ReflectionHelpers.setStaticField(com.prideren.mobile.android.DB.DBUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(com.prideren.vcontrol.common.AccountHelper.class, "mUserInfo", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        ReflectionHelpers.setStaticField(com.blankj.utilcode.util.Utils.class, "sApp", null);
    }
}
