/*
 * Wires the registration fragment's views into its fields and routes taps on the get-code and
 * submit buttons to its onViewClicked. The two button views are also kept here so unbind() can
 * remove their listeners after the fragment's fields are nulled.
 */
package com.prideren.vcontrol.module.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.widget.edittext.SuperEditText;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

public class RegistFragment_ViewBinding implements Unbinder {
  private RegistFragment target;

  private View btGetCodeView;

  private View btSubmitView;

  /**
   * target is final so the anonymous listeners below can call it.
   */
  @UiThread
  public RegistFragment_ViewBinding(final RegistFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleBar'", TitleToolbar.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", SuperEditText.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edtCode'", SuperEditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", SuperEditText.class);
    // Both buttons call the same onViewClicked with the tapped view as its argument; the message
    // names the field and the method for a lookup failure.
    view = Utils.findRequiredView(source, R.id.bt_get_code, "field 'btGetCode' and method 'onViewClicked'");
    target.btGetCode = Utils.castView(view, R.id.bt_get_code, "field 'btGetCode'", Button.class);
    btGetCodeView = view;
    // The debouncing listener ignores a second tap that lands before the first has been handled,
    // so a quick double tap gives one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.edtPhone = null;
    target.edtCode = null;
    target.edtPassword = null;
    target.btGetCode = null;
    target.btSubmit = null;

    // Removing the listeners drops their reference to the fragment, which setting target to null
    // alone would not do.
    btGetCodeView.setOnClickListener(null);
    btGetCodeView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
