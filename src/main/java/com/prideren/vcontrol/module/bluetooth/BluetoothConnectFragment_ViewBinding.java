/*
 * Looks up the fragment's views in the inflated layout and stores them in its fields. Eight
 * buttons get click listeners, and all of them call the fragment's single onViewClicked method.
 * The constructor does every lookup, and unbind undoes them. unbind can run only once, because it
 * clears the target and a second call throws. The clickable views are also kept in private fields
 * here so that unbind can detach their listeners.
 */
package com.prideren.vcontrol.module.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

public class BluetoothConnectFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs. A null value marks that the bindings were already
   * cleared.
   */
  private BluetoothConnectFragment target;

  /**
   * Each of the eight view fields holds one clickable view, so that unbind can later remove its
   * listener. The last two are kept only for that reason, because the fragment has no field for
   * them.
   */
  private View view2131296432;

  private View view2131296413;

  private View view2131296416;

  private View view2131296430;

  private View view2131296421;

  private View view2131296418;

  private View view2131296659;

  private View view2131296658;

  /**
   * The required lookups throw an exception naming the field if an id is missing from source or
   * the view has the wrong type. The layout therefore has to contain every id used here.
   */
  @UiThread
  public BluetoothConnectFragment_ViewBinding(final BluetoothConnectFragment target, View source) {
    this.target = target;

    View view;
    // These six views are bound to fields only and get no click listener.
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.tvVechicleId = Utils.findRequiredViewAsType(source, R.id.tv_vechicle_id, "field 'tvVechicleId'", TextView.class);
    target.btnConnect = Utils.findRequiredViewAsType(source, R.id.btn_connect, "field 'btnConnect'", Button.class);
    target.tbAutoConnect = Utils.findRequiredViewAsType(source, R.id.tb_auto_connect, "field 'tbAutoConnect'", ToggleButton.class);
    target.btnChanllenge = Utils.findRequiredViewAsType(source, R.id.btn_chanllenge, "field 'btnChanllenge'", Button.class);
    target.btnAuthen = Utils.findRequiredViewAsType(source, R.id.btn_authen, "field 'btnAuthen'", Button.class);
    // Each clickable view is found once as a plain View, cast for the fragment's field, stored for
    // unbind, and then given its listener.
    view = Utils.findRequiredView(source, R.id.btn_light, "field 'btnLight' and method 'onViewClicked'");
    target.btnLight = Utils.castView(view, R.id.btn_light, "field 'btnLight'", Button.class);
    view2131296432 = view;
    // The listener passes the clicked view on to onViewClicked. Since all eight buttons share that
    // handler, it has to tell them apart from the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auxiliary, "field 'btnAuxiliary' and method 'onViewClicked'");
    target.btnAuxiliary = Utils.castView(view, R.id.btn_auxiliary, "field 'btnAuxiliary'", Button.class);
    view2131296413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vehicle_state, "field 'btnVehicleState' and method 'onViewClicked'");
    target.btnVehicleState = Utils.castView(view, R.id.btn_vehicle_state, "field 'btnVehicleState'", Button.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_precondition, "field 'btnPrecondition' and method 'onViewClicked'");
    target.btnPrecondition = Utils.castView(view, R.id.btn_precondition, "field 'btnPrecondition'", Button.class);
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_light_control, "field 'btnLightControl' and method 'onViewClicked'");
    target.btnLightControl = Utils.castView(view, R.id.btn_light_control, "field 'btnLightControl'", Button.class);
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auxiliary_control, "field 'btnAuxiliaryControl' and method 'onViewClicked'");
    target.btnAuxiliaryControl = Utils.castView(view, R.id.btn_auxiliary_control, "field 'btnAuxiliaryControl'", Button.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This button and the next one have no field in the fragment, so only their listener is set
    // up.
    view = Utils.findRequiredView(source, R.id.btn_register_listener, "method 'onViewClicked'");
    view2131296659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_md5, "method 'onViewClicked'");
    view2131296658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The target is cleared before any other step, so a repeated call fails the null check instead
   * of running the clean-up again.
   */
  @Override
  @CallSuper
  public void unbind() {
    BluetoothConnectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields removes the fragment's references to views from the layout it was bound
    // to.
    target.titleToolbar = null;
    target.tvVechicleId = null;
    target.btnConnect = null;
    target.tbAutoConnect = null;
    target.btnChanllenge = null;
    target.btnAuthen = null;
    target.btnLight = null;
    target.btnAuxiliary = null;
    target.btnVehicleState = null;
    target.btnPrecondition = null;
    target.btnLightControl = null;
    target.btnAuxiliaryControl = null;

    // Each stored view was assigned in the constructor, so all eight are non-null here unless
    // unbind already ran, and that case throws above.
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296659.setOnClickListener(null);
    view2131296659 = null;
    view2131296658.setOnClickListener(null);
    view2131296658 = null;
  }
}
