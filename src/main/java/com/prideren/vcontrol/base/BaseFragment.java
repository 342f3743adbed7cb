/*
 * Base fragment that inflates the subclass layout, binds views with ButterKnife, calls init from
 * onCreateView, and unbinds in onDestroyView. Subclasses returning true from isRegisterEventBus
 * are registered for EventBus in onCreate and unregistered in onDestroy, and their events are
 * delivered on the main thread to receiveEvent. Page starts are traced with a page ID looked up by
 * the concrete class, both on resume while visible and whenever the fragment is shown again. It
 * also provides a lazily created loading dialog, toast builders, custom trace events and an
 * AutoDispose converter tied to its lifecycle.
 */
package com.prideren.vcontrol.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.trace.TraceConfig;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;
import com.prideren.vcontrol.widget.dialog.LoadingDialog;
import com.prideren.vcontrol.widget.toast.UniversalToast;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment 基类：加载 getLayoutId() 并绑定控件后调用 init()；
 * isRegisterEventBus() 返回 true 时接收 EventBus 消息，交给 onEventBusCome / receiveEvent 处理；
 * 每次显示都按 TraceConfig.pageIdMapLocal 记一次页面访问
 */
public abstract class BaseFragment extends SupportFragment {
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    protected void init() {
    }

    /**
     * Read in both onCreate and onDestroy, so it must return the same value each time, or
     * registration and unregistration get out of step.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // init runs after binding and on every view creation, so it runs again when the view is
        // recreated after onDestroyView.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments are skipped on resume; onHiddenChanged records them later, when they
        // are shown.
        if (!isHidden()) {
            // The lookup uses the concrete class, so a subclass missing from the map passes null.
            TraceHelper.onPageStart(TraceConfig.pageIdMapLocal.get(getClass()));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TraceHelper.onPageStart(TraceConfig.pageIdMapLocal.get(getClass()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Null events are dropped. Subclasses handle events by overriding receiveEvent rather than
        // this subscriber method.
        if (event != null) {
            receiveEvent(event);
        }
    }

    protected void receiveEvent(Event event) {
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // Uses the host activity as the dialog context, so call this while the fragment is
            // attached.
            loadingDialog = new LoadingDialog(getActivity());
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

    public UniversalToast getToast(@StringRes int resId) {
        return getToast(getString(resId));
    }

    public UniversalToast getToast(String text) {
        return UniversalToast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
    }

    public void saveCustomTrace(String eventId) {
        TraceHelper.saveCustomTrace(eventId);
    }

    /**
     * Passed to an Rx stream's as() so the subscription is disposed on the lifecycle event
     * matching the one active when it subscribed.
     */
    public <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down. Unbinding afterwards clears the
        // ButterKnife-bound fields, which no longer point at a live view.
        hideLoading();
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration done in onCreate.
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        super.onDestroy();
    }
}
