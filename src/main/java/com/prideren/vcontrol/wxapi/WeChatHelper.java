/*
 * Starts WeChat login, bind and image-share requests from an activity and keeps the shared state
 * value that WXEntryActivity checks when the reply returns. Each request method creates and
 * registers an API handle, stops with a toast if WeChat is not installed, tags the request with a
 * transaction name and sends it. Login and bind also generate a fresh random state that overwrites
 * any earlier one, so only the most recent auth request can pass the check.
 */
package com.prideren.vcontrol.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prideren.vcontrol.util.ToastUtil;

import java.security.SecureRandom;

public class WeChatHelper {
    private Activity activity;

    /**
     * Package-private and static so WXEntryActivity can read and clear it. It holds the state of
     * the last login or bind request, and is null before any request or after its reply has been
     * checked.
     */
    static String authState;

    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * These tags are echoed back in the response, and WXEntryActivity compares them to pick login,
     * bind or share handling.
     */
    public static final String TRANSACTION_LOGIN = "login";
    public static final String TRANSACTION_SHARE = "share";
    public static final String TRANSACTION_BIND = "bind";

    public WeChatHelper(Activity activity) {
        this.activity = activity;
    }

    public IWXAPI getWXAPI() {
        return WXAPIFactory.createWXAPI(activity, WE_CHAT_APP_ID, true);
    }

    private static String newAuthState() {
        // Sixteen bytes from SecureRandom give 32 lowercase hex characters. Masking with 0xff
        // turns a byte such as -1 into 255, which prints as "ff".
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        authState = sb.toString();
        return authState;
    }
    //发起微信登陆
    public void loginToWeiXin() {
        IWXAPI api = getWXAPI();
        api.registerApp(WE_CHAT_APP_ID);
        if (api == null || !api.isWXAppInstalled()) {
            //微信没安装
            ToastUtil.showToast(activity, "未安装微信");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.transaction = TRANSACTION_LOGIN;
        req.scope = "snsapi_userinfo";
        // Generated after the install check, so an attempt stopped by the toast leaves any earlier
        // state in place.
        req.state = newAuthState();
        api.sendReq(req);
    }
    //微信绑定
    public void bindWeChat() {
        IWXAPI api = getWXAPI();
        api.registerApp(WE_CHAT_APP_ID);
        if (api == null || !api.isWXAppInstalled()) {
            //微信没安装
            ToastUtil.showToast(activity, "未安装微信");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.transaction = TRANSACTION_BIND;
        req.scope = "snsapi_userinfo";
        req.state = newAuthState();
        api.sendReq(req);
    }
    //微信分享
    public void share(Bitmap bitmap, boolean isTimeLine) {
        IWXAPI api = getWXAPI();
        api.registerApp(WE_CHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            //微信没安装
            ToastUtil.showToast(activity, "未安装微信");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);
        mediaMessage.title = "微信分享title";
        mediaMessage.description = "微信分享description";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // True sends to the timeline scene, false to a chat session scene.
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;
        req.message = mediaMessage;
        // Share requests carry no state, so WXEntryActivity handles their replies by this tag
        // alone.
        req.transaction = TRANSACTION_SHARE;
        api.sendReq(req);
    }
}
