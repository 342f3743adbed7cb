/*
 * Handles sign-in by phone and password or by WeChat, then routes the user by the account's audit
 * and identity-check state. Password login posts to the login endpoint, and on success
 * getUserInfoById fetches identity info and either caches it and opens the main screen or opens an
 * identity page; a 3002 reply falls back to a lookup by phone. WeChat login starts from a code
 * delivered as event-bus code 3, resolves a union id, logs in with it, and on 3002 or 3003 falls
 * back to a lookup by that union id, which it keeps in a field. The loading indicator is shown
 * when a chain starts; the fallback lookups do not show it again but hide it when they finish.
 */
package com.prideren.vcontrol.module.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.bean.BLogin;
import com.prideren.vcontrol.bean.BUnionId;
import com.prideren.vcontrol.bean.UserInfo;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.network.exception.ExceptionHandler;
import com.prideren.vcontrol.util.ToastUtil;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.widget.edittext.SuperEditText;
import com.prideren.vcontrol.wxapi.WeChatHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Description: 登录页面
 */
public class LoginFragment extends BaseFragment {
    /**
     * These view fields are filled by LoginFragment_ViewBinding when the layout is bound, and set
     * back to null on unbind, so they are only valid between those two points.
     */
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.bt_login_by_wx)
    ImageView btLoginByWx;
    @BindView(R.id.bt_submit)
    Button btLogin;
    @BindView(R.id.bt_register)
    TextView btRegister;
    @BindView(R.id.edt_phone)
    SuperEditText edtPhone;
    @BindView(R.id.edt_password)
    SuperEditText edtPassword;
    @BindView(R.id.cb_remember_pw)
    CheckBox cbRememberPw;
    @BindView(R.id.bt_forget_pw)
    TextView btForgetPw;

    /**
     * Created in onViewCreated with the host activity; the WeChat button's click handler relies on
     * it being set by then.
     */
    private WeChatHelper weChatHelper;
    /**
     * Written inside the WeChat login chain just before the union-id login request, so that
     * _onError can use it for the union-id fallback lookup after the login reply fails.
     */
    private String unionId; // 微信UnionId

    /**
     * Takes no parameters and attaches an empty argument bundle.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_login;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opts into the base class's event-bus registration; onEventBusCome is how the WeChat
        // authorization code reaches this fragment.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before handOnClick, because the WeChat click handler calls weChatHelper.
        weChatHelper = new WeChatHelper(getActivity());
        handOnClick();
    }

    @Override
    public void onEventBusCome(Event event) {
        // Only events with code 3 are handled here; their data is cast to String and treated as
        // the WeChat code, and an empty or null code ends in a failure toast inside doWeChatLogin
        // without any request.
        if (event.getCode() == 3) {    // 微信code码
            doWeChatLogin((String) event.getData());
        }
    }

    /**
     * Turns clicks into RxView streams; the WeChat, forget-password and register buttons each
     * record a trace id before acting.
     */
    private void handOnClick() {
        RxView.clicks(btLoginByWx).subscribe(o -> {
            saveCustomTrace("p00010002");
            weChatHelper.loginToWeiXin();
        });

        RxView.clicks(btForgetPw).subscribe(o -> {
            saveCustomTrace("p00010001");
            start(ResetPwdFragment.newInstance());
        });

        RxView.clicks(btRegister).subscribe(o -> {
            saveCustomTrace("p00010003");
            start(RegistFragment.newInstance());
        });

        // Unlike the other buttons, the login trace is recorded inside doLogin, before validation.
        RxView.clicks(btLogin).subscribe(o -> {
            doLogin();
        });
    }

    /**
     * 账号密码登录
     */
    private void doLogin() {
        saveCustomTrace("p00010004");
        String phone = edtPhone.getEditText().getText().toString();
        String password = edtPassword.getEditText().getText().toString();
        // The phone is checked before the password, so when both are invalid only the phone field
        // is marked as an error.
        if (!UserUtils.verifyPhone(phone)) {
            edtPhone.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        if (!UserUtils.verifyPassword(password)) {
            edtPassword.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("account", phone, new boolean[]{});
        String salt = "YOUR_ENCRYPTION_KEY";
        // The password is md5-hashed twice and then encrypted with salt, so the typed password
        // itself is not placed in the request.
        params.put("password", Utils.encryptString(Utils.md5(Utils.md5(password)), salt), new boolean[]{});
        params.put("deviceId", Utils.getDeviceId(getActivity()), new boolean[]{});
        params.put("appVersion", Utils.getVersionName(getActivity()), new boolean[]{});
        // Type "t" marks an account-and-password login; the WeChat flow posts type "a" with a
        // unionId to the same Urls.LOGIN.
        params.put("type", "t", new boolean[]{});
        showLoading();
        OkGoUtil.postRequest(Urls.LOGIN, params, new TypeToken<HttpResult<BLogin>>() {}, new RxObserver<BLogin>(this, false) {
            @Override
            public void _onNext(BLogin bLogin) {
                // On success the loading indicator stays up, because getUserInfoById takes over
                // and hides it when it ends.
                getUserInfoById(bLogin, bLogin.token, bLogin.unionId);
            }

            @Override
            public void _onError(ApiException e) {
                // For 3002 the loading is not hidden here; getUserInfoByPhone hides it when its
                // own request finishes.
                if (e.getCode() == 3002) {      // 手机号不存在
                    getUserInfoByPhone(phone);
                } else if (e.getCode() == 3003) {       // 密码错误
                    hideLoading();
                    getToast(R.string.toast_login_pw_error).showError();
                } else {
                    hideLoading();
                    ToastUtils.showShort(e.getDisplayMessage());
                }
            }
        });
    }

    /**
     * 在登录请求中获取ID后,根据id查询用户实名信息
     * @param bLogin
     */
    private void getUserInfoById(BLogin bLogin, String token, String unionId) {
        // Callers have usually already shown loading; calling it again keeps the indicator up for
        // this second request.
        showLoading();
        // The user-info request is keyed by the login user's username, not by user.id.
        HttpParams params = new HttpParams("userId", bLogin.user.username);
        Observable<UserInfo> observable = OkGoUtil.postRequestWithCode(Urls.GET_USER_INFO_BY_ID,
                params, new TypeToken<HttpResult<UserInfo>>() {})
                .flatMap(new Function<HttpResult<UserInfo>, ObservableSource<UserInfo>>() {
                    @Override
                    public ObservableSource<UserInfo> apply(HttpResult<UserInfo> result) throws Exception {
                        // Code 10 is accepted the same as success, so its data still reaches the
                        // subscriber; null data becomes an error, so the success consumer always
                        // gets a non-null UserInfo.
                        if (result.isSuccess() || result.code == 10) {
                            if (result.data != null) {
                                return Observable.just(result.data);
                            }
                            return Observable.error(ExceptionHandler.handleDataNullException(result.msg));
                        } else {
                            return Observable.error(ExceptionHandler.handleProtocolException(result.code, result.msg));
                        }
                    }
                }) ;
        // AutoDispose ends the subscription at the lifecycle event that matches the one active at
        // subscribe time, so the callbacks do not run on a torn-down fragment.
        observable.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo info) throws Exception {
                hideLoading();
                // auditState is checked before checkState: "1" goes to the main screen, "0" only
                // shows a toast, and checkState decides only for other audit states. For example,
                // auditState "2" with checkState "0" opens IdentityEditFragment.
                if(TextUtils.equals(info.auditState, "1")){ // 企业审核通过,去首页
                    // The token and unionId come from the login reply, and the user fields from
                    // bLogin.user override whatever the identity lookup returned, so the cached
                    // UserInfo reflects the login response.
                    info.token = token;
                    info.unionId = unionId;
                    info.id = bLogin.user.id;
                    info.username = bLogin.user.username;
                    info.name = bLogin.user.name;
                    info.mobile = bLogin.user.mobile;
                    info.headurl = bLogin.user.headurl;
                    info.address = bLogin.user.address;
                    AccountHelper.saveUserInfo(info);       // 缓存实名信息
                    ARouter.getInstance().build(Constants.ActivityPath.MAIN).navigation();
                    // Finishing the host activity removes the login screen, so back from the main
                    // screen does not return here.
                    getActivity().finish();
                } else if(TextUtils.equals(info.auditState, "0")){      // 等待审核
                    getToast(R.string.toast_company_no_active).showError();
                } else if (TextUtils.equals(info.checkState, "-1")) {     // 审核没通过
                    start(IdentityResultFragment.newInstance("-1", info.mobilePhone));  // 去审核退回页面
                } else if (TextUtils.equals(info.checkState, "0")) {      // 完善实名信息
                    start(IdentityEditFragment.newInstance(info.mobilePhone));
                } else if (TextUtils.equals(info.checkState, "1")) {      // 实名认证通过
                    start(IdentityResultFragment.newInstance("1", info.mobilePhone));
                } else {
                    getToast(R.string.toast_login_fail).showError();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                hideLoading();
                // Any error, including code-10 replies without data and protocol errors, clears
                // the cached user info before the failure toast.
                AccountHelper.clearUserInfo();
                getToast(R.string.toast_login_fail).showError();
            }
        });
    }

    /**
     * 通过手机号码获取用户信息
     * @param phone
     */
    private void getUserInfoByPhone(String phone) {
        HttpParams params = new HttpParams("phone", phone);
        OkGoUtil.getRequest(Urls.GET_USER_INFO_BY_PHONE, params, new TypeToken<HttpResult<UserInfo>>() {})
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends UserInfo>>() {
                    // 用户没有作为联系人在系统出现过,也跳转认证界面
                    @Override
                    public ObservableSource<? extends UserInfo> apply(Throwable e) throws Exception {
                        ApiException e1 = (ApiException) e;
                        // A server-type error with code -1 is replaced by an empty UserInfo, so
                        // the outcome is decided by _onNext's empty-field checks instead of
                        // _onError.
                        if (e1.getType() == ExceptionHandler.TYPE_SERVER && e1.getCode() == -1) {
                            return Observable.just(new UserInfo());
                        }
                        return Observable.error(e);
                    }
                }).as(bindLifecycle()).subscribe(new RxObserver<UserInfo>(this, false) {
            // 判断是否有智能云监控账号
            @Override
            public void _onNext(UserInfo info) {
                hideLoading();
                // Both guestId and strRegisterDate must be non-empty before checkState routes the
                // user; a checkState other than -1, 0 or 1 only hides the loading.
                if (StringUtils.isEmpty(info.guestId) || StringUtils.isEmpty(info.strRegisterDate)) {
                    getToast(R.string.toast_login_no_account).showError();
                } else {
                    if(info.checkState.equals("-1")){   // 审核退回
                        start(IdentityResultFragment.newInstance("-1", info.mobilePhone));
                    } else if (info.checkState.equals("0")) {   // 完善实名信息
                        start(IdentityEditFragment.newInstance(info.mobilePhone));
                    } else if (info.checkState.equals("1")) {   // 实名审核通过
                        start(IdentityResultFragment.newInstance("1", info.mobilePhone));
                    }
                }
            }

            @Override
            public void _onError(ApiException e) {
                hideLoading();
                // Code 5 gets the no-account message; every other error gets the generic
                // login-failure message.
                if(e.getCode() == 5){   // 联系人手机号未注册
                    getToast(R.string.toast_login_no_account).showError();
                } else {
                    getToast(R.string.toast_login_fail).showError();
                }

            }
        });
    }

    /**
     * 微信登录
     * @param code
     */
    private void doWeChatLogin(String code) {
        // This returns before showLoading, so there is no indicator left to hide.
        if(StringUtils.isEmpty(code)){
            ToastUtil.showToast(getActivity(), getString(R.string.toast_login_fail));
            return;
        }
        HttpParams params = new HttpParams("code", code);
        // The same wechatAppId is sent with both the union-id query and the union-id login.
        params.put("wechatAppId", WeChatHelper.WE_CHAT_APP_ID, new boolean[]{});
        // step1: 查询UnionId
        showLoading();
        Observable<BUnionId> ob = OkGoUtil.postRequest(Urls.QUERY_UNION_ID, params,
                new TypeToken<HttpResult<BUnionId>>() {});
        // step2: 使用UnionId登录
        Observable<BLogin> ob2 = ob.flatMap((Function<BUnionId, ObservableSource<BLogin>>) id -> {
            // An empty union id ends the chain as a data-null error, which reaches _onError
            // without a login request being made.
            if(!StringUtils.isEmpty(id.unionId)){
                unionId = id.unionId;
                // 查询UnionId成功
                HttpParams params1 = new HttpParams();
                params1.put("type", "a", new boolean[]{});
                params1.put("wechatAppId", WeChatHelper.WE_CHAT_APP_ID, new boolean[]{});
                params1.put("unionId", id.unionId, new boolean[]{});
                params1.put("appVersion", Utils.getVersionName(getActivity()), new boolean[]{});
                params1.put("deviceId", Utils.getDeviceId(getActivity()), new boolean[]{});
                // This uses the same endpoint as password login, but with type "a" and the union
                // id in place of the account and password.
                return OkGoUtil.postRequest(Urls.LOGIN, params1, new TypeToken<HttpResult<BLogin>>() {});
            }
            return Observable.error(ExceptionHandler.handleDataNullException("未查询到UnionId"));
        });
        ob2.as(bindLifecycle()).subscribe(new RxObserver<BLogin>(this, false) {
            @Override
            public void _onNext(BLogin bLogin) {
                // A successful WeChat login joins the same identity-info path as password login.
                getUserInfoById(bLogin, bLogin.token, bLogin.unionId);
            }

            @Override
            public void _onError(ApiException e) {
                // For 3002 or 3003 the loading stays up, and the union-id lookup hides it when it
                // ends.
                if(e.getCode() == 3002 || e.getCode() == 3003){
                    getUserInfoByUnionId(unionId);
                } else {
                    hideLoading();
                    getToast(R.string.toast_login_fail).showError();
                }
            }
        });
    }

    /**
     * 在微信登录成功后调useUnionId登录,但是未获取到用户信息,根据UnionId查询用户信息
     * @param unionId
     */
    private void getUserInfoByUnionId(String unionId) {
        HttpParams params = new HttpParams("unionId", unionId);
        OkGoUtil.getRequest(Urls.GET_USER_INFO_BY_UNION_ID, params, new TypeToken<HttpResult<UserInfo>>() {})
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends UserInfo>>() {
                    // 用户没有作为联系人在系统出现过,也跳转认证界面
                    @Override
                    public ObservableSource<? extends UserInfo> apply(Throwable e) throws Exception {
                        ApiException e1 = (ApiException) e;
                        // As in the phone lookup, a server-type error with code -1 becomes an
                        // empty UserInfo, which is routed by _onNext.
                        if (e1.getType() == ExceptionHandler.TYPE_SERVER && e1.getCode() == -1) {
                            return Observable.just(new UserInfo());
                        }
                        return Observable.error(e);
                    }
                }).as(bindLifecycle()).subscribe(new RxObserver<UserInfo>(this, false) {
            @Override
            public void _onNext(UserInfo info) {
                // Unlike the phone lookup, there is no guestId or registration-date check here; a
                // checkState other than -1, 0 or 1 only hides the loading.
                hideLoading();
                // 根据审核状态进入相应页面
                if(TextUtils.equals(info.checkState, "-1")){   // 审核退回
                    start(IdentityResultFragment.newInstance("-1", info.mobilePhone));
                } else if (TextUtils.equals(info.checkState, "0")) {   // 完善实名信息
                    start(IdentityEditFragment.newInstance(info.mobilePhone));
                } else if (TextUtils.equals(info.checkState, "1")) {   // 实名审核通过
                    start(IdentityResultFragment.newInstance("1", info.mobilePhone));
                }
            }

            @Override
            public void _onError(ApiException e) {
                hideLoading();
                // Code 5 gets the no-account message; every other error gets the generic failure
                // message.
                if (e.getCode() == 5) {   // 联系人手机号未注册
                    getToast(R.string.toast_login_no_account).showError();
                } else {
                    getToast(R.string.toast_login_fail).showError();
                }
            }
        });
    }
}
