/*
 * Fills LoginActivity's token-error flag from the launching Intent when ARouter injects into it.
 */
package com.prideren.vcontrol.module.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    // The field's current value is the default, so it stays false when the extra is missing.
    substitute.tokenError = substitute.getIntent().getBooleanExtra("token_error", substitute.tokenError);
  }
}
