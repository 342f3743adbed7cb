package com.prideren.vcontrol.module.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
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
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.module.bluetooth.message.BluetoothConnectStateEvent;
import com.prideren.vcontrol.module.bluetooth.message.BluetoothConstans;
import com.prideren.vcontrol.module.bluetooth.message.ControlFunction;
import com.prideren.vcontrol.module.bluetooth.message.OperationUtils;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.util.ToastUtil;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.widget.dialog.PermissionErrorDialog;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙连接的Fragment
 */
public class BluetoothConnectFragment extends BaseFragment {
    /**
     * Log tag shared by the android Log, Logger and UtilsKt.logByteArray calls in this class.
     */
    private final static String TAG="ConnectFragment";
    /**
     * 首次连接
     */
    public final static int CONNECT_FIRST = 0;
    /**
     * 重连
     */
    public final static int CONNECT_CONTINUE = 1;
    /**
     * 首次连接未打开蓝牙
     */
    public final static int CONNECT_BLUETOOTH_NOT_OPEN = 2;
    /**
     * 重连搜不到车机
     */
    public final static int RECONNECT_DEVICE_NOT_FOUND = 3;
    /**
     * 重连连接车机失败
     */
    public final static int RECONNECT_CONNECT_FAIL = 4;
    /**
     * 初始化鉴权秘钥失败的状态
     */
    public final static int RECONNECT_AUTHEN_CODE_ERROR = 5;
    /**
     * Views bound by ButterKnife; changeState restyles btnConnect and tvVechicleId, while the
     * other buttons each start a single test or query message.
     */
    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.tv_vechicle_id)
    TextView tvVechicleId;
    @BindView(R.id.tb_auto_connect)
    ToggleButton tbAutoConnect;
    @BindView(R.id.btn_connect)
    Button btnConnect;
    @BindView(R.id.btn_chanllenge)
    Button btnChanllenge;
    @BindView(R.id.btn_authen)
    Button btnAuthen;
    @BindView(R.id.btn_light)
    Button btnLight;
    @BindView(R.id.btn_precondition)
    Button btnPrecondition;
    @BindView(R.id.btn_vehicle_state)
    Button btnVehicleState;
    @BindView(R.id.btn_auxiliary)
    Button btnAuxiliary;
    @BindView(R.id.btn_light_control)
    Button btnLightControl;
    @BindView(R.id.btn_auxiliary_control)
    Button btnAuxiliaryControl;
    /**
     * Set from the arguments by the ARouter injector and read again in onViewCreated; it selects
     * the vehicle to scan for and forms part of the Hawk key of the stored authentication code.
     */
    @Autowired(name = BluetoothConnectActivity.KEY_VEHICLE_VIN)
    String vehicleVin;
    /**
     * Mirrors the auto-connect toggle. It is read from Hawk under the user id followed by
     * KEY_AUTO_CONNECT, and when it is true onViewCreated starts a first connection.
     */
    private boolean autoConnect;
    /**
     * Body of the last challenge reply, saved by the challenge test button and read by the
     * authentication test button; connectBluetooth and doAuthen keep their own local copies
     * instead.
     */
    private byte[] serverChanllengeCode;
    /**
     * 重连次数
     */
    private int retryCount = 0;
    /**
     * 当前的连接状态
     */
    private int connectState;
    /**
     * 用户主动断开的
     */
    private boolean userDisconnect;
    /**
     * 注册连接状态
     */
    private Disposable connectStateDisposable;
    /**
     * 连接
     */
    private Disposable connectDisposable;
    /**
     * 鉴权
     */
    private Disposable authenDisposable;


    /**
     * Puts the VIN, a connection state and a retry count into the arguments, which onViewCreated
     * reads back. The values returned by getConnectState and getConnectRetryCount fit these
     * parameters: a state of STATE_CONNECTING makes onViewCreated reuse the count with
     * CONNECT_CONTINUE instead of starting at zero.
     */
    public static BluetoothConnectFragment getInstance(String vehicleVin, int state, int count) {
        BluetoothConnectFragment connectFragment = new BluetoothConnectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothConnectActivity.KEY_VEHICLE_VIN, vehicleVin);
        bundle.putInt(BluetoothConnectActivity.KEY_BLUETOOTH_STATE, state);
        bundle.putInt(BluetoothConnectActivity.KEY_BLUETOOTH_CONNECT_COUNT, count);
        connectFragment.setArguments(bundle);
        return connectFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bluetooth_connect;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Handles the test and query buttons. Each query case builds the packets for one request code,
     * waits for the write characteristic, writes the packets and, because of take(1), handles only
     * the first BluetoothMessageEntity emitted; the body is decoded and logged only when that
     * entity is STATE_SUCCESS.
     */
    @OnClick({R.id.btn_auxiliary, R.id.btn_auxiliary_control, R.id.btn_light, R.id.btn_light_control, R.id.btn_precondition, R.id.btn_vehicle_state, R.id.btn_test_md5, R.id.btn_register_listener})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_test_md5:
                // Fixed sample input used only to log the result of MessageUtils.getAuthenByte
                // with CHECK_ARRAY; nothing is sent to the vehicle.
                byte[] token = new byte[]{(byte) 0xfc, 20, 7, (byte) 0xec, (byte) 0x96, (byte) 0xa2, (byte) 0x83, 0x68, 0x2c, 0x1a, 0x31, 0x73, 0x44, (byte) 0xab, 0x7b, (byte) 0xba};
                UtilsKt.logByteArray(TAG, "token:", token);
                UtilsKt.logByteArray(TAG, "md5:", MessageUtils.getAuthenByte(token, MessageUtils.CHECK_ARRAY));
                break;
            case R.id.btn_register_listener:
                // Scans for the vehicle and, for each scan state emitted, subscribes to the
                // connection-state stream bound to the activity's lifecycle, not the fragment's.
                // Connecting and connected states are only logged; a disconnect also resets the
                // button through changeState.
                getScanObserbable().flatMap(new Function< BluetoothScanState,
                        ObservableSource< BluetoothConnectEntity>>() {

                            @Override
                            public ObservableSource< BluetoothConnectEntity> apply(

                                    BluetoothScanState bluetoothScanState) throws Exception {
                                Log.i(TAG, "bluetoothScanState:" + bluetoothScanState
                                        .getScanState());
                                // As in connectBluetooth, a scan state may carry no device, so the
                                // address is logged only when one is present; the listener is
                                // registered either way.
                                if (bluetoothScanState.getDevice() != null) {
                                    Log.d(TAG, "监听设备:" + bluetoothScanState
                                            .getDevice().getAddress() + ",name:" +
                                            bluetoothScanState.getDevice().getName());
                                }
                                return BluetoothObservableCreator.INSTANCE
                                        .registerConnectObservable(getActivity().getLifecycle());
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer< BluetoothConnectEntity>() {
                    @Override
                    public void accept(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        switch (bluetoothConnectEntity.getState()) {
                            case BluetoothConnectEntity.STATE_CONNECTING:
                                Log.d(TAG, "监听状态:正在连接");
                                break;
                            case BluetoothConnectEntity.STATE_CONNECTED:
                                Log.i(TAG, "监听状态:已连接");
                                break;
                            case BluetoothConnectEntity.STATE_DISCONNECTED:
                                Log.e(TAG, "监听状态:已断开");
                                changeState(BluetoothConnectEntity.STATE_DISCONNECTED);
                                break;
                        }
                    }
                }, new Consumer< Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
                break;
            case R.id.btn_auxiliary:
                // A null body builds the query for the auxiliary and control functions; the result
                // is a list of packets that creatWriteMessageObservable writes in order.
                final ArrayList packetArrayList = BluetoothMessageEncoder
                        .requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_VEHICLE_AUXILIARY_CONTROL_FUNCTION, null);
                BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource< BluetoothMessageEntity>>() {
                            @Override
                            public ObservableSource< BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE.creatWriteMessageObservable(packetArrayList, bluetoothGattCharacteristic);
                            }
                        })
                        .take(1)
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept(


                                    BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());
                                if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                                    byte[] bytes = bluetoothMessageEntity.getPacket().getMessageBody();
                                    // Integer.toBinaryString widens each byte to a signed int, so
                                    // a byte such as 0xfc prints as 32 binary digits led by ones,
                                    // while 0x21 prints as 100001.
                                    for (int i = 0; i < bytes.length; i++) {
                                        Log.d(TAG, "查询辅助功能和控制状态:" + String.format("%02x", bytes[i]) + "，" + Integer.toBinaryString(bytes[i]));
                                    }
                                    // BigInteger(1, bytes) reads the body as an unsigned
                                    // big-endian number, and intValue keeps its low 32 bits. Each
                                    // logged item is the masked value, not 0 or 1: a body of
                                    // {0x00, 0x21} gives 33, so snowModel prints 1, Autohold
                                    // prints 32 and the rest print 0.
                                    int intResult = new BigInteger(1, bytes).intValue();
                                    Log.i(TAG, "snowModel:" + (intResult & 0x1) +
                                            ",powerModel:" + (intResult & 0x02) +
                                            ",idling:" + (intResult & 0x04) +
                                            ",worm:" + (intResult & 0x08) +
                                            "HHC:" + (intResult & 0x10) +
                                            ",Autohold:" + (intResult & 0x20));
                                }
                            }
                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;
            case R.id.btn_auxiliary_control:
                // Builds the command that turns HHC on and appends the auxiliary query packets, so
                // both go out in one write call, command first; take(1) still limits handling to
                // the first entity emitted.
                final ArrayList auxiliaryArrayList1 = BluetoothMessageEncoder.requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION
                        , OperationUtils.getAuxiliaryControlByte(ControlFunction.HHC, true));
                ArrayList queryAuxiliaryArrayList = BluetoothMessageEncoder
                        .requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_VEHICLE_AUXILIARY_CONTROL_FUNCTION, null);
                auxiliaryArrayList1.addAll(queryAuxiliaryArrayList);
                BluetoothObservableCreator.INSTANCE
                        .creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource< BluetoothMessageEntity>>() {
                            @Override
                            public ObservableSource< BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE.creatWriteMessageObservable(auxiliaryArrayList1
                                                , bluetoothGattCharacteristic);
                            }
                        })
                        .take(1)
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());
                                if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                                    byte[] bytes = bluetoothMessageEntity.getPacket().getMessageBody();
                                    for (int i = 0; i < bytes.length; i++) {
                                        Log.d(TAG, "控制车辆辅助功能:" + String.format("%02x", bytes[i]) + "，" + Integer.toBinaryString(bytes[i]));
                                    }
                                }
                            }
                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;

            case R.id.btn_light:
                final ArrayList lightDashboardArrayList = BluetoothMessageEncoder
                        .requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_VEHICLE_DASHBOARD, null);
                BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource<
                                        BluetoothMessageEntity>>() {
                            @Override
                            public ObservableSource< BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE
                                        .creatWriteMessageObservable(lightDashboardArrayList,
                                                bluetoothGattCharacteristic);
                            }
                        })
                        .take(1)
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());
                                if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                                    byte[] bytes = bluetoothMessageEntity.getPacket().getMessageBody();
                                    for (int i = 0; i < bytes.length; i++) {
                                        Log.d(TAG, "查询车灯和仪表盘:" + String.format("%02x", bytes[i]) + "，" + Integer.toBinaryString(bytes[i]));
                                    }
                                    // Decoded the same way as the auxiliary query: a one-byte body
                                    // of 0x05 logs doubleFlash 1, driverLight 0 and ventilator 4.
                                    int intResult1 = new BigInteger(1, bytes).intValue();
                                    Log.i(TAG, "doubleFlash:" + (intResult1 & 0x1) +
                                            ",driverLight:" + (intResult1 & 0x02) +
                                            ",ventilator:" + (intResult1 & 0x04));

                                }
                            }
                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;
            case R.id.btn_light_control:
                // Turns the ventilator on through the light and dashboard control code, then
                // appends the dashboard query packets so both are written together.
                final ArrayList lightControlArrayList = BluetoothMessageEncoder.requestByteMessagePackets
                        (BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_LIGHT_AND_DAHBOARD, OperationUtils.getLightAndDashboardControlByte(ControlFunction.VENTILATOR, true));
                ArrayList queryArrayList = BluetoothMessageEncoder
                        .requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_VEHICLE_DASHBOARD, null);
                lightControlArrayList.addAll(queryArrayList);
                BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource<
                                        BluetoothMessageEntity>>() {
                            @Override
                            public ObservableSource< BluetoothMessageEntity> apply(


                                    BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE
                                        .creatWriteMessageObservable(lightControlArrayList,
                                                bluetoothGattCharacteristic);
                            }
                        })
                        .take(1)
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept(


                                    BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());

                                if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                                    byte[] bytes = bluetoothMessageEntity.getPacket().getMessageBody();
                                    for (int i = 0; i < bytes.length; i++) {
                                        Log.d(TAG, "控制车辆灯光仪表盘:" + String.format("%02x", bytes[i]) + "，" + Integer.toBinaryString(bytes[i]));
                                    }
                                }
                            }
                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;
            case R.id.btn_precondition:
                final ArrayList preconditionArrayList = BluetoothMessageEncoder
                        .requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_PRECONDITION, null);
                BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource< BluetoothMessageEntity>>
                                () {
                            @Override
                            public ObservableSource< BluetoothMessageEntity>
                            apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE
                                        .creatWriteMessageObservable(preconditionArrayList,
                                                bluetoothGattCharacteristic);
                            }
                        })
                        .take(1)
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());

                                if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                                    byte[] bytes = bluetoothMessageEntity.getPacket().getMessageBody();
                                    for (int i = 0; i < bytes.length; i++) {
                                        Log.d(TAG, "查询前置条件:" + String.format("%02x", bytes[i]) + "，" + Integer.toBinaryString(bytes[i]));
                                    }
                                    // Only bits 0 and 1 are logged; a body of 0x03 prints
                                    // stopModel 1 and accState 2.
                                    int intResult1 = new BigInteger(1, bytes).intValue();
                                    Log.i(TAG, "stopModel:" + (intResult1 & 0x1) +
                                            ",accState:" + (intResult1 & 0x02));

                                }

                            }
                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;
            case R.id.btn_vehicle_state:
                final ArrayList packetList = BluetoothMessageEncoder
                        .requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_VEHICLE_STATE, null);
                BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource< BluetoothMessageEntity>>
                                () {
                            @Override
                            public ObservableSource< BluetoothMessageEntity> apply(

                                    BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE
                                        .creatWriteMessageObservable(packetList,
                                                bluetoothGattCharacteristic);
                            }
                        })
                        .take(1)
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());

                                if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                                    // The vehicle state reply holds the three separate replies
                                    // together: bytes 0 and 1 carry the light and dashboard bits,
                                    // bytes 2 and 3 the auxiliary bits, and byte 4 the
                                    // precondition bits, each decoded as in its own query. A body
                                    // shorter than five bytes throws
                                    // ArrayIndexOutOfBoundsException in this consumer, and RxJava
                                    // passes it to the error consumer, which prints it.
                                    byte[] bytes = bluetoothMessageEntity.getPacket().getMessageBody();
                                    for (int i = 0; i < bytes.length; i++) {
                                        Log.d(TAG, "查询整车状态:" + String.format("%02x", bytes[i]) + "，" + Integer.toBinaryString(bytes[i]));
                                    }
                                    //车灯和双色组表盘数据
                                    byte[] lightAndDashBoardBytes = new byte[]{bytes[0], bytes[1]};
                                    int intResult = new BigInteger(1, lightAndDashBoardBytes).intValue();
                                    Log.i(TAG, "doubleFlash:" + (intResult & 0x1) +
                                            ",driverLight:" + (intResult & 0x02) +
                                            ",ventilator:" + (intResult & 0x04));

                                    //辅助功能和控制
                                    byte[] systemBytes = new byte[]{bytes[2], bytes[3]};
                                    // intResult is reused for each group; bytes 2 and 3 equal to
                                    // {0x00, 0x30} log HHC as 16 and Autohold as 32.
                                    intResult = new BigInteger(1, systemBytes).intValue();
                                    Log.i(TAG, "snowModel:" + (intResult & 0x1) +
                                            ",powerModel:" + (intResult & 0x02) +
                                            ",idling:" + (intResult & 0x04) +
                                            ",worm:" + (intResult & 0x08) +
                                            "HHC:" + (intResult & 0x10) +
                                            ",Autohold:" + (intResult & 0x20));
                                    //前置条件

                                    byte[] preBytes = new byte[]{bytes[4]};
                                    intResult = new BigInteger(1, preBytes).intValue();
                                    Log.i(TAG, "stopModel:" + (intResult & 0x1) +
                                            ",accState:" + (intResult & 0x02));

                                }
                            }
                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read directly from the arguments before tvVechicleId and the Hawk keys below use it.
        vehicleVin = getArguments().getString(BluetoothConnectActivity.KEY_VEHICLE_VIN);

        // A missing state defaults to STATE_DISCONNECTED; the branch below may still override it.
        connectState = getArguments().getInt(BluetoothConnectActivity.KEY_BLUETOOTH_STATE, BluetoothConnectEntity.STATE_DISCONNECTED);

        tvVechicleId.setText(vehicleVin);
        // Auto-connect is stored per user, under the user id followed by KEY_AUTO_CONNECT, and
        // defaults to false.
        autoConnect = HawkUtils.getBoolean(AccountHelper.getUserInfo().getUserId() + Constants.HawkKey.KEY_AUTO_CONNECT, false);
        tbAutoConnect.setChecked(autoConnect);
        // Three start-up cases. An already authenticated link needs only the drop listener. A
        // STATE_CONNECTING argument resumes the previous attempt with its saved count, which
        // CONNECT_CONTINUE leaves unchanged: a saved count of 2 stays 2 for this scan, and the
        // next failure raises it to 3. Otherwise a new attempt starts only when auto-connect is
        // on.
        if (BluetoothHelper.INSTANCE.getConnectSuccess()) {
            connectState = BluetoothConnectEntity.STATE_CONNECTED;
            registerBluetoothConnectListener();
        } else {
            if (connectState == BluetoothConnectEntity.STATE_CONNECTING) {
                retryCount = getArguments().getInt(BluetoothConnectActivity.KEY_BLUETOOTH_CONNECT_COUNT, 0);
                connectBluetooth(CONNECT_CONTINUE);
            } else {
                if (autoConnect) {
                    connectBluetooth(CONNECT_FIRST);
                }
            }
        }
        // changeState also writes connectState, so this call redraws the state the branch above
        // left, which may be one that connectBluetooth set, and draws the initial state when no
        // connection was started.
        changeState(connectState);
        // The listener is attached after setChecked above, so restoring the saved value does not
        // write it back to Hawk.
        tbAutoConnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoConnect = isChecked;

                HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + Constants.HawkKey.KEY_AUTO_CONNECT, autoConnect);
            }
        });
        // Only the back item is handled; it finishes the host activity.
        titleToolbar.setToolbarClickListener(v -> {
            switch (v.getId()) {
                case R.id.title_back:
                    getActivity().finish();
                    break;
            }
        });
        // Taps are handled only in the disconnected and connected states; while scanning or
        // connecting the button does nothing.
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (connectState) {
                    case BluetoothConnectEntity.STATE_DISCONNECTED:
                        // RxPermissions emits one Boolean that is true only when every requested
                        // permission is granted.
                        new RxPermissions(getActivity())
                                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                                .subscribe(new Consumer< Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            // A manual connect starts the count from zero, so it
                                            // gets the full three attempts.
                                            retryCount = 0;
                                            connectBluetooth(CONNECT_FIRST);
                                        } else {
                                            final PermissionErrorDialog errorDialog = new PermissionErrorDialog(getActivity());
                                            // The dialog cannot be cancelled; its button dismisses
                                            // it and opens the system settings screen.
                                            errorDialog.setCancelable(false);
                                            errorDialog.setClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    errorDialog.dismiss();
                                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                                }
                                            });
                                            errorDialog.show();
                                        }
                                    }
                                });
                        break;
                    case BluetoothConnectEntity.STATE_CONNECTED:
                        // userDisconnect and a count of 4 are set before the disconnect. When the
                        // drop listener then reports STATE_DISCONNECTED, connectBluetooth raises
                        // the count to 5, passes the limit, clears the flag and returns without a
                        // toast, provided the stored authentication code is still present.
                        userDisconnect = true;
                        retryCount = 4;
                        BluetoothHelper.INSTANCE.disConnectCenterModel();
                        changeState(BluetoothConnectEntity.STATE_DISCONNECTED);
                        break;
                }
            }
        });
        btnChanllenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test challenge with a fixed literal body, where the connect path builds the body
                // from the signed-in account's mobile field.
                final ArrayList packetArrayList = BluetoothMessageEncoder
                        .requestStringMessagePackets(BluetoothConstans.CODE_REQUEST_CHALLENGE, "08613000000000");
                BluetoothObservableCreator.INSTANCE
                        .creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource< BluetoothMessageEntity>>
                                () {
                            @Override
                            public ObservableSource< BluetoothMessageEntity> apply(

                                    BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE
                                        .creatWriteMessageObservable(packetArrayList,
                                                bluetoothGattCharacteristic);
                            }
                        })

                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(new Predicate< BluetoothMessageEntity>() {
                            // takeUntil passes the STATE_RECEIVE_ERROR entity downstream and then
                            // completes, so the stream ends after the first receive error.
                            @Override
                            public boolean test(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                return bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_RECEIVE_ERROR;
                            }
                        })
                        .doAfterNext(new Consumer< BluetoothMessageEntity>() {
                            // doAfterNext runs after each entity has gone downstream, so it logs
                            // entities that the filter below then drops.
                            @Override
                            public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Log.d(TAG, "BluetoothMessageEntity,state:" + bluetoothMessageEntity.getPacket());
                                switch (bluetoothMessageEntity.getState()) {

                                }
                            }
                        })
                        .filter(new Predicate< BluetoothMessageEntity>() {
                            @Override
                            public boolean test
                                    (BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                // Only entities that carry a packet reach the subscriber, so
                                // serverChanllengeCode is assigned only from a received packet.
                                return bluetoothMessageEntity.getPacket() != null;
                            }
                        })
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept
                                    (BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                // Each reply overwrites the saved challenge, so btnAuthen uses the
                                // most recent one.
                                serverChanllengeCode = bluetoothMessageEntity.getPacket().getMessageBody();
                            }

                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept
                                    (Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        });

        btnAuthen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Combines the challenge saved by btnChanllenge with MessageUtils.CHECK_ARRAY,
                // whereas the connect path combines it with the BCD form of the stored per-vehicle
                // code. Pressing this before any challenge reply has arrived passes null as the
                // challenge.
                byte[] md5Authen = MessageUtils.getAuthenByte(serverChanllengeCode, MessageUtils.CHECK_ARRAY);
                ArrayList authenPacketList = BluetoothMessageEncoder
                        .requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_AUTHENTICATION, md5Authen);
                BluetoothObservableCreator.INSTANCE
                        .creatWriteCharacteristicObservable()
                        .flatMap(new Function< BluetoothGattCharacteristic,
                                ObservableSource< BluetoothMessageEntity>>
                                () {
                            @Override
                            public ObservableSource< BluetoothMessageEntity>
                            apply(
                                    BluetoothGattCharacteristic
                                            bluetoothGattCharacteristic) throws Exception {
                                return BluetoothObservableCreator
                                        .INSTANCE
                                        .creatWriteMessageObservable(authenPacketList,
                                                bluetoothGattCharacteristic);
                            }
                        })
                        .subscribe(new Consumer< BluetoothMessageEntity>() {
                            @Override
                            public void accept
                                    (BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                Log.d(TAG, "receive authen message:" + bluetoothMessageEntity.getPacket());
                            }

                        }, new Consumer< Throwable>() {
                            @Override
                            public void accept
                                    (Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        });

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Event code -1 brings the link down without a toast: with retryCount at 3 and
        // userDisconnect set, the reconnect that the drop listener starts raises the count to 4,
        // gives up and clears the flag. EventBus delivers this on the main thread, where the views
        // and fields are also used.
        switch (event.getCode()) {
            case -1:
                retryCount = 3;
                userDisconnect = true;
                BluetoothHelper.INSTANCE.disConnectCenterModel();
                break;

        }
    }

    /**
     * Returns the value last stored by changeState or onViewCreated; getInstance accepts it as its
     * state argument.
     */
    public int getConnectState() {
        return connectState;
    }

    /**
     * Returns the shared attempt count; getInstance accepts it as its count argument.
     */
    public int getConnectRetryCount() {
        return retryCount;
    }

    /**
     * Stores the state, restyles the button and VIN label, and posts a BluetoothConnectStateEvent
     * on the default EventBus for every call, even when the state has not changed. Any other
     * state, such as STATE_SERVICE_DISCOVER, is stored and posted but leaves the views unchanged.
     */
    private void changeState(int state) {
        connectState = state;
        switch (connectState) {
            // Scanning and connecting share one look, so the button reads as connecting from the
            // start of a scan.
            case BluetoothConnectEntity.STATE_SCANING:
            case BluetoothConnectEntity.STATE_CONNECTING:
                btnConnect.setText("正在连接");
                btnConnect.setTextColor(getResources().getColor(R.color.blue_common));
                btnConnect.setBackgroundResource(R.drawable.bg_bluetooth_not_connect);
                tvVechicleId.setTextColor(getResources().getColor(R.color.while_light_text));
                tvVechicleId.setText(vehicleVin);
                break;
            case BluetoothConnectEntity.STATE_CONNECTED:
                btnConnect.setText("断开");
                btnConnect.setTextColor(getResources().getColor(R.color.white));
                btnConnect.setBackgroundResource(R.drawable.bg_bluetooth_connected);
                tvVechicleId.setTextColor(getResources().getColor(R.color.white));
                tvVechicleId.setText(vehicleVin + " 已连接");
                break;
            case BluetoothConnectEntity.STATE_DISCONNECTED:
                btnConnect.setText("连接");
                btnConnect.setTextColor(getResources().getColor(R.color.blue_common));
                btnConnect.setBackgroundResource(R.drawable.bg_bluetooth_not_connect);
                tvVechicleId.setTextColor(getResources().getColor(R.color.while_light_text));
                tvVechicleId.setText(vehicleVin);
                break;
        }
        EventBus.getDefault().post(new BluetoothConnectStateEvent(connectState));
    }

    /**
     * 根据车机VIN码搜索蓝牙设备
     */
    private Observable< BluetoothScanState> getScanObserbable() {
        // The VIN and the value 20 go to creatScanObservable. Subscribing moves the UI to
        // STATE_SCANING through changeState, so every scan, retries included, shows the connecting
        // look.
        return BluetoothObservableCreator.INSTANCE
                .creatScanObservable(getActivity(), vehicleVin, 20)
                .doOnSubscribe(new Consumer< Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        changeState(BluetoothConnectEntity.STATE_SCANING);
                    }
                }).doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.w(TAG, "getScanObserbable doOnDispose");
                    }
                });
    }

    /**
     * 根据VIN码连接蓝牙设备
     */
    private void connectBluetooth(final int type) {
        // Both earlier subscriptions are disposed first, so a retry does not run beside an older
        // connect attempt, and the drop listener cannot start a second reconnect while this one
        // scans.
        if (connectStateDisposable != null) {
            connectStateDisposable.dispose();
        }
        if (connectDisposable != null) {
            connectDisposable.dispose();
        }
        // The authentication code is stored per user and VIN. With no user or no stored code, the
        // code is fetched from the server, the UI shows disconnected, and this call returns before
        // changing retryCount; the fetch callback then starts CONNECT_FIRST.
        String bluetoothCode = "";
        if (AccountHelper.getUserInfo() != null) {
            bluetoothCode = HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE);
        }
        if (TextUtils.isEmpty(bluetoothCode)) {
            getVehicleBuletoothAuthenCode(vehicleVin);
            changeState(BluetoothConnectEntity.STATE_DISCONNECTED);
            return;
        }
        // Only CONNECT_CONTINUE keeps the count, because it resumes a count passed in through the
        // arguments; every other type, including the failure reasons sent back by the error
        // handlers, counts as one more attempt.
        if (type != CONNECT_CONTINUE) {
            retryCount++;
        }
        // The give-up rule trips when the count passes 3. After a manual connect, calls 1, 2 and 3
        // scan, and a fourth call, for example with RECONNECT_DEVICE_NOT_FOUND, stops with a
        // toast. Error handlers that set the count to 3 make the very next call stop at 4.
        if (retryCount > 3) {
            Log.e(TAG, "第" + retryCount + "次连接失败,放弃重连");
            changeState(BluetoothConnectEntity.STATE_DISCONNECTED);

            // A disconnect started by the user or by the event ends here without a toast and
            // clears the flag, so the next real failure shows its toast again.
            if (userDisconnect) {
                userDisconnect = false;
                return;
            }
            // CONNECT_FIRST and CONNECT_CONTINUE match none of these branches and show no toast.
            if (type == RECONNECT_DEVICE_NOT_FOUND) {
                ToastUtil.showToast(getActivity(), "搜索不到当前车机");
            } else if (type == RECONNECT_CONNECT_FAIL) {
                ToastUtil.showToast(getActivity(), "连接当前车机失败");
            } else if (type == CONNECT_BLUETOOTH_NOT_OPEN) {
                ToastUtil.showToast(getActivity(), "连接当前车机失败");
            } else if (type == RECONNECT_AUTHEN_CODE_ERROR) {
                ToastUtil.showToast(getActivity(), "连接当前车机失败");
            }
            return;
        }
        Log.d(TAG, "第" + retryCount + "次连接");
        // The chain runs scan, connect, service lookup, characteristic lookup, challenge and
        // authentication in that order. Any error ends it in the error consumer below, which maps
        // the error type to a reason and calls connectBluetooth again.
        connectDisposable = getScanObserbable()
                .flatMap(new Function< BluetoothScanState,
                        ObservableSource< BluetoothConnectEntity>>
                        () {

                    @Override
                    public ObservableSource< BluetoothConnectEntity> apply
                            (
                                    BluetoothScanState bluetoothScanState) throws Exception {
                        Log.i(TAG, "bluetoothScanState:" + bluetoothScanState
                                .getScanState());
                        // A scan state without a device becomes a BluetoothScanException, which
                        // the error consumer maps to RECONNECT_DEVICE_NOT_FOUND.
                        if (bluetoothScanState.getDevice() != null) {
                            Log.d(TAG, "发现设备:" + bluetoothScanState
                                    .getDevice().getAddress() + ",name:" +
                                    bluetoothScanState.getDevice().getName());
                            return BluetoothObservableCreator.INSTANCE
                                    .creatConnectObservable(getActivity().getApplication(),
                                            bluetoothScanState.getDevice());
                        }
                        return Observable.error(new BluetoothScanException("scan complete " +
                                "without device"));
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .doAfterNext(new Consumer< BluetoothConnectEntity>() {
                    // The four handled states are logged after they pass downstream, and only a
                    // disconnect also updates the UI; the filter below lets only
                    // STATE_SERVICE_DISCOVER through.
                    @Override
                    public void accept(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        switch (bluetoothConnectEntity.getState()) {
                            case BluetoothConnectEntity.STATE_CONNECTING:
                                Log.d(TAG, "正在连接");
                                break;
                            case BluetoothConnectEntity.STATE_SERVICE_DISCOVER:
                                Log.d(TAG, "发现服务");
                                break;
                            case BluetoothConnectEntity.STATE_CONNECTED:
                                Log.i(TAG, "已连接");
                                break;
                            case BluetoothConnectEntity.STATE_DISCONNECTED:
                                Log.e(TAG, "已断开");
                                changeState(BluetoothConnectEntity.STATE_DISCONNECTED);
                                break;
                        }
                    }
                })
                .filter(new Predicate< BluetoothConnectEntity>() {
                    @Override
                    public boolean test(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        // Only the service discovery event carries the service list used below;
                        // the other states stop here.
                        return bluetoothConnectEntity.getState() == BluetoothConnectEntity.STATE_SERVICE_DISCOVER;
                    }
                })
                .flatMap(new Function< BluetoothConnectEntity,
                        ObservableSource< BluetoothGattService>>
                        () {
                    @Override
                    public ObservableSource< BluetoothGattService>
                    apply(BluetoothConnectEntity
                            bluetoothConnectEntity) throws Exception {

                        List< BluetoothGattService> bluetoothGattServices = bluetoothConnectEntity.getServiceList();
                        // A missing service list, or no service matching BLUETOOTH_SERVICE_UUID,
                        // fails with BluetoothScanException, so the retry logic treats it as
                        // device not found.
                        if (bluetoothGattServices == null || bluetoothGattServices.isEmpty()) {
                            return Observable.error(new BluetoothScanException("bluetoothGattServices is empty"));
                        }
                        for (BluetoothGattService bluetoothGattService : bluetoothGattServices) {
                            // UUIDs are compared as strings, so BLUETOOTH_SERVICE_UUID has to
                            // match UUID.toString, which gives lowercase hex with hyphens.
                            if (TextUtils.equals(bluetoothGattService.getUuid().toString(), BluetoothConstans.BLUETOOTH_SERVICE_UUID)) {
                                return Observable.just(bluetoothGattService);
                            }
                        }
                        return Observable.error(new BluetoothScanException("bluetoothGattService not found"));
                    }
                })
                .flatMap(new Function< BluetoothGattService,
                        ObservableSource< BluetoothGattCharacteristic>>
                        () {
                    @Override
                    public ObservableSource< BluetoothGattCharacteristic>
                    apply(BluetoothGattService bluetoothGattService) throws Exception {
                        List< BluetoothGattCharacteristic>
                                bluetoothGattCharacteristics = bluetoothGattService
                                .getCharacteristics();
                        // Same lookup for BLUETOOTH_CHARTER_UUID: an empty list or no match also
                        // raises BluetoothScanException.
                        if (bluetoothGattCharacteristics.isEmpty()) {
                            return Observable.error(new BluetoothScanException("bluetoothGattCharacteristics is empty"));
                        }
                        for (BluetoothGattCharacteristic locationCharacteristic : bluetoothGattCharacteristics) {
                            if (TextUtils.equals(locationCharacteristic.getUuid().toString(), BluetoothConstans.BLUETOOTH_CHARTER_UUID)) {
                                return Observable.just(locationCharacteristic);
                            }
                        }
                        return Observable.error(new BluetoothScanException("bluetoothGattCharacteristic not found"));
                    }
                })
                .flatMap(new Function< BluetoothGattCharacteristic,
                        ObservableSource< BluetoothMessageEntity>>
                        () {
                    @Override
                    public ObservableSource< BluetoothMessageEntity> apply(
                            BluetoothGattCharacteristic
                                    bluetoothGattCharacteristic) throws Exception {
                        // Notification is turned on for the characteristic found above before the
                        // challenge goes out; the write itself uses the characteristic emitted by
                        // creatWriteCharacteristicObservable.
                        BluetoothHelper.INSTANCE.notifyWriteCharacteristic
                                (bluetoothGattCharacteristic, true);
                        ArrayList packetArrayList = BluetoothMessageEncoder
                                .requestStringMessagePackets(BluetoothConstans.CODE_REQUEST_CHALLENGE
                                        , OperationUtils
                                                .getChinaMobile(AccountHelper.getUserInfo().mobile));

                        return BluetoothObservableCreator
                                .INSTANCE
                                .creatWriteCharacteristicObservable()
                                .flatMap(new Function< BluetoothGattCharacteristic,
                                        ObservableSource< BluetoothMessageEntity>>() {
                                    @Override
                                    public ObservableSource< BluetoothMessageEntity> apply(

                                            BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                        return BluetoothObservableCreator
                                                .INSTANCE
                                                .creatWriteMessageObservable(
                                                        packetArrayList
                                                        , bluetoothGattCharacteristic);
                                    }
                                });
                    }
                })
                .flatMap(new Function< BluetoothMessageEntity,
                        ObservableSource< BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource< BluetoothMessageEntity> apply(BluetoothMessageEntity
                                                                                   bluetoothMessageEntity) throws Exception {
                        // Each challenge reply body is treated as the server challenge. The stored
                        // code is read again here, and if it is now empty the chain fails with
                        // BluetoothAuthenCodeErrorException, which makes the error consumer stop
                        // retrying.
                        byte[] serverChanllengeCode = bluetoothMessageEntity
                                .getPacket().getMessageBody();
                        String bluetoothCode = "";
                        if (AccountHelper.getUserInfo() != null) {
                            bluetoothCode = HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE);
                        }
                        if (TextUtils.isEmpty(bluetoothCode)) {
                            return Observable.error(new BluetoothAuthenCodeErrorException());
                        }
                        // The stored code string is converted with str2Bcd and combined with the
                        // challenge by getAuthenByte; the result becomes the body of the
                        // authentication packets.
                        byte[] authenCode = MessageUtils.str2Bcd(bluetoothCode);
                        byte[] md5Authen = MessageUtils.getAuthenByte(serverChanllengeCode,
                                authenCode);
                        ArrayList authenPacketList = BluetoothMessageEncoder
                                .requestByteMessagePackets
                                        (BluetoothConstans.CODE_REQUEST_AUTHENTICATION,
                                                md5Authen);
                        return BluetoothObservableCreator
                                .INSTANCE
                                .creatWriteCharacteristicObservable()
                                .flatMap(new Function< BluetoothGattCharacteristic,
                                        ObservableSource< BluetoothMessageEntity>>
                                        () {
                                    @Override
                                    public ObservableSource< BluetoothMessageEntity>
                                    apply(

                                            BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                        return BluetoothObservableCreator
                                                .INSTANCE
                                                .creatWriteMessageObservable(authenPacketList,
                                                        bluetoothGattCharacteristic);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer< BluetoothMessageEntity>() {
                               @Override
                               public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                   byte[] result = bluetoothMessageEntity.getPacket().getMessageBody();
                                   // The last byte of the authentication reply decides the result:
                                   // 0 means accepted and resets the count. Any other value goes
                                   // to doAuthen, which carries on with the same count, for
                                   // example from 1 to 2.
                                   if (result[result.length - 1] == 0) {
                                       retryCount = 0;
                                       Log.i(TAG, "鉴权通过");
                                       // connectSuccess must come before
                                       // registerBluetoothConnectListener, which returns at once
                                       // unless BluetoothHelper already reports success.
                                       BluetoothHelper.INSTANCE.connectSuccess();
                                       changeState(BluetoothConnectEntity.STATE_CONNECTED);
                                       registerBluetoothConnectListener();
                                       ToastUtil.showToast(getActivity(), "连接成功");
                                   } else {
                                       Log.e(TAG, "鉴权失败");
                                       doAuthen();
                                   }
                               }
                           },

                        new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Log.e(TAG, "第" + retryCount + "次连接失败,开始重连:" + throwable
                                        .toString());
                                // Scan-type errors, meaning no device, no service or no
                                // characteristic, become RECONNECT_DEVICE_NOT_FOUND, and all other
                                // errors RECONNECT_CONNECT_FAIL. Bluetooth being off and a missing
                                // authentication code set the count to 3, so connectBluetooth
                                // raises it to 4 and gives up at once with a toast instead of
                                // scanning again.
                                int reason = RECONNECT_CONNECT_FAIL;
                                if (throwable instanceof BluetoothScanException) {
                                    reason = RECONNECT_DEVICE_NOT_FOUND;
                                }
                                if (throwable instanceof BluetoothNotOpenException) {
                                    reason = CONNECT_BLUETOOTH_NOT_OPEN;
                                    retryCount = 3;

                                }
                                if (throwable instanceof BluetoothAuthenCodeErrorException) {
                                    reason = RECONNECT_AUTHEN_CODE_ERROR;
                                    retryCount = 3;
                                }
                                // Called for every error, so this handler is what repeats the
                                // attempts until the count passes 3.
                                connectBluetooth(reason);
                            }
                        });
    }

    /**
     * 注册蓝牙连接状态
     */
    private void registerBluetoothConnectListener() {
        // Only an authenticated link is watched; both success paths call
        // BluetoothHelper.connectSuccess before this.
        if (!BluetoothHelper.INSTANCE.getConnectSuccess()) {
            return;
        }
        // Replaces any earlier listener so that each drop starts only one reconnect.
        if (connectStateDisposable != null) {
            connectStateDisposable.dispose();
        }
        Log.i(TAG, "注册蓝牙状态监听");
        // Bound to the fragment's own lifecycle, unlike the test listener in onViewClicked, which
        // uses the activity's.
        connectStateDisposable = BluetoothObservableCreator
                .INSTANCE.registerConnectObservable(getLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer< BluetoothConnectEntity>() {
                    @Override
                    public void accept(BluetoothConnectEntity bluetoothConnectEntity) throws Exception {
                        // A drop starts a new connection as RECONNECT_CONNECT_FAIL, which counts
                        // as an attempt. connectBluetooth disposes this listener before it scans,
                        // and a new one is registered after the next successful authentication.
                        // With userDisconnect set and a count of 3 or 4, this call ends without a
                        // toast.
                        if (bluetoothConnectEntity.getState() == BluetoothConnectEntity.STATE_DISCONNECTED) {
                            Log.e(TAG, "状态监听:已断开");
                            connectBluetooth(RECONNECT_CONNECT_FAIL);
                        }
                    }
                }, new Consumer< Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * 鉴权
     */
    private void doAuthen() {
        // Repeats only the challenge and authentication exchange and shares retryCount with
        // connectBluetooth. When connectBluetooth's first attempt leaves the count at 1, a
        // rejected authentication runs this with 2, then 3, and the call that reaches 4 gives up.
        if (authenDisposable != null) {
            authenDisposable.dispose();
        }
        retryCount++;
        // Unlike connectBluetooth, giving up here resets the count to 0 and does not check
        // userDisconnect, so this branch always shows the failure toast.
        if (retryCount > 3) {
            retryCount = 0;
            Log.e(TAG, "放弃重连");
            changeState(BluetoothConnectEntity.STATE_DISCONNECTED);
            ToastUtil.showToast(getActivity(), "连接当前车机失败");
            return;
        }
        // Like connectBluetooth, this sends the mobile number through getChinaMobile.
        final ArrayList packetArrayList = BluetoothMessageEncoder
                .requestStringMessagePackets(BluetoothConstans.CODE_REQUEST_CHALLENGE, OperationUtils
                        .getChinaMobile(AccountHelper.getUserInfo().mobile));
        // Same two writes as the end of connectBluetooth: the challenge is written first, then
        // each reply is answered with authentication packets built from the stored code. Besides
        // authenDisposable, which the next doAuthen call and onDestroy dispose, AutoDispose ties
        // this subscription to the activity lifecycle through AndroidLifecycleScopeProvider.
        authenDisposable = BluetoothObservableCreator.INSTANCE
                .creatWriteCharacteristicObservable()
                .flatMap(new Function< BluetoothGattCharacteristic,
                        ObservableSource< BluetoothMessageEntity>>
                        () {
                    @Override
                    public ObservableSource< BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                        return BluetoothObservableCreator
                                .INSTANCE.creatWriteMessageObservable(packetArrayList,
                                        bluetoothGattCharacteristic);
                    }
                })
                .flatMap(new Function< BluetoothMessageEntity,
                        ObservableSource< BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource< BluetoothMessageEntity> apply(BluetoothMessageEntity
                                                                                   bluetoothMessageEntity) throws Exception {
                        // As in connectBluetooth, an empty stored code fails the chain with
                        // BluetoothAuthenCodeErrorException.
                        byte[] serverChanllengeCode = bluetoothMessageEntity
                                .getPacket().getMessageBody();
                        String bluetoothCode = "";
                        if (AccountHelper.getUserInfo() != null) {
                            bluetoothCode = HawkUtils.getString(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE);
                        }
                        if (TextUtils.isEmpty(bluetoothCode)) {
                            return Observable.error(new BluetoothAuthenCodeErrorException());
                        }
                        byte[] authenCode = MessageUtils.str2Bcd(bluetoothCode);

                        byte[] md5Authen = MessageUtils.getAuthenByte(serverChanllengeCode,
                                authenCode);
                        ArrayList authenPacketList = BluetoothMessageEncoder
                                .requestByteMessagePackets
                                        (BluetoothConstans.CODE_REQUEST_AUTHENTICATION,
                                                md5Authen);
                        return BluetoothObservableCreator
                                .INSTANCE
                                .creatWriteCharacteristicObservable()
                                .flatMap(new Function< BluetoothGattCharacteristic,
                                        ObservableSource< BluetoothMessageEntity>>
                                        () {
                                    @Override
                                    public ObservableSource< BluetoothMessageEntity>
                                    apply(

                                            BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                        return BluetoothObservableCreator
                                                .INSTANCE
                                                .creatWriteMessageObservable(authenPacketList,
                                                        bluetoothGattCharacteristic);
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
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getActivity())))
                .subscribe(new Consumer< BluetoothMessageEntity>() {
                               @Override
                               public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                                   byte[] result = bluetoothMessageEntity.getPacket().getMessageBody();
                                   // Same decision rule as in connectBluetooth;
                                   // registerBluetoothConnectListener runs after the toast here
                                   // but still after connectSuccess, which it needs.
                                   if (result[result.length - 1] == 0) {
                                       retryCount = 0;
                                       BluetoothHelper.INSTANCE.connectSuccess();
                                       changeState(BluetoothConnectEntity.STATE_CONNECTED);
                                       Log.i(TAG, "鉴权通过");
                                       ToastUtil.showToast(getActivity(), "蓝牙已连接");
                                       registerBluetoothConnectListener();
                                   } else {
                                       Log.e(TAG, "鉴权失败,第" + retryCount + "次连接失败,开始重连");
                                       // A rejection calls doAuthen again with the count already
                                       // raised. Starting from a count of 1, this allows three
                                       // authentication tries in total before the give-up branch.
                                       doAuthen();
                                   }
                               }
                           },

                        new Consumer< Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Log.e(TAG, "第" + retryCount + "次连接失败,开始重连:" + throwable
                                        .toString());
                                // This mapping has no BluetoothScanException case, so those errors
                                // become RECONNECT_CONNECT_FAIL; the other two cases set the count
                                // to 3 as in connectBluetooth. The next connectBluetooth call adds
                                // one, so a count of 1 here leads to a new scan as attempt 2,
                                // while 3 gives up.
                                int reason = RECONNECT_CONNECT_FAIL;
                                if (throwable instanceof BluetoothNotOpenException) {
                                    reason = CONNECT_BLUETOOTH_NOT_OPEN;
                                    retryCount = 3;
                                }
                                if (throwable instanceof BluetoothAuthenCodeErrorException) {
                                    reason = RECONNECT_AUTHEN_CODE_ERROR;
                                    retryCount = 3;
                                }
                                connectBluetooth(reason);
                            }
                        });
    }

    /**
     * 获取车机鉴权码
     */
    private void getVehicleBuletoothAuthenCode(final String vehicleVin) {
        // Shows a loading indicator and posts the VIN to Urls.BLUETTOHT_GET_VEHICLE_REG_CODE,
        // expecting a String result. The parameter has the same name as the vehicleVin field and
        // is used in its place.
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("vin", vehicleVin);
        OkGoUtil.postRequest(Urls.BLUETTOHT_GET_VEHICLE_REG_CODE, httpParams, new TypeToken< HttpResult< String>>() {
        }).doOnNext(new Consumer< String>() {
            @Override
            public void accept(String s) throws Exception {
                // The code is stored under the user id, VIN and key before _onNext runs; this
                // order matters because connectBluetooth reads the code back from Hawk and does
                // not receive it as an argument.
                if (!TextUtils.isEmpty(s)) {
                    HawkUtils.putValue(AccountHelper.getUserInfo().getUserId() + vehicleVin + Constants.HawkKey.KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE, s);
                }
            }
        }).subscribe(new RxObserver< String>(this) {
            @Override
            public void _onNext(String result) {
                // An empty code only shows a toast, so no new connect attempt, and therefore no
                // new fetch, starts.
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showToast(getActivity(), "获取鉴权码失败");
                } else {
                    // The call that started this fetch returned before raising retryCount, so
                    // CONNECT_FIRST here adds the first increment.
                    connectBluetooth(CONNECT_FIRST);
                }
            }

            @Override
            public void _onError(ApiException e) {
                // Network and API failures end with the same toast and no retry.
                ToastUtil.showToast(getActivity(), "获取鉴权码失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        // A fragment destroyed while scanning or connecting sets userDisconnect, and every state
        // sets the count to 4. Any connectBluetooth call after this point passes the limit at
        // once, and it shows no toast when the flag is set. onDestroy itself does not call
        // disConnectCenterModel.
        if (connectState != BluetoothConnectEntity.STATE_DISCONNECTED && connectState != BluetoothConnectEntity.STATE_CONNECTED) {
            userDisconnect = true;
        }
        retryCount = 4;

        super.onDestroy();
        // Disposes the three stored subscriptions: the connect chain, the doAuthen exchange and
        // the drop listener.
        if (connectDisposable != null) {
            connectDisposable.dispose();
        }
        if (authenDisposable != null) {
            authenDisposable.dispose();
        }
        if (connectStateDisposable != null) {
            connectStateDisposable.dispose();
        }
    }

}
