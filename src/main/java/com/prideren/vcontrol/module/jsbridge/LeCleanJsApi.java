/*
 * Exposes native actions to web pages through a JavaScript bridge. Each bridge method reads a
 * JSONObject and usually answers through its CompletionHandler with a Gson-serialized
 * CallBackResult, using code 0 for success and 1, 2 or 3 for failures. Page actions such as title,
 * menu, colors, navigation and routing go to the inherited jsApiCallBackListener or to the
 * CustomJsApiListener, with UI work posted to the main looper. Vehicle queries and switch commands
 * run as RxJava chains that write encoded packets over Bluetooth and decode the first reply's bit
 * flags.
 */
package com.prideren.vcontrol.module.jsbridge;

import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.prideren.bluetoothlib.BluetoothHelper;
import com.prideren.bluetoothlib.BluetoothObservableCreator;
import com.prideren.bluetoothlib.UtilsKt;
import com.prideren.bluetoothlib.center.BluetoothMessageEntity;
import com.prideren.bluetoothlib.exception.BluetoothException;
import com.prideren.bluetoothlib.exception.BluetoothReceiveMessageException;
import com.prideren.bluetoothlib.exception.PreconditionNotSupportException;
import com.prideren.bluetoothlib.message.BluetoothMessageEncoder;
import com.prideren.bluetoothlib.message.MessagePacket;
import com.prideren.jsbridge.CallBackResult;
import com.prideren.jsbridge.JsApi;
import com.prideren.jsbridge.bridge.CompletionHandler;
import com.prideren.vcontrol.bean.CarInfo;
import com.prideren.vcontrol.module.bluetooth.message.AllSwitchState;
import com.prideren.vcontrol.module.bluetooth.message.BluetoothConstans;
import com.prideren.vcontrol.module.bluetooth.message.OperationUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义JSBridge的Api
 **/

public class LeCleanJsApi extends JsApi {

    private static final String TAG = "LeCleanJsApi";

    /**
     * Null until setCustomJsApiListener is called. Most methods check it before use, so a bridge
     * call made earlier either does nothing or sends no reply.
     */
    private CustomJsApiListener customJsApiListener;

    /**
     * Posted Runnables and Rx callbacks go through this getter, so they see whichever listener is
     * set at the moment they run, not when the call arrived.
     */
    public CustomJsApiListener getCustomJsApiListener() {
        return customJsApiListener;
    }

    public void setCustomJsApiListener(CustomJsApiListener customJsApiListener) {
        this.customJsApiListener = customJsApiListener;
    }

    /**
     * 设置右侧菜单栏
     */
    @JavascriptInterface
    public void showRightMenu(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // The empty defaults are sent when the page omits fields. Because all three reads share
        // one try, a missing menuTitle also leaves menuFunction and menuIcon empty even when the
        // page sent them.
        String menuTitle = "";
        String menuFunction = "";
        String menuIcon = "";
        try {
            menuTitle = data.getString("menuTitle");
            menuFunction = data.getString("menuFunction");
            menuIcon = data.getString("menuIcon");
        } catch (Throwable e) {
        }

        // Java anonymous classes can only capture effectively final locals, and the three values
        // above are reassigned, so they are copied into final variables for the Runnable.
        final String finalMenuTitle = menuTitle;
        final String finalMenuFunction = menuFunction;
        final String finalMenuIcon = menuIcon;
        // The listener is checked here and again inside the Runnable because it can change between
        // posting and running on the main looper. Either null case answers code 1.
        if (jsApiCallBackListener != null) {
            // The listener call runs on the main thread, and code 0 is sent only after it has
            // returned there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (jsApiCallBackListener != null) {
                        jsApiCallBackListener.showRightMenu(finalMenuTitle, finalMenuFunction, finalMenuIcon);
                        CallBackResult<Object> callBackResult = new CallBackResult<>();
                        callBackResult.code = 0;
                        completionHandler.complete(new Gson().toJson(callBackResult));
                    } else {
                        CallBackResult<Object> callBackResult = new CallBackResult<>();
                        callBackResult.code = 1;
                        completionHandler.complete(new Gson().toJson(callBackResult));
                    }
                }
            });
        } else {
            // Without a listener nothing is posted and the page gets code 1 at once.
            CallBackResult<Object> callBackResult = new CallBackResult<>();
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
        }
    }

    @JavascriptInterface
    public void changeTitle(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // Unlike showRightMenu, a missing title is not caught: getString throws JSONException out
        // of this method before any reply is sent.
        String title = data.getString("title");
        // Same two-stage listener check and main-thread hand-off as showRightMenu, answering 0
        // after the title change and 1 when no listener is present.
        if (jsApiCallBackListener != null) {
            final String finalTitle = title;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (jsApiCallBackListener != null) {
                        jsApiCallBackListener.changeTitle(finalTitle);
                        CallBackResult<Object> callBackResult = new CallBackResult<>();
                        callBackResult.code = 0;
                        completionHandler.complete(new Gson().toJson(callBackResult));
                    } else {
                        CallBackResult<Object> callBackResult = new CallBackResult<>();
                        callBackResult.code = 1;
                        completionHandler.complete(new Gson().toJson(callBackResult));
                    }
                }
            });
        } else {
            CallBackResult<Object> callBackResult = new CallBackResult<>();
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
        }
    }

    @JavascriptInterface
    public void appTraceInfo(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // eventId falls back to an empty string when absent. No other field of data is read, so
        // the listener always receives an empty map and an empty test id.
        String eventId = "";

        HashMap<String, String> eventMap = new HashMap<>();
        try {
            eventId = data.getString("eventId");
        } catch (Exception e) {

        }

        CallBackResult<Object> callBackResult = new CallBackResult<>();

        if (getCustomJsApiListener() != null) {
            getCustomJsApiListener().saveAppTraceInfo("", eventId, eventMap);
        }

        // The reply is code 0 whether or not a listener received the event.
        callBackResult.code = 0;
        completionHandler.complete(new Gson().toJson(callBackResult));
    }

    @JavascriptInterface
    public void goback(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // A null argument returns at once and no reply is sent.
        if ( data == null) {
            return;
        }

        String back = "";
        // back is optional; without it the value stays empty and counts as not "1" below.
        if (data.has("back")) {
            back = data.getString("back");
        }

        // The reply is sent before the listener acts, so the page has its answer before goBack
        // runs.
        completionHandler.complete("{\"code\":0}");

        if (getCustomJsApiListener() != null) {
            // finish is false only when back is exactly "1". For example, {"back":"1"} gives
            // goBack(false), while {} or {"back":"0"} gives goBack(true).
            getCustomJsApiListener().goBack(!TextUtils.equals(back, "1"));
        }
    }

    /**
     * 查询当前车辆信息
     * */
    @JavascriptInterface
    public void getCurrentVehicleInfo(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        if (getCustomJsApiListener() != null) {
            // The listener's string becomes the reply as is. With no listener this method never
            // calls completionHandler.
            completionHandler.complete(getCustomJsApiListener().getCurrentVehicleInfo());
        }
    }

    /**
     * 获取车辆历史列表
     * */
    @JavascriptInterface
    public void getVehicleHistory(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        if (getCustomJsApiListener() != null) {
            // Same pass-through as getCurrentVehicleInfo: the history string is the whole reply,
            // and with no listener there is none.
            completionHandler.complete(getCustomJsApiListener().getVehicleHistory());
        }
    }

    /**
     * App版本检测
     * */
    @JavascriptInterface
    public void checkUpdate(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        if (getCustomJsApiListener() != null) {
            // Neither checkUpdate nor share calls completionHandler, whether or not a listener is
            // set.
            getCustomJsApiListener().checkUpdate();
        }
    }

    /**
     * 分享操作
     * */
    @JavascriptInterface
    public void share(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        if (getCustomJsApiListener() != null) {
            getCustomJsApiListener().share();
        }
    }

    /**
     * vcontrol App 内部路由
     * */
    @JavascriptInterface
    public void router(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // router never replies to the page: a null argument returns here, and every other path
        // ends without calling completionHandler.
        if (data == null) return;

        String path = "";
        if (data.has("path")) {
            path = data.getString("path");
        }

        String info = null;
        CarInfo carInfo = null;
        // carInfo arrives as a JSON string that Gson parses into CarInfo. A syntax error is
        // printed and leaves carInfo null.
        if (data.has("carInfo")) {
            info = data.getString("carInfo");
            if (!TextUtils.isEmpty(info)) {
                Gson gson = new Gson();
                try {
                    carInfo = gson.fromJson(info, CarInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        // Routing happens only when a listener exists, path is non-empty and carInfo parsed.
        // Otherwise the request is dropped.
        if (getCustomJsApiListener() != null && !TextUtils.isEmpty(path) && carInfo != null) {
            getCustomJsApiListener().router(path, carInfo);
        }
    }

    /**
     * 启动系统浏览器打开指定URL
     * */
    @JavascriptInterface
    public void openSysBrowser(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        if (data == null) return;

        String url = "";
        if (data.has("url")) {
            url = data.getString("url");
        }

        // Only a non-empty url is forwarded, and nothing is sent back either way.
        if (getCustomJsApiListener() != null && !TextUtils.isEmpty(url)) {
            getCustomJsApiListener().openUrl(url);
        }
    }

    /**
     * 改变界面颜色
     * */
    @JavascriptInterface
    public void changeHeadColor(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // This flag only records that all three color objects were present. Each ColorConvert
        // keeps its own flag for whether its numbers parsed, because jsonObjectToColor catches its
        // own errors.
        boolean convertSuccess = false;

        JSONObject navigationColorJE;
        JSONObject titleColorJE;
        JSONObject statusBarColorJE;
        ColorConvert navigationColor = new ColorConvert();
        ColorConvert titleColor = new ColorConvert();
        ColorConvert statusbarColor = new ColorConvert();
        try {
            // getJSONObject throws when a key is missing or is not an object, which skips the rest
            // and leaves convertSuccess false. statusBarColor is read last, so a page that omits
            // it gets code 1 even when the other two colors are valid.
            navigationColorJE = data.getJSONObject("navigationColor");
            titleColorJE = data.getJSONObject("titleColor");

            navigationColor = jsonObjectToColor(navigationColorJE);
            titleColor = jsonObjectToColor(titleColorJE);

            statusBarColorJE = data.getJSONObject("statusBarColor");
            statusbarColor = jsonObjectToColor(statusBarColorJE);
            convertSuccess = true;
        } catch (Exception ep) {
        }

        CallBackResult<Object> callBackResult = new CallBackResult<>();
        // The page is answered before the change is applied. On failure nothing is posted, so no
        // color changes.
        if (!convertSuccess) {
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
            return;
        } else {
            callBackResult.code = 0;
            completionHandler.complete(new Gson().toJson(callBackResult));
        }

        final ColorConvert finalNavigationColor = navigationColor;
        final ColorConvert finalTitleColor = titleColor;
        final ColorConvert finalStatusbarColor = statusbarColor;
        // The change is posted to the main looper, and the listener is looked up when the Runnable
        // runs, so a listener cleared in between receives nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getCustomJsApiListener() != null) {
                    getCustomJsApiListener().changeHeadColor(finalNavigationColor,
                            finalTitleColor, finalStatusbarColor);
                }
            }
        });
    }

    /**
     * JsonObject转为ColorConvert
     */
    private ColorConvert jsonObjectToColor(JSONObject jb) {
        // The object starts with convertSuccess 0 and color 0. Any missing or non-numeric field is
        // caught, and the object is returned in that state.
        ColorConvert ColorConvert = new ColorConvert();
        ColorConvert.convertSuccess = 0;
        try {
            // alpha is a fraction scaled to 0–255 and truncated, while red, green and blue are
            // passed as given. For example, {alpha:0.5, red:255, green:0, blue:0} gives (int)127.5
            // = 127 and packs as 0x7FFF0000.
            ColorConvert.color = Color.argb((int) (255 * jb.getDouble("alpha")),
                    jb.getInt("red"), jb.getInt("green"), jb.getInt("blue"));
            ColorConvert.convertSuccess = 1;
        } catch (Exception ex) {
        }
        return ColorConvert;
    }

    /**
     * 获取当前蓝牙连接状态
     *
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void getVehicleBLEConnectStatus(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        Log.d(TAG, "查询蓝牙连接状态");
        CallBackResult<Object> callBackResult = new CallBackResult<>();
        // The answer comes from BluetoothHelper's connection flag with no Bluetooth request: code
        // 0 when connected, 1 otherwise.
        if (BluetoothHelper.INSTANCE.getConnectSuccess()) {
            callBackResult.code = 0;
        } else {
            callBackResult.code = 1;
        }
        completionHandler.complete(new Gson().toJson(callBackResult));
    }

    /**
     * 获取车辆开关状态
     *
     * @param data
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void getVehicleAllSwitchStatus(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        Log.d(TAG, "查询车辆状态");
        // Without a write characteristic there is nothing to write the request to, so code 1 is
        // sent before any packet is built.
        if (BluetoothHelper.INSTANCE.getWriteCharacteristic() == null) {
            CallBackResult<Object> callBackResult = new CallBackResult<>();
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
            return;
        }
        // Encodes the vehicle-state request, which has no payload, into the packets written below.
        final ArrayList<MessagePacket> bytesArrayList = BluetoothMessageEncoder.requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_VEHICLE_STATE, null);
        // The chain gets the write characteristic, writes the request packets to it and keeps only
        // the first BluetoothMessageEntity through take(1). The subscription starts on the main
        // thread.
        BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                        return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(bytesArrayList, bluetoothGattCharacteristic);
                    }
                })
                .take(1)
                .subscribe(new Consumer<BluetoothMessageEntity>() {
                    @Override
                    public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                        // Only a successful entity's message body is decoded; any other state
                        // answers code 1.
                        if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                            byte[] result = bluetoothMessageEntity.getPacket().getMessageBody();
                            UtilsKt.logBinaryByteArray(TAG, "查询整车状态", result);
                            // The decoding below reads result[0] through result[4], so a body
                            // shorter than five bytes gets code 1 instead of being indexed past
                            // its end.
                            if (result.length < 5) {
                                CallBackResult<Object> callBackResult = new CallBackResult<>();
                                callBackResult.code = 1;
                                completionHandler.complete(new Gson().toJson(callBackResult));
                                Log.e(TAG, "result.length<5");
                            } else {
                                AllSwitchState allSwitchState = new AllSwitchState();
                                //Byte1[0]double flash lamp
                                //Byte1[1]chauffeur lamp
                                //Byte1[2]Changing fun
                                byte[] Byte1 = new byte[]{result[0], result[1]};
                                // The first two bytes are read as an unsigned big-endian 16-bit
                                // value, so the masks 0x01, 0x02 and 0x04 test the low bits of
                                // result[1]. For example, result[0]=0x00 and result[1]=0x05 give
                                // 5, which sets double flash lamp and change fan but not chauffeur
                                // lamp.
                                int Byte1_int = new BigInteger(1, Byte1).intValue();
                                // Each mask keeps the bit's weight rather than 1 (driverLight is 0
                                // or 2, ventilator 0 or 4), so the tests compare with > 0 and the
                                // setters receive 1.
                                int doubleFlash = Byte1_int & 0x01;
                                int driverLight = Byte1_int & 0x02;
                                int ventilator = Byte1_int & 0x04;
                                if (doubleFlash > 0) {
                                    allSwitchState.setDoubleFlashLamp(1);
                                }
                                if (driverLight > 0) {
                                    allSwitchState.setChauffeurLamp(1);
                                }
                                if (ventilator > 0) {
                                    allSwitchState.setChangefun(1);
                                }
                                Log.i(TAG, "doubleFlash:" + doubleFlash + ",driverLight:" + driverLight + ",ventilator:" + ventilator);
                                //Byte2[0]Snow model
                                //Byte2[1]Power model
                                //Byte2[2]Idling start stop
                                //Byte2[3]Worm Model
                                //Byte2[4]HHC
                                //Byte2[5]Autohold
                                byte[] Byte2 = new byte[]{result[2], result[3]};
                                // Bytes two and three are decoded the same way, so all six masks
                                // from 0x01 to 0x20 fall in result[3]. For example, 0x21 sets
                                // ice/snow mode and autohold.
                                int Byte2_int = new BigInteger(1, Byte2).intValue();
                                int snowModel = Byte2_int & 0x01;
                                int powerModel = Byte2_int & 0x02;
                                int idling = Byte2_int & 0x04;
                                int worm = Byte2_int & 0x08;
                                int hhc = Byte2_int & 0x10;
                                int autohold = Byte2_int & 0x20;

                                if (snowModel > 0) {
                                    allSwitchState.setIcesnowModel(1);
                                }
                                if (powerModel > 0) {
                                    allSwitchState.setEcdyModel(1);
                                }
                                if (idling > 0) {
                                    allSwitchState.setIdlingStop(1);
                                }
                                if (worm > 0) {
                                    allSwitchState.setWormModel(1);
                                }
                                if (hhc > 0) {
                                    allSwitchState.setRampauxiliaryModel(1);
                                }
                                if (autohold > 0) {
                                    allSwitchState.setAutohold(1);
                                }
                                Log.i(TAG, "snowModel:" + snowModel + ",powerModel:" + powerModel + ",idling:" + idling +
                                        ",worm:" + worm + ",HHC:" + hhc + ",Autohold:" + autohold);
                                //Byte3[0]Stop model
                                //Byte3[1]ACC状态
                                byte[] Byte3 = new byte[]{result[4]};
                                // The fifth byte alone holds stop mode in bit 0 and ACC state in
                                // bit 1; for example, 0x02 sets only accState. Bytes after
                                // result[4] are not read.
                                int Byte3_int = new BigInteger(1, Byte3).intValue();
                                int stopModel = Byte3_int & 0x01;
                                int accState = Byte3_int & 0x02;
                                Log.i(TAG, "stopModel:" + stopModel + ",accState:" + accState);
                                if (stopModel > 0) {
                                    allSwitchState.setStopModel(1);
                                }
                                if (accState > 0) {
                                    allSwitchState.setAccState(1);
                                }
                                // The decoded AllSwitchState travels as data next to code 0.
                                // Setters are called only for bits that are set.
                                CallBackResult<Object> callBackResult = new CallBackResult<>();
                                callBackResult.code = 0;
                                callBackResult.data = allSwitchState;
                                completionHandler.complete(new Gson().toJson(callBackResult));
                            }

                        } else {
                            CallBackResult<Object> callBackResult = new CallBackResult<>();
                            callBackResult.code = 1;
                            completionHandler.complete(new Gson().toJson(callBackResult));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error emitted by the chain is printed and answered with code 1.
                        throwable.printStackTrace();
                        CallBackResult<Object> callBackResult = new CallBackResult<>();
                        callBackResult.code = 1;
                        completionHandler.complete(new Gson().toJson(callBackResult));
                    }
                });
    }

    /**
     * 设置车辆开关,含前提条件
     *
     * @param data
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void setVehicleSwitchWithConstraint(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // One result object is shared by every exit path and the Rx callbacks, which set its code
        // just before replying. The codes are 0 for success, 1 for failure, 2 for an unmet ACC
        // precondition and 3 for an unmet stop-model precondition.
        final CallBackResult<Object> callBackResult = new CallBackResult<>();
        if (BluetoothHelper.INSTANCE.getWriteCharacteristic() == null) {
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
            return;
        }

        // switchName and switchState must both be present and non-empty. Otherwise code 1 is sent
        // with no Bluetooth traffic.
        if (!(data.has("switchName") && data.has("switchState"))) {
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
            return;
        }
        String switchName = data.getString("switchName");
        String switchState = data.getString("switchState");
        Log.d(TAG, "下发控制指令,switchName:" + switchName + ",switchState:" + switchState);
        if (TextUtils.isEmpty(switchName) || TextUtils.isEmpty(switchState)) {
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
            return;
        }
        final ArrayList<MessagePacket> controllPacketArrayList = OperationUtils.getControllMessagePackets(switchName, switchState);
        // An empty packet list from OperationUtils means this name and state produced no command,
        // so the request fails with code 1.
        if (controllPacketArrayList.isEmpty()) {
            callBackResult.code = 1;
            completionHandler.complete(new Gson().toJson(callBackResult));
            return;
        }
        // The control type decides which precondition bit is checked before the command may be
        // written.
        final int controllType = OperationUtils.getControllType(switchName);//1:acc_state 2:stop_model
        final ArrayList<MessagePacket> preconditionPacketArrayList = BluetoothMessageEncoder.requestByteMessagePackets(BluetoothConstans.CODE_REQUEST_PRECONDITION, null);
        // The steps run in a fixed order. First the precondition request is written and its first
        // reply taken. Then the second flatMap either writes the control packets or turns the
        // chain into an error, so no command is written before the precondition reply is checked.
        BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                        return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(preconditionPacketArrayList, bluetoothGattCharacteristic);
                    }
                })
                .take(1)
                .flatMap(new Function<BluetoothMessageEntity, ObservableSource<BluetoothMessageEntity>>() {
                    @Override
                    public ObservableSource<BluetoothMessageEntity> apply(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                        Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());
                        if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                            byte[] result = bluetoothMessageEntity.getPacket().getMessageBody();
                            UtilsKt.logByteArray(TAG, "查询前置条件:", result);
                            // The whole body is read as one unsigned big-endian number, so bits 0
                            // and 1 come from its last byte. For example, a body of {0x01} gives
                            // stopModel 1 and accState 0.
                            int resultInt = new BigInteger(1, result).intValue();
                            int stopModel = resultInt & 0x01;
                            int accState = resultInt & 0x02;
                            Log.i(TAG, "stopModel:" + stopModel + ",accState:" + accState);
                            // Type 1 goes ahead only when the ACC bit is clear, and type 2 only
                            // when the stop-model bit is set. For example, type 1 with a body of
                            // {0x02} ends in the ACC error, which the error consumer turns into
                            // code 2.
                            if (controllType == 1 && accState == 0) {//ACC状态正常OFF档可操作
                                // A fresh write-characteristic observable carries the control
                                // write. No take(1) follows it, so the consumer below handles each
                                // entity it emits.
                                return BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                                        .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                                            @Override
                                            public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                                return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(controllPacketArrayList, bluetoothGattCharacteristic);
                                            }
                                        });
                            } else if (controllType == 1 && accState > 0) {//1:acc_state
                                return Observable.error(new PreconditionNotSupportException(BluetoothException.ERROR_PRECONDITION_ACC_NOT_SUPPORT, "acc state is not support!"));
                            } else if (controllType == 2 && stopModel > 0) { //2:stop_model
                                return BluetoothObservableCreator.INSTANCE.creatWriteCharacteristicObservable()
                                        .flatMap(new Function<BluetoothGattCharacteristic, ObservableSource<BluetoothMessageEntity>>() {
                                            @Override
                                            public ObservableSource<BluetoothMessageEntity> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                                return BluetoothObservableCreator.INSTANCE.creatWriteMessageObservable(controllPacketArrayList, bluetoothGattCharacteristic);
                                            }
                                        });
                            } else if (controllType == 2 && stopModel == 0) {//2:stop_model
                                return Observable.error(new PreconditionNotSupportException(BluetoothException.ERROR_PRECONDITION_STOP_MODEL_NOT_SUPPORT, "stop model is not support!"));
                            } else {
                                return Observable.error(new BluetoothReceiveMessageException("precontion is not support!"));
                            }

                        } else {
                            // A non-success precondition reply also ends in an error, so the
                            // control packets are not written.
                            return Observable.error(new BluetoothReceiveMessageException("request precontion fail!"));
                        }
                    }
                })
                .subscribe(new Consumer<BluetoothMessageEntity>() {
                    @Override
                    public void accept(BluetoothMessageEntity bluetoothMessageEntity) throws Exception {
                        Logger.t(TAG).d("state:" + bluetoothMessageEntity.getState());

                        // The state of the control write's reply decides the answer: 0 on success,
                        // 1 otherwise.
                        if (bluetoothMessageEntity.getState() == BluetoothMessageEntity.STATE_SUCCESS) {
                            callBackResult.code = 0;
                            completionHandler.complete(new Gson().toJson(callBackResult));
                        } else {
                            callBackResult.code = 1;
                            completionHandler.complete(new Gson().toJson(callBackResult));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Precondition errors keep their own codes so the page can tell ACC (2)
                        // from stop model (3). Every other error, including the generic ones
                        // raised above, becomes code 1.
                        if (throwable instanceof PreconditionNotSupportException) {
                            PreconditionNotSupportException exception = (PreconditionNotSupportException) throwable;
                            int errcode = exception.getErrorCode();
                            if (errcode == BluetoothException.ERROR_PRECONDITION_ACC_NOT_SUPPORT) {
                                callBackResult.code = 2;
                            } else if (errcode == BluetoothException.ERROR_PRECONDITION_STOP_MODEL_NOT_SUPPORT) {
                                callBackResult.code = 3;
                            } else {
                                callBackResult.code = 1;
                            }
                        } else {
                            callBackResult.code = 1;
                        }

                        completionHandler.complete(new Gson().toJson(callBackResult));
                    }
                });

    }

    /**
     * 获取车辆信息
     *
     * @param data
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void getVehicleInfo(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // With no listener there is no reply. Otherwise a one-item Observable moves the call to
        // the main thread, and the listener gets the handler and must complete it itself.
        if (getCustomJsApiListener() != null) {
            Log.d(TAG, "getVehicleInfo");
            Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer i) throws Exception {
                            getCustomJsApiListener().getVehicleInfo(completionHandler);
                        }
                    });
        }
    }

    /**
     * query vehicle model and function status v2
     *
     * @param data
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void queryVehicleModelFunctionStatusV2(JSONObject data, final CompletionHandler completionHandler)
            throws JSONException {
        // Same main-thread hand-off as getVehicleInfo: the listener owns the reply, and with no
        // listener the page gets none.
        if (getCustomJsApiListener() != null) {
            Log.d(TAG, "queryVehicleModelFunctionStatusV2");
            Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer i) throws Exception {
                            getCustomJsApiListener().queryVehicleModelFunctionStatusV2(completionHandler);
                        }
                    });
        }
    }

}
