/*
 * Base activity that inflates the subclass layout, binds its views with ButterKnife and then calls
 * init, so init can use the bound views. It reports a page start to the trace helper on every
 * resume. It also owns a single lazily created loading dialog, which is dismissed on destroy.
 */
package com.prideren.vcontrol.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.widget.dialog.LoadingDialog;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity 基类：setContentView(getLayoutId()) 并绑定控件后调用 init()；
 * pageId 不为空时，每次显示都记一次页面访问
 */
public abstract class BaseActivity extends SupportActivity {
    /**
     * Set by subclasses before onResume, and passed to onPageStart on every resume even when null.
     */
    protected String pageId;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TraceHelper.onPageStart(pageId);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; repeated calls never stack a
     * second dialog.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        hideLoading();
        super.onDestroy();
    }
}
