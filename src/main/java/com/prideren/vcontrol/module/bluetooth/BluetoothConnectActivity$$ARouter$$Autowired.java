/*
 * Reads the three intent extras named by the activity's key constants into its fields when
 * ARouter.getInstance().inject is called on it. The two int fields pass their current values as
 * defaults, so a missing extra leaves them unchanged. A missing VIN extra sets vehicleVin to null.
 */
package com.prideren.vcontrol.module.bluetooth;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BluetoothConnectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BluetoothConnectActivity substitute = (BluetoothConnectActivity) target;
    substitute.vehicleVin = substitute.getIntent().getStringExtra("vehicleVin");
    substitute.connectState = substitute.getIntent().getIntExtra("bluetooth_state", substitute.connectState);
    substitute.retryCount = substitute.getIntent().getIntExtra("bluetooth_connect_count", substitute.retryCount);
  }
}
