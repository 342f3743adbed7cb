/*
 * Binds MainFragment's view fields to the views of its inflated layout: the constructor finds each
 * view by id, checks its class and stores it in the fragment's field, and unbind nulls every one
 * of those fields again. It must be built after the layout is inflated and on the UI thread, and
 * unbind may run only once per instance, since a second call throws. Each field, id and class here
 * must match MainFragment and its layout, or binding fails with an exception as soon as the
 * constructor runs.
 */
package com.prideren.vcontrol.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.util.PowerBatteryView;

/**
 * MainFragment ButterKnife代码生成
 */
public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private MainFragment target;

    @UiThread
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // findRequiredView checks only that the id exists and throws IllegalStateException naming
        // 'viewRedPoint' when it does not; no class check is made for this field.
        target.viewRedPoint = Utils.findRequiredView(source, R.id.ic_mainRedPoint, "field 'viewRedPoint'");

        // findRequiredViewAsType also casts to the given class; a view of another type throws
        // IllegalStateException naming the field given in the description string.
        target.layoutMainTitle = Utils.findRequiredViewAsType(source, R.id.layout_mainTile, "field 'layoutMainTitle'", LinearLayout.class);
        target.layoutBatteryView = Utils.findRequiredViewAsType(source, R.id.ll_batteryView, "field 'layoutBatteryView'", LinearLayout.class);
        target.layoutBottomMenu = Utils.findRequiredViewAsType(source, R.id.layout_bottomMenu, "field 'layoutBottomMenu'", LinearLayout.class);
        target.layoutScanIcon = Utils.findRequiredViewAsType(source, R.id.layout_scanIcon, "field 'layoutScanIcon'", RelativeLayout.class);

        target.mainTitle = Utils.findRequiredViewAsType(source, R.id.tv_mainTitle, "field 'mainTitle'", TextView.class);
        target.mainCarTime = Utils.findRequiredViewAsType(source, R.id.tv_mainCarTime, "field 'mainCarTime'", TextView.class);
        target.mainCarAddress = Utils.findRequiredViewAsType(source, R.id.tv_mainCarAddress, "field 'mainCarAddress'", TextView.class);

        target.mainMenu = Utils.findRequiredViewAsType(source, R.id.ic_mainMenu, "field 'mainMenu'", ImageView.class);
        target.showImageView = Utils.findRequiredViewAsType(source, R.id.image_showImage, "field 'showImageView'", ImageView.class);
        target.mainChargeIcon = Utils.findRequiredViewAsType(source, R.id.iv_mainChargeIcon, "field 'mainChargeIcon'", ImageView.class);
        target.mainTitleArrow = Utils.findRequiredViewAsType(source, R.id.ic_mainTitleArrow, "field 'mainTitleArrow'", ImageView.class);

        target.mainMessage = Utils.findRequiredViewAsType(source, R.id.rl_mainMessage, "field 'mainMessage'", RelativeLayout.class);
        target.layoutShowImage = Utils.findRequiredViewAsType(source, R.id.layout_showImage, "field 'layoutShowImage'", RelativeLayout.class);

        target.carInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainCarInfo, "field 'carInfoLayout'", LinearLayout.class);

        // The field named ecsImage is bound as a LinearLayout, so the element with id image_ecs
        // must be a LinearLayout or a subclass, not an ImageView; the same holds for icImage and
        // idImage below.
        target.ecsImage = Utils.findRequiredViewAsType(source, R.id.image_ecs, "field 'ecsImage'", LinearLayout.class);


        target.icImage = Utils.findRequiredViewAsType(source, R.id.image_intelligentController, "field 'icImage'", LinearLayout.class);
        target.idImage = Utils.findRequiredViewAsType(source, R.id.image_intelligentDiagnosis, "field 'idImage'", LinearLayout.class);

        // The custom PowerBatteryView class is checked here, so the layout must declare that class
        // or a subclass for custom_mainBatteryView.
        target.mainBatteryView = Utils.findRequiredViewAsType(source, R.id.custom_mainBatteryView, "field 'mainBatteryView'", PowerBatteryView.class);
        target.mainBatteryValue = Utils.findRequiredViewAsType(source, R.id.tv_mainBatteryValue, "field 'mainBatteryValue'", TextView.class);
        target.mainBatteryStateValue = Utils.findRequiredViewAsType(source, R.id.tv_mainBatteryStateValue, "field 'mainBatteryStateValue'", TextView.class);
        target.carVinNumber = Utils.findRequiredViewAsType(source, R.id.tv_carVinNumber, "field 'carVinNumber'", TextView.class);

        target.mainEcs = Utils.findRequiredViewAsType(source, R.id.tv_mainEcs, "field 'mainEcs'", TextView.class);
        target.mainEcsBtn = Utils.findRequiredViewAsType(source, R.id.tv_mainEcsBtn, "field 'mainEcsBtn'", TextView.class);

        target.intelligentControllerText = Utils.findRequiredViewAsType(source, R.id.tv_intelligentControllerText, "field 'intelligentControllerText'", TextView.class);

        target.intelligentControllerBtn = Utils.findRequiredViewAsType(source, R.id.tv_intelligentControllerBtn, "field 'intelligentControllerBtn'", TextView.class);

        target.intelligentDiagnosisText = Utils.findRequiredViewAsType(source, R.id.tv_intelligentDiagnosisText, "field 'intelligentDiagnosisText'", TextView.class);
        // Adding a field means adding a lookup here and a matching null in unbind.
        target.intelligentDiagnosisBtn = Utils.findRequiredViewAsType(source, R.id.tv_intelligentDiagnosisBtn, "field 'intelligentDiagnosisBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the fragment reachable for the lines below after the field itself
        // is nulled.
        MainFragment target = this.target;
        if (target == null) {
            // A second unbind on the same instance lands here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the field before clearing the views makes any later call fail at the check
        // above.
        this.target = null;

        // All 28 fields bound in the constructor are cleared in the same order, so the fragment
        // instance holds no views once its layout is gone.
        target.viewRedPoint = null;
        target.layoutMainTitle = null;
        target.layoutBatteryView = null;
        target.layoutBottomMenu = null;
        target.layoutScanIcon = null;
        target.mainTitle = null;
        target.mainCarTime = null;
        target.mainCarAddress = null;
        target.mainMenu = null;
        target.showImageView = null;
        target.mainChargeIcon = null;
        target.mainTitleArrow = null;
        target.mainMessage = null;
        target.layoutShowImage = null;
        target.carInfoLayout = null;
        target.ecsImage = null;
        target.icImage = null;
        target.idImage = null;
        target.mainBatteryView = null;
        target.mainBatteryValue = null;
        target.mainBatteryStateValue = null;
        target.carVinNumber = null;
        target.mainEcs = null;
        target.mainEcsBtn = null;
        target.intelligentControllerText = null;
        target.intelligentControllerBtn = null;
        target.intelligentDiagnosisText = null;
        target.intelligentDiagnosisBtn = null;
    }
}
