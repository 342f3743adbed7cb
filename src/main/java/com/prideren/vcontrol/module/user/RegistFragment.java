/*
 * Registers a new account from a phone number, an SMS code and a password. The get-code button is
 * enabled only while the phone field has text; sendSms first asks whether the phone is already
 * registered, sends the SMS only when it is not, and then starts a countdown on that button.
 * doRegister validates all three inputs, posts the md5 of the password with the code, and two
 * seconds after success replaces this page with identity editing for the same phone. The countdown
 * is created in onViewCreated and cancelled in onDestroy if it is still running.
 */
package com.prideren.vcontrol.module.user;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.bean.BCheckRegister;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.util.CountDownUtil;
import com.prideren.vcontrol.widget.edittext.SuperEditText;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Description: 注册页面
 */
public class RegistFragment extends BaseFragment {
    @BindView(R.id.title_toolbar)
    TitleToolbar titleBar;
    @BindView(R.id.edt_phone)
    SuperEditText edtPhone;
    @BindView(R.id.edt_code)
    SuperEditText edtCode;
    @BindView(R.id.edt_password)
    SuperEditText edtPassword;
    @BindView(R.id.bt_get_code)
    Button btGetCode;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    /**
     * Drives the countdown on btGetCode after a successful SMS send; onDestroy cancels it if it
     * has not finished.
     */
    private CountDownUtil countDownUtil;

    public static RegistFragment newInstance() {
        RegistFragment fragment = new RegistFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_regist;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countDownUtil = new CountDownUtil(btGetCode);
        // 监督输入内容,控制按钮可用
        edtPhone.setOnTextChangedListener((sequence, start, before, count) -> {
            // Only the length is checked here; the phone format is checked in sendSms and
            // doRegister.
            if (sequence.length() > 0) {
                btGetCode.setEnabled(true);
            } else {
                btGetCode.setEnabled(false);
            }
        });
    }

    /**
     * ButterKnife routes clicks from both buttons here, and the view id picks the action.
     */
    @OnClick({R.id.bt_get_code, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_get_code:
                sendSms();
                break;
            case R.id.bt_submit:
                doRegister();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a countdown that is still running is cancelled.
        if (!countDownUtil.isFinish()) {
            countDownUtil.cancel();
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSms() {
        saveCustomTrace("p00050001");
        String phone = edtPhone.getEditText().getText().toString();
        if (!UserUtils.verifyPhone(phone)) {
            edtPhone.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }

        // The same params object is reused for the registration check and for the SMS send
        // request.
        HttpParams params = new HttpParams("phone", phone);
        OkGoUtil.postRequest(Urls.GET_USER_REGISTRATION, params, new TypeToken<HttpResult<BCheckRegister>>() {})
                .flatMap((Function<BCheckRegister, ObservableSource<? extends Boolean>>) register -> {
                    // A registered phone yields false rather than an error, so the subscriber
                    // shows a warning and no SMS is sent.
                    if (!register.isRegister()) {        // 获取到用户注册信息,判断是否已经注册
                        return OkGoUtil.postRequest(Urls.SEND_SMS_REGISTER, params).flatMap(new Function<HttpResult<String>, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(HttpResult<String> result) throws Exception {
                                if (result.code == 0) {     // 发送短信成功
                                    return Observable.just(true);
                                } else {    // 发送失败
                                    // An empty server message is replaced with fixed text, so the
                                    // error always carries something to display.
                                    if (TextUtils.isEmpty(result.msg)) {
                                        return Observable.error(new ApiException(1, result.code, "操作失败", "操作失败"));
                                    }
                                    return Observable.error(new ApiException(1, result.code, result.msg, result.msg));
                                }
                            }
                        });
                    } else {    // 该手机号已注册
                        return Observable.just(false);
                    }
                }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))     // 页面销毁后
                .subscribe(b -> {
                    if (b) {    // 成功获得验证短信
                        countDownUtil.start();
                        getToast(R.string.toast_success).showSuccess();
                    } else {    // 手机号码已注册
                        getToast(R.string.toast_phone_register).showWarning();
                    }
                }, e -> {   // 发送短信异常
                    // Only an ApiException whose code is 1 shows its own display message; every
                    // other error shows the generic failure toast.
                    if (e instanceof ApiException) {
                        ApiException e1 = (ApiException) e;
                        if (e1.getCode() == 1) {      // 短信失败
                            getToast(e1.getDisplayMessage()).showWarning();
                        } else {
                            getToast(R.string.toast_operation_fail).showWarning();
                        }
                    } else {
                        getToast(R.string.toast_operation_fail).showWarning();
                    }
                });
    }


    /**
     * 提交注册信息
     */
    private void doRegister() {
        saveCustomTrace("p00050002");
        String phone = edtPhone.getEditText().getText().toString();
        String code = edtCode.getEditText().getText().toString();
        String password = edtPassword.getEditText().getText().toString();
        // Fields are checked in the order phone, code, password, and only the first invalid one is
        // marked.
        if (!UserUtils.verifyPhone(phone)) {
            edtPhone.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        if (!UserUtils.verifySmsCode(code)) {
            edtCode.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        if (!UserUtils.verifyPassword(password)) {
            edtPassword.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }

        HttpParams params = new HttpParams("phone", phone);
        // The password is md5-hashed once here, while login sends a double md5 encrypted with a
        // salt; openId is always "0".
        params.put("pwd", Utils.md5(password), new boolean[]{});
        params.put("openId", "0", new boolean[]{});
        params.put("verifyCode", code, new boolean[]{});
        OkGoUtil.postRequest(Urls.REGISTER, params, new TypeToken<HttpResult<Boolean>>(){},
                new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean b) {
                getToast(R.string.toast_success).showSuccess();
                // 去实名认证页面
                // Ends with the page, so leaving it within the two seconds goes nowhere.
                Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RegistFragment.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(l -> {
                            // startWithPop removes this registration page from the stack while
                            // opening identity editing for the phone just registered.
                            startWithPop(IdentityEditFragment.newInstance(phone));
                        });
            }

            @Override
            public void _onError(ApiException e) {
                // Any error shows the same failure toast and leaves the entered values in place
                // for another try.
                getToast(R.string.toast_fail).showWarning();
            }
        });
    }
}
