/*
 * Builds ARouter postcards that open the shared web activity on a chosen module, plus one that
 * opens the Bluetooth connect screen. The caller still has to navigate with the returned postcard.
 * Each web postcard carries a module id under SHOWED_APP_MODULE_ID. Some also carry a query-like
 * parameter string under WEB_PARAM_EXTRA and the vehicle id under KEY_VIN. Parameter strings are
 * joined with plain string concatenation, so a null argument becomes the text "null".
 */
package com.prideren.vcontrol.module.jsbridge;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.module.bluetooth.BluetoothConnectActivity;

public class WebIntents {

    //远程控制
    public static Postcard getRemotControlIntent(String vin, String isOnline, String deviceId) {
        // Given vin "V1", isOnline "1" and deviceId "D7", the parameter extra is
        // "vin=V1&isOnline=1&deviceId=D7". The vin is also sent on its own under KEY_VIN.
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.REMOTE_CONTROL)
                .withString(LeWebViewActivity.WEB_PARAM_EXTRA, "vin=" + vin + "&isOnline=" + isOnline + "&deviceId=" + deviceId)
                .withString(LeWebViewActivity.KEY_VIN, vin);
    }

    //智能诊断
    public static Postcard getIntelligentDiagnosis(String vin) {
        // Only the vin goes into the parameter string, as "vin=<vin>", and it is repeated under
        // KEY_VIN.
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.INTELLIGENT_DIAGNOSIS)
                .withString(LeWebViewActivity.WEB_PARAM_EXTRA, "vin=" + vin)
                .withString(LeWebViewActivity.KEY_VIN, vin);
    }

    /**
     * Same extras as the diagnosis postcard; only the module id differs.
     */
    public static Postcard getBusDetail(String vin) {
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.BUS_DETAIL)
                .withString(LeWebViewActivity.WEB_PARAM_EXTRA, "vin=" + vin)
                .withString(LeWebViewActivity.KEY_VIN, vin);
    }

    /**
     * Unlike the diagnosis and bus detail postcards, the vin travels only inside the parameter
     * string, not under KEY_VIN.
     */
    public static Postcard getNoticeList(String vin) {
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.NOTICE_LIST)
                .withString(LeWebViewActivity.WEB_PARAM_EXTRA, "vin=" + vin);
    }

    /**
     * Carries only the module id, with no parameter string or vin; the same holds for the feedback
     * and about postcards below.
     */
    public static Postcard getResetPassword() {
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.RESET_PASSWORD);
    }

    public static Postcard getFeedBack() {
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.MY_FEED_BACK);
    }

    public static Postcard getAbout() {
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.ABOUT);
    }

    /**
     * With vin "V1", beginTime "a" and endTime "b", the extra reads
     * "vin=V1&beginTime=a&endTime=b"; the time strings are passed through unchanged.
     */
    public static Postcard getEnergyComputionMedal(String vin, String beginTime, String endTime) {
        return ARouter.getInstance()
                .build(Constants.ActivityPath.WEB)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.ENERGY_CONSUMPTION_MEDAL)
                .withString(LeWebViewActivity.WEB_PARAM_EXTRA, "vin=" + vin + "&beginTime=" + beginTime + "&endTime=" + endTime);
    }


    /**
     * Targets the Bluetooth connect route rather than the web route, so its extras use
     * BluetoothConnectActivity's keys and two of them are ints.
     */
    public static Postcard getBluetoothConnect(String vin, int blustoothState, int connectCount) {
        return ARouter.getInstance()
                .build(Constants.ActivityPath.BLUETOOTH_CONNECT)
                .withString(BluetoothConnectActivity.KEY_VEHICLE_VIN, vin)
                .withInt(BluetoothConnectActivity.KEY_BLUETOOTH_STATE, blustoothState)
                .withInt(BluetoothConnectActivity.KEY_BLUETOOTH_CONNECT_COUNT, connectCount);
    }
}
