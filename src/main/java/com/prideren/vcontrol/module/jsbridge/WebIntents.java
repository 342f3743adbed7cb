package com.prideren.vcontrol.module.jsbridge;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Builds ARouter postcards for the web screen; each one is told apart only by appModuleId, and
 * webParam is passed on as a raw query string.
 */
public class WebIntents {

    //远程控制
    public static Postcard getRemotControlIntent(String vin, String isOnline, String deviceId) {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectControl")
                .withString("webParam", "vin=" + vin + "&isOnline=" + isOnline + "&deviceId=" + deviceId)
                .withString("vin", vin);
    }

    //智能诊断
    public static Postcard getIntelligentDiagnosis(String vin) {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectDiagnosis")
                .withString("webParam", "vin=" + vin)
                .withString("vin", vin);
    }

    public static Postcard getBusDetail(String vin) {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectBusDetail")
                .withString("webParam", "vin=" + vin)
                .withString("vin", vin);
    }

    /**
     * Unlike the vin screens above, this one sends no separate "vin" extra, only webParam.
     */
    public static Postcard getNoticeList(String vin) {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectNoticeList")
                .withString("webParam", "vin=" + vin);
    }

    /**
     * No webParam is sent, so the target screen receives no query string at all.
     */
    public static Postcard getResetPassword() {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectReset");
    }

    public static Postcard getFeedBack() {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectFeedbackList");
    }

    public static Postcard getAbout() {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectAbout");
    }

    public static Postcard getEnergyComputionMedal(String vin, String beginTime, String endTime) {
        return ARouter.getInstance()
                .build("/vControl/web")
                .withString("appModuleId", "com.prideren.wisdomConnectMedal")
                .withString("webParam", "vin=" + vin + "&beginTime=" + beginTime + "&endTime=" + endTime);
    }


    /**
     * This routes to a native bluetooth screen, not the web screen, and uses its own extra keys.
     */
    public static Postcard getBluetoothConnect(String vin, int blustoothState, int connectCount) {
        return ARouter.getInstance()
                .build("/vControl/bluetooth_connect")
                .withString("vehicleVin", vin)
                .withInt("bluetooth_state", blustoothState)
                .withInt("bluetooth_connect_count", connectCount);
    }
}
