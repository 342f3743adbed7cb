/*
 * Copies routing arguments into BluetoothConnectFragment: inject casts the target to that fragment
 * and reads the "vehicleVin" string from its arguments bundle into the vehicleVin field, so the
 * arguments must already be set when it runs.
 */
package com.prideren.vcontrol.module.bluetooth;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BluetoothConnectFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BluetoothConnectFragment substitute = (BluetoothConnectFragment)target;
    substitute.vehicleVin = substitute.getArguments().getString("vehicleVin");
  }
}
