/*
 * Hosts an H5 app module inside a WebViewFragment and answers the page's bridge calls. On init it
 * looks the module up by id, fetching the module list first if it is not cached. It then loads the
 * local index.html with a route and query, or starts a download and waits for EventBus download
 * events to load the page or give up. For the remote-control module it also runs a Bluetooth scan,
 * connect, challenge and authentication chain, capped through the shared retryCount and
 * connectState. It reports link state to the page through vehicleBLEConnectStatusChange and also
 * handles fullscreen video, back navigation and toolbar requests.
 */
package com.prideren.vcontrol.module.jsbridge;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.appmodule.bean.GetAppListListener;
import com.prideren.appmodule.download.AppModuleDownloadUtil;
import com.prideren.appmodule.download.AppModuleEvent;
import com.prideren.appmodule.module.AppModule;
import com.prideren.base.model.AppLogInfo;
import com.prideren.base.utils.SystemUtil;
import com.prideren.bluetoothlib.BluetoothHelper;
import com.prideren.bluetoothlib.BluetoothObservableCreator;
import com.prideren.bluetoothlib.UtilsKt;
import com.prideren.bluetoothlib.center.BluetoothConnectEntity;
import com.prideren.bluetoothlib.center.BluetoothMessageEntity;
import com.prideren.bluetoothlib.exception.BluetoothAuthenCodeErrorException;
import com.prideren.bluetoothlib.exception.BluetoothNotOpenException;
import com.prideren.bluetoothlib.exception.BluetoothScanException;
import com.prideren.bluetoothlib.message.BluetoothMessageEncoder;
import com.prideren.bluetoothlib.message.MessageUtils;
import com.prideren.bluetoothlib.scan.BluetoothScanState;
import com.prideren.jsbridge.CallBackResult;
import com.prideren.jsbridge.JsApi;
import com.prideren.jsbridge.WebViewFragment;
import com.prideren.jsbridge.bridge.CompletionHandler;
import com.prideren.jsbridge.bridge.YTWebView;
import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseActivity;
import com.prideren.vcontrol.bean.CarInfo;
import com.prideren.vcontrol.bean.UserInfo;
import com.prideren.vcontrol.bean.VehicleFunctionEntity;
import com.prideren.vcontrol.bean.VehicleFunctionPermissionEntity;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.module.MainFragment;
import com.prideren.vcontrol.module.bluetooth.BluetoothConnectActivity;
import com.prideren.vcontrol.module.bluetooth.message.BluetoothConstans;
import com.prideren.vcontrol.module.message.MessageCenterFragment;
import com.prideren.vcontrol.module.bluetooth.message.BluetoothConnectStateEvent;
import com.prideren.vcontrol.module.bluetooth.message.OperationUtils;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.trace.TraceConfig;
import com.prideren.vcontrol.util.ScreenShott;
import com.prideren.vcontrol.util.ToastUtil;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;
import com.prideren.vcontrol.util.log.L;
import com.prideren.vcontrol.widget.dialog.ShareDialog;
import com.prideren.vcontrol.widget.pop.MainTopHeadAdapter;
import com.prideren.vcontrol.wxapi.WeChatHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 承载H5应用模块的WebView Activity
 */
@Route(path = Constants.ActivityPath.WEB)
public class LeWebViewActivity extends BaseActivity implements YTWebView.IVideoFullScreenCallback {

    @Autowired(name = EXTRA_LOAD_URL)
    public String originUrl;

    /**
     * Key into AppModuleBean.appModuleMap and TraceConfig.pageIdMapH5; an empty value means plain
     * URL mode. Equality with the remote-control package constant enables the Bluetooth logic in
     * checkBluetooth and the disconnect in onDestroy.
     */
    @Autowired(name = SHOWED_APP_MODULE_ID)
    public String appModuleId;

    /**
     * Placed as the query after the hash route and before the lang parameter. For example,
     * webParam a=1 yields ...#/?a=1&lang= in the loaded URL.
     */
    @Autowired(name = WEB_PARAM_EXTRA)
    public String webParam;

    /**
     * Hash route appended after index.html; when empty the root route #/ is used instead.
     */
    @Autowired(name = WEB_ROUTE_EXTRA)
    public String webRoute;

    /**
     * Vehicle VIN. It is the Bluetooth scan target, part of the Hawk cache keys for the auth code
     * and the function data, and reported to the page as deviceId in user details and as vin in
     * vehicle info.
     */
    @Autowired(name = KEY_VIN)
    public String vehicleVin;

    /**
     * When true, leaving the page with no web history relaunches the app's launch activity before
     * finishing (see compatOfflineLaunchBack).
     */
    @Autowired(name = PUSH_FLAG)
    public boolean pushFlag = false;

    /**
     * Intent extra keys; the injector reads these same literals, so renaming one here alone would
     * leave its field unset.
     */
    public static final String WEB_ROUTE_EXTRA = "webRoute";

    public static final String WEB_PARAM_EXTRA = "webParam";

    public static final String SHOWED_APP_MODULE_ID = "appModuleId";

    public static final String PUSH_FLAG = "push_flag";

    public static final String EXTRA_LOAD_URL = "EXTRA_LOAD_URL";

    public static final String KEY_VIN = "vin";

    /**
     * Created in init and placed into contentFrame. Its ytWebView is the target of every
     * JavaScript call made from this activity.
     */
    public WebViewFragment webViewFragment;

    /**
     * Set to this in init; the listener callbacks use it for Glide, the version name, the device
     * id and display size lookups.
     */
    public Activity activity;

    @BindView(R.id.backImageView)
    ImageView backImageView;

    @BindView(R.id.rightImageView)
    ImageView rightImageView;

    @BindView(R.id.rightMenuTextView)
    TextView rightMenuTextView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.subTitleText)
    TextView subTitleText;

    /**
     * Hidden and shown on page request through hideNav and showNav; changeHeadColor sets its
     * background.
     */
    @BindView(R.id.toolbarContainer)
    FrameLayout toolbarContainer;

    @BindView(R.id.toolbarDivider)
    View toolbarDivider;

    /**
     * Root view captured as a bitmap by the share bridge call.
     */
    @BindView(R.id.contentFrame)
    FrameLayout webContainer;


    /**
     * Listener for link-state changes after a successful connect. It is disposed before each
     * reconnect so that only one listener reacts to a drop.
     */
    private Disposable connectStateDisposable;
    /**
     * Whole scan-to-authentication chain started by connectBluetooth. It is disposed before a new
     * attempt, when the page opens the Bluetooth connect screen, and in onDestroy.
     */
    private Disposable bluetoothConnectDisposable;
    /**
     * Re-authentication chain started by doAuthen; AutoDispose also ends it with the activity
     * lifecycle.
     */
    private Disposable authenDisposable;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_webview;
    }

    /**
     * Module metadata from AppModuleBean.appModuleMap. It stays null until resolved; getAppLogInfo
     * then reports an empty identifier and widget version.
     */
    private AppModule appModule;

    /**
     * Request code for the Bluetooth connect screen. onActivityResult handles this code itself and
     * forwards every other code to the fragment.
     */
    private static final int REQUEST_CODE_BLUETOOTH_CONNECT = 99;


    private WeChatHelper weChatHelper;


    @Override
    protected void init() {
        // EventBus registration and ARouter injection come first, so the download and state
        // subscribers are live and the @Autowired fields hold their values before appModuleId and
        // originUrl are read below.
        EventBusUtil.register(this);
        ARouter.getInstance().inject(this);
        activity = this;
        webViewFragment = new WebViewFragment();
        // The listener and the video callback are attached before the fragment is committed, so
        // they are in place when it starts.
        webViewFragment.setActivityListener(activityListener);
        webViewFragment.setVideoFullScreenCallback(this);

        // commitAllowingStateLoss lets the replace go through even if instance state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, webViewFragment).commitAllowingStateLoss();
        // Toolbar back button: step back in web history when possible, and leave the activity only
        // when there is no history.
        RxView.clicks(backImageView).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (webViewFragment != null && webViewFragment.canGoback()) {
                    webViewFragment.goback();
                } else {
                    compatOfflineLaunchBack();
                }
            }
        });
        // No module id means a plain web page: originUrl loads directly and module resolution is
        // skipped.
        if (TextUtils.isEmpty(appModuleId)) {
            webViewFragment.loadUrl(originUrl);
        } else {
            appModule = AppModuleBean.appModuleMap.get(appModuleId);
            // Trace page id for this module, looked up from the H5 page-id mapping by module id.
            pageId = TraceConfig.pageIdMapH5.get(appModuleId);
            L.d("当前pageId = " + pageId);
            // Module not in the cache: fetch the module list (host from the vcontrol.host system
            // property, else a default), then run the check again. A failed fetch closes the
            // activity.
            if (appModule == null) {
                String version = Utils.getVersionName(this);
                AppModuleBean.getAppModules(this,
                        System.getProperty("vcontrol.host", "https://modules.example") + "/security/mobile/widget/category/list",
                        AccountHelper.getToken(),
                        Constants.SYS_CODE,
                        version,
                        Constants.APP_ID,
                        Constants.CATEGORY_CODE,
                        true,
                        "",
                        new GetAppListListener() {
                            @Override
                            public void onSuccess() {
                                // The check is posted to the main looper with a 100 ms delay, so
                                // the view and fragment work in checkDownloadOrUpgradeModule runs
                                // on the UI thread.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkDownloadOrUpgradeModule();
                                    }
                                }, 100);
                            }

                            @Override
                            public void onFailed() {
                                finish();
                            }
                        });
            } else {
                // Cached module: the check is deferred the same 100 ms on the main looper, as in
                // the fetch path.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkDownloadOrUpgradeModule();
                    }
                }, 100);
            }
        }
        // Runs on every launch, but acts only for the remote-control module.
        checkBluetooth();

    }

    /**
     * 蓝牙连接
     */
    private void checkBluetooth() {
        // Acts only for the remote-control module, and only when the user's auto-connect flag
        // (Hawk key userId + KEY_AUTO_CONNECT) is true. An existing link gets the state listener
        // and notifies the page; otherwise a fresh connect starts.
        if (TextUtils.equals(appModuleId, Constants.WebMoudlePackeg.REMOTE_CONTROL)) {
            boolean haveConfig = HawkUtils.getBoolean(AccountHelper.getUserInfo().getUserId() + Constants.HawkKey.KEY_AUTO_CONNECT, false);
            //有配置
            if (haveConfig) {
                boolean isConnectSuccess = BluetoothHelper.INSTANCE.getConnectSuccess();
                //已连接
                if (isConnectSuccess) {
                    Logger.t("LeWebViewActivity").i("通知H5连接成功");
                    registerBluetoothConnectListener();
                } else {
                    // Reason 0 matches none of the named reasons, so it counts as a retry:
                    // retryCount goes from 0 to 1 on this first attempt.
                    connectBluetooth(0);
                }
            }
        }
    }

    /**
     * 通知H5蓝牙连接状态
     *
     * @param isConnect
     */
    private void notifyBluetoothConnectState(boolean isConnect) {
        // Skipped quietly when the fragment or its WebView is not ready. The page receives 0 for
        // connected and 1 for disconnected.
        if (webViewFragment != null) {
            if (webViewFragment.ytWebView != null) {
                Logger.t("LeWebViewActivity").i("通知H5连接状态:" + isConnect);
                if (isConnect) {
                    webViewFragment.ytWebView.evaluateJavascript("vehicleBLEConnectStatusChange(0);");
                } else {
                    webViewFragment.ytWebView.evaluateJavascript("vehicleBLEConnectStatusChange(1);");
                }
            }
        }
    }

    /**
     * 注册蓝牙连接监听
     */
    private void registerBluetoothConnectListener() {
        // Does nothing unless the helper reports a live connection. Otherwise it tells the page it
        // is connected and replaces any earlier listener, so drops are not handled twice.
        if (!BluetoothHelper.INSTANCE.getConnectSuccess()) {
            return;
        }
        notifyBluetoothConnectState(true);
        if (connectStateDisposable != null) {
            connectStateDisposable.dispose();
        }
        Log.i(TAG, "注册蓝牙状态监听");
        // On an error state the page is told about the drop and a reconnect starts with the
        // disconnect reason, which counts toward the retry cap. Other states are ignored.
        connectStateDisposable = BluetoothObservableCreator.INSTANCE.registerConnectObservable(getLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BluetoothConnectEntity>() {
                    @Override
                    public void accept(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        if (bluetoothConnectEntity.getState() == BLUETOOTH_CONNECT_ERROR) {
                            Log.e(TAG, "监听蓝牙状态断开,第" + retryCount + "次连接失败,开始重连");
                            notifyBluetoothConnectState(false);
                            //重连
                            connectBluetooth(CONNECT_REASON_BLUETOOTH_DISCONNECT);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Why a connect is attempted. NORMAL is the only reason that does not increment retryCount.
     * When the cap is passed, the reason selects the toast.
     */
    private static final int CONNECT_REASON_NORMAL = 1;
    private static final int CONNECT_REASON_BLUETOOTH_DISCONNECT = 4;
    private static final int CONNECT_REASON_SCAN_ERROR = 3;
    private static final int CONNECT_REASON_BLUETOOTH_NOTOPEN = 2;
    private static final int CONNECT_REASON_AUTHEN_CODE_ERROR = 5;

    /**
     * Connection states. The same values are compared with BluetoothConnectEntity states and with
     * result codes from the connect screen.
     */
    private static final int BLUETOOTH_CONNECTING = 91;
    private static final int BLUETOOTH_CONNECT_SUCCESS = 93;
    private static final int BLUETOOTH_CONNECT_ERROR = 94;
    /**
     * Counted attempts since the last success; connectBluetooth gives up once it exceeds 3.
     * Setting it to 3 before a counted call makes that call give up at once (3 → 4 > 3). Setting
     * it to 4 makes even a NORMAL call give up.
     */
    private int retryCount = 0;
    /**
     * Starts as error. It is passed to the connect screen together with retryCount and is updated
     * from EventBus events and activity results.
     */
    private int connectState = BLUETOOTH_CONNECT_ERROR;

    private final String TAG = "LeWebViewActivity";

    /**
     * 蓝牙连接
     *
     * @param reason
     */
    private void connectBluetooth(int reason) {
        // Marks the state as connecting and counts the attempt unless the reason is NORMAL. After
        // more than 3 counted attempts it shows a toast chosen by reason, sets the error state and
        // stops. Example: a scan error arriving with retryCount 3 raises it to 4, shows the scan
        // toast and returns.
        connectState = BLUETOOTH_CONNECTING;
        if (reason != CONNECT_REASON_NORMAL) {
            retryCount++;
        }
        if (retryCount > 3) {
            connectState = BLUETOOTH_CONNECT_ERROR;
            if (reason == CONNECT_REASON_SCAN_ERROR) {
                ToastUtil.showToast(this, "搜索不到当前车机");
            } else if (reason == CONNECT_REASON_BLUETOOTH_DISCONNECT) {
                ToastUtil.showToast(this, "连接当前车机失败");
            } else if (reason == CONNECT_REASON_BLUETOOTH_NOTOPEN) {
                ToastUtil.showToast(this, "连接当前车机失败");
            } else if (reason == CONNECT_REASON_AUTHEN_CODE_ERROR) {
                ToastUtil.showToast(this, "连接当前车机失败");
            }
            Log.e(TAG, "第" + retryCount + "次连接,放弃重连");
            return;
        }
        Log.d(TAG, "第" + retryCount + "次连接");
        // The old listener and chain are disposed first, so a stale stream cannot start a second
        // reconnect alongside this one.
        if (connectStateDisposable != null) {
            connectStateDisposable.dispose();
        }
        if (bluetoothConnectDisposable != null) {
            bluetoothConnectDisposable.dispose();
        }
        //开始连接
        bluetoothConnectDisposable = BluetoothObservableCreator.INSTANCE
                .creatScanObservable(this, vehicleVin, 30)
                .flatMap(new Function<BluetoothScanState, ObservableSource<BluetoothConnectEntity>>() {
                    @Override
                    public ObservableSource<BluetoothConnectEntity> apply(BluetoothScanState bluetoothScanState) throws Exception {
                        Log.i(TAG, "bluetoothScanState:" + bluetoothScanState.getScanState());
                        // A scan hit becomes a GATT connect stream. A scan that finishes without a
                        // device errors with BluetoothScanException, which the error handler maps
                        // to the scan-error reason.
                        if (bluetoothScanState.getDevice() != null) {
                            Log.d(TAG, "发现设备:" + bluetoothScanState.getDevice().getAddress() + ",name:" + bluetoothScanState.getDevice().getName());
                            return BluetoothObservableCreator.INSTANCE.creatConnectObservable(getApplication(), bluetoothScanState.getDevice());
                        }
                        return Observable.error(new BluetoothScanException("scan complete without device"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                //日志诊断
                .doAfterNext(new Consumer<BluetoothConnectEntity>() {
                    @Override
                    public void accept(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        // Logging only; doAfterNext passes every item on unchanged.
                        switch (bluetoothConnectEntity.getState()) {
                            case BLUETOOTH_CONNECTING:
                                Log.d(TAG, "正在连接");
                                break;
                            case BluetoothConnectEntity.STATE_SERVICE_DISCOVER:
                                Log.d(TAG, "发现服务");
                                break;
                            case BLUETOOTH_CONNECT_SUCCESS:
                                Log.i(TAG, "已连接");
                                break;
                            case BLUETOOTH_CONNECT_ERROR:
                                Log.e(TAG, "已断开");
                                break;
                        }
                    }
                })
                //找出发现服务的
                .filter(new Predicate<BluetoothConnectEntity>() {
                    @Override
                    public boolean test(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        // Only the service-discovered event continues. Connecting, connected and
                        // error events stop here.
                        return bluetoothConnectEntity.getState() == BluetoothConnectEntity.STATE_SERVICE_DISCOVER;
                    }
                })
                //找出指定的service
                .flatMap(new Function<BluetoothConnectEntity, ObservableSource<BluetoothGattService>>() {
                    @Override
                    public ObservableSource<BluetoothGattService> apply(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        // Picks the service whose UUID string equals BLUETOOTH_SERVICE_UUID. A
                        // null or empty list, or no match, errors with BluetoothScanException, so
                        // the retry counts as a scan error.
                        List<BluetoothGattService> bluetoothGattServices = bluetoothConnectEntity.getServiceList();
                        if (bluetoothGattServices != null && !bluetoothGattServices.isEmpty()) {
                            for (BluetoothGattService bluetoothGattService : bluetoothGattServices) {
                                if (TextUtils.equals(bluetoothGattService.getUuid().toString(), BluetoothConstans.BLUETOOTH_SERVICE_UUID)) {
                                    return Observable.just(bluetoothGattService);
                                }
                            }
                            return Observable.error(new BluetoothScanException("bluetoothGattService not found"));
                        }
                        return Observable.error(new BluetoothScanException("bluetoothGattServices is empty"));
                    }
                })
                //找出指定characteristic
                .flatMap(new Function<BluetoothGattService, ObservableSource<BluetoothGattCharacteristic>>() {
                    @Override
                    public ObservableSource<BluetoothGattCharacteristic> apply(BluetoothGattService bluetoothGattService) throws Exception {
                        // Same lookup for the characteristic by BLUETOOTH_CHARTER_UUID, with the
                        // same scan-error outcome when the list is empty or has no match.
                        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bluetoothGattService.getCharacteristics();
                        if (bluetoothGattCharacteristics.isEmpty()) {
                            return Observable.error(new BluetoothScanException("bluetoothGattCharacteristics is empty"));
                        }
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
                            if (TextUtils.equals(bluetoothGattCharacteristic.getUuid().toString(), BluetoothConstans.BLUETOOTH_CHARTER_UUID)) {
                                return Observable.just(bluetoothGattCharacteristic);
                            }
                        }
                        return Observable.error(new BluetoothScanException("bluetoothGattCharacteristic not found"));
                    }
                })
                //注册通知
                .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                        // Turns on notifications for the characteristic, then writes the challenge
                        // request built from the user's mobile. The reply that comes back is the
                        // message handled in the next step.
                        BluetoothHelper.INSTANCE.notifyWriteCharacteristic(bluetoothGattCharacteristic, true);
                        ArrayList sendBytes = BluetoothMessageEncoder.requestStringMessagePackets(BluetoothConstans.CODE_REQUEST_CHALLENGE, OperationUtils.getChinaMobile(AccountHelper.getUserInfo().mobile));
                        return BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                                .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                                    @Override
                                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                        return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(sendBytes, bluetoothGattCharacteristic);
                                    }
                                });
                    }
                })
                //获得鉴权响应并下发鉴权码
                .flatMap(new Function<BluetoothMessageEntity, ObservableSource<BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                        // The challenge reply's body is the random code. It is combined through
                        // getAuthenByte with the stored auth code (Hawk key userId + VIN +
                        // KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE) and written as the authentication
                        // request. With no user or no stored code the chain errors with
                        // BluetoothAuthenCodeErrorException, which ends the retries.
                        byte[] randomCodeByte = bluetoothMessageEntity.getPacket().getMessageBody();
                        String authenCode = "";
                        if (AccountHelper.getUserInfo() != null) {
                            authenCode = HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE);
                        }
                        if (TextUtils.isEmpty(authenCode)) {
                            return Observable.error(new BluetoothAuthenCodeErrorException());
                        }
                        byte[] authenCodeByte = MessageUtils.str2Bcd(authenCode);
                        UtilsKt.logByteArray(TAG, "鉴权码:", authenCodeByte);
                        ArrayList sendBytes = BluetoothMessageEncoder.requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_AUTHENTICATION, MessageUtils.getAuthenByte(randomCodeByte, authenCodeByte));
                        return BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                                .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                                    @Override
                                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                        return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(sendBytes, bluetoothGattCharacteristic);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BluetoothMessageEntity>() {
                               @Override
                               public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                   // The last byte of the authentication reply is the result. A
                                   // value of 0 resets retryCount, marks the helper connected and
                                   // starts the state listener. Any other value retries only the
                                   // challenge and authentication through doAuthen, without
                                   // scanning again.
                                   byte[] myByte = bluetoothMessageEntity.getPacket().getMessageBody();
                                   byte result = myByte[myByte.length - 1];
                                   if (result == 0x00) {
                                       retryCount = 0;
                                       connectState = BLUETOOTH_CONNECT_SUCCESS;
                                       BluetoothHelper.INSTANCE.connectSuccess();
                                       Log.i(TAG, "鉴权通过");
                                       ToastUtil.showToast(LeWebViewActivity.this, "蓝牙已连接");
                                       registerBluetoothConnectListener();
                                   } else {
                                       Log.e(TAG, "鉴权失败");
                                       Log.e(TAG, "第" + retryCount + "次连接失败,开始重连");
                                       //重连
                                       doAuthen();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Log.e(TAG, "第" + retryCount + "次连接失败,开始重连:" + throwable.getMessage());
                                // Maps errors to reasons: scan failures become scan errors and
                                // everything else counts as a disconnect. Bluetooth-off and a
                                // missing auth code set retryCount to 3, so the connectBluetooth
                                // call below raises it to 4, shows its toast and stops.
                                int reason;
                                if (throwable instanceof BluetoothScanException) {
                                    reason = CONNECT_REASON_SCAN_ERROR;
                                } else {
                                    reason = CONNECT_REASON_BLUETOOTH_DISCONNECT;
                                }
                                if (throwable instanceof BluetoothNotOpenException) {
                                    retryCount = 3;
                                    reason = CONNECT_REASON_BLUETOOTH_NOTOPEN;
                                }
                                if (throwable instanceof BluetoothAuthenCodeErrorException) {
                                    retryCount = 3;
                                    reason = CONNECT_REASON_AUTHEN_CODE_ERROR;
                                }
                                //重连
                                connectBluetooth(reason);
                            }
                        });
    }

    /**
     * 鉴权
     */
    private void doAuthen() {
        // Repeats only the challenge and authentication writes over the existing link, counting in
        // the same retryCount. Past 3 it resets the count to 0, shows a toast and stops. Example:
        // after a rejected reply with retryCount 3, this call raises it to 4 and gives up.
        connectState = BLUETOOTH_CONNECTING;
        if (authenDisposable != null) {
            authenDisposable.dispose();
        }
        retryCount++;
        if (retryCount > 3) {
            connectState = BLUETOOTH_CONNECT_ERROR;
            retryCount = 0;
            Log.e(TAG, "放弃重连");
            ToastUtil.showToast(this, "连接当前车机失败");
            return;
        }
        // Challenge packet built from the user's mobile, the same as in connectBluetooth.
        ArrayList sendBytes = BluetoothMessageEncoder.requestStringMessagePackets(BluetoothConstans.CODE_REQUEST_CHALLENGE, OperationUtils.getChinaMobile(AccountHelper.getUserInfo().mobile));
        authenDisposable = BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                        return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(sendBytes, bluetoothGattCharacteristic);
                    }
                })
                .flatMap(new Function<BluetoothMessageEntity, ObservableSource<BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                        // Same challenge-to-authentication step as in connectBluetooth, including
                        // the error when no auth code is stored.
                        byte[] randomCodeByte = bluetoothMessageEntity.getPacket().getMessageBody();
                        String authenCode = "";
                        if (AccountHelper.getUserInfo() != null) {
                            authenCode = HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE);
                        }
                        if (TextUtils.isEmpty(authenCode)) {
                            return Observable.error(new BluetoothAuthenCodeErrorException());
                        }
                        byte[] authenCodeByte = MessageUtils.str2Bcd(authenCode);
                        UtilsKt.logByteArray(TAG, "鉴权码:", authenCodeByte);
                        ArrayList sendBytes = BluetoothMessageEncoder.requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_AUTHENTICATION, MessageUtils.getAuthenByte(randomCodeByte, authenCodeByte));
                        return BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                                .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                                    @Override
                                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                        return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(sendBytes, bluetoothGattCharacteristic);
                                    }
                                });
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.e(TAG, "doOnDispose");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<BluetoothMessageEntity>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<BluetoothMessageEntity>() {
                               @Override
                               public void accept(BluetoothMessageEntity bluetoothMessageEntity) {
                                   // Result handling mirrors connectBluetooth, and on success it
                                   // also hides the loading indicator.
                                   byte[] myByte = bluetoothMessageEntity.getPacket().getMessageBody();
                                   byte result = myByte[myByte.length - 1];
                                   if (result == 0x00) {
                                       connectState = BLUETOOTH_CONNECT_SUCCESS;
                                       retryCount = 0;
                                       BluetoothHelper.INSTANCE.connectSuccess();
                                       Log.i(TAG, "鉴权通过");
                                       Logger.t("LeWebViewActivity").i("通知H5连接成功");
                                       ToastUtil.showToast(LeWebViewActivity.this, "蓝牙已连接");
                                       registerBluetoothConnectListener();
                                       hideLoading();
                                   } else {
                                       Log.e(TAG, "鉴权失败");
                                       Log.e(TAG, "第" + retryCount + "次连接失败,开始重连");
                                       //重连
                                       doAuthen();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Log.e(TAG, "第" + retryCount + "次连接失败,开始重连:" + throwable.toString());
                                // Errors default to the disconnect reason and fall back to a full
                                // connectBluetooth. Bluetooth-off and a missing auth code set
                                // retryCount to 3, so that call stops at once.
                                int reason = CONNECT_REASON_BLUETOOTH_DISCONNECT;
                                if (throwable instanceof BluetoothNotOpenException) {
                                    retryCount = 3;
                                    reason = CONNECT_REASON_BLUETOOTH_NOTOPEN;
                                }
                                if (throwable instanceof BluetoothAuthenCodeErrorException) {
                                    retryCount = 3;
                                    reason = CONNECT_REASON_AUTHEN_CODE_ERROR;
                                }
                                //重连
                                connectBluetooth(reason);
                            }
                        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBluetoothState(BluetoothConnectStateEvent event) {
        // Connect state arrives over EventBus on the main thread. Any value other than success is
        // reported to the page as disconnected.
        connectState = event.getState();
        if (connectState == BLUETOOTH_CONNECT_SUCCESS) {
            notifyBluetoothConnectState(true);
        } else {
            notifyBluetoothConnectState(false);
        }
    }


    @Override
    public View getVideoLoadingProgressView() {
        // An empty frame that fills its parent serves as the video loading view.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onFullScreenShow(View view, WebChromeClient.CustomViewCallback callback) {
        showCustomView(view, callback);
    }

    @Override
    public void onFullScreenHide() {
        hideCustomView();
    }

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private boolean isFullVideo;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while a view is already shown is refused at once through its callback.
        // Otherwise the video view goes into a black holder on the decor view, the screen is
        // forced to landscape, and the status and navigation bars are hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View decor = getWindow().getDecorView();
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
        isFullVideo = true;
        hideSystemNavigationBar(isFullVideo);
    }

    private void hideCustomView() {
        // Does nothing when no view is shown. Otherwise it restores portrait, the status bar and
        // the navigation bar, removes the holder, tells the WebView through the stored callback
        // and makes the WebView visible again. isFullVideo false returns back presses to web
        // history.
        if (customView == null) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webViewFragment.ytWebView.setVisibility(View.VISIBLE);
        isFullVideo = false;
        hideSystemNavigationBar(isFullVideo);
    }

    /**
     * Black fullscreen container for the video view. onTouchEvent returns true, so touches on it
     * are consumed there.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with the FLAG_FULLSCREEN mask: a value of 0 clears the flag and FLAG_FULLSCREEN
        // sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //隐藏虚拟导航按钮
    private void hideSystemNavigationBar(boolean hide) {
        // API 12 to 18 can only hide navigation. From 19, fullscreen and sticky immersive are
        // added so the bars hide again after a swipe. Showing resets to SYSTEM_UI_FLAG_VISIBLE.
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(hide ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = hide ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void checkDownloadOrUpgradeModule() {
        // The module is looked up again from the map. A module missing from it is treated as not
        // permitted: a toast is shown and the activity closes.
        appModule = AppModuleBean.appModuleMap.get(appModuleId);
        if (appModule == null) {
            //应用非下载列表，无法使用
            ToastUtil.showToast(this, "您没有使用该功能权限");
            finish();
            return;
        } else {
            // The title falls back to the module id when the module name is empty.
            setTitle(TextUtils.isEmpty(appModule.getName()) ? appModuleId : appModule.getName());
        }
        String path = AppModuleBean.getModulePath(appModule.identifier);
        String index = path + "/index.html";
        // True when index.html does not exist in the module path yet.
        boolean isHasZip = !new File(index).exists();
        String routeIndex;
        if (!TextUtils.isEmpty(webRoute)) {
            routeIndex = index + "#" + webRoute;
        } else {
            routeIndex = index + "#/";
        }
        String finalIndex;
        if (!TextUtils.isEmpty(webParam)) {
            finalIndex = routeIndex + "?" + webParam + "&lang=";
        } else {
            finalIndex = routeIndex + "?lang=";
        }
        // Missing files or a pending upgrade start a download and show the progress container;
        // onAppModuleDownloadSuccess loads the page later. Otherwise the URL loads now and becomes
        // originUrl, with the fragment's load progress turned on.
        if (isHasZip || appModule.needUpgrade) {
            webViewFragment.needShowLoadingUrlProgress = false;
            AppModuleDownloadUtil.getInstance().downloadAppModule(appModule, false);
            ShowDownloadProgressBar();
        } else {
            webViewFragment.needShowLoadingUrlProgress = true;
            originUrl = "file://" + finalIndex;
            webViewFragment.loadUrl("file://" + finalIndex);
        }
    }


    public void ShowDownloadProgressBar() {
        // Only shows the container; the download events update and hide it.
        webViewFragment.downloadingProgressContainer.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onAppModuleDownloadSuccess(AppModuleEvent.RefreshModuleChangeEvent event) {
        AppModule module = event.getModule();
        // Events for other modules are ignored by comparing identifiers.
        if (module == null || !TextUtils.equals(module.getIdentifier(), appModuleId)) {
            return;
        }
        // Builds the same entry URL as checkDownloadOrUpgradeModule, then loads it and hides the
        // progress container.
        String path = AppModuleBean.getModulePath(module.identifier);
        String index = path + "/index.html";
        String routeIndex;
        if (!TextUtils.isEmpty(webRoute)) {
            routeIndex = index + "#" + webRoute;
        } else {
            routeIndex = index + "#/";
        }
        String finalIndex;
        if (!TextUtils.isEmpty(webParam)) {
            finalIndex = routeIndex + "?" + webParam + "&lang=";
        } else {
            finalIndex = routeIndex + "?lang=";
        }
        originUrl = "file://" + finalIndex;
        webViewFragment.loadUrl("file://" + finalIndex);
        webViewFragment.hideDownloadProgressBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onAppModuleDownloadProgress(AppModuleEvent.RefreshModuleProgressEvent event) {
        AppModule module = event.getModule();
        if (module == null || !TextUtils.equals(module.getIdentifier(), appModuleId)) {
            return;
        }
        // Passes the event's progress to the fragment's circular progress view.
        webViewFragment.setCircleProgress(event.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onAppModuleDownloadFailed(AppModuleEvent.RefreshModuleFailEvent event) {
        AppModule module = event.getModule();
        if (module == null || !TextUtils.equals(module.getIdentifier(), appModuleId)) {
            return;
        }
        String path = AppModuleBean.getModulePath(module.identifier);
        String index = path + "/index.html";
        // After a failed download, an existing unpacked copy is still loaded if its index.html is
        // there. Only when there is no local copy does a toast appear and the activity close.
        if (new File(index).exists()) {
            String routeIndex;
            if (!TextUtils.isEmpty(webRoute)) {
                routeIndex = index + "#" + webRoute;
            } else {
                routeIndex = index + "#/";
            }
            String finalIndex;
            if (!TextUtils.isEmpty(webParam)) {
                finalIndex = routeIndex + "?" + webParam + "&lang=";
            } else {
                finalIndex = routeIndex + "?lang=";
            }
            originUrl = "file://" + finalIndex;
            webViewFragment.loadUrl("file://" + finalIndex);
        } else {
            Toast.makeText(this, "下载应用失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Callbacks the fragment uses to reach the activity. It builds the JS API object, answers user
     * and log-info queries and applies toolbar changes the page requests.
     */
    private WebViewFragment.ActivityListener activityListener = new WebViewFragment.ActivityListener() {

        @Override
        public JsApi initJsApi() {
            // Attaching customJsApiListener routes the extra page calls to this activity.
            LeCleanJsApi leCleanJsApi = new LeCleanJsApi();
            leCleanJsApi.setCustomJsApiListener(customJsApiListener);
            return leCleanJsApi;
        }

        @Override
        public String getUserDetail() {
            // Returns a JSON CallBackResult. Code 0 carries the stored user info with the token,
            // app id, VIN (empty if none) and system code filled in. Code 1 with no data means no
            // user is logged in.
            CallBackResult<UserInfo> result = new CallBackResult<>();
            UserInfo userInfo = AccountHelper.getUserInfo();
            if (userInfo != null) {
                result.code = 0;
                userInfo.sessionKey = AccountHelper.getToken();
                userInfo.appId = Constants.APP_ID;
                userInfo.deviceId = TextUtils.isEmpty(vehicleVin) ? "" : vehicleVin;
                userInfo.sysCode = Constants.SYS_CODE;
                result.data = userInfo;
                return new Gson().toJson(result);
            } else {
                result.code = 1;
                return new Gson().toJson(result);
            }
        }

        @Override
        public void hideNav() {
            toolbarContainer.setVisibility(View.GONE);
        }

        @Override
        public void showNav() {
            toolbarContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void showModifyPwd() {

        }

        @Override
        public void logout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread: retryCount 3 makes the next counted connect give up,
                    // an Event with code -1 goes out over EventBus, and the activity closes.
                    retryCount = 3;
                    EventBusUtil.sendEvent(new Event<Object>(-1));
                    finish();
                }
            });
        }

        @Override
        public void showAbout(String data) {
        }

        @Override
        public void changeTitle(String title) {
            titleTextView.setText(title);
        }

        @Override
        public void receiveTitle(String s, String s1) {
            // Only the second argument is shown as the title.
            titleTextView.setText(s1);
        }

        @Override
        public boolean initAutoLoadUrl() {
            return false;
        }

        @Override
        public AppLogInfo getAppLogInfo() {
            // Gathers user, module, app, session and device data for the page's logs. The
            // identifier and widget version stay empty until appModule is resolved.
            AppLogInfo appLogInfo = new AppLogInfo();
            appLogInfo.username = AccountHelper.getUserInfo() == null ? "" : AccountHelper.getUserInfo().username;
            if (appModule != null) {
                appLogInfo.identifier = appModuleId;
                appLogInfo.widgetVersion = appModule.version;
            } else {
                appLogInfo.identifier = "";
                appLogInfo.widgetVersion = "";
            }
            appLogInfo.platform = "android";
            appLogInfo.appId = Constants.APP_ID;
            appLogInfo.appVersion = Utils.getVersionName(activity);
            appLogInfo.sessionKey = AccountHelper.getToken();
            appLogInfo.deviceId = Utils.getDeviceId(activity);
            appLogInfo.osVersion = SystemUtil.getSysVersion();
            // Screen size as width*height, e.g. 1080*2340.
            appLogInfo.screen = SystemUtil.getDisplayWidth(activity) + "*" + SystemUtil.getDisplayHeight(activity);
            appLogInfo.model = SystemUtil.getSysModel();
            return appLogInfo;
        }

        @Override
        public void showRightMenu(String menuName, final String callbackFunction, String menuIcon) {
            // An empty callback name hides both menu views. A non-empty menu name is shown as
            // text; otherwise the icon URL loads into the image view through Glide, skipped if the
            // activity is destroyed. Clicking either view calls the named JS function.
            if (TextUtils.isEmpty(callbackFunction)) {
                rightImageView.setVisibility(View.GONE);
                rightMenuTextView.setVisibility(View.GONE);
                return;
            }
            if (!TextUtils.isEmpty(menuName)) {
                if (rightMenuTextView.getVisibility() == View.GONE) {
                    rightMenuTextView.setVisibility(View.VISIBLE);
                }
                rightMenuTextView.setText(menuName);
                rightMenuTextView.setOnClickListener(v -> executeJsFunction(callbackFunction));
            } else {
                rightImageView.setVisibility(View.VISIBLE);
                if (activity != null && !activity.isDestroyed())
                    Glide.with(activity).load(menuIcon).into(rightImageView);
                rightImageView.setOnClickListener(v -> executeJsFunction(callbackFunction));
            }
        }
    };

    /**
     * Extra bridge calls from LeCleanJsApi, attached in initJsApi.
     */
    private CustomJsApiListener customJsApiListener = new CustomJsApiListener() {

        @Override
        public void saveAppTraceInfo(String s, String s1, HashMap<String, String> hashMap) {
            //自定义埋点
            L.d("saveAppTraceInfo,eventId:" + s1);
            // Records a custom trace by event id, the second argument.
            TraceHelper.saveCustomTrace(s1);
        }

        @Override
        public void goBack(final boolean closeWindow) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // closeWindow finishes at once. Otherwise the same rule as the back button
                    // applies: web history first, then compatOfflineLaunchBack.
                    if (closeWindow) {
                        finish();
                    } else {
                        if (webViewFragment.canGoback()) {
                            webViewFragment.goback();
                        } else {
                            compatOfflineLaunchBack();
                        }
                    }
                }
            });
        }

        @Override
        public void checkUpdate() {
        }

        @Override
        public String getCurrentVehicleInfo() {
            // Returns {"code":"0","data":{"vin":...}}. The code is a string here, while the other
            // results use numbers. A JSON error yields an empty string.
            JSONObject resultJsonObject;
            try {
                resultJsonObject = new JSONObject();
                resultJsonObject.put("code", "0");
                JSONObject dataJsonObject = new JSONObject();
                dataJsonObject.put("vin", vehicleVin);
                resultJsonObject.put("data", dataJsonObject);
                return resultJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        public String getVehicleHistory() {
            // Wraps the stored vehicle history list in an HttpResult with code 0 and serializes it
            // with Gson.
            HttpResult<List<MainTopHeadAdapter.HeadCarInfo>> httpResult = new HttpResult<>();
            httpResult.code = 0;
            List<MainTopHeadAdapter.HeadCarInfo> historyList = AccountHelper.getUserHistoryCarMap().getHistoryList();
            httpResult.data = historyList;
            return new Gson().toJson(httpResult);
        }

        @Override
        public void share() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title and back button are hidden only while the content frame is
                    // captured, then restored before the share dialog opens.
                    titleTextView.setVisibility(View.GONE);
                    backImageView.setVisibility(View.GONE);
                    Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfRootView(webContainer);
                    titleTextView.setVisibility(View.VISIBLE);
                    backImageView.setVisibility(View.VISIBLE);
                    ShareDialog practiceShareDialog = new ShareDialog(LeWebViewActivity.this, bitmap);
                    practiceShareDialog.show();
                }
            });
        }

        @Override
        public void router(final String router, final CarInfo carInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dispatches on the route name; unknown names do nothing. energy requires the
                    // car to be online and passes the VIN, energy type, battery text and charging
                    // flag to the power screen.
                    if (TextUtils.equals(router, "energy")) {
                        if (!TextUtils.equals(carInfo.onlineState, MainFragment.online_type)) {
                            ToastUtil.showToast(LeWebViewActivity.this, "车辆已离线");
                            return;
                        }
                        ARouter.getInstance().build(Constants.ActivityPath.POWER)
                                .withString("key_vin", carInfo.vehicleVin)
                                .withString("key_energy", carInfo.vehicleEnergyType)
                                .withString("key_power", carInfo.getBatterySocString())
                                .withBoolean("key_is_charge", TextUtils.equals(carInfo.isChargeState, MainFragment.charging_type))
                                .navigation();
                    } else if (TextUtils.equals(router, "diagnosis")) {

                        WebIntents.getIntelligentDiagnosis(carInfo.vehicleVin).navigation(LeWebViewActivity.this);
                    } else if (TextUtils.equals(router, "notice")) {
                        start(MessageCenterFragment.newInstance());
                    } else if (TextUtils.equals(router, "bluetoothConnect")) {
                        // Opens the connect screen with the current state and retry count for a
                        // result. It then stops this activity's scan, chain and listener.
                        // retryCount 4 makes any connect here give up until onActivityResult
                        // resets it to 0.
                        WebIntents.getBluetoothConnect(vehicleVin, connectState, retryCount).navigation(LeWebViewActivity.this, REQUEST_CODE_BLUETOOTH_CONNECT);
                        //注销蓝牙
                        if (bluetoothConnectDisposable != null) {
                            bluetoothConnectDisposable.dispose();
                        }
                        if (connectStateDisposable != null) {
                            connectStateDisposable.dispose();
                        }
                        BluetoothHelper.INSTANCE.stopLeScan(false);
                        retryCount = 4;
                    }
                }
            });
        }

        @Override
        public void openUrl(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the URL with an ACTION_VIEW intent. Exceptions, such as no app to
                    // handle it, are caught and logged.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void changeHeadColor(ColorConvert topColor, ColorConvert textColor, ColorConvert statusBarColor) {
            // Each colour is applied only when its conversion succeeded (convertSuccess 1). The
            // status bar colour is skipped below Lollipop.
            if (topColor.convertSuccess == 1) {
                toolbarContainer.setBackgroundColor(topColor.color);
                toolbarDivider.setBackgroundColor(topColor.color);
            }
            if (textColor.convertSuccess == 1) {
                titleTextView.setTextColor(textColor.color);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (statusBarColor.convertSuccess == 1) {
                StatusBarUtil.setColor(LeWebViewActivity.this, statusBarColor.color, 0);
            }
        }


        @Override
        public void getVehicleInfo(CompletionHandler resultHandler) {
            // Serves vehicle functions from the Hawk cache key userId + VIN +
            // KEY_VEHICLE_FUNCTION. On an empty cache it posts the VIN to the function list URL
            // and caches the result as JSON. The handler gets code 0 with data, or code 1 on any
            // error.
            Observable.just(HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION))
                    .compose(new ObservableTransformer<String, VehicleFunctionEntity>() {
                        @Override
                        public ObservableSource<VehicleFunctionEntity> apply(Observable<String> upstream) {
                            return upstream.flatMap(new Function<String, ObservableSource<VehicleFunctionEntity>>() {
                                @Override
                                public ObservableSource<VehicleFunctionEntity> apply(String s) throws Exception {
                                    if (TextUtils.isEmpty(s)) {
                                        HttpParams httpParams = new HttpParams();
                                        httpParams.put("vin", vehicleVin);
                                        return OkGoUtil.postRequest(Urls.GET_VEHICLE_FUNCTION_LIST, httpParams, new TypeToken<HttpResult<VehicleFunctionEntity>>() {
                                        }).doOnNext(new Consumer<VehicleFunctionEntity>() {
                                            @Override
                                            public void accept(VehicleFunctionEntity vehicleInfoEntity) throws Exception {
                                                HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION, new Gson().toJson(vehicleInfoEntity));
                                            }
                                        });
                                    }
                                    VehicleFunctionEntity vehicleFunctionEntity = new Gson().fromJson(s, VehicleFunctionEntity.class);
                                    return Observable.just(vehicleFunctionEntity);
                                }
                            }).observeOn(AndroidSchedulers.mainThread());
                        }
                    }).as(AutoDispose.<VehicleFunctionEntity>autoDisposable(AndroidLifecycleScopeProvider.from(LeWebViewActivity.this)))
                    .subscribe(new Consumer<VehicleFunctionEntity>() {
                                   @Override
                                   public void accept(VehicleFunctionEntity vehicleInfoEntity) throws Exception {
                                       CallBackResult<VehicleFunctionEntity> callBackResult = new CallBackResult<>();
                                       callBackResult.data = vehicleInfoEntity;
                                       callBackResult.code = 0;
                                       resultHandler.complete(new Gson().toJson(callBackResult));
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    CallBackResult<VehicleFunctionEntity> callBackResult = new CallBackResult<>();
                                    callBackResult.code = 1;
                                    resultHandler.complete(new Gson().toJson(callBackResult));
                                }
                            });
        }

        @Override
        public void queryVehicleModelFunctionStatusV2(CompletionHandler resultHandler) {
            // Same cache-then-network pattern for function permissions, under
            // KEY_VEHICLE_FUNCTION_PERMISSION, with the same code 0 or 1 result.
            Observable.just(HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION_PERMISSION))
                    .compose(new ObservableTransformer<String, VehicleFunctionPermissionEntity>() {
                        @Override
                        public ObservableSource<VehicleFunctionPermissionEntity> apply(Observable<String> upstream) {
                            return upstream.flatMap(new Function<String, ObservableSource<VehicleFunctionPermissionEntity>>() {
                                @Override
                                public ObservableSource<VehicleFunctionPermissionEntity> apply(String s) throws Exception {
                                    if (TextUtils.isEmpty(s)) {
                                        HttpParams httpParams = new HttpParams();
                                        httpParams.put("vin", vehicleVin);
                                        return OkGoUtil.postRequest(Urls.GET_VEHICLE_FUNCTION_PERMISSION, httpParams, new TypeToken<HttpResult<VehicleFunctionPermissionEntity>>() {
                                        }).doOnNext(new Consumer<VehicleFunctionPermissionEntity>() {
                                            @Override
                                            public void accept(VehicleFunctionPermissionEntity vehicleFunctionV2Entity) throws Exception {
                                                HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION_PERMISSION, new Gson().toJson(vehicleFunctionV2Entity));
                                            }
                                        });
                                    }
                                    VehicleFunctionPermissionEntity vehicleFunctionPermissionEntity = new Gson().fromJson(s, VehicleFunctionPermissionEntity.class);
                                    return Observable.just(vehicleFunctionPermissionEntity);
                                }
                            }).observeOn(AndroidSchedulers.mainThread());
                        }
                    }).as(AutoDispose.<VehicleFunctionPermissionEntity>autoDisposable(AndroidLifecycleScopeProvider.from(LeWebViewActivity.this)))
                    .subscribe(new Consumer<VehicleFunctionPermissionEntity>() {
                                   @Override
                                   public void accept(VehicleFunctionPermissionEntity vehicleFunctionV2Entity) throws Exception {
                                       CallBackResult<VehicleFunctionPermissionEntity> callBackResult = new CallBackResult<>();
                                       callBackResult.data = vehicleFunctionV2Entity;
                                       callBackResult.code = 0;
                                       resultHandler.complete(new Gson().toJson(callBackResult));
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    CallBackResult<VehicleFunctionPermissionEntity> callBackResult = new CallBackResult<>();
                                    callBackResult.code = 1;
                                    resultHandler.complete(new Gson().toJson(callBackResult));
                                }
                            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connect screen returns its state code as resultCode, and retryCount starts again at
        // 0. Success re-registers the listener only if the helper still reports a link. Error only
        // informs the page. Connecting or scanning resumes the connect here.
        if (requestCode == REQUEST_CODE_BLUETOOTH_CONNECT) {
            retryCount = 0;
            switch (resultCode) {
                case BLUETOOTH_CONNECT_SUCCESS:
                    boolean isConnectSuccess = BluetoothHelper.INSTANCE.getConnectSuccess();
                    if (isConnectSuccess) {
                        Logger.t("LeWebViewActivity").i("通知H5连接成功");
                        connectState = resultCode;
                        registerBluetoothConnectListener();
                    }
                    break;
                case BLUETOOTH_CONNECT_ERROR:
                    connectState = resultCode;
                    notifyBluetoothConnectState(false);
                    break;
                case BLUETOOTH_CONNECTING:
                case BluetoothConnectEntity.STATE_SCANING:
                    notifyBluetoothConnectState(false);
                    // The screen's attempt count is restored, and reason NORMAL does not add to
                    // it. Example: a count of 2 stays 2 and the attempt goes ahead.
                    retryCount = data.getIntExtra(BluetoothConnectActivity.KEY_BLUETOOTH_CONNECT_COUNT, 0);
                    connectBluetooth(CONNECT_REASON_NORMAL);
                    break;
            }
        } else {
            // Other request codes belong to the fragment.
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes fullscreen video first, otherwise steps back in web history, otherwise
        // leaves. The key press is consumed in all three cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFullVideo) {
                hideCustomView();
            } else {
                if (webViewFragment.canGoback()) {
                    webViewFragment.goback();
                } else {
                    compatOfflineLaunchBack();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //防止进程被杀后只剩下目标activity，点击返回无法回到主界面或登录页
    private void compatOfflineLaunchBack() {
        // When launched from a push, or when this is the only activity in the list, the app's
        // launch intent starts with CLEAR_TOP so back leads into the app. The activity finishes in
        // every case.
        if (pushFlag || ActivityUtils.getActivityList().size() == 1) {
            // Start the app with a clean backstack of activity
            Intent intent = getApplication().getPackageManager()
                    .getLaunchIntentForPackage(getApplication().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    private void executeJsFunction(String functionName) {
        runOnUiThread(() -> {
            String jsCode = functionName;
            // Appends () when missing, so a bare name such as menuClick runs as menuClick(), and a
            // name already ending in () is used as is.
            if (!functionName.endsWith("()")) {
                jsCode += "()";
            }
            webViewFragment.ytWebView.evaluateJavascript(jsCode + ";");
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and cancels the connect chain. For the remote-control module
        // it also calls disConnectCenterModel.
        EventBusUtil.unregister(this);
        if (bluetoothConnectDisposable != null) {
            bluetoothConnectDisposable.dispose();
        }
        if (TextUtils.equals(appModuleId, Constants.WebMoudlePackeg.REMOTE_CONTROL)) {
            BluetoothHelper.INSTANCE.disConnectCenterModel();
        }


    }

}
