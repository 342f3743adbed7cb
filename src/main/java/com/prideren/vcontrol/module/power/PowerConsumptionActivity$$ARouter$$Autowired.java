/*
 * Reads the four intent extras keyed key_vin, key_is_charge, key_power and key_energy into the
 * matching fields of PowerConsumptionActivity when ARouter injects it.
 */
package com.prideren.vcontrol.module.power;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the route's intent extras into PowerConsumptionActivity's fields.
 */
public class PowerConsumptionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed any other object.
    PowerConsumptionActivity substitute = (PowerConsumptionActivity)target;
    substitute.vin = substitute.getIntent().getStringExtra("key_vin");
    // The field's current value is the default when this extra is absent, while the three String
    // fields simply become null.
    substitute.isCharge = substitute.getIntent().getBooleanExtra("key_is_charge", substitute.isCharge);
    substitute.power = substitute.getIntent().getStringExtra("key_power");
    substitute.energy = substitute.getIntent().getStringExtra("key_energy");
  }
}
