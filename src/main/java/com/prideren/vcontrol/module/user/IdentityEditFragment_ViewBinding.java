/*
 * Links IdentityEditFragment's view fields to the views of its inflated layout and clears them
 * again. The constructor fills each field once, and unbind releases them exactly once.
 */
package com.prideren.vcontrol.module.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.widget.edittext.CustomACTextView;
import com.prideren.vcontrol.widget.edittext.SuperEditText;

public class IdentityEditFragment_ViewBinding implements Unbinder {
    private IdentityEditFragment target;

    @UiThread
    public IdentityEditFragment_ViewBinding(IdentityEditFragment target, View source) {
        this.target = target;

        // Each lookup searches source for the id and casts it to the field's type; a missing id or
        // wrong view type throws, naming the field in the message.
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", SuperEditText.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", SuperEditText.class);
        target.edtAdmin = Utils.findRequiredViewAsType(source, R.id.edt_administrator, "field 'edtAdmin'", SuperEditText.class);
        target.tvAdminClicker = Utils.findRequiredViewAsType(source, R.id.tv_administrator_click_holder, "field 'tvAdminClicker'", TextView.class);
        target.tvAutoComplete = Utils.findRequiredViewAsType(source, R.id.tv_auto_complete, "field 'tvAutoComplete'", CustomACTextView.class);
        target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
        target.leftImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'leftImg'", ImageView.class);
        target.deleteImg = Utils.findRequiredViewAsType(source, R.id.del_img, "field 'deleteImg'", ImageView.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.progress_img, "field 'ivProgress'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentityEditFragment target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the check above.
        this.target = null;

        // Nulling every view field keeps the fragment from holding onto a destroyed view tree.
        target.edtPhone = null;
        target.edtName = null;
        target.edtAdmin = null;
        target.tvAdminClicker = null;
        target.tvAutoComplete = null;
        target.btSubmit = null;
        target.leftImg = null;
        target.deleteImg = null;
        target.ivProgress = null;
    }
}
