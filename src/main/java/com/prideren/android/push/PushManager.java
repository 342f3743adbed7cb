/*
 * Keeps one shared instance that sets up Umeng push together with the MiPushRegistar and
 * HuaWeiRegister channels, and passes received and clicked messages to the listener held in
 * PushConfig. init must run first, because it stores the context, config and NotificationUtil that
 * the other methods read. openPush stores the session token and user key, starts PushService,
 * restarts the long-lived shake connection and enables Umeng push; closePush clears those values
 * and undoes each step. On LOGIN, the shake client's status listener notifies the current
 * ISwitchListener and posts the Umeng registration id with a ROM type to the update-token
 * endpoint. Messages from the shake connection go to the listener and, depending on foreground
 * state, are shown through NotificationUtil.
 */
package com.prideren.android.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.prideren.android.push.listener.ISwitchListener;
import com.prideren.mobile.android.simplehttp.SimpleHttpUtils;
import com.prideren.mobile.android.simplehttp.SimpleStringCallback;
import com.prideren.shakesdk.IShake;
import com.prideren.shakesdk.ShakeClient;
import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.constants.ExtrasBizCode;
import com.prideren.shakesdk.processor.ErrorPacketProcessor;
import com.prideren.shakesdk.processor.packet.request.BasePushProcessor;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.protocol.proto.Push;

import java.util.HashMap;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushManager {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static PushManager single;

    /**
     * Application context set in init; it is null until init runs, so every method that passes it
     * to the SDKs depends on init running first.
     */
    private Context mContext;
    private PushConfig pushConfig;
    /**
     * openPush sets this and closePush sets it to ""; uploadDeviceToken sends it as sessionKey.
     */
    private String accountToken;
    private String appIdAndUserId;

    private NotificationUtil notificationUtil;
    /**
     * Replaced on every openPush and closePush call; the status listener reads it when each event
     * arrives, so events go to the most recently passed listener.
     */
    private ISwitchListener switchListener;

    /**
     * Built on the first getShakeClient call and kept afterwards; closePush releases it but does
     * not clear the reference.
     */
    private IShake shakeClient;


    public static final String INTENT_ACTION = "com.prideren.mobile.push.clickOpenActivity";
    public static final String INTENT_NOTIFICATION_TITLE = "notification_title";
    public static final String INTENT_NOTIFICATION_CONTENT = "notification_content";
    public static final String INTENT_NOTIFICATION_ID = "notification_id";
    public static final String INTENT_NOTIFICATION_BIZ = "notification_biz";
    /**
     * Both URLs read the host from the system property "vcontrol.host" once, when the class loads;
     * when that property is set, both constants resolve to the same URL, because the path is also
     * identical.
     */
    public static final String UPDATE_PUSH_TOKEN_RELEASE = System.getProperty("vcontrol.host", "https://mc.push-service.example") + "/shake/http/api/user/updateToken.do";
    public static final String UPDATE_PUSH_TOKEN_DEBUG = System.getProperty("vcontrol.host", "https://apitest.push-service.example:20443") + "/shake/http/api/user/updateToken.do";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PushManager() {
    }

    public static PushManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (single == null) {
            synchronized (PushManager.class) {
                if (single == null) {
                    single = new PushManager();
                }
            }
        }

        return single;
    }

    public void init(@NonNull Application application, @NonNull PushConfig pushConfig) {
        LogUtils.d("推送 push库版本= 0.0.4");
        // Both arguments are checked at runtime despite @NonNull; a null argument throws before
        // any field is set.
        if (null == application || null == pushConfig) {
            throw new RuntimeException("Application and PushConfig can not be null");
        } else {
            this.mContext = application.getApplicationContext();
            this.pushConfig = pushConfig;
            notificationUtil = new NotificationUtil(application);

            final PushAgent mPushAgent;

            // The debug flag controls SDK logging here and setPushCheck below.
            UMConfigure.setLogEnabled(this.pushConfig.isDebug());
            // The literal "Umeng" is the channel argument of UMConfigure.init; the app key and
            // push secret come from PushConfig.
            UMConfigure.init(mContext, this.pushConfig.getuMengAppKey()
                    , "Umeng", UMConfigure.DEVICE_TYPE_PHONE, this.pushConfig.getuMengPushSecret());


            //小米通道设置
            MiPushRegistar.register(mContext, this.pushConfig.getXiaoMiAppId(), this.pushConfig.getXiaoMiAppKey());
            //华为离线通道
            HuaWeiRegister.register((Application) mContext);

            mPushAgent = PushAgent.getInstance(mContext);

            // The same foreground flag also gates the custom checks in the message handler and in
            // PushProcessorImp.
            mPushAgent.setNotificaitonOnForeground(this.pushConfig.isNotificaitonOnForeground());
            mPushAgent.setDisplayNotificationNumber(5);
            mPushAgent.setPushCheck(this.pushConfig.isDebug());

            // The SDK's default click handling runs first; then msg_id, title, text and the "biz"
            // extra are copied into a PushMessage. If "biz" is absent, Map.get returns null and
            // replaces the "" default.
            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
                @Override
                public void handleMessage(Context context, UMessage uMessage) {
                    super.handleMessage(context, uMessage);
                    LogUtils.d("推送  友盟在线推送通知栏点击 UmengNotificationClickHandler handleMessage");
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.id = uMessage.msg_id;
                    pushMessage.title = uMessage.title;
                    pushMessage.text = uMessage.text;
                    pushMessage.biz = uMessage.extra.get("biz");//类型
                    PushManager.this.pushConfig.getPushListener().onUMengOnlineMessageClick(pushMessage);
                }
            };
            mPushAgent.setNotificationClickHandler(notificationClickHandler);

            UmengMessageHandler messageHandler = new UmengMessageHandler() {
                /**
                 * 友盟推送消息回调
                 */
                @Override
                public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                    LogUtils.d("推送  友盟收到通知 dealWithNotificationMessage");
                    // 在后台时发送通知；在前台时仅当配置了前台显示通知才发送
                    if (!AppUtils.isAppForeground()
                            || AppUtils.isAppForeground() && PushManager.this.pushConfig.isNotificaitonOnForeground()) {
                        super.dealWithNotificationMessage(context, uMessage);
                        PushMessage pushMessage = new PushMessage();
                        pushMessage.id = uMessage.msg_id;
                        pushMessage.title = uMessage.title;
                        pushMessage.text = uMessage.text;
                        pushMessage.biz = uMessage.extra.get("biz");//类型
                        PushManager.this.pushConfig.getPushListener().onUMengOnlineMessageReceived(pushMessage);
                    }
                }
            };

            //设置消息处理类
            mPushAgent.setMessageHandler(messageHandler);

            //注册推送服务
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回device token
                    LogUtils.d("推送  友盟DeviceToken = " + deviceToken);
                    // An empty token from the callback is replaced by the registration id the
                    // agent has stored, so the listener gets that value instead.
                    if (StringUtils.isEmpty(deviceToken)) {
                        if (null != mPushAgent) {
                            deviceToken = mPushAgent.getRegistrationId();
                        } else {
                            deviceToken = "";
                        }
                    }
                    PushManager.this.pushConfig.getPushListener().onGetUMengDeviceToken(deviceToken);
                }
                @Override
                public void onFailure(String s, String s1) {

                }
            });
        }
    }

    /**
     * 统计应用启动数据
     */
    public void onAppStart() {
        // Passes the app-start event to Umeng; mContext is null before init.
        PushAgent.getInstance(mContext).onAppStart();
    }


    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getAppIdAndUserId() {
        return appIdAndUserId;
    }

    public void openPush(final String accountToken, final String appIdAndUserId, ISwitchListener listener) {
        // If either value is empty, the method returns before storing the listener or starting
        // anything, so no callback fires.
        if(StringUtils.isEmpty(accountToken)|| StringUtils.isEmpty(appIdAndUserId)) return;
        switchListener = listener;
        ServiceUtils.startService(PushService.class);//启动推送服务
        this.accountToken = accountToken;
        this.appIdAndUserId = appIdAndUserId;
        LogUtils.d("推送  打开推送 appIdAndUserId = "+appIdAndUserId);
        // Releasing first drops any connection from an earlier openPush, so init always runs
        // against a fresh client with these credentials. The first getShakeClient call reads
        // pushConfig, which also requires init.
        getShakeClient().release();
        // Build.MANUFACTURER and the config's app id, version and user agent are passed to the
        // connection along with the session credentials.
        getShakeClient().init(mContext, accountToken, appIdAndUserId
                , pushConfig.getAppId(), pushConfig.getAppVersion(), Build.MANUFACTURER, pushConfig.getUserAgent());
        final PushAgent pushAgent = PushAgent.getInstance(mContext);
        // Both outcomes are only logged; the long connection was already started above and does
        // not wait for this result.
        pushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d("推送  打开友盟推送成功 DevicesToken = "+pushAgent.getRegistrationId());
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d("推送  打开友盟推送失败 "+s+" "+s1);
            }
        });
    }

    /**
     * No early return: the credentials are blanked even when push was never opened, so a later
     * upload would send an empty sessionKey.
     */
    public void closePush(ISwitchListener listener) {
        switchListener = listener;
        accountToken = "";
        appIdAndUserId = "";
        ServiceUtils.stopService(PushService.class);//停止推送服务
        // The client is released but kept, so the next openPush reuses the same instance with its
        // registered processors.
        getShakeClient().release();
        LogUtils.d("推送  推送长连接 closePush ShakeClient().release()");
        PushAgent.getInstance(mContext).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d("推送  关闭友盟推送成功");
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d("推送  关闭友盟推送失败 "+s+" "+s1);
            }
        });
    }

    public IShake getShakeClient() {
        if (shakeClient == null) {
            // The debug flag both turns on logging and selects the test server, so debug builds
            // never connect to the production host.
            shakeClient = new ShakeClient.Builder().openLog(pushConfig.isDebug()).testServer(pushConfig.isDebug())
                    .addPacketProcessor(new PushProcessorImp())
                    .addErrorPacketProcessor(new ErrorPacketProcessor() {
                        @Override
                        public void process(Packet packet) {
                            LogUtils.d("推送  推送长连接--ErrorPacketProcessor ");
                            if (5 == packet.getStatus()) {
                                //TODO session 失效处理
                                LogUtils.d("推送  session 失效..");
                            }
                        }

                        @Override
                        public String getProcessorId() {
                            LogUtils.d("推送  推送长连接--ErrorPacketProcessor getProcessorId");
                            // Fixed id under which this error processor is registered with the
                            // client.
                            return "error_processor";
                        }
                    }).setStatusChangeListener((ConnectionEnum state) -> {
                            switch (state) {
                                case INIT:
                                    LogUtils.d("推送  推送长连接--INIT");
                                    break;
                                case CONNECTED:
                                    LogUtils.d("推送  推送长连接--CONNECTED");
                                    break;
                                // Each LOGIN, including one after a reconnect, first reports the
                                // open to the switch listener and then uploads the token again.
                                case LOGIN:
                                    LogUtils.d("推送  推送长连接--LOGIN");
                                    // 会话建立成功
                                    if (null != switchListener) {
                                        switchListener.onOpen(true);
                                    }
                                    uploadDeviceToken();
                                    break;
                                case SESSION_TIMEOUT:
                                    LogUtils.d("推送  推送长连接--SESSION_TIMEOUT");
                                    // 会话超时
                                    break;
                                // The switch listener is told of the close; the stored credentials
                                // stay as they are.
                                case CLOSE:
                                    LogUtils.d("推送  推送长连接--CLOSE");
                                    // 连接断开
                                    if (null != switchListener) {
                                        switchListener.onClosed(true);
                                    }
                                    break;
                                default:
                                    LogUtils.d("推送  推送长连接--default");
                            }
                    }).build();

        }
        return shakeClient;
    }

    /**
     * Called on each LOGIN of the shake connection, and also public for direct calls.
     */
    public void uploadDeviceToken() {
        LogUtils.d( "推送  推送长连接--uploadDeviceToken");
        final PushAgent instance = PushAgent.getInstance(mContext);
        String deviceToken = instance.getRegistrationId();
        // With no registration id yet, the method returns without making any request.
        if (TextUtils.isEmpty(deviceToken)) {
            LogUtils.d("推送  推送长连接--deviceToken == null");
            return;
        }
        // 多个 ROM 判断同时成立时，靠后的判断优先
        int type = 0;
        // The else-if chain takes the first check that matches, so a ROM for which both isVivo and
        // isMiui are true gets type 6; when no check matches, type stays 0.
        if (Rom.isVivo()) {
            type = 6;
        } else if (Rom.isOppo()) {
            type = 5;
        } else if (Rom.isFlyme()) {
            type = 4;
        } else if (Rom.isEmui()) {
            type = 3;
        } else if (Rom.isMiui()) {
            type = 2;
        }
        // This second map carries the session token stored by openPush and a fixed User-Agent
        // value of "android".
        Map<String, String> params = new HashMap<>();
        params.put("sessionKey", accountToken);
        params.put("User-Agent", "android");

        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("appId", pushConfig.getAppId());
        // The registration id is read again rather than taken from deviceToken, so it comes from
        // the same source; channelToken is always sent empty.
        jsonParams.put("clientId", instance.getRegistrationId());
        jsonParams.put("channelToken", "");
        // Sent as a string, so a ROM that matches isEmui gives "3".
        jsonParams.put("deviceType", String.valueOf(type));//0友盟 2小米 3华为 4Flyme 5Oppo 6VIVO
        String url;
        // The same debug flag that selects the test server for the shake client selects the debug
        // endpoint here.
        if (getPushConfig().isDebug()) {
            url = UPDATE_PUSH_TOKEN_DEBUG;
        } else {
            url = UPDATE_PUSH_TOKEN_RELEASE;
        }
        // Both callbacks only log; there is no retry, and the next LOGIN posts the token again.
        SimpleHttpUtils.doPost(mContext, url, jsonParams, params, new SimpleStringCallback() {
            @Override
            public void onFinish(String s) {
                LogUtils.d(s);
                LogUtils.d( "推送 推送长连接--推送上传PushToken成功");
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                LogUtils.d( "推送 推送长连接--推送上传PushToken失败" + e.getMessage());
            }
        });
    }

    /**
     * An inner (non-static) class, so it reaches the singleton's pushConfig and notificationUtil.
     */
    public class PushProcessorImp extends BasePushProcessor {
        @Override
        protected void process(Push.Rev rev, byte status) {
            // Both title and content text must be non-empty; otherwise only the extras entry for
            // key 1000, or the fallback text, is logged.
            if (!rev.getTitle().isEmpty() && !rev.getContent().getValue().isEmpty()) {
                LogUtils.i("推送 PushManager 推送长连接--App收到推送时间 = " + TimeUtils.getNowString() + "\n"
                        + "推送数据里的标题" + rev.getTitle() + "\n" + "推送数据里的内容" + rev.getContent().getValue());
                PushMessage pushMessage = new PushMessage();
                // The numeric message id is converted to a string so that both channels fill
                // PushMessage.id the same way.
                pushMessage.id = String.valueOf(rev.getMsgId());
                pushMessage.title = rev.getTitle();
                pushMessage.text = rev.getContent().getValue();
                pushMessage.biz = rev.getBiz();//类型
                // The listener is called before the foreground check, so it receives every
                // non-empty message even when no notification is shown, unlike the Umeng path,
                // where the listener is skipped too.
                PushManager.this.pushConfig.getPushListener().onShakeMessageReceived(pushMessage);
                // 在后台时发送通知；在前台时仅当配置了前台显示通知才发送
                if (!AppUtils.isAppForeground()
                        || AppUtils.isAppForeground() && PushManager.this.pushConfig.isNotificaitonOnForeground()){
                    // notificationUtil is created in init, so this path also depends on init
                    // having run.
                    notificationUtil.sendNotification(pushMessage);
                }
            } else {
                LogUtils.i(rev.getExtrasOrDefault(ExtrasBizCode.WARRING, "PushManager 推送长连接-- 推送的数据为空！！！"));
            }

        }
    }


}
