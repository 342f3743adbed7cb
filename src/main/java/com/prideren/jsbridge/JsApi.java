/*
 * Exposes native actions to a web page through @JavascriptInterface methods: dialing, SMS, QR
 * scanning, photos, location, navigation and app info. Methods with a CompletionHandler either
 * answer at once with a Gson-serialized CallBackResult (code 0 success, 1 error) or keep the
 * handler in a public field for a later reply. Permission-gated calls post to the main looper,
 * request permissions with RxPermissions, check that location service is on, and answer code 1 on
 * refusal or when location is off. context, activity and webView must be set through their setters
 * before the page calls in; release, bound to ON_DESTROY, drops the handlers, activity, listener
 * and webView.
 */
package com.prideren.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.prideren.jsbridge.bridge.CompletionHandler;
import com.prideren.jsbridge.bridge.YTWebView;
import com.prideren.jsbridge.location.ContinuityMapBean;
import com.prideren.jsbridge.location.LocalActivity;
import com.prideren.jsbridge.location.LocationResult;
import com.prideren.jsbridge.location.MapBean;
import com.prideren.qrcode.activity.CommonCaptureActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApi implements LifecycleObserver {
    /**
     * Request codes offered to the host's camera and gallery launches; this class never passes
     * them itself.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE_FROM_CAMERA = 0x0002;
    public static final int REQUEST_CODE_TAKE_PICTURE_FROM_GALLERY = 0x0003;

    /**
     * 请求扫描二维码
     */
    public static final int REQUEST_QR_CODE = 0x0001;
    /**
     * Built once by showGpsDialog and reused, so repeated location-off cases show at most one
     * dialog.
     */
    private Dialog alertDialog;
    public Context context;
    public Activity activity;
    public YTWebView webView;
    /**
     * Written only by needProcessBackPressed from the page's "process" value, and left unchanged
     * when that key is missing or not an int.
     */
    public int processBackPressed;

    /**
     * 拍照或者相册回调
     */
    public CompletionHandler imagePickerHandler;
    /**
     * Stored by getUser and never completed in this class. Like every handler field here, a second
     * request of the same kind overwrites it before the earlier request is answered.
     */
    public CompletionHandler userInfoHandler;
    public CompletionHandler scanQrcodeHandler;
    public CompletionHandler locationHandler;
    public CompletionHandler continuityLocationHandler;

    public JsApiCallBackListener jsApiCallBackListener;

    public JsApi() {

    }

    /**
     * Runs when an observed lifecycle reaches ON_DESTROY. Because the scan and location callbacks
     * test their handler for null before completing, a late permission or location result after
     * this point sends no reply. EventBus registration is not undone here; unRegisterEventBus must
     * be called separately.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        scanQrcodeHandler = null;
        imagePickerHandler = null;
        locationHandler = null;
        continuityLocationHandler = null;
        userInfoHandler = null;
        activity = null;
        jsApiCallBackListener = null;
        if (webView != null) {
            webView = null;
        }
    }


    /**
     * Pair each call with unRegisterEventBus on the same instance.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void setJsApiCallBackListener(JsApiCallBackListener jsApiCallBackListener) {
        this.jsApiCallBackListener = jsApiCallBackListener;
    }

    /**
     * context is used only by callPhone and sendSms; every other action uses activity, so both
     * must be set.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(YTWebView webView) {
        this.webView = webView;
    }

    /**
     * Opens the dialer with the number filled in and does not place the call. getString throws
     * JSONException when "phone" is missing, so that case fails before the empty check; an empty
     * value returns without doing anything.
     */
    @JavascriptInterface
    public void callPhone(JSONObject json) throws JSONException {
        String phoneNumber = json.getString("phone");
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // NEW_TASK lets startActivity work when context is an Application or another non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the messaging app addressed to "phone", with "body" as the text; a missing "phone" key
     * throws like callPhone.
     */
    @JavascriptInterface
    public void sendSms(JSONObject json) throws JSONException {
        String phoneNumber = json.getString("phone");
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String smsBody = json.optString("body");
        if (null == smsBody) {
            smsBody = "";
        }
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // sms_body is the extra key messaging apps read for the text to fill in.
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
    }

    /**
     * Same dial action as the one-argument callPhone, but it answers the page: code 1 for an empty
     * number, code 0 once startActivity returns. A missing "phone" key still throws before any
     * answer is sent.
     */
    @JavascriptInterface
    public void callPhone(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        CallBackResult result = new CallBackResult();
        String phoneNumber = json.getString("phone");
        if (TextUtils.isEmpty(phoneNumber)) {
            result.code = 1;
            completionHandler.complete(new Gson().toJson(result));
            return;
        }
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        result.code = 0;
        completionHandler.complete(new Gson().toJson(result));
    }

    /**
     * Answers like the callback form of callPhone: code 1 for an empty number, code 0 after the
     * SMS screen is started.
     */
    @JavascriptInterface
    public void sendSms(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        String phoneNumber = json.getString("phone");
        CallBackResult result = new CallBackResult();
        if (TextUtils.isEmpty(phoneNumber)) {
            result.code = 1;
            completionHandler.complete(new Gson().toJson(result));
            return;
        }
        String smsBody = json.optString("body");
        if (null == smsBody) {
            smsBody = "";
        }
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
        result.code = 0;
        completionHandler.complete(new Gson().toJson(result));
    }

    /**
     * The scan result returns to activity's onActivityResult under REQUEST_QR_CODE, not to this
     * class, so this method never completes scanQrcodeHandler.
     */
    private void scanQrCode(int manualInput, String scanHint, String title, String inputHint) {
        Intent intent = new Intent(activity, CommonCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonCaptureActivity.KEY_MANUAL_INPUT, manualInput);
        bundle.putString(CommonCaptureActivity.KEY_SCAN_HINT, scanHint);
        bundle.putString(CommonCaptureActivity.KEY_TITLE, title);
        bundle.putString(CommonCaptureActivity.KEY_INPUT_HINT, inputHint);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_QR_CODE);
    }

    /**
     * The handler is stored before anything else, so every failure branch below can answer it. The
     * work is posted to the main looper because page calls may arrive off the UI thread, while
     * RxPermissions and the GPS dialog need it.
     */
    @JavascriptInterface
    public void scanQrCode(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        scanQrcodeHandler = completionHandler;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                RxPermissions rxPermissions = new RxPermissions(activity);
                // filterAndroidVersion replaces the result with true below API 23.
                rxPermissions.request(Manifest.permission.CAMERA).compose(filterAndroidVersion()).subscribe(granted -> {
                    if (granted) {
                        // A granted camera permission is not enough: the scan screen opens only
                        // when MapBean reports location service on.
                        if (MapBean.isGpsOpened(activity)) {
                            int manualInput = 0;
                            String title = "", scanHint = "", inputHint = "";
                            try {
                                // optInt and optString give 0 and "" for missing keys, so any
                                // absent option reaches the capture screen as that default.
                                manualInput = json.optInt("manualInput");
                                title = json.optString("title");
                                scanHint = json.optString("scanHint");
                                inputHint = json.optString("inputHint");
                            } catch (Exception e) {
                            }
                            try {
                                scanQrCode(manualInput, scanHint, title, inputHint);
                            } catch (Exception e) {
                                // If starting the capture screen throws, the page gets code 1
                                // right away.
                                if (scanQrcodeHandler != null) {
                                    CallBackResult result = new CallBackResult();
                                    result.code = 1;
                                    scanQrcodeHandler.complete(new Gson().toJson(result));
                                }
                            }
                        } else {
                            showGpsDialog(activity);
                            // Location off: the page is answered, as when permission is refused.
                            if (scanQrcodeHandler != null) {
                                CallBackResult result = new CallBackResult();
                                result.code = 1;
                                scanQrcodeHandler.complete(new Gson().toJson(result));
                            }
                        }
                    } else {
                        if (scanQrcodeHandler != null) {
                            CallBackResult result = new CallBackResult();
                            result.code = 1;
                            scanQrcodeHandler.complete(new Gson().toJson(result));
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Only records the handler and asks the listener to fetch user info; nothing in this class
     * completes userInfoHandler, so the page's reply has to come from elsewhere.
     */
    @JavascriptInterface
    public void getUser(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        userInfoHandler = completionHandler;
        // 获取用户信息
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.getUserInfo();
        }
    }

    @JavascriptInterface
    public void takePhoto(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        imagePickerHandler = completionHandler;
        int needBase64 = 0;
        String[] watermark = null;
        int isWatermark = 0;
        try {
            if (json.has("needBase64")) {
                needBase64 = json.getInt("needBase64");
            }
            if (json.has("isWatermark")) {
                isWatermark = json.getInt("isWatermark");
            }
            if (json.has("watermark")) {
                JSONArray jsonArray = json.getJSONArray("watermark");
                watermark = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    watermark[i] = jsonArray.getString(i);
                }
            }
            // Only negatives are clamped to 0; values above 1 pass through, e.g. 5 stays 5.
            if (needBase64 < 1) {
                needBase64 = 0;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Runs on the calling thread, unlike pickPictures, which posts to the main looper.
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.takePictureFromCamera(needBase64, isWatermark, watermark);
        }
    }

    /**
     * Kept as fields so the posted Runnable can read them; a second pickPictures before the first
     * post runs overwrites both values for both calls.
     */
    int limit = 1;
    int needBase64 = 0;

    @JavascriptInterface
    public void pickPictures(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        imagePickerHandler = completionHandler;
        try {
            // optInt falls back to 1 for a missing or non-numeric limit, and anything below 1 is
            // raised to 1, so 0 or -3 become 1; needBase64 likewise ends as 0 for missing or
            // negative values.
            limit = json.optInt("limit", 1);
            if (limit < 1) {
                limit = 1;
            }
            needBase64 = json.optInt("needBase64", 0);
            if (needBase64 < 1) {
                needBase64 = 0;
            }
        } catch (Exception e) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (jsApiCallBackListener != null) {
                    jsApiCallBackListener.takePictureFromGallery(limit, needBase64);
                }
            }
        });
    }

    /**
     * Reads "times" and "address" with getInt, each defaulting to 1 when absent or not an int,
     * then asks MapBean for a single fix and answers locationHandler from that callback.
     */
    private void location(JSONObject json) throws JSONException {
        int times = 1;
        try {
            times = json.getInt("times");
        } catch (Exception e) {
            times = 1;
        }
        int shouldHasAddress = 1;
        try {
            shouldHasAddress = json.getInt("address");
        } catch (Exception e) {
            shouldHasAddress = 1;
        }
        // Copied to a final local because the anonymous callback can only capture effectively
        // final variables, and shouldHasAddress is reassigned above.
        final int shouldHasAddress1 = shouldHasAddress;
        MapBean.getInstance(activity.getApplication()).locationOnce(new MapBean.LocationOnceCallBack() {
            @Override
            public void onResult(double longitude, double latitude, String address, String province, String city,
                                 String district, String street, String streetNumber) {
                CallBackResult<LocationResult> result = new CallBackResult();
                // A zero longitude or latitude counts as failure, as does an empty address when
                // address is 1. With address:0, a fix with an empty address still succeeds with
                // code 0 and the location data.
                if (longitude == 0 || latitude == 0 || (shouldHasAddress1 == 1 && TextUtils.isEmpty(address))) {
                    result.code = 1;
                } else {
                    result.code = 0;
                    LocationResult lr = new LocationResult();
                    lr.latitude = latitude;
                    lr.longitude = longitude;
                    lr.address = address;
                    lr.province = province;
                    lr.city = city;
                    lr.district = district;
                    lr.streetName = street;
                    lr.streetNumber = streetNumber;
                    result.data = lr;
                }
                // The handler is read when the fix arrives, so a later location call or release
                // decides who gets this result, or drops it.
                if (locationHandler != null) {
                    String jsonStr = new Gson().toJson(result);
                    Logger.t("JsApi").d("location: " + jsonStr);
                    locationHandler.complete(jsonStr);
                }
            }
        }, times);
    }


    /**
     * Requests coarse and fine location together; RxPermissions emits true only when both are
     * granted. After that comes the same location-service gate as scanQrCode.
     */
    @JavascriptInterface
    public void locationWithoutMap(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        locationHandler = completionHandler;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).compose(filterAndroidVersion()).subscribe(granted -> {
                    if (granted) {
                        if (MapBean.isGpsOpened(activity)) {
                            try {
                                // Any exception thrown while starting the location request becomes
                                // a code 1 answer.
                                location(json);
                            } catch (Exception e) {
                                if (locationHandler != null) {
                                    CallBackResult result = new CallBackResult();
                                    result.code = 1;
                                    locationHandler.complete(new Gson().toJson(result));
                                }
                            }
                        } else {
                            showGpsDialog(activity);
                            if (locationHandler != null) {
                                CallBackResult result = new CallBackResult();
                                result.code = 1;
                                locationHandler.complete(new Gson().toJson(result));
                            }
                        }
                    } else {
                        if (locationHandler != null) {
                            CallBackResult result = new CallBackResult();
                            result.code = 1;
                            locationHandler.complete(new Gson().toJson(result));
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * On success this class sends no reply: it passes the handler and the "move" flag to
     * LocalActivity through its static fields and opens that screen. Refusal or location off still
     * answer code 1 here.
     */
    @JavascriptInterface
    public void locationWithMap(JSONObject json, CompletionHandler completionHandler) throws JSONException {
        locationHandler = completionHandler;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).compose(filterAndroidVersion()).subscribe(granted -> {
                    if (granted) {
                        if (MapBean.isGpsOpened(activity)) {
                            int changeLocation = 0;
                            try {
                                // "move" stays 0 when it is missing or not an int.
                                changeLocation = json.getInt("move");
                            } catch (Exception e) {
                            }
                            if (locationHandler != null) {
                                LocalActivity.locationHandler = locationHandler;
                                LocalActivity.changeLocation = changeLocation;
                                Intent intent = new Intent(activity, LocalActivity.class);
                                activity.startActivity(intent);
                            }
                        } else {
                            showGpsDialog(activity);
                            if (locationHandler != null) {
                                CallBackResult result = new CallBackResult();
                                result.code = 1;
                                locationHandler.complete(new Gson().toJson(result));
                            }
                        }
                    } else {
                        if (locationHandler != null) {
                            CallBackResult result = new CallBackResult();
                            result.code = 1;
                            locationHandler.complete(new Gson().toJson(result));
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void finishPage(JSONObject json) {
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void needProcessBackPressed(JSONObject json) throws JSONException {
        try {
            processBackPressed = json.getInt("process");
        } catch (Exception e) {
        }
    }

    /**
     * getString throws JSONException for a missing versionUrl, so the listener is not called in
     * that case.
     */
    @JavascriptInterface
    public void showAboutPage(JSONObject json) throws JSONException {
        String versionUrl = json.getString("versionUrl");
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.showAbout(versionUrl);
        }
    }

    @JavascriptInterface
    public void showModifyPwdPage(JSONObject json) throws JSONException {
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.showModifyPwd();
        }
    }

    @JavascriptInterface
    public void logout(JSONObject json) {
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.logout();
        }
    }


    /**
     * Answers code 0 whenever stopLocation returns normally, without checking whether tracking was
     * running.
     */
    @JavascriptInterface
    public void stopContinuityMap(JSONObject json, CompletionHandler completionHandler) {
        ContinuityMapBean.getInstance(activity.getApplication()).stopLocation(true);
        CallBackResult result = new CallBackResult();
        result.code = 0;
        completionHandler.complete(new Gson().toJson(result));
    }

    /**
     * Leaves the reply to ContinuityMapBean. No permission or location-service check runs here,
     * unlike startContinuityMap.
     */
    @JavascriptInterface
    public void continuityLocation(JSONObject json, CompletionHandler completionHandler) {
        ContinuityMapBean.getInstance(activity.getApplication()).getLocationInfo(completionHandler);
    }

    /**
     * Both lat and lng must be present and numeric. If either read fails, code 1 is sent and the
     * lookup is skipped; a value of 0 is accepted here, unlike in location.
     */
    @JavascriptInterface
    public void getLocationAddress(JSONObject json, CompletionHandler completionHandler) {
        double lat = 0;
        double lng = 0;
        try {
            lat = json.getDouble("lat");
            lng = json.getDouble("lng");
        } catch (Exception e) {
            CallBackResult result = new CallBackResult();
            result.code = 1;
            completionHandler.complete(new Gson().toJson(result));
            return;
        }
        ContinuityMapBean.getInstance(activity.getApplication()).getLocationAddress(lat,lng,completionHandler);
    }

    /**
     * Starts continuous tracking and replies code 0 at once, before any fix arrives.
     */
    private void continuityLocation() {
        if (continuityLocationHandler != null) {
            ContinuityMapBean.getInstance(activity.getApplication()).startContinuityLocation();
            CallBackResult result = new CallBackResult();
            result.code = 0;
            continuityLocationHandler.complete(new Gson().toJson(result));
        } else {
            CallBackResult result = new CallBackResult();
            result.code = 1;
            continuityLocationHandler.complete(new Gson().toJson(result));
        }
    }

    /**
     * Stores the handler, then runs the same permission and location-service gate as the other
     * location calls before continuityLocation starts tracking.
     */
    @JavascriptInterface
    public void startContinuityMap(JSONObject json, CompletionHandler completionHandler) {
        continuityLocationHandler = completionHandler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).compose(filterAndroidVersion()).subscribe(granted -> {
                        if (granted) {
                            if (MapBean.isGpsOpened(activity)) {
                                try {
                                    continuityLocation();
                                } catch (Exception e) {
                                    if (continuityLocationHandler != null) {
                                        CallBackResult result = new CallBackResult();
                                        result.code = 1;
                                        continuityLocationHandler.complete(new Gson().toJson(result));
                                    }
                                }
                            } else {
                                showGpsDialog(activity);
                                if (continuityLocationHandler != null) {
                                    CallBackResult result = new CallBackResult();
                                    result.code = 1;
                                    continuityLocationHandler.complete(new Gson().toJson(result));
                                }
                            }
                        } else {
                            if (continuityLocationHandler != null) {
                                CallBackResult result = new CallBackResult();
                                result.code = 1;
                                continuityLocationHandler.complete(new Gson().toJson(result));
                            }
                        }
                    });
                } catch (Throwable e) {
                }
            }
        });
    }


    /**
     * Answers code 1 when no listener is set, otherwise code 0 once the listener call returns;
     * hideNav follows the same rule.
     */
    @JavascriptInterface
    public void showNav(JSONObject json, CompletionHandler completionHandler) {
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.showNav();
            CallBackResult result = new CallBackResult();
            result.code = 0;
            completionHandler.complete(new Gson().toJson(result));
        } else {
            CallBackResult result = new CallBackResult();
            result.code = 1;
            completionHandler.complete(new Gson().toJson(result));
        }
    }

    @JavascriptInterface
    public void hideNav(JSONObject json, CompletionHandler completionHandler) {
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.hideNav();
            CallBackResult result = new CallBackResult();
            result.code = 0;
            completionHandler.complete(new Gson().toJson(result));
        } else {
            CallBackResult result = new CallBackResult();
            result.code = 1;
            completionHandler.complete(new Gson().toJson(result));
        }
    }

    /**
     * data carries the listener's AppLogInfo object, which Gson serializes field by field into the
     * reply.
     */
    @JavascriptInterface
    public void appInfo(JSONObject json, CompletionHandler completionHandler) {
        if (jsApiCallBackListener != null) {
            CallBackResult result = new CallBackResult();
            result.code = 0;
            result.data = jsApiCallBackListener.getAppLogInfo();
            completionHandler.complete(new Gson().toJson(result));
        } else {
            CallBackResult result = new CallBackResult();
            result.code = 1;
            completionHandler.complete(new Gson().toJson(result));
        }
    }

    /**
     * Runtime permissions start at API 23, so on older versions the request stream is replaced by
     * a single true. From API 23 on, the RxPermissions result passes through unchanged.
     */
    public static ObservableTransformer<Boolean, Boolean> filterAndroidVersion() {
        return observable -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(true);
            }
            return observable;
        };
    }

    /**
     * The dialog is built with the first context passed and reused afterwards, even when a later
     * call passes another activity. It cannot be cancelled by back or outside taps, so only its
     * two buttons close it. The positive button opens the location settings screen through the
     * current activity field.
     */
    private void showGpsDialog(Context context) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                    .setTitle("提示")
                    .setMessage("无法获取位置信息,请开启位置服务.")
                    .setCancelable(false)
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
