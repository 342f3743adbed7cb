/*
 * Shows dialog_token_error in the transparent style; setClickListener puts the caller's handler on
 * the confirm button, and the dialog does not dismiss itself on that click.
 */
package com.prideren.vcontrol.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prideren.vcontrol.R;

/**
 * 登录失效提示框，只能通过按钮关闭
 */
public class TokenErrorDiaolg extends Dialog {

    public TokenErrorDiaolg(Context context) {
        super(context, R.style.DialogTransparent);
        setContentView(R.layout.dialog_token_error);
    }

    public void setClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(listener);
    }
}
