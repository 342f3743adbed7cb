/*
 * Binds the message center fragment's title toolbar from its root view and clears that field on
 * unbind. The lookup throws if no view with title_messageTitleBar exists.
 */
package com.prideren.vcontrol.module.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

public class MessageCenterFragment_ViewBinding implements Unbinder {
  private MessageCenterFragment target;

  @UiThread
  public MessageCenterFragment_ViewBinding(MessageCenterFragment target, View source) {
    this.target = target;

    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_messageTitleBar, "field 'titleToolbar'", TitleToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenterFragment target = this.target;
    // Calling unbind twice throws rather than touching an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
  }
}
