/*
 * Switches one layout between two panels: ll_upgrade_tip, with the version and release note, and
 * ll_upgrade_progress, with the download bar and percentage. Callers fill the tip with
 * showVersionTipView and attach the download and cancel listeners. On download they call
 * showProgressView, then feed setPercent as bytes arrive. Neither button closes the dialog by
 * itself.
 */
package com.prideren.vcontrol.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prideren.vcontrol.R;

/**
 * 版本升级对话框：先显示版本号和更新说明，开始下载后切换成下载进度
 */
public class UpgradeDialog extends Dialog {

    public UpgradeDialog(Activity activity) {
        super(activity, R.style.DialogTransparent);
        setContentView(R.layout.dialog_upgrade);
    }

    public void showVersionTipView(String version, String releaseNote) {
        ((TextView) findViewById(R.id.tv_upgrade_version)).setText("发现新版本 " + version);
        ((TextView) findViewById(R.id.tv_upgrade_note)).setText(releaseNote);
        findViewById(R.id.ll_upgrade_tip).setVisibility(View.VISIBLE);
        // Hides the progress panel so the tip panel is the only one showing, even on a dialog that
        // was downloading before.
        findViewById(R.id.ll_upgrade_progress).setVisibility(View.GONE);
    }

    public void setClickDownloadListener(View.OnClickListener listener) {
        findViewById(R.id.btn_upgrade_download).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.btn_upgrade_cancel).setOnClickListener(listener);
    }

    public void showProgressView() {
        findViewById(R.id.ll_upgrade_tip).setVisibility(View.GONE);
        findViewById(R.id.ll_upgrade_progress).setVisibility(View.VISIBLE);
        // Resets the bar and the label, so a reused dialog does not start from an old percentage.
        setPercent(0);
    }

    /**
     * The label shows the value exactly as given, for example 42 gives "42%"; the ProgressBar
     * holds its value within its own range, but the text is not limited.
     */
    public void setPercent(int percent) {
        ((ProgressBar) findViewById(R.id.pb_upgrade)).setProgress(percent);
        ((TextView) findViewById(R.id.tv_upgrade_percent)).setText(percent + "%");
    }
}
