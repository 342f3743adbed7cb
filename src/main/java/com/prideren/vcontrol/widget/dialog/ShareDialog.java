/*
 * Shows a preview of the given bitmap and shares that same bitmap through WeChatHelper; each share
 * button closes the dialog first and then builds a helper from the Activity.
 */
package com.prideren.vcontrol.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.wxapi.WeChatHelper;

/**
 * 分享截图到微信好友或朋友圈
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Activity activity, Bitmap bitmap) {
        super(activity, R.style.DialogTransparent);
        setContentView(R.layout.dialog_share);
        ((ImageView) findViewById(R.id.iv_share_preview)).setImageBitmap(bitmap);
        findViewById(R.id.btn_share_session).setOnClickListener(v -> {
            dismiss();
            // The second argument is false for the session button and true for the timeline
            // button.
            new WeChatHelper(activity).share(bitmap, false);
        });
        findViewById(R.id.btn_share_timeline).setOnClickListener(v -> {
            dismiss();
            new WeChatHelper(activity).share(bitmap, true);
        });
        // Cancel only closes the dialog; nothing is shared.
        findViewById(R.id.btn_share_cancel).setOnClickListener(v -> dismiss());
    }
}
