package com.prideren.vcontrol;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric keeps static fields between the tests of one JVM while each test gets a new
 * Application; the singletons that hold the old Application are dropped here.
 */
public final class HostState {

    /** The Bluetooth library's process-wide state: its adapter, service, scan, link and message listeners. */
    private static void resetBluetooth() {
        Class<?> helper = com.prideren.bluetoothlib.BluetoothHelper.class;
        Object adapter = ReflectionHelpers.getStaticField(helper, "bluetoothAdapter$delegate");
        ReflectionHelpers.setField(adapter, "_value", android.bluetooth.BluetoothAdapter.getDefaultAdapter());
        ReflectionHelpers.setStaticField(helper, "centerService", null);
        ReflectionHelpers.setStaticField(helper, "mContext", null);
        ReflectionHelpers.setStaticField(helper, "writeCharacteristic", null);
        ReflectionHelpers.setStaticField(helper, "scanDisposable", null);
        ReflectionHelpers.setStaticField(helper, "isAdvertising", false);
        for (String flag : new String[]{"bound", "scanning", "connectSuccess"}) {
            ReflectionHelpers.setStaticField(helper, flag, new java.util.concurrent.atomic.AtomicBoolean(false));
        }
        for (String map : new String[]{"scanDeives", "connectDeviceMap", "mScanListeners"}) {
            ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(helper, map)).clear();
        }
        java.util.concurrent.Semaphore write = ReflectionHelpers.getStaticField(helper, "writeSemaphore");
        write.drainPermits();
        write.release();
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(com.prideren.bluetoothlib.message.BluetoothMessageDecoder.class, "messageListeners")).clear();
    }

    /** The push link of the earlier run is released, as its process would have ended, and the helper that holds its manager dropped. */
    private static void resetPush() {
        Object manager = ReflectionHelpers.getStaticField(com.prideren.android.push.PushManager.class, "single");
        if (manager != null) {
            Object client = ReflectionHelpers.getField(manager, "shakeClient");
            if (client != null) {
                ((com.prideren.shakesdk.IShake) client).release();
            }
            ReflectionHelpers.setStaticField(com.prideren.android.push.PushManager.class, "single", null);
        }
        ReflectionHelpers.setStaticField(com.prideren.vcontrol.push.PushHelper.class, "instance", null);
    }

    public static void reset() {
        resetPush();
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
        resetBluetooth();
        ReflectionHelpers.setStaticField(com.prideren.appmodule.bean.AppModuleBean.class, "instance", null);
        ReflectionHelpers.setStaticField(com.prideren.appmodule.bean.AppModuleBean.class, "AppModuleInstallBasePath", null);
        com.prideren.appmodule.bean.AppModuleBean.init();
        ReflectionHelpers.setStaticField(com.prideren.appmodule.download.AppModuleDownloadUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(com.prideren.jsbridge.location.MapBean.class, "instance", null);
        for (String field : new String[]{"loginName", "userToken", "provinceName", "cityName"}) {
            ReflectionHelpers.setStaticField(com.prideren.mobile.android.trace.TraceHelper.class, field, "");
        }
        ReflectionHelpers.setStaticField(com.prideren.mobile.android.trace.TraceHelper.class, "currentPageId", null);
        ReflectionHelpers.setStaticField(com.prideren.jsbridge.location.ContinuityMapBean.class, "instance", null);
    }
}
