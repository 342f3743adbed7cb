/*
 * Binds the web activity's toolbar views and web content container from a source view into the
 * activity's fields, and clears those fields again on unbind. Each lookup uses ButterKnife's
 * required-view helpers, which throw when a view with that id is absent from the source. The views
 * must therefore exist in the layout before construction. unbind may run only once per binding.
 */
package com.prideren.vcontrol.module.jsbridge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;

public class LeWebViewActivity_ViewBinding implements Unbinder {
  private LeWebViewActivity target;

  @UiThread
  public LeWebViewActivity_ViewBinding(LeWebViewActivity target) {
    // With no explicit source, the views are searched in the window's decor view, so the content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeWebViewActivity_ViewBinding(LeWebViewActivity target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.subTitleText = Utils.findRequiredViewAsType(source, R.id.subTitleText, "field 'subTitleText'", TextView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", ImageView.class);
    target.rightMenuTextView = Utils.findRequiredViewAsType(source, R.id.rightMenuTextView, "field 'rightMenuTextView'", TextView.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", FrameLayout.class);
    target.rightImageView = Utils.findRequiredViewAsType(source, R.id.rightImageView, "field 'rightImageView'", ImageView.class);
    target.toolbarDivider = Utils.findRequiredView(source, R.id.toolbarDivider, "field 'toolbarDivider'");
    // The field webContainer is filled from the view with id contentFrame, so renaming either side
    // must keep this pairing.
    target.webContainer = Utils.findRequiredViewAsType(source, R.id.contentFrame, "field 'webContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeWebViewActivity target = this.target;
    // A second unbind throws instead of silently clearing an activity that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so a second unbind fails at
    // the guard above even if this one completes.
    this.target = null;

    target.titleTextView = null;
    target.subTitleText = null;
    target.backImageView = null;
    target.rightMenuTextView = null;
    target.toolbarContainer = null;
    target.rightImageView = null;
    target.toolbarDivider = null;
    target.webContainer = null;
  }
}
