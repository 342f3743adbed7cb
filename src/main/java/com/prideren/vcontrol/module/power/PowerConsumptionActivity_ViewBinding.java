/*
 * Looks up the activity's five views by id, stores them in its fields, and clears those fields
 * again on unbind().
 */
package com.prideren.vcontrol.module.power;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;

public class PowerConsumptionActivity_ViewBinding implements Unbinder {
  private PowerConsumptionActivity target;

  @UiThread
  public PowerConsumptionActivity_ViewBinding(PowerConsumptionActivity target) {
    // With no source given, the views are searched in the window's decor view, so the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PowerConsumptionActivity_ViewBinding(PowerConsumptionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.tvSoc = Utils.findRequiredViewAsType(source, R.id.tv_power_soc, "field 'tvSoc'", TextView.class);
    target.tvCharge = Utils.findRequiredViewAsType(source, R.id.tv_power_charge, "field 'tvCharge'", TextView.class);
    target.tvTotalMileage = Utils.findRequiredViewAsType(source, R.id.tv_total_mileage, "field 'tvTotalMileage'", TextView.class);
    target.tvTotalPower = Utils.findRequiredViewAsType(source, R.id.tv_total_power, "field 'tvTotalPower'", TextView.class);
    target.rgRange = Utils.findRequiredViewAsType(source, R.id.rg_power_range, "field 'rgRange'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerConsumptionActivity target = this.target;
    // A second unbind() fails here, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSoc = null;
    target.tvCharge = null;
    target.tvTotalMileage = null;
    target.tvTotalPower = null;
    target.rgRange = null;
  }
}
