/*
 * Opens the QR capture screen as soon as it starts and passes the scanned text on over EventBus;
 * it finishes once any result comes back.
 */
package com.prideren.vcontrol.module.user;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prideren.qrcode.activity.CommonCaptureActivity;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseActivity;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;

/**
 * 扫描车辆二维码，扫到的 VIN 以 Event(1, vin) 发给首页
 */
@Route(path = Constants.ActivityPath.SCAN_CODE)
public class ScanActivity extends BaseActivity {
    private static final int REQUEST_SCAN = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity;
    }

    @Override
    protected void init() {
        Intent intent = new Intent(this, CommonCaptureActivity.class);
        intent.putExtra(CommonCaptureActivity.KEY_TITLE, "扫描车辆二维码");
        // REQUEST_SCAN lets onActivityResult tell this request's result apart from others.
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or missing data posts nothing, and the extra itself may be null if the
        // capture screen did not set it.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            EventBusUtil.sendEvent(new Event<>(1, data.getStringExtra(CommonCaptureActivity.RESULT_QR_CODE)));
        }
        finish();
    }
}
