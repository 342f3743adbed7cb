/*
 * Copies launch-intent extras into the public fields of the LeWebViewActivity passed to inject,
 * which runs when the activity calls ARouter's inject. Five string fields are read by key.
 * push_flag uses the field's current value as its default, so it stays false when the extra is
 * absent.
 */
package com.prideren.vcontrol.module.jsbridge;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LeWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LeWebViewActivity substitute = (LeWebViewActivity)target;
    substitute.originUrl = substitute.getIntent().getStringExtra("EXTRA_LOAD_URL");
    substitute.appModuleId = substitute.getIntent().getStringExtra("appModuleId");
    substitute.webParam = substitute.getIntent().getStringExtra("webParam");
    substitute.webRoute = substitute.getIntent().getStringExtra("webRoute");
    substitute.vehicleVin = substitute.getIntent().getStringExtra("vin");
    substitute.pushFlag = substitute.getIntent().getBooleanExtra("push_flag", substitute.pushFlag);
  }
}
