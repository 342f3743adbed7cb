/*
 * Shows the dialog_loading layout in the transparent style; touching outside does not close it,
 * though back still cancels it.
 */
package com.prideren.vcontrol.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.prideren.vcontrol.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTransparent);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
