/*
 * Test screen whose public View handlers open the main, login and power activities, show each
 * toast style, toggle a loading dialog and open a local web page. On Android 8.0 and later, the
 * toast handlers first require the overlay permission; when it is missing they send the user to
 * system settings and report the outcome in onActivityResult. The H5 handler requests storage read
 * and write permissions and navigates only when both are granted.
 */
package com.prideren.vcontrol.module;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;
import com.prideren.vcontrol.module.power.PowerConsumptionActivity;
import com.prideren.vcontrol.module.user.LoginActivity;
import com.prideren.vcontrol.widget.dialog.LoadingDialog;
import com.prideren.vcontrol.widget.toast.UniversalToast;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TestActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION_CODE = 123;

    @BindView(R.id.test_titleBar)
    TitleToolbar titleToolbar;

    private LoadingDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
        // Binds titleToolbar from the inflated layout, so it must follow setContentView.
        ButterKnife.bind(this);
    }

    public void onClick(View view) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context,
        // not this activity; the same holds for the two handlers below.
        startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onClickLogin(View view) {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onClickPower(View view) {
        startActivity(new Intent(getApplicationContext(), PowerConsumptionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onClickToastSuccess(View view) {
        // When the permission is missing, the settings screen is already opening and no toast is
        // shown.
        if (!requestPermission()) {
            return;
        }
        UniversalToast.makeText(this, "成功", 0, 1).showSuccess();
    }

    public void onClickToastFail(View view) {
        if (!requestPermission()) {
            return;
        }
        UniversalToast.makeText(this, "失败", 0, 1).showError();
    }

    public void onClickToastWarning(View view) {
        if (!requestPermission()) {
            return;
        }
        UniversalToast.makeText(this, "错误", 0, 1).showWarning();
    }

    @Override
    protected void onDestroy() {
        // A loading dialog still showing goes with the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    public void onClickLoading(View view) {
        // Created once and reused, so each tap toggles the same dialog between shown and
        // dismissed.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            dialog.dismiss();
        }

    }

    /**
     * Returns true below API 26 or when overlays are allowed. Otherwise it warns, opens this
     * package's overlay settings for a result and returns false.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(this)) {
                UniversalToast.makeText(this, "请允许悬浮窗权限", 0)
                        .showWarning();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    public void onClickH5(View view) {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits true only when every requested permission is granted; a false result
        // does nothing.
        rxPermission
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ARouter.getInstance()
                                    .build(Constants.ActivityPath.WEB)
                                    .withString(LeWebViewActivity.EXTRA_LOAD_URL, "file:///android_asset/ruilinktest/index.html")
                                    .navigation();
                        }
                    }
                });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request code is handled, and the permission is read again from Settings
        // rather than taken from resultCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == REQUEST_PERMISSION_CODE) {
                boolean granted = Settings.canDrawOverlays(this);
                String tips = granted ? "已获取悬浮窗权限" : "请打开悬浮窗权限";
                UniversalToast.makeText(this, tips, 0).show();
            }
        }
    }
}
