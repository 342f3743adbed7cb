/*
 * Runs the home screen. On init it attaches MainFragment unless one already exists, subscribes to
 * the event bus, requests the app widget list, opens push, starts location updates, schedules an
 * update check and tags crash reports with the stored user's fields. The widget request is guarded
 * by two flags, so the init call and each later resume start at most one request at a time and
 * none after a success. An event with code -1 ends the session: it closes push, clears the stored
 * user, opens login with the token-error flag, disconnects Bluetooth and finishes every open
 * activity. The update result is kept in a static flag that outlives this instance.
 */
package com.prideren.vcontrol.module;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;
import android.widget.Toast;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.prideren.android.push.listener.ISwitchListener;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.appmodule.bean.GetAppListListener;
import com.prideren.bluetoothlib.BluetoothHelper;
import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseActivity;
import com.prideren.vcontrol.bean.UserInfo;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.module.upgrade.UpdateHelper;
import com.prideren.vcontrol.module.user.LoginActivity;
import com.prideren.vcontrol.push.PushHelper;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;
import com.prideren.vcontrol.util.log.L;
import com.prideren.vcontrol.util.map.Lbs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = Constants.ActivityPath.MAIN)
public class MainActivity extends BaseActivity implements LifecycleObserver {
    @Override
    protected int getLayoutId() {
        return R.layout.common_activity;
    }

    @Override
    protected void init() {
        //跳进首页
        MainFragment fragment = findFragment(MainFragment.class);
        // A new MainFragment is created and loaded into fl_container only when none is found, so a
        // recreated activity does not stack a second one.
        if (fragment == null) {
            fragment = MainFragment.newInstance();
            loadRootFragment(R.id.fl_container, fragment);
        }
        EventBusUtil.register(this);
        getWidgetList();
        // Observing the lifecycle makes onResumeEvent run on each ON_RESUME, which calls
        // getWidgetList again; the flags turn calls that overlap this first one into no-ops.
        getLifecycle().addObserver(this);

        PushHelper.getInstance().openPush(new ISwitchListener() {
            @Override
            public void onOpen(boolean b) {
                L.d("打开推送成功");
            }

            @Override
            public void onClosed(boolean b) {

            }
        });
        initLbs();
        checkUpdateDelay();
        setBuglyExtraParams();
    }

    private void setBuglyExtraParams() {
        UserInfo userInfo = AccountHelper.getUserInfo();
        // Skipped when no user is stored; otherwise compatNullString sends "-" for any null or
        // empty field, so each key is present in crash reports.
        if (userInfo != null) {
            CrashReport.putUserData(this, "id", Utils.compatNullString(userInfo.id));
            CrashReport.putUserData(this, "name", Utils.compatNullString(userInfo.name));
            CrashReport.putUserData(this, "username", Utils.compatNullString(userInfo.username));
            CrashReport.putUserData(this, "displayName", Utils.compatNullString(userInfo.displayName));
            CrashReport.putUserData(this, "mobile", Utils.compatNullString(userInfo.mobile));
        }
    }

    /**
     * Retries the widget list on every resume; after a failure only the loading flag is cleared,
     * so this is where a failed load gets another try.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeEvent() {
        getWidgetList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the finish and navigation calls
     * below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        switch (event.getCode()) {
            //token过期，跳登录
            case -1:
                // Unregistering first stops this activity from handling more events while the
                // session is torn down.
                EventBusUtil.unregister(this);
                PushHelper.getInstance().closePush(null);
                AccountHelper.clearUserInfo();
                // The list is read before navigating, and starting an activity only schedules the
                // login screen, so the loop finishes the screens already open, this one included,
                // while the login screen survives.
                List<Activity> activityList = ActivityUtils.getActivityList();
                ARouter.getInstance().build(Constants.ActivityPath.LOGIN).withBoolean(LoginActivity.KEY_TOKEN_ERROR, true).navigation();
                BluetoothHelper.INSTANCE.disConnectCenterModel();
                if (activityList != null && activityList.size() > 0) {
                    for (int i = 0; i < activityList.size(); i++) {
                        Activity activity = activityList.get(i);
                        activity.finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    //应用中心
    private boolean getWidgetSuccess;
    /**
     * isLoadingWidgetList is true while a request is outstanding; getWidgetSuccess stays true for
     * the rest of this instance once one request succeeds.
     */
    private boolean isLoadingWidgetList;

    private void getWidgetList() {
        if (isLoadingWidgetList || getWidgetSuccess) {
            return;
        }
        // Set before the token check, so on the empty-token path it stays true and no later resume
        // of this finishing activity starts a request.
        isLoadingWidgetList = true;
        // No stored token means no session: the user is told to log in again, sent to login, and
        // this screen closes.
        if (TextUtils.isEmpty(AccountHelper.getToken())) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            ARouter.getInstance().build(Constants.ActivityPath.LOGIN).navigation();
            finish();
            return;
        }
        String versionName = Utils.getVersionName(this);
        AppModuleBean.getAppModules(this, Urls.APP_WIDGET_LIST, AccountHelper.getToken(), Constants.SYS_CODE, versionName, Constants.APP_KEY, Constants.CATEGORY_CODE, true, "", new GetAppListListener() {


            @Override
            public void onSuccess() {
                // Both flags settle, so every later call returns at the guard.
                getWidgetSuccess = true;
                isLoadingWidgetList = false;
            }

            @Override
            public void onFailed() {
                // Only the loading flag is cleared, leaving the next resume free to retry.
                isLoadingWidgetList = false;
            }
        });
    }

    private void initLbs() {
        Lbs lbs = new Lbs.Builder(this).build();
        lbs.registerLocationListener(new Lbs.LocationListener() {
            @Override
            public void onReceiveLocation(Lbs.LocationEntity entity) {
                // Null locations are ignored; each fix passes province and city to TraceHelper,
                // and location failures are dropped.
                if (entity != null) {
                    TraceHelper.setExtraLbsInfo(entity.getProvince(), entity.getCity());
                }
            }

            @Override
            public void onLocationFailed(int i) {
            }
        });
        lbs.start();
    }

    private void checkUpdateDelay() {
        // Waits 3000 ms and then observes on the main thread; AutoDispose cancels the timer at
        // ON_DESTROY, so an activity closed within three seconds never starts the check.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> {
                    L.d("Thread.currentThread()  = " + Thread.currentThread());
                    final UpdateHelper updateHelper = new UpdateHelper(MainActivity.this, false);
                    updateHelper.setCheckUpdateListener(new UpdateHelper.CheckUpdateListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(boolean hasNewVersion) {
                            // Writes the static field, so the result outlives this activity for
                            // the life of the process.
                            MainActivity.hasNewVersion = hasNewVersion;
                        }
                    });
                    updateHelper.checkUpdate();
                });
    }

    /**
     * False until an update check completes.
     */
    private static boolean hasNewVersion;

    public static boolean hasNewVersion() {
        return hasNewVersion;
    }
}
