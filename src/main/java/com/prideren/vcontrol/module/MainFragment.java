/*
 * Home screen for the user's vehicle: it shows the vehicle's online, charging, battery, fault and
 * location state and routes taps to detail, power, diagnosis, notice and remote-control pages.
 * init reads the stored vehicle history and either shows a scan prompt or loads the first history
 * vehicle through getTitleFromNet. getTitleFromNet starts a permission-cache refresh, fetches
 * static info, then calls updateBindCarInfo, which chains a bind update into a status request and
 * renders it through changeState. When the vehicle is online it also fetches the fault state and
 * model image. mCarInfo and currentVin are shared by all click handlers: a handler that finds no
 * VIN in mCarInfo reloads with currentVin instead of navigating.
 */
package com.prideren.vcontrol.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.base.utils.TimeUtil;
import com.prideren.vcontrol.App;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.bean.CarHistoryInfo;
import com.prideren.vcontrol.bean.CarImageInfo;
import com.prideren.vcontrol.bean.CarInfo;
import com.prideren.vcontrol.bean.CarStaticInfo;
import com.prideren.vcontrol.bean.ControlPermissionEntity;
import com.prideren.vcontrol.bean.RemotControlLocalData;
import com.prideren.vcontrol.bean.VehicleFunctionEntity;
import com.prideren.vcontrol.bean.VehicleFunctionPermissionEntity;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.module.jsbridge.WebIntents;
import com.prideren.vcontrol.module.user.ScanActivity;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.util.AnimationUtils;
import com.prideren.vcontrol.util.PowerBatteryView;
import com.prideren.vcontrol.util.ToastUtil;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;
import com.prideren.vcontrol.util.log.L;
import com.prideren.vcontrol.widget.pop.MainTopHeadAdapter;
import com.prideren.vcontrol.widget.pop.PopMenu;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Fragment whose view state is driven by mCarInfo; each network reply updates the bound views
 * directly on its own observer, so replies for one VIN may arrive in any order relative to each
 * other.
 */
public class MainFragment extends BaseFragment {

    /**
     * Compared with CarInfo.isChargeState in changeState to pick the charging layout, and in the
     * power-page click to set the key_is_charge extra.
     */
    public static String charging_type = "1";//充电
    /**
     * getCurrFaultState shows "normal" only when the fault-state string equals this value; any
     * other value, including an empty one, is shown as abnormal.
     */
    public static String valid_state = "0";//正常
    /**
     * Gates the online rendering in changeState, the follow-up fault and image requests in
     * updateBindCarInfo, and entry to the power page.
     */
    public static String online_type = "1";//在线
    /**
     * Inclusive low-battery threshold: a SOC of 15 gives red text and the low-power battery style,
     * while 16 gives the normal blue text and online style.
     */
    public static int BATTERY_WARM_MAX = 15;

    /**
     * ButterKnife fills these fields from the layout returned by getLayoutId; they are null until
     * that binding has run.
     */
    @BindView(R.id.image_intelligentController)
    LinearLayout icImage;
    @BindView(R.id.ic_mainRedPoint)
    View viewRedPoint;
    @BindView(R.id.iv_mainChargeIcon)
    ImageView mainChargeIcon;
    @BindView(R.id.tv_intelligentControllerText)
    TextView intelligentControllerText;
    @BindView(R.id.tv_intelligentDiagnosisText)
    TextView intelligentDiagnosisText;
    @BindView(R.id.tv_intelligentDiagnosisBtn)
    TextView intelligentDiagnosisBtn;
    @BindView(R.id.tv_intelligentControllerBtn)
    TextView intelligentControllerBtn;
    @BindView(R.id.ll_batteryView)
    LinearLayout layoutBatteryView;
    @BindView(R.id.layout_mainTile)
    LinearLayout layoutMainTitle;
    @BindView(R.id.tv_mainEcsBtn)
    TextView mainEcsBtn;
    @BindView(R.id.tv_mainTitle)
    TextView mainTitle;
    @BindView(R.id.layout_scanIcon)
    RelativeLayout layoutScanIcon;
    @BindView(R.id.tv_carVinNumber)
    TextView carVinNumber;
    @BindView(R.id.ic_mainTitleArrow)
    ImageView mainTitleArrow;
    @BindView(R.id.image_ecs)
    LinearLayout ecsImage;
    @BindView(R.id.tv_mainBatteryStateValue)
    TextView mainBatteryStateValue;
    @BindView(R.id.rl_mainMessage)
    RelativeLayout mainMessage;
    @BindView(R.id.tv_mainBatteryValue)
    TextView mainBatteryValue;
    /**
     * Custom battery drawing; changeBatteryLevel passes the SOC value to setLevelHeight, and the
     * offline path resets it to 0.
     */
    @BindView(R.id.custom_mainBatteryView)
    PowerBatteryView mainBatteryView;
    @BindView(R.id.image_intelligentDiagnosis)
    LinearLayout idImage;
    @BindView(R.id.ic_mainMenu)
    ImageView mainMenu;
    @BindView(R.id.layout_showImage)
    RelativeLayout layoutShowImage;
    @BindView(R.id.tv_mainCarAddress)
    TextView mainCarAddress;
    @BindView(R.id.image_showImage)
    ImageView showImageView;
    @BindView(R.id.tv_mainCarTime)
    TextView mainCarTime;
    @BindView(R.id.layout_mainCarInfo)
    LinearLayout carInfoLayout;
    @BindView(R.id.layout_bottomMenu)
    LinearLayout layoutBottomMenu;
    @BindView(R.id.tv_mainEcs)
    TextView mainEcs;

    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that did not exit. It starts at 0, so the first press always
     * shows the toast instead of exiting.
     */
    private long TOUCH_TIME = 0;
    /**
     * Created in initPopMenu; it must exist before isHaveCar runs, because isHaveCar calls
     * replaceMenuList on it.
     */
    private PopMenu mTopMenu;
    /**
     * Last known status of the shown vehicle, read by every click handler. It starts empty, is
     * replaced on a successful status reply, and is reset to a CarInfo holding only the VIN when
     * the bind-and-status chain fails.
     */
    private CarInfo mCarInfo = new CarInfo();

    public String userId = "";
    /**
     * Stored history as last read by isHaveCar; null when nothing has been stored.
     */
    private CarHistoryInfo carHistoryInfo;
    /**
     * Rebuilt on each isHaveCar call. Index 0 is treated as the default vehicle in init and as the
     * placeholder title in initLayout.
     */
    private List<MainTopHeadAdapter.HeadCarInfo> userHistoryCarList = new ArrayList<>();
    /**
     * VIN of the most recent getTitleFromNet call; click handlers retry with it when mCarInfo
     * carries no VIN.
     */
    private String currentVin = "";

    /**
     * Factory with an empty argument bundle; the fragment reads no arguments.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment;
    }

    @Override
    protected void init() {
        // Entry animation of the car image runs before any data is loaded.
        AnimationUtils.FlipAnimatorXViewShow(layoutShowImage, layoutShowImage, 1000);//第一次进入的动画
        // User id is read once here and later sent with the bind-update request.
        userId = AccountHelper.getUserInfo().getUserId();
        // Must run before isHaveCar below, since isHaveCar uses mTopMenu.
        initPopMenu();
        initHasCarOnClick();

        if (isHaveCar()) {//有车
            // The first history entry is taken as the vehicle to show.
            String deivceVin = userHistoryCarList.get(0).vin;
            // The VIN is stored early, so the click handlers can navigate with it even before the
            // status reply arrives.
            mCarInfo.vehicleVin = deivceVin;
            // Switches from the scan layout to the vehicle layout with an empty, offline-style
            // battery while the requests run.
            initLoadingPrevious();
            initLayout(true, deivceVin);
        } else {
            initLayout(false, null);
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }


    /**
     * Has side effects: it clears and refills userHistoryCarList from storage and pushes it into
     * the top menu. A null history and an empty history both return false and leave the list
     * empty. It is re-run on title and message taps, so those taps see the latest stored history.
     */
    private boolean isHaveCar() {
        userHistoryCarList.clear();
        carHistoryInfo = AccountHelper.getUserHistoryCarMap();
        if (carHistoryInfo == null) {
            return false;
        } else {
            userHistoryCarList.addAll(carHistoryInfo.getHistoryList());
            if (userHistoryCarList.size() > 0) {
                // The menu is only replaced when the list is non-empty, so an empty history leaves
                // whatever entries the menu already held.
                mTopMenu.replaceMenuList(userHistoryCarList);
            }
            return userHistoryCarList.size() > 0;
        }

    }

    /**
     * 初始化界面 是否绑定车辆
     *
     * @param isBinding
     */
    private void initLayout(boolean isBinding, String currentVin) {
        // With a binding, the first history entry's name is shown as a placeholder title even when
        // a different VIN is passed in; getTitleFromNet's reply later sets the device name for the
        // requested VIN.
        if (isBinding) {
            if (userHistoryCarList != null && userHistoryCarList.size() > 0) {
                mainTitle.setText(Utils.compatNullString(userHistoryCarList.get(0).name));
            }
            getTitleFromNet(currentVin);
        } else {//没有绑定的车辆
            layoutMainTitle.setVisibility(View.INVISIBLE);
            layoutBatteryView.setVisibility(View.GONE);
            mainBatteryStateValue.setText(R.string.text_tip_please_scan_car);
            carInfoLayout.setVisibility(View.GONE);
            layoutBottomMenu.setVisibility(View.GONE);
            layoutScanIcon.setVisibility(View.VISIBLE);
            carVinNumber.setVisibility(View.INVISIBLE);
            // throttleFirst drops taps for one second after each accepted tap, so a double tap
            // starts only one scan.
            RxView.clicks(layoutScanIcon)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        doScan();
                    });

        }
    }

    /**
     * 修改界面状态
     *
     * @param info
     */
    private void changeState(final CarInfo info) {
        // A null status leaves every view unchanged.
        if (info == null) {
            return;
        }

        mainCarAddress.setText(Utils.compatNullString(info.address));

        // The terminal time is parsed with the yyyyMMddHHmmss pattern and shown as yyyy/MM/dd
        // HH:mm; an empty value shows "-".
        if (Utils.isEmpty(info.termianlTime)) {
            mainCarTime.setText("-");
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date date = TimeUtil.string2Date(info.termianlTime, simpleDateFormat);
            String dateStr = TimeUtil.simpleDateFormat("yyyy/MM/dd HH:mm", date);

            mainCarTime.setText(dateStr);
        }


        // TextUtils.equals treats a null onlineState as not equal, so a missing state renders the
        // offline branch.
        if (TextUtils.equals(info.onlineState, online_type)) { // 在线
            Glide.with(this).load(R.drawable.img_e8r45_blue).into(showImageView);

            // Charging switches the button text to the dark colour and shows the charge icon; not
            // charging uses the light colour and hides it.
            if (info.isChargeState.equals(charging_type)) {//充电中
                mainChargeIcon.setVisibility(View.VISIBLE);
                mainBatteryStateValue.setText(R.string.text_battery_charging);
                intelligentControllerText.setTextColor(Color.parseColor("#79A8F8"));
                intelligentControllerText.setText(R.string.text_online);
                mainEcsBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.black_light_text));
                intelligentDiagnosisBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.black_light_text));
                intelligentControllerBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.black_light_text));
            } else {//没有充电
                mainChargeIcon.setVisibility(View.INVISIBLE);
                mainBatteryStateValue.setText(R.string.text_battery_residue);
                mainEcsBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.while_light_text));
                intelligentDiagnosisBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.while_light_text));
                intelligentControllerBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.while_light_text));
                intelligentControllerText.setTextColor(Color.parseColor("#79A8F8"));
                intelligentControllerText.setText(R.string.text_online);
            }

            //剩余电量
            if (info.getBatterySoc() <= BATTERY_WARM_MAX) {
                mainEcs.setTextColor(Color.parseColor("#F04850"));
            } else {
                mainEcs.setTextColor(Color.parseColor("#79A8F8"));
            }
            // SOC at or below BATTERY_WARM_MAX was coloured red just above; the same SOC string is
            // then shown with a percent sign here and without one in mainBatteryValue.
            String batterySocString = info.getBatterySocString();
            // "%s%%" appends a literal percent sign, so a SOC string of 80 becomes 80%.
            mainEcs.setText(String.format("%s%%", batterySocString));

            mainBatteryValue.setText(info.getBatterySocString());
            mainBatteryValue.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.while_light_text));
            //设置电池
            changeBatteryLevel(info.getBatterySoc());
        } else {//离线
            mainChargeIcon.setVisibility(View.INVISIBLE);
            mainEcsBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.black_common_text));
            intelligentDiagnosisBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.black_common_text));
            intelligentControllerBtn.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.black_common_text));

            mainEcs.setTextColor(Color.parseColor("#999999"));
            mainEcs.setText("- -");
            intelligentControllerText.setTextColor(Color.parseColor("#999999"));
            intelligentControllerText.setText("- -");
            intelligentDiagnosisText.setTextColor(Color.parseColor("#999999"));
            intelligentDiagnosisText.setText("- -");
            mainBatteryValue.setText("- - ");
            mainBatteryValue.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.black_common_text));
            mainBatteryStateValue.setText(R.string.text_offline);
            Glide.with(this).load(R.drawable.bg_home_car_gray).into(showImageView);
            // setOffline is followed by setLevelHeight(0), the same reset initLoadingPrevious
            // uses.
            mainBatteryView.setOffline();
            mainBatteryView.setLevelHeight(0);

        }
    }

    /**
     * 后台返回的点亮的位数
     *
     * @param i
     */
    private void changeBatteryLevel(int i) {
        // i is the SOC value. The level height is set first and the colour style second; for
        // example 12 gives the low-power style and 60 gives the online style.
        mainBatteryView.setLevelHeight(i);

        if (i <= BATTERY_WARM_MAX) {//电量 不高于 15%
            mainBatteryView.setLowerPower();
        } else {
            mainBatteryView.setOnline();
        }
    }

    /**
     * 从网络获取车辆信息
     *
     * @param deivceVin
     */
    private void getTitleFromNet(final String deivceVin) {
        // Stored before any request, so later click handlers retry this VIN even if every request
        // below fails.
        currentVin = deivceVin;
        // Loading stays up until it is hidden on a null static reply, on a static-info error, or
        // by the observer in updateBindCarInfo.
        showLoading();
        // The permission refresh runs on its own subscription; nothing here waits for it.
        refreshCarPermission(deivceVin);
        HttpParams params = new HttpParams();
        params.put("vin", deivceVin);
        OkGoUtil.<CarStaticInfo>postRequest(Urls.GET_CAR_STATIC_INFO, params, new TypeToken<HttpResult<CarStaticInfo>>() {
                }
                , new RxObserver<CarStaticInfo>(this, false) {
                    @Override
                    public void _onNext(CarStaticInfo s) {
                        if (s != null) {
                            // Leaves the scan layout, which matters when this is reached from an
                            // event while the unbound layout is showing.
                            initLoadingPrevious();
                            mainTitle.setText(Utils.compatNullString(s.deviceName));
                            carVinNumber.setText(Utils.compatNullString(s.vehicleModelName));
                            // Records this VIN with its name, id and energy type in the stored
                            // history that isHaveCar reads.
                            AccountHelper.setUserHistoryCar(deivceVin, s.deviceName, s.vehicleId, s.vehicleEnergyType);
                            // The loading indicator is left showing here; updateBindCarInfo's
                            // observer hides it.
                            updateBindCarInfo(deivceVin, s.vehicleModelId, s.vehicleEnergyType);
                        } else {
                            hideLoading();
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                        hideLoading();
                        // Error code 100 shows the text_null_car message; any other code shows the
                        // server's display message.
                        if (e.getCode() == 100) {
                            getToast(R.string.text_null_car).showWarning();
                        } else
                            getToast(e.getDisplayMessage()).showWarning();
                        L.e(e.getRawMessage());
                    }
                });


    }

    /**
     * Status request for one VIN. doOnError only shows a toast; the error still travels on to the
     * subscriber in updateBindCarInfo.
     */
    private Observable<CarInfo> getMainInfoObservable(String deviceVin) {
        HttpParams params = new HttpParams();
        params.put("vin", deviceVin);

        return OkGoUtil.<CarInfo>postRequest(Urls.GET_VEHICLE_STATUS, params, new TypeToken<HttpResult<CarInfo>>() {
        })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtil.showToast(getActivity(), "获取车辆信息失败");
                    }
                });
    }

    /**
     * 修改绑定的车辆信息。
     *
     * @param vehicleId
     * @param vehicleModeId
     */
    private void updateBindCarInfo(final String vehicleId, final String vehicleModeId, final String vehicleEnergyType) {
        // vehicleId holds the VIN. The bind update must answer true before the status request is
        // sent: true flatMaps into getMainInfoObservable, and false becomes an error that ends in
        // _onError without any status call.
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        params.put("vin", vehicleId);
        OkGoUtil.<Boolean>postRequest(Urls.UPDATE_USER_VEHICLE_BIND_INFO, params, new TypeToken<HttpResult<Boolean>>() {
                }
        ).flatMap(new Function<Boolean, ObservableSource<CarInfo>>() {
                    @Override
                    public ObservableSource<CarInfo> apply(Boolean o) throws Exception {
                        if (o) {
                            return getMainInfoObservable(vehicleId);
                        } else {
                            return Observable.error(new Throwable("updateUserVehicleBindInfo fail"));
                        }
                    }
                })
                .subscribeWith(new RxObserver<CarInfo>(this, false) {
                    @Override
                    public void _onNext(CarInfo carInfo) {
                        hideLoading();
                        if (carInfo != null) {
                            mCarInfo = carInfo;
                            // The energy type comes from the static-info reply and is copied onto
                            // the status object; the power page later reads it as key_energy.
                            mCarInfo.vehicleEnergyType = vehicleEnergyType;
                            changeState(mCarInfo);
                            // Fault state and model image are fetched only for an online vehicle;
                            // an offline vehicle keeps the gray image that changeState set.
                            if (StringUtils.equals(carInfo.onlineState, online_type)) {//在线
                                getCurrFaultState(vehicleId);
                                // StringUtils.isSpace is true for null or whitespace-only strings,
                                // so no image request is made without a model id.
                                if (!StringUtils.isSpace(vehicleModeId)) {
                                    getCarImageBg(vehicleModeId);
                                }
                            }

                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // Sets "- -" as the battery state and hides loading, but leaves the other
                        // status views unchanged.
                        L.e(e.getRawMessage());
                        mainBatteryStateValue.setText("- -");
                        hideLoading();
                        // Because the VIN is kept, later taps navigate with this VIN instead of
                        // reloading, while the fresh CarInfo carries no status fields.
                        mCarInfo = new CarInfo();
                        mCarInfo.vehicleVin = vehicleId;

                    }
                });
    }

    private Observable<RemotControlLocalData> getVehiclePermission(String deviceVin, boolean isRefresh) {
        // Cache key is userId + VIN + key constant, so each user and vehicle pair has its own
        // entry. isRefresh forces an empty string, which skips the cache.
        String localJson = isRefresh ? "" : HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + deviceVin + Constants.HawkKey.KEY_VEHICLE_PERMISSION);
        return Observable.just(localJson)
                .flatMap(s -> {
                    // An empty cache or a forced refresh goes to the network, and the reply is
                    // written back as JSON before being passed on.
                    if (TextUtils.isEmpty(s)) {
                        HttpParams params = new HttpParams();
                        params.put("userId", AccountHelper.getUserInfo().getUserId());
                        params.put("vin", deviceVin);
                        return OkGoUtil.<ControlPermissionEntity>postRequest(Urls.GET_VEHICLE_PERMISSION, params, new TypeToken<HttpResult<ControlPermissionEntity>>() {
                        })
                                .doOnNext(entity ->
                                        HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + deviceVin + Constants.HawkKey.KEY_VEHICLE_PERMISSION, new Gson().toJson(entity)));
                    } else {
                        // A cached entry is parsed with Gson, and no request is made.
                        return Observable.just(new Gson().fromJson(s, ControlPermissionEntity.class));
                    }
                })
                .map((ControlPermissionEntity controlPermissionEntity) -> {
                    // Tag 0 marks a control-permission result; the other loaders use 1 for the
                    // function list, 2 for the function permission and 3 for the Bluetooth code.
                    RemotControlLocalData remotControlLocalData = new RemotControlLocalData(0);
                    remotControlLocalData.setControlPermissionEntity(controlPermissionEntity);
                    return remotControlLocalData;
                });
    }

    private Observable<RemotControlLocalData> getVehicleFunctionList(String deviceVin, boolean isRefresh) {
        // Same cache-or-network pattern as getVehiclePermission, under its own key; the request
        // sends only the VIN.
        String localJson = isRefresh ? "" : HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + deviceVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION);
        return Observable.just(localJson)
                .flatMap(s -> {
                    if (TextUtils.isEmpty(s)) {
                        HttpParams params = new HttpParams();
                        params.put("vin", deviceVin);
                        return OkGoUtil.<VehicleFunctionEntity>postRequest(Urls.GET_VEHICLE_FUNCTION_LIST, params, new TypeToken<HttpResult<VehicleFunctionEntity>>() {
                        })
                                .doOnNext(entity ->
                                        HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + deviceVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION, new Gson().toJson(entity)));
                    } else {
                        return Observable.just(new Gson().fromJson(s, VehicleFunctionEntity.class));
                    }
                })
                .map((VehicleFunctionEntity vehicleFunctionEntity) -> {
                    RemotControlLocalData remotControlLocalData = new RemotControlLocalData(1);
                    remotControlLocalData.setVehicleFunctionEntity(vehicleFunctionEntity);
                    return remotControlLocalData;
                });
    }

    private Observable<RemotControlLocalData> queryVehicleFunctionPermission(String deviceVin, String roleType, boolean isRefresh) {
        // Same cache-or-network pattern under the function-permission key; the request sends only
        // the VIN.
        String localJson = isRefresh ? "" : HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + deviceVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION_PERMISSION);
        return Observable.just(localJson)
                .flatMap(s -> {
                    if (TextUtils.isEmpty(s)) {
                        HttpParams params = new HttpParams();
                        params.put("vin", deviceVin);
                        return OkGoUtil.<VehicleFunctionPermissionEntity>postRequest(Urls.GET_VEHICLE_FUNCTION_PERMISSION, params, new TypeToken<HttpResult<VehicleFunctionPermissionEntity>>() {
                        })
                                .doOnNext(entity ->
                                        HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + deviceVin + Constants.HawkKey.KEY_VEHICLE_FUNCTION_PERMISSION, new Gson().toJson(entity)));
                    } else {
                        return Observable.just(new Gson().fromJson(s, VehicleFunctionPermissionEntity.class));
                    }
                })
                .map(vehicleFunctionPermissionEntity -> {
                    RemotControlLocalData remotControlLocalData = new RemotControlLocalData(2);
                    remotControlLocalData.setVehicleFunctionPermissionEntity(vehicleFunctionPermissionEntity);
                    return remotControlLocalData;
                });
    }

    private Observable<RemotControlLocalData> getVehicleBuletoothAuthenCode(String deviceVin) {
        //for bluetooth device
        HttpParams params = new HttpParams();
        params.put("vin", deviceVin);
        // Unlike the other loaders, this one never reads the cache: it always requests the code.
        return OkGoUtil.<String>postRequest(Urls.BLUETTOHT_GET_VEHICLE_REG_CODE, params, new TypeToken<HttpResult<String>>() {
        })
                .doOnNext(s -> {//车辆授权码
                    // The code is stored only when non-empty, so an empty reply keeps any code
                    // stored earlier.
                    if (!TextUtils.isEmpty(s)) {
                        HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + deviceVin + Constants.HawkKey.KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE, s);
                    }
                }).map((String s) -> {
                    // Emits tag 3 without the code; callers get the code through the stored value,
                    // not through this result.
                    return new RemotControlLocalData(3);
                });

    }

    /**
     * Resets the vehicle layout to a neutral state; changeState later sets the real battery level
     * and charge icon.
     */
    private void initLoadingPrevious() {
        layoutMainTitle.setVisibility(View.VISIBLE);
        layoutBatteryView.setVisibility(View.VISIBLE);
        carInfoLayout.setVisibility(View.VISIBLE);
        layoutBottomMenu.setVisibility(View.VISIBLE);
        layoutScanIcon.setVisibility(View.GONE);
        carVinNumber.setVisibility(View.VISIBLE);
        // The battery starts offline and at level 0 until a status reply arrives.
        mainBatteryView.setOffline();
        mainBatteryView.setLevelHeight(0);
        mainChargeIcon.setVisibility(View.GONE);


    }

    /**
     * 刷新控车权限及蓝牙授权码
     */
    private void refreshCarPermission(String deviceVin) {
        // With isRefresh true, the three cached loaders skip their cache and overwrite it, and the
        // Bluetooth code is fetched as well.
        boolean isRefresh = true;
        List<Observable<RemotControlLocalData>> localDataList = new ArrayList<>();
        localDataList.add(getVehicleBuletoothAuthenCode(deviceVin));
        localDataList.add(getVehiclePermission(deviceVin, isRefresh));
        localDataList.add(getVehicleFunctionList(deviceVin, isRefresh));
        localDataList.add(queryVehicleFunctionPermission(deviceVin, AccountHelper.getUserInfo().roleType, isRefresh));

        // merge runs all four requests at once. Its values are ignored because the work is the
        // cache writes in doOnNext. An error from any request ends the merge and disposes the
        // others, so their writes may not happen. AutoDispose cancels the work with the fragment's
        // lifecycle.
        Observable.merge(localDataList)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<RemotControlLocalData>() {
                    @Override
                    public void accept(RemotControlLocalData o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    private void getCarImageBg(String vehicleModeId) {
        HttpParams params = new HttpParams();
        params.put("vehicleModelId", vehicleModeId);
        // GET by model id. A non-empty picture URL replaces the default blue car image; an empty
        // or null reply keeps it.
        OkGoUtil.getRequest(Urls.GET_CAR_IMAGE_URL, params,
                new TypeToken<HttpResult<CarImageInfo>>() {
                },
                new RxObserver<CarImageInfo>(this, false) {
                    @Override
                    @SuppressLint("CheckResult")
                    public void _onNext(CarImageInfo carImageInfo) {
                        if (carImageInfo != null && !Utils.isEmpty(carImageInfo.getModelPic())) {
                            RequestOptions options = new RequestOptions();
                            // If the URL fails to load, Glide shows the load-fail drawable.
                            options.error(ContextCompat.getDrawable(getContext(), R.drawable.img_bus_load_fail));
                            Glide.with(MainFragment.this).load(carImageInfo.getModelPic()).apply(options).into(showImageView);
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                        L.e(e.getRawMessage());
                    }
                });
    }

    private void getCurrFaultState(String deivceVin) {
        HttpParams params = new HttpParams();
        params.put("vin", deivceVin);
        // Sets the diagnosis label only in the online branch of the fault-state reply.
        OkGoUtil.getRequest(Urls.GET_CURR_FAULT_STATE, params,
                new TypeToken<HttpResult<String>>() {
                },
                new RxObserver<String>(this, false) {
                    @Override
                    public void _onNext(String state) {
                        // mCarInfo is checked when the reply arrives, so a reply that comes after
                        // the vehicle is shown as offline leaves the offline placeholders in
                        // place.
                        if (mCarInfo != null && StringUtils.equals(mCarInfo.onlineState, online_type)) {
                            if (!Utils.isEmpty(state)) {
                                if (StringUtils.equals(state, valid_state)) {//正常
                                    intelligentDiagnosisText.setTextColor(Color.parseColor("#79A8F8"));
                                    intelligentDiagnosisText.setText(R.string.text_normal);
                                } else {//异常
                                    intelligentDiagnosisText.setTextColor(Color.parseColor("#F04850"));
                                    intelligentDiagnosisText.setText(R.string.text_abnormal);
                                }
                            } else {
                                // An empty fault state is shown the same as an abnormal one.
                                intelligentDiagnosisText.setTextColor(Color.parseColor("#F04850"));
                                intelligentDiagnosisText.setText(R.string.text_abnormal);
                            }
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                        L.e(e.getRawMessage());
                    }
                });
    }

    private void initPopMenu() {
        // Built once, in init; its list is later replaced by isHaveCar.
        mTopMenu = new PopMenu(getActivity());
        mTopMenu.showIcon(true)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setOnScanListener(() -> {
                    doScan();
                })
                .setOnDismissListener(() -> {
                    AnimationUtils.rotateArrow(mainTitleArrow, true);
                })
                .setOnMenuItemClickListener((info, position) -> {
                    // Picking a history vehicle reloads everything for its VIN through the same
                    // path as init.
                    getTitleFromNet(info.vin);
                    mTopMenu.dismiss();
                    saveCustomTrace("p00070005");
                });
        // The list may still be empty here, since isHaveCar has not yet run in init.
        mTopMenu.replaceMenuList(userHistoryCarList);
    }

    private void doScan() {
        saveCustomTrace("p00070006");
        // RxPermissions emits a single true only when storage read, storage write and camera are
        // all granted; otherwise a warning toast is shown and the scanner does not open.
        new RxPermissions(getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(b -> {
                    if (b) {
                        startActivity(new Intent(getContext(), ScanActivity.class));
                    } else {
                        getToast("请在系统设置中打开相机权限").showWarning();
                    }
                });

    }

    /*
     * 点击事件
     */
    private void initHasCarOnClick() {
        RxView.clicks(layoutMainTitle).subscribe(o -> {
            // isHaveCar reloads the stored history first, so the dropdown opens only when at least
            // one vehicle exists and always shows the current list.
            if (isHaveCar()) {
                mTopMenu.showAsDropDown(layoutMainTitle);
                AnimationUtils.rotateArrow(mainTitleArrow, false);
                saveCustomTrace("p00070002");
            }
        });

        // Opens the profile page with a left-slide transition.
        RxView.clicks(mainMenu).subscribe(o -> {
            startActivity(new Intent(getActivity(), MineActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_enter_left, R.anim.slide_out_right);
            saveCustomTrace("p00070004");
        });

        RxView.clicks(mainMessage).subscribe(o -> {
            // Clears the stored red-point flag before sending Event code 2, the code receiveEvent
            // maps to reFreshRedPointView.
            HawkUtils.setBoolean(AccountHelper.getUnionId() + Constants.HawkKey.HAS_RED_POINT, false);
            EventBusUtil.sendEvent(new Event<>(2));
            if (isHaveCar()) {
                // With vehicles but no VIN in mCarInfo, the tap reloads with currentVin instead of
                // opening the notice list; without vehicles, the list opens with an empty VIN.
                if (TextUtils.isEmpty(mCarInfo.vehicleVin)) {
                    getTitleFromNet(currentVin);
                } else {
                    WebIntents.getNoticeList(mCarInfo.vehicleVin).navigation(_mActivity);
                }
            } else {
                //没有车的时候
                WebIntents.getNoticeList("").navigation(_mActivity);
            }
            saveCustomTrace("p00070003");
        });

        RxView.clicks(carInfoLayout).subscribe(o -> {
            saveCustomTrace("p00070001");
            // Same reload-or-navigate rule as the other handlers: an empty VIN retries
            // getTitleFromNet.
            if (TextUtils.isEmpty(mCarInfo.vehicleVin)) {
                getTitleFromNet(currentVin);
            } else {
                WebIntents.getBusDetail(mCarInfo.vehicleVin).navigation(_mActivity);
            }
        });

        RxView.clicks(ecsImage).subscribe(o -> {
            // The online check comes before the VIN check, so a vehicle that is not online gets
            // the toast, never a reload, and never the power page.
            if (!TextUtils.equals(mCarInfo.onlineState, online_type)) {
                ToastUtil.showToast(getActivity(), "车辆已离线");
                return;
            }
            if (TextUtils.isEmpty(mCarInfo.vehicleVin)) {
                getTitleFromNet(currentVin);
            } else {
                // The power page gets the VIN, energy type, SOC string and a charging flag derived
                // from charging_type.
                ARouter.getInstance().build(Constants.ActivityPath.POWER)
                        .withString("key_vin", mCarInfo.vehicleVin)
                        .withString("key_energy", mCarInfo.vehicleEnergyType)
                        .withString("key_power", mCarInfo.getBatterySocString())
                        .withBoolean("key_is_charge", TextUtils.equals(mCarInfo.isChargeState, charging_type))
                        .navigation();
            }
            saveCustomTrace("p00070007");
        });

        RxView.clicks(icImage).subscribe(o -> {
            // With a VIN, the control page is gated by checkBluetoothLocalData.
            if (TextUtils.isEmpty(mCarInfo.vehicleVin)) {
                getTitleFromNet(currentVin);
            } else {
                //判断是否有控车权限
                checkBluetoothLocalData(mCarInfo);
            }
            saveCustomTrace("p00070008");
        });

        RxView.clicks(idImage).subscribe(o -> {
            // Diagnosis follows the same reload-or-navigate rule.
            if (TextUtils.isEmpty(mCarInfo.vehicleVin)) {
                getTitleFromNet(currentVin);
            } else {
                WebIntents.getIntelligentDiagnosis(mCarInfo.vehicleVin).navigation(_mActivity);
            }
            saveCustomTrace("p00070009");
        });

    }

    private void checkBluetoothLocalData(CarInfo carInfo) {
        // Uses cached values (isRefresh false), which refreshCarPermission normally refreshed on
        // load. A cache miss falls back to the network.
        getVehiclePermission(carInfo.vehicleVin, false)//先判断有没有权限
                .map(remotControlLocalData -> {
                    // Permission counts only when the entity exists and its permission equals "1";
                    // for example "0" or a null entity gives false.
                    if (remotControlLocalData.getControlPermissionEntity() != null) {
                        return TextUtils.equals(remotControlLocalData.getControlPermissionEntity().getPermission(), "1");
                    } else {
                        return false;
                    }
                })//根据是否有权限返回
                .flatMap((Function<Boolean, ObservableSource<List<RemotControlLocalData>>>) aBoolean -> {
                    if (aBoolean) {//拥有权限
                        List<Observable<RemotControlLocalData>> permissionList = new ArrayList<>();
                        permissionList.add(getVehicleFunctionList(carInfo.vehicleVin, false));
                        permissionList.add(queryVehicleFunctionPermission(carInfo.vehicleVin, AccountHelper.getUserInfo().roleType, false));

                        // toList emits once, after both loaders complete, so a granted permission
                        // yields a list of two results.
                        return Observable.merge(permissionList).toList().toObservable();
                    } else {
                        // An empty list is the signal for no permission; _onNext checks only
                        // emptiness, not the list contents.
                        return Observable.just(new ArrayList<>());
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribeWith(new RxObserver<List<RemotControlLocalData>>(this) {
                    @Override
                    public void _onNext(List<RemotControlLocalData> o) {
                        if (o.isEmpty()) {
                            ToastUtil.showToast(MainFragment.this.getActivity(), "您没有使用该功能权限");
                        } else {
                            // Opens the remote-control page with the VIN, online state and device
                            // id held in mCarInfo at the time of the tap.
                            WebIntents.getRemotControlIntent(carInfo.vehicleVin, carInfo.onlineState, carInfo.deviceId).navigation(_mActivity);
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected void receiveEvent(Event event) {
        // Code 1 carries a VIN to load, and a blank VIN is ignored. Code 2 re-reads the red-point
        // flag. Other codes are ignored.
        if (event.getCode() == 1) {
            String vin = (String) event.getData();
            if (!StringUtils.isSpace(vin)) {
                initLayout(true, vin);
            }
        } else if (event.getCode() == 2) {
            reFreshRedPointView();
        }

    }

    private void reFreshRedPointView() {
        // Keyed by union id, unlike the vehicle caches, which are keyed by user id and VIN; the
        // default is false, so the dot is hidden when no flag is stored.
        boolean hasRedPoint = HawkUtils.getBoolean(AccountHelper.getUnionId() + Constants.HawkKey.HAS_RED_POINT, false);
        if (hasRedPoint) {
            viewRedPoint.setVisibility(View.VISIBLE);
        } else {
            viewRedPoint.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onBackPressedSupport() {
        // Exits only when the previous press was under 2000 ms ago. For example, presses at 10000
        // ms and 11500 ms exit, while presses at 10000 ms and 12500 ms just re-arm the timer.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            AppUtils.exitApp();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(_mActivity, "再按一次退出安睿通", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes every back press, so the fragment never pops on back.
        return true;
    }

}
