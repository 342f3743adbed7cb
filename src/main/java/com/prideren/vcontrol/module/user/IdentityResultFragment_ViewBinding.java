/*
 * Links IdentityResultFragment's views to its fields and routes the submit button's clicks to
 * onViewClicked. unbind clears the fields and removes the click listener set here.
 */
package com.prideren.vcontrol.module.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.vcontrol.R;

public class IdentityResultFragment_ViewBinding implements Unbinder {
    private IdentityResultFragment target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View btSubmitView;

    @UiThread
    public IdentityResultFragment_ViewBinding(IdentityResultFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler; castView then checks the view is
        // a Button.
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
        target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
        btSubmitView = view;
        // ButterKnife's debouncing listener ignores a second click arriving before the first is
        // handled, so one tap opens one edit form.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvStateTitle = Utils.findRequiredViewAsType(source, R.id.tv_state_title, "field 'tvStateTitle'", TextView.class);
        target.tvStateTip = Utils.findRequiredViewAsType(source, R.id.tv_state_tip, "field 'tvStateTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentityResultFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btSubmit = null;
        target.tvStateTitle = null;
        target.tvStateTip = null;

        // Removing the listener stops the view from keeping the fragment reachable after unbind.
        btSubmitView.setOnClickListener(null);
        btSubmitView = null;
    }
}
