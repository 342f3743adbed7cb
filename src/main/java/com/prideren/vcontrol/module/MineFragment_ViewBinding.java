/*
 * Connects MineFragment's view fields to the inflated layout. The constructor looks up each id
 * under the given root and assigns it, casting where a concrete type is needed, and unbind sets
 * every field back to null. Both run on the UI thread, and unbind can succeed only once per
 * binding.
 */
package com.prideren.vcontrol.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws IllegalStateException, naming the field, when
    // the id is missing or the view has another type.
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_mineTitleBar, "field 'titleToolbar'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.rv_listView, "field 'listView'", RecyclerView.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.tb_toggleButton, "field 'toggleButton'", ToggleButton.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", LinearLayout.class);
    target.unBindWeiXin = Utils.findRequiredViewAsType(source, R.id.ll_unBindWeiXin, "field 'unBindWeiXin'", LinearLayout.class);
    // These three are used as plain Views, so only their presence is checked.
    target.checkUpgrade = Utils.findRequiredView(source, R.id.view_check_upgrade, "field 'checkUpgrade'");
    target.checkUpgradePoint = Utils.findRequiredView(source, R.id.check_upgrade_point, "field 'checkUpgradePoint'");
    target.guideView = Utils.findRequiredView(source, R.id.view_guide, "field 'guideView'");
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tvUserName'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_userPhone, "field 'tvUserPhone'", TextView.class);
    target.tvUserAddress = Utils.findRequiredViewAsType(source, R.id.tv_userAddress, "field 'tvUserAddress'", TextView.class);
    target.tvUserIcon = Utils.findRequiredViewAsType(source, R.id.tv_userIcon, "field 'tvUserIcon'", ImageView.class);
    target.tvWeXinState = Utils.findRequiredViewAsType(source, R.id.tv_we_chat_state, "field 'tvWeXinState'", TextView.class);
    target.tvWeXinName = Utils.findRequiredViewAsType(source, R.id.tv_weXinName, "field 'tvWeXinName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references stops the fragment from holding views it no longer shows.
    target.titleToolbar = null;
    target.listView = null;
    target.toggleButton = null;
    target.btnLogout = null;
    target.unBindWeiXin = null;
    target.checkUpgrade = null;
    target.checkUpgradePoint = null;
    target.guideView = null;
    target.tvUserName = null;
    target.tvUserPhone = null;
    target.tvUserAddress = null;
    target.tvUserIcon = null;
    target.tvWeXinState = null;
    target.tvWeXinName = null;
  }
}
