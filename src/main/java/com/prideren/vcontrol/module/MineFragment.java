/*
 * Shows the signed-in user's profile and acts on it. init reads the cached UserInfo, fills the
 * header and a three-cell menu grid, wires the click streams and restores the push toggle. WeChat
 * binding is a chain of two server calls: the first turns a code into a unionId and the second
 * binds that unionId. Unbinding posts the current unionId. Both flows end in refreshUserInfo,
 * which writes the new unionId into the shared userInfo, saves it and redraws the layout. Logout
 * clears push and the account, then opens the login route.
 */
package com.prideren.vcontrol.module;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.android.push.listener.ISwitchListener;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.bean.BUnionId;
import com.prideren.vcontrol.bean.UserInfo;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.module.jsbridge.WebIntents;
import com.prideren.vcontrol.module.upgrade.UpdateHelper;
import com.prideren.vcontrol.module.user.GuideFragment;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.network.exception.ExceptionHandler;
import com.prideren.vcontrol.push.PushHelper;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.wxapi.WeChatHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;

public class MineFragment extends BaseFragment {

    /**
     * These fields are assigned by MineFragment_ViewBinding and set back to null by its unbind, so
     * they are usable only between the two.
     */
    @BindView(R.id.title_mineTitleBar)
    ImageView titleToolbar;

    @BindView(R.id.rv_listView)
    RecyclerView listView;

    @BindView(R.id.tb_toggleButton)
    ToggleButton toggleButton;

    @BindView(R.id.btn_logout)
    LinearLayout btnLogout;

    @BindView(R.id.ll_unBindWeiXin)
    LinearLayout unBindWeiXin;

    @BindView(R.id.view_check_upgrade)
    View checkUpgrade;

    @BindView(R.id.check_upgrade_point)
    View checkUpgradePoint;

    @BindView(R.id.view_guide)
    View guideView;

    @BindView(R.id.tv_userName)
    TextView tvUserName;

    @BindView(R.id.tv_userPhone)
    TextView tvUserPhone;

    @BindView(R.id.tv_userAddress)
    TextView tvUserAddress;

    @BindView(R.id.tv_userIcon)
    ImageView tvUserIcon;

    @BindView(R.id.tv_we_chat_state)
    TextView tvWeXinState;

    @BindView(R.id.tv_weXinName)
    TextView tvWeXinName;

    /**
     * Rebuilt on every initLayout call, so a refresh replaces both the list and the adapter
     * instead of updating them.
     */
    private MineAdapter adapter = null;

    private List<MineItem> itemList = null;

    /**
     * Cached profile from AccountHelper. When it is null, the header keeps its layout defaults.
     * refreshUserInfo changes and saves this same object.
     */
    private UserInfo userInfo;

    /**
     * Carries the unionId found by doWeChatBind's first request to _onNext, which only receives
     * the Boolean bind result; reset to "" on failure.
     */
    private String unionId;

    /**
     * Attaches an empty arguments bundle; no state is passed in.
     */
    public static MineFragment newInstance() {

        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment;
    }

    /**
     * Event-bus registration flag; onEventBusCome is the only route into doWeChatBind in this
     * class.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * userInfo is loaded first because initLayout and the click handlers both read it.
     */
    @Override
    protected void init() {
        userInfo = AccountHelper.getUserInfo();
        initLayout();
        initLayout();
        initClick();
        initSwitchBt();
    }

    @Override
    public void onEventBusCome(Event event) {
        // Only code 4 is handled, and its data must be a String or the cast throws.
        if (event.getCode() == 4){
            String code = (String) event.getData();
            doWeChatBind(code);
        }
    }



    /**
     * The stored push flag defaults to true when it was never saved.
     */
    private void initSwitchBt() {
        Boolean isChecked = HawkUtils.getValue(Constants.HawkKey.PUSH_ON_OFF, true);
        // Set before the listener is attached, so restoring the saved state does not call openPush
        // or closePush.
        toggleButton.setChecked(isChecked);
        toggleButton.setOnCheckedChangeListener((button, value) -> {
            showLoading();
            saveCustomTrace("p00160006");
            // Saved before the push call, so the stored flag follows the toggle whatever the push
            // call does.
            HawkUtils.putValue(Constants.HawkKey.PUSH_ON_OFF, value);
            PushSwitchListener listener = new PushSwitchListener();
            if (value){
                PushHelper.getInstance().openPush(listener);
            }else {
                PushHelper.getInstance().closePush(listener);
            }
            // Hides the loading view after two seconds even when PushSwitchListener never calls
            // back.
            Observable.timer(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(s -> hideLoading());
        });
    }


    /**
     * Fills the header from userInfo, then builds a new menu list and adapter on each call.
     * refreshUserInfo calls it again to show a changed WeChat state.
     */
    private void initLayout() {
        if (userInfo != null) {
            tvUserName.setText(Utils.compatNullString(userInfo.userName));
            tvUserPhone.setText(Utils.compatNullString(userInfo.mobile));
            tvUserAddress.setText(Utils.compatNullString(userInfo.orgName));
            tvWeXinName.setText(Utils.compatNullString(userInfo.userName));
            // The label offers binding when unionId is null or empty and unbinding otherwise; the
            // click handler uses the same test to pick the action.
            tvWeXinState.setText(StringUtils.isEmpty(userInfo.unionId) ? "绑定微信" : "解除绑定微信");

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_personal_image_default)
                    .error(R.drawable.icon_personal_image_default)
                    .centerCrop()
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // A missing head URL loads nothing; it, like a failed load, shows the error
            // drawable set above.
            Glide.with(this)
                    .load(userInfo.headurl == null ? null : Uri.parse(userInfo.headurl))
                    .apply(options)
                    .into(tvUserIcon);
        }


        // Ids 1, 2 and 3 are the keys the click listener below dispatches on.
        itemList = new ArrayList<>();
        itemList.add(new MineItem(1,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_messages),
                getString(R.string.text_my_feedback)));
        itemList.add(new MineItem(2,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_edit),
                getString(R.string.text_change_psd)));
        itemList.add(new MineItem(3,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_report),
                getString(R.string.text_about_app)));

        adapter = new MineAdapter(itemList);
        // Three columns, so the three items sit in one row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        // Fires only for clicks on the child registered in MineAdapter.convert. Id 2 opens reset
        // password and 1 opens feedback; any other id, here 3, opens the about page.
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            MineItem item = (MineItem) adapter.getItem(i);
            if (item.id == 2) {
                saveCustomTrace("p00160004");
                WebIntents.getResetPassword().navigation(_mActivity);
            } else if (item.id == 1) {
                saveCustomTrace("p00160002");
                WebIntents.getFeedBack().navigation(_mActivity);
            } else {
                saveCustomTrace("p00160005");
                WebIntents.getAbout().navigation(_mActivity);
            }
        });
        // The dot is visible only when MainActivity reports a newer version.
        checkUpgradePoint.setVisibility(MainActivity.hasNewVersion() ? View.VISIBLE : View.GONE);

    }

    private void initClick() {
        RxView.clicks(titleToolbar)
                .subscribe(aVoid -> {
                    saveCustomTrace("p00160001");
                    // Finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                });

        RxView.clicks(checkUpgrade)
                .subscribe(o -> {
                    // A new UpdateHelper is made per tap. The loading view shows on start and
                    // hides on completion whether or not an update exists.
                    UpdateHelper helper = new UpdateHelper((SupportActivity) getActivity(), true);
                    helper.setCheckUpdateListener(new UpdateHelper.CheckUpdateListener() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onComplete(boolean hasUpdate) {
                            hideLoading();
                        }
                    });
                    helper.checkUpdate();
                });

        RxView.clicks(guideView)
                .subscribe(o -> start(GuideFragment.newInstance(GuideFragment.VALUE_FROM_MY)));

        RxView.clicks(btnLogout)
                .subscribe(aVoid -> {
                    saveCustomTrace("p00160008");
                    doLogout();
                });

        RxView.clicks(unBindWeiXin)
                .subscribe(o -> {
                    // Reads userInfo at click time, so after refreshUserInfo the same button
                    // switches between bind and unbind.
                    if (StringUtils.isEmpty(userInfo.unionId)){
                        new WeChatHelper(getActivity()).bindWeChat();
                        saveCustomTrace("p00160003");
                    }else {
                        doWeChatUnBind();
                        saveCustomTrace("p00160007");
                    }
                });
    }

    /**
     * A null or empty code returns without any request.
     */
    private void doWeChatBind(String code) {
        if (StringUtils.isEmpty(code)) {
            return;
        }

        HttpParams httpParams = new HttpParams("code", code);
        httpParams.put("wechatAppId", "WECHAT_APP_ID_PLACEHOLDER");

        // The bind request is built inside flatMap, so it runs only after the first call yields a
        // non-empty unionId. An empty one becomes an error that reaches _onError.
        OkGoUtil.postRequest(Urls.QUERY_UNION_ID, httpParams, new TypeToken<HttpResult<BUnionId>>() {})
                .flatMap(bUnionId -> {
                    if (!StringUtils.isEmpty(bUnionId.unionId)) {
                        unionId = bUnionId.unionId;
                        HttpParams params = new HttpParams("uid",userInfo.id);
                        params.put("unionId", bUnionId.unionId);
                        params.put("wechatAppId", "WECHAT_APP_ID_PLACEHOLDER");
                        return OkGoUtil.postRequest(Urls.WE_CHAT_BIND, params, new TypeToken<HttpResult<Boolean>>() {});
                    } else {
                        return Observable.error(ExceptionHandler.handleDataNullException("未查询到UnionId"));
                    }
                })
                .subscribe(new RxObserver<Boolean>(this) {
                    @Override
                    public void _onNext(Boolean aBoolean) {
                        getToast(R.string.toast_bind_success).showSuccess();
                        // Uses the field set inside flatMap, since this callback only sees the
                        // Boolean result.
                        refreshUserInfo(unionId);
                    }

                    @Override
                    public void _onError(ApiException e) {
                        unionId = "";
                        getToast(e.getDisplayMessage()).showError();
                    }
                });
    }

    private void doWeChatUnBind() {
        // Sends the unionId held in userInfo; on success it becomes "" locally.
        HttpParams httpParams = new HttpParams("unionId", userInfo.unionId);
        OkGoUtil.postRequest(Urls.WE_CHAT_UNBIND, httpParams, new TypeToken<HttpResult<Boolean>>() {}, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean aBoolean) {
                getToast(R.string.toast_unbind_success).showSuccess();
                refreshUserInfo("");
            }

            @Override
            public void _onError(ApiException e) {
                getToast(R.string.toast_unbind_fail).showError();
            }
        });
    }

    /**
     * Changes the shared userInfo, saves it through AccountHelper, then redraws so the label and
     * header match the stored state.
     */
    private void refreshUserInfo(String unionId) {
        userInfo.unionId = unionId;
        AccountHelper.saveUserInfo(userInfo);
        initLayout();
    }

    /**
     * Posts with no parameters; nothing changes locally unless the server call succeeds.
     */
    private void doLogout() {
        OkGoUtil.postRequest(Urls.LOGOUT,null,new TypeToken<HttpResult<Boolean>>(){},new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean aBoolean) {
                getToast(R.string.toast_logout_success).showWarning();
                // Push is closed with a null listener, so no callback follows.
                PushHelper.getInstance().closePush(null);
                AccountHelper.clearUserInfo();
                // The list is read before navigating, then each activity in it is finished.
                List<Activity> activityList = ActivityUtils.getActivityList();

                //跳转到登录页，再关闭之前打开的页面
                ARouter.getInstance()
                        .build(Constants.ActivityPath.LOGIN)
                        .navigation();

                if (activityList != null && activityList.size() > 0) {
                    for (Activity activity : activityList) {
                        activity.finish();
                    }
                }

            }

            @Override
            public void _onError(ApiException e) {
                //不抛出异常
            }
        });
    }

    /**
     * Binds each item's name and icon and registers ll_mineItemLayout as the clickable child that
     * feeds setOnItemChildClickListener.
     */
    class MineAdapter extends BaseQuickAdapter<MineItem, BaseViewHolder> {

        public MineAdapter(@Nullable List<MineItem> data) {
            super(R.layout.mine_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MineItem item) {
            helper.setText(R.id.tv_mineItemName, item.name);
            helper.setImageDrawable(R.id.iv_mineItemIcon, item.icon);
            helper.addOnClickListener(R.id.ll_mineItemLayout);
        }
    }


    /**
     * Holder for one menu cell: the id picks the action, and the icon and name are shown.
     */
    class MineItem {
        public int id;
        public Drawable icon;
        public String name;

        public MineItem(int id, Drawable icon, String name) {
            this.id = id;
            this.icon = icon;
            this.name = name;
        }
    }

    /**
     * Either push callback hides the loading view; its boolean argument is not read.
     */
    private class PushSwitchListener implements ISwitchListener{

        @Override
        public void onOpen(boolean b) {
            hideLoading();
        }

        @Override
        public void onClosed(boolean b) {
            hideLoading();
        }
    }
}
