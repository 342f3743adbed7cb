/*
 * Receives callbacks from the push library and turns them into app state and navigation. Both
 * arrival callbacks, shake and UMeng online, set a per-account red-point flag in Hawk and post
 * event 2 on the event bus. The three click callbacks all go through gotoMessagePage, which clears
 * that flag, posts the same event and opens the notice-list web page. The device-token callback
 * only logs.
 */
package com.prideren.vcontrol.push;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.prideren.android.push.PushMessage;
import com.prideren.android.push.listener.IPushListener;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;

public class PushListener implements IPushListener {

    @Override
    public void onGetUMengDeviceToken(String deviceToken) {
        LogUtils.d("PushListener onGetUMengDeviceToken");
    }

    @Override
    public void onShakeMessageReceived(PushMessage pushMessage) {
        LogUtils.d("PushListener onShakeMessageReceived");
        Utils.showDebugToast("收到了推送消息 + title = " + pushMessage.title + " content = " + pushMessage.text);
        // The key is the union id followed by HAS_RED_POINT, so each account keeps its own marker.
        // Event 2 is posted after the write, so a handler that reads the flag sees true.
        HawkUtils.setBoolean(AccountHelper.getUnionId() + Constants.HawkKey.HAS_RED_POINT, true);
        EventBusUtil.sendEvent(new Event<>(2));
    }

    @Override
    public void onShakeMessageClick(PushMessage pushMessage) {
        LogUtils.d("PushListener onShakeMessageClick");
        // Only shake clicks pass true, which makes the opened page get PUSH_FLAG false; both UMeng
        // clicks give true.
        gotoMessagePage(true);
    }

    @Override
    public void onUMengOnlineMessageReceived(PushMessage pushMessage) {
        LogUtils.d("PushListener onShakeMessageReceived");
        Utils.showDebugToast("收到了推送消息 + title = " + pushMessage.title + " content = " + pushMessage.text);
        HawkUtils.setBoolean(AccountHelper.getUnionId() + Constants.HawkKey.HAS_RED_POINT, true);
        EventBusUtil.sendEvent(new Event<>(2));
    }

    @Override
    public void onUMengOnlineMessageClick(PushMessage pushMessage) {
        LogUtils.d("PushListener onUMengOnlineMessageClick");
        gotoMessagePage(false);
    }

    @Override
    public void onUMengOfflineMessageClick() {
        LogUtils.d("PushListener onUMengOfflineMessageClick");
        gotoMessagePage(false);
    }

    /**
     * Returns without doing anything unless a user is logged in and the current vehicle VIN is
     * non-empty, because the page parameter is built from that VIN.
     */
    private void gotoMessagePage(boolean fromShake){
        if (AccountHelper.getUserInfo() == null || StringUtils.isEmpty(AccountHelper.getCurrentVehicleVin())) {
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        // If the top activity is already a LeWebViewActivity, it is finished before the notice
        // page is opened.
        if (activity != null && ActivityUtils.getActivityList() != null && !ActivityUtils.getActivityList().isEmpty()) {
            if (activity.getComponentName().getShortClassName().contains("LeWebViewActivity")) {
                ActivityUtils.finishActivity(activity);
            }
        }
        // Opening the list clears the red point, and event 2 lets observers pick up the false
        // value.
        HawkUtils.setBoolean(AccountHelper.getUnionId() + Constants.HawkKey.HAS_RED_POINT, false);
        EventBusUtil.sendEvent(new Event<>(2));
        // NEW_TASK allows starting from a non-activity context. The page gets the VIN as a
        // parameter string, e.g. "vin=ABC123".
        ARouter.getInstance().build(Constants.ActivityPath.WEB)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withString(LeWebViewActivity.SHOWED_APP_MODULE_ID, Constants.WebMoudlePackeg.NOTICE_LIST)
                .withString(LeWebViewActivity.WEB_PARAM_EXTRA, "vin=" + AccountHelper.getCurrentVehicleVin())
                .withBoolean(LeWebViewActivity.PUSH_FLAG, !fromShake)
                .navigation();
    }
}
