/*
 * Binds LoginFragment's eight view fields to views found by id in the inflated layout, and clears
 * them again on unbind. The constructor uses ButterKnife's findRequiredViewAsType, which throws
 * when a view is missing or has another type; the quoted field name appears in that error. unbind
 * nulls its target reference first, so a second call throws IllegalStateException.
 */
package com.prideren.vcontrol.module.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.widget.edittext.SuperEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.btLoginByWx = Utils.findRequiredViewAsType(source, R.id.bt_login_by_wx, "field 'btLoginByWx'", ImageView.class);
    target.btLogin = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btLogin'", Button.class);
    target.btRegister = Utils.findRequiredViewAsType(source, R.id.bt_register, "field 'btRegister'", TextView.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", SuperEditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", SuperEditText.class);
    target.cbRememberPw = Utils.findRequiredViewAsType(source, R.id.cb_remember_pw, "field 'cbRememberPw'", CheckBox.class);
    target.btForgetPw = Utils.findRequiredViewAsType(source, R.id.bt_forget_pw, "field 'btForgetPw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind fails fast instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.btLoginByWx = null;
    target.btLogin = null;
    target.btRegister = null;
    target.edtPhone = null;
    target.edtPassword = null;
    target.cbRememberPw = null;
    target.btForgetPw = null;
  }
}
