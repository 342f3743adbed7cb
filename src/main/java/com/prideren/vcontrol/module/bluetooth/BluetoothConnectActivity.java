package com.prideren.vcontrol.module.bluetooth;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prideren.bluetoothlib.BluetoothHelper;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseActivity;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.util.ToastUtil;

@Route(path = Constants.ActivityPath.BLUETOOTH_CONNECT)
public class BluetoothConnectActivity extends BaseActivity {

    public static final String KEY_VEHICLE_VIN = "vehicleVin";
    public static final String KEY_BLUETOOTH_CONNECT_COUNT = "bluetooth_connect_count";
    public static final String KEY_BLUETOOTH_STATE = "bluetooth_state";

    @Autowired(name = BluetoothConnectActivity.KEY_VEHICLE_VIN)
    String vehicleVin;
    @Autowired(name = BluetoothConnectActivity.KEY_BLUETOOTH_STATE)
    int connectState;
    @Autowired(name = BluetoothConnectActivity.KEY_BLUETOOTH_CONNECT_COUNT)
    int retryCount;

    private BluetoothConnectFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_connect;
    }

    @Override
    protected void init() {
        // Injection has to run first, because the fragment below is built from the injected VIN,
        // state and retry count.
        ARouter.getInstance().inject(this);
        pageId = "p0024";
        checkBluetoothEnable();
        if (isFinishing()) {
            return;
        }
        // On recreation the fragment manager restores the old fragment, so a new one is only
        // created when none exists; the field holds either, so finish() returns its result.
        fragment = findFragment(BluetoothConnectFragment.class);
        if (fragment == null) {
            fragment = BluetoothConnectFragment.getInstance(vehicleVin, connectState, retryCount);
            loadRootFragment(R.id.fl_container, fragment);
        }
        getBatterWhiteList();
    }

    /**
     * This calls finish(), after which init() returns without creating the fragment.
     */
    private void checkBluetoothEnable() {
        if (!BluetoothHelper.INSTANCE.checkBluetooth()) {
            ToastUtil.showToast(this, "当前设备不支持蓝牙功能!");
            finish();
        }
    }

    //后台存活，电池优化问题
    private void getBatterWhiteList() {
        // The battery-optimization whitelist request exists only from API 23 (M) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                // Some devices have no activity for this settings intent. The exception is caught
                // so the page still opens.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void finish() {
        // The fragment's connect state is passed back as the result code and its retry count as an
        // extra, once init() has created or found the fragment.
        if (fragment != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_BLUETOOTH_CONNECT_COUNT, fragment.getConnectRetryCount());
            setResult(fragment.getConnectState(), intent);
        }
        super.finish();
    }

}
