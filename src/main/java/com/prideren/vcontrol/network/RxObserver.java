/*
 * Base observer for the request helpers. On subscribe it shows the fragment's loading indicator,
 * and it hides the indicator on a result, on completion or on error. Any error is turned into an
 * ApiException, a toast is shown where the error type calls for one, and the data or error goes to
 * the subclass's _onNext or _onError. A 403 code instead posts an Event(-1) on the event bus and
 * skips _onError.
 */
package com.prideren.vcontrol.network;

import com.blankj.utilcode.util.ToastUtils;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.network.exception.ExceptionHandler;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;

import io.reactivex.observers.ResourceObserver;

public abstract class RxObserver<T> extends ResourceObserver<T> {
    private BaseFragment mFragment;
    private boolean mShowLoading;
    private boolean mShowErrorToast;

    /**
     * Defaults: loading is shown, and the error toast for other error types is off.
     */
    public RxObserver(BaseFragment fragment) {
        this(fragment, true);
    }

    public RxObserver(BaseFragment fragment, boolean showLoading) {
        mFragment = fragment;
        mShowLoading = showLoading;
        mShowErrorToast = false;
    }

    public RxObserver(BaseFragment fragment, boolean showLoading, boolean showErrorToast) {
        mFragment = fragment;
        mShowLoading = showLoading;
        mShowErrorToast = showErrorToast;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFragment != null && mShowLoading) {
            mFragment.showLoading();
        }
    }

    @Override
    public void onComplete() {
        if (mFragment != null && mShowLoading) {
            mFragment.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mFragment != null && mShowLoading) {
            mFragment.hideLoading();
        }
        e.printStackTrace();
        ApiException exception;
        if (e instanceof ApiException) {
            exception = (ApiException) e;
        } else {
            exception = ExceptionHandler.handleException(e);
        }
        if(exception.getCode() == 403) {//无权限
            EventBusUtil.sendEvent(new Event<>(-1));
        } else {
            // Server and data-null errors always show their display message as a toast; every
            // other type shows it only when showErrorToast was set.
            if (exception.getType() == ExceptionHandler.TYPE_SERVER || exception.getType() == ExceptionHandler.TYPE_DATA_NULL) {
                ToastUtils.showShort(exception.getDisplayMessage());
            } else {
                if (mShowErrorToast) {
                    ToastUtils.showShort(exception.getDisplayMessage());
                }
            }
            _onError(exception);
        }
    }

    @Override
    public void onNext(T t) {
        // Hides loading on each item, so for a single-result request the indicator goes away
        // before onComplete hides it again.
        if (mFragment != null && mShowLoading) {
            mFragment.hideLoading();
        }
        _onNext(t);
    }

    public abstract void _onNext(T t);

    public abstract void _onError(ApiException exception);
}
