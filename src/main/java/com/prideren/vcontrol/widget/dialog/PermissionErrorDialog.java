/*
 * Shows dialog_permission_error in the transparent dialog style and leaves the confirm button's
 * action to the caller.
 */
package com.prideren.vcontrol.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prideren.vcontrol.R;

/**
 * 缺少权限提示框，按钮去系统设置开启
 */
public class PermissionErrorDialog extends Dialog {

    public PermissionErrorDialog(Context context) {
        super(context, R.style.DialogTransparent);
        setContentView(R.layout.dialog_permission_error);
    }

    /**
     * Replaces any earlier listener on the confirm button; nothing here dismisses the dialog, so
     * the listener must do it.
     */
    public void setClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(listener);
    }
}
