/*
 * Receives the callbacks that the WeChat SDK delivers for login, bind and share requests started
 * through WeChatHelper, acts on them and then finishes itself. onCreate and onNewIntent both hand
 * the launching intent to the SDK, which calls onResp. onResp reads the transaction tag to choose
 * what to do. On a successful login or bind, the authorization code is forwarded on the event bus
 * only when the response's state matches the one-time value WeChatHelper stored. Share outcomes
 * are shown as toasts. getAccess_token and getUserMesg form a chain that trades a code for a token
 * and openid, then logs the user's profile.
 */
package com.prideren.vcontrol.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.prideren.vcontrol.util.ToastUtil;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;
import com.prideren.vcontrol.util.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate; onNewIntent relies on it already being assigned.
     */
    private IWXAPI mWeixinAPI;
    private String transaction;
    private static String uuid;
    private WeChatHelper weChatHelper;
    private static final String APP_SECRET = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weChatHelper = new WeChatHelper(this);
        mWeixinAPI = weChatHelper.getWXAPI();
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the intent
        // that first started the activity.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        L.d(baseReq);
    }

    // 收到微信的回应
    @Override
    public void onResp(final BaseResp baseResp) {
        // A null or empty transaction becomes an empty string, so the equals checks below never
        // throw. An empty tag matches no known transaction, so only finish runs.
        transaction = baseResp.transaction;
        if (StringUtils.isEmpty(transaction)) {
            transaction = "";
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝
            case BaseResp.ErrCode.ERR_BAN://签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
            case BaseResp.ErrCode.ERR_UNSUPPORT: // 不支持错误
            case BaseResp.ErrCode.ERR_SENT_FAILED: //发送失败
            case BaseResp.ErrCode.ERR_COMM:
                if (transaction.equals(WeChatHelper.TRANSACTION_SHARE)) {
                    ToastUtil.showToast(this, "分享失败");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消发送、取消授权
                if (transaction.equals(WeChatHelper.TRANSACTION_SHARE)) {
                    ToastUtil.showToast(this, "取消分享");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: // 成功
                L.d("微信 ERR_OK ");
                // All three conditions must hold. The state check comes last, so the stored state
                // is consumed only for login or bind auth responses. A mismatch drops the code
                // without any message.
                if ((transaction.equals(WeChatHelper.TRANSACTION_LOGIN) || transaction.equals(WeChatHelper.TRANSACTION_BIND))
                        && baseResp instanceof SendAuth.Resp
                        && isExpectedAuthState(((SendAuth.Resp) baseResp).state)) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    if (transaction.equals(WeChatHelper.TRANSACTION_LOGIN)) {
                        // Login and bind are told apart by event id, 3 for login and 4 for bind,
                        // and both carry the code as payload.
                        EventBusUtil.sendEvent(new Event<>(3, code));
                    } else if (transaction.equals(WeChatHelper.TRANSACTION_BIND)) {
                        EventBusUtil.sendEvent(new Event<>(4, code));
                    }
                    L.d("微信 授权登陆 sendResp.code received");
                }
                if (transaction.equals(WeChatHelper.TRANSACTION_SHARE)) {
                    ToastUtil.showToast(this, "分享成功");
                }
                break;
        }
        // Reached for every error code, including ones not listed above, so the activity never
        // stays on screen.
        finish();
    }

    /**
     * Reads and clears WeChatHelper.authState in one step, so each issued state accepts at most
     * one response. A second response with the same state finds null and returns false, as does
     * any response arriving before a request set a state in this process.
     */
    private static boolean isExpectedAuthState(String state) {
        String expected = WeChatHelper.authState;
        WeChatHelper.authState = null;
        return expected != null && expected.equals(state);
    }

    // 用授权码换取 access_token 和 openid
    private void getAccess_token(final String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WeChatHelper.WE_CHAT_APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        L.d("getAccess_token：https://api.weixin.qq.com/sns/oauth2/access_token");
        // The request runs asynchronously; the token result is handled only in onSuccess, which
        // then starts the profile request.
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                L.d("getAccess_token_result received");
                try {
                    // If openid or access_token is missing, getString throws JSONException, which
                    // is caught and printed, so getUserMesg is never called.
                    JSONObject jsonObject = new JSONObject(response.body());
                    String openid = jsonObject.getString("openid").trim();
                    String access_token = jsonObject.getString("access_token").trim();
                    getUserMesg(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getUserMesg(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        L.d("getUserMesg：https://api.weixin.qq.com/sns/userinfo");
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                L.d("getUserMesg_result:" + response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String nickname = jsonObject.getString("nickname");
                    // Going through toString and parsing accepts both a JSON number and a numeric
                    // string; a non-numeric value raises NumberFormatException rather than
                    // JSONException.
                    int sex = Integer.parseInt(jsonObject.get("sex").toString());
                    String headimgurl = jsonObject.getString("headimgurl");
                    L.d("用户基本信息:");
                    L.d("nickname:" + nickname);
                    L.d("sex:" + sex);
                    L.d("headimgurl:" + headimgurl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }
}
