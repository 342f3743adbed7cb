/*
 * Lets a user reset a forgotten password in two requests: an SMS code is sent to the entered
 * phone, then the phone, that code and a new password are posted together. Each step checks its
 * inputs with UserUtils first, marks the first bad field and shows a warning instead of sending. A
 * successful code request starts the 60-second lock on the get-code button through CountDownUtil,
 * and a successful reset pops this fragment.
 */
package com.prideren.vcontrol.module.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.util.CountDownUtil;
import com.prideren.vcontrol.widget.edittext.SuperEditText;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

/**
 * Description: 重置密码页面
 */
public class ResetPwdFragment extends BaseFragment {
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

    private CountDownUtil countDownUtil;

    public static ResetPwdFragment newInstance() {
        ResetPwdFragment fragment = new ResetPwdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_reset_pwd;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs btGetCode to be set, since CountDownUtil saves the button's current text here as
        // the text to restore.
        countDownUtil = new CountDownUtil(btGetCode);
        titleBar.setToolbarClickListener(v -> pop());
    }

    /**
     * Both buttons land here and the view id picks the request; any other id does nothing.
     */
    @OnClick({R.id.bt_get_code, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_get_code:
                sendSms();
                break;
            case R.id.bt_submit:
                doReset();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a running countdown so its ticks no longer update a button whose view is gone.
        countDownUtil.cancel();
        super.onDestroyView();
    }

    /**
     * 发送短信验证码
     */
    private void sendSms() {
        saveCustomTrace("p00040001");
        String phone = edtPhone.getEditText().getText().toString();
        // A rejected number never reaches the network, and the countdown is not started.
        if (!UserUtils.verifyPhone(phone)) {
            edtPhone.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        // The countdown and success toast wait for _onNext, so the button stays enabled while the
        // request is in flight.
        OkGoUtil.postRequest(Urls.SEND_SMS, new HttpParams("phone", phone), new TypeToken<HttpResult<Boolean>>() {},
                new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean b) {
                countDownUtil.start();
                getToast(R.string.toast_success).showSuccess();
            }

            @Override
            public void _onError(ApiException e) {
            }
        });
    }

    /**
     * 提交新密码，成功后回到登录页
     */
    private void doReset() {
        saveCustomTrace("p00040002");
        String phone = edtPhone.getEditText().getText().toString();
        String code = edtCode.getEditText().getText().toString();
        String password = edtPassword.getEditText().getText().toString();
        // Checks run phone, code, password and stop at the first failure, so only that one field
        // is marked.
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
        // The password goes out as Utils.md5 of the typed text, never as the typed text itself;
        // verifyCode carries the SMS code.
        params.put("pwd", Utils.md5(password));
        params.put("verifyCode", code);
        OkGoUtil.postRequest(Urls.RESET_PASSWORD, params, new TypeToken<HttpResult<Boolean>>() {},
                new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean b) {
                getToast(R.string.toast_success).showSuccess();
                // The page closes only once _onNext reports the server's answer.
                pop();
            }

            @Override
            public void _onError(ApiException e) {
            }
        });
    }
}
