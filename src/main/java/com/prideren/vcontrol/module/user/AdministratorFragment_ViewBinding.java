/*
 * Assigns the fragment's list and empty-state views from the inflated layout and sets them back to
 * null on unbind().
 */
package com.prideren.vcontrol.module.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;

public class AdministratorFragment_ViewBinding implements Unbinder {
  private AdministratorFragment target;

  /**
   * Only a source-view constructor exists, so the caller must pass the fragment's root view.
   */
  @UiThread
  public AdministratorFragment_ViewBinding(AdministratorFragment target, View source) {
    this.target = target;

    // Throws if either id is absent from source or the view found has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdministratorFragment target = this.target;
    // unbind() may run only once; the cleared target makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llEmpty = null;
  }
}
