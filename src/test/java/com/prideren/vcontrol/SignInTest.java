/*
 * Robolectric tests of signing in against the StubBackend. They cover password login and the toast
 * or screen that each backend answer leads to, registration followed by an identity application,
 * password reset, a session expiring mid-use, and WeChat login. For WeChat login, WXEntryActivity
 * is handed a SendAuth response directly, as if WeChat had answered. Flows and Host set up and
 * drive the screens. Assertions read the user stored by AccountHelper and the backend's request
 * log, whose entries may add a method name after "#".
 */
package com.prideren.vcontrol;

import android.content.Intent;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.TextView;

import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.module.MainActivity;
import com.prideren.vcontrol.module.user.LoginActivity;
import com.prideren.vcontrol.widget.dialog.TokenErrorDiaolg;
import com.prideren.vcontrol.widget.edittext.SuperEditText;
import com.prideren.vcontrol.wxapi.WXEntryActivity;
import com.prideren.vcontrol.wxapi.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.CameraStandIn;
import stub.Host;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Shared by every test in the JVM, so the request log also holds requests from earlier tests.
     */
    private final StubBackend backend = StubBackend.get();

    @Test
    public void approvedUserLogsInAndIsKept() {
        // A successful login must store the user and a non-empty token, and it must fetch the
        // user's detail record.
        Flows.loggedIn(Flows.PHONE);
        assertEquals("zhangsan", AccountHelper.getUserInfo().getUserId());
        assertFalse(AccountHelper.getToken().isEmpty());
        assertTrue(backend.requests.contains("/barbie/app/ex/svehicle.do#getCzlUserInfoDetail"));
    }

    @Test
    public void loginAnswersLeadWhereTheCodeSays() {
        Host host = Flows.loginScreen();
        // a space that the keyboard commits as styled text is kept out like a typed one
        host.type("edt_phone", "1380000");
        EditText phone = ((SuperEditText) host.find("edt_phone")).getEditText();
        phone.getText().append(new SpannableString(" "));
        assertEquals("1380000", phone.getText().toString());
        // A seven-digit number fails local validation: a toast appears and no request reaches the
        // login endpoint.
        host.type("edt_phone", "1380000").type("edt_password", Flows.PASSWORD).click("bt_submit");
        assertEquals("请检查输入内容", host.toastText());
        assertFalse(backend.requests.contains("/mercy/app/auth/wechat/login.do"));

        host.type("edt_phone", Flows.PHONE).type("edt_password", "wrong123").click("bt_submit");
        assertTrue(host.waitUntil(() -> "密码错误".equals(host.toastText()), 5000));

        host.type("edt_phone", "13800000002").type("edt_password", Flows.PASSWORD).click("bt_submit");
        assertTrue(host.waitUntil(() -> "企业账号尚未激活，请等待审核".equals(host.toastText()), 5000));

        // Only the phone is retyped; the password field keeps the value entered for the previous
        // attempt.
        host.type("edt_phone", "13911112222").click("bt_submit");
        assertTrue(host.waitUntil(() -> "该手机号还没有账号，请先注册".equals(host.toastText()), 5000));

        // a guest whose application was turned down: unknown to login, found by phone
        host.type("edt_phone", "13900000001").click("bt_submit");
        assertTrue(host.waitForText("审核未通过", 5000));
        // Submitting on the rejected status opens the application form with the phone filled in.
        // No user is stored, because login itself never succeeded.
        host.click("bt_submit");
        assertTrue(host.waitForText("13900000001", 3000));
        assertTrue(host.find("tv_auto_complete") != null);
        assertNull(AccountHelper.getUserInfo());
    }

    @Test
    public void registerThenApplyForIdentity() {
        Host host = Flows.loginScreen();
        // leaving the page right after registering stays on the page left for
        host.click("bt_register");
        host.type("edt_phone", "13712345670").click("bt_get_code");
        // The code is read back from the backend, as the user would read the SMS.
        assertTrue(host.waitUntil(() -> backend.smsCode("13712345670") != null, 5000));
        // The button becoming disabled marks that the code request has been answered on screen
        // before the form is submitted.
        assertTrue(host.waitUntil(() -> !((TextView) host.find("bt_get_code")).isEnabled(), 3000));
        int toasts = ShadowToast.shownToastCount();  // the code request's toast reads the same
        host.type("edt_code", backend.smsCode("13712345670")).type("edt_password", "pass1234").click("bt_submit");
        assertTrue(host.waitUntil(() -> ShadowToast.shownToastCount() > toasts && "操作成功".equals(host.toastText()), 5000));
        // Errors that RxJava cannot deliver go to this list instead of the default handler, which
        // would throw them. Any error raised while leaving the page just after registering shows
        // up in the assertion message. The handler is reset to null in finally so later tests get
        // the default again.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            host.back();
            host.waitFor(3000);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertTrue(String.valueOf(crashes), crashes.isEmpty());
        // Back must land on the login screen, not on the application form.
        assertNull(host.find("tv_auto_complete"));
        assertTrue(host.find("bt_register") != null);

        host.click("bt_register");
        // A second, fresh number completes registration and goes on to the application form.
        host.type("edt_phone", "13712345678").click("bt_get_code");
        assertTrue(host.waitUntil(() -> backend.smsCode("13712345678") != null, 5000));
        assertTrue(host.waitUntil(() -> !((TextView) host.find("bt_get_code")).isEnabled(), 3000));
        host.type("edt_code", backend.smsCode("13712345678")).type("edt_password", "pass1234").click("bt_submit");
        assertTrue(host.screen(), host.waitUntil(() -> host.find("tv_auto_complete") != null, 6000));

        // Typing part of a company name brings up matching suggestions. The company is picked
        // first, because the administrator list opened next is chosen from.
        host.type("edt_name", "孙八").type("tv_auto_complete", "智联");
        assertTrue(host.waitForText("智联运输有限公司", 5000));
        host.click("智联运输有限公司");
        host.click("tv_administrator_click_holder");
        assertTrue(host.waitForText("陈队长", 5000));
        host.click("陈队长");
        assertTrue(host.screen(), host.waitForText("[edt_administrator] \"陈队长\"", 3000));
        host.click("bt_submit");
        assertTrue(host.screen(), host.waitForText("审核中", 5000));
        // The stored guest record must name the administrator that was picked.
        assertTrue(backend.guest("13712345678").toString().contains("\"applyUserId\":\"a102\""));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        Host host = Flows.loginScreen();
        host.click("bt_forget_pw");
        host.type("edt_phone", Flows.PHONE).click("bt_get_code");
        assertTrue(host.waitUntil(() -> backend.smsCode(Flows.PHONE) != null, 5000));
        // A wrong code must be refused with a toast that mentions the code; after that, only the
        // code is corrected and resubmitted.
        host.type("edt_code", "000000").type("edt_password", "newpass99").click("bt_submit");
        assertTrue(host.waitUntil(() -> host.toastText() != null && host.toastText().contains("验证码"), 5000));
        host.type("edt_code", backend.smsCode(Flows.PHONE)).click("bt_submit");
        assertTrue(host.screen(), host.waitUntil(() -> host.find("bt_register") != null, 5000));

        host.type("edt_phone", Flows.PHONE).type("edt_password", "newpass99").click("bt_submit");
        // The old password is gone, so reaching MainActivity proves the new one was saved.
        assertTrue(host.waitForActivity(MainActivity.class, 10000));
    }

    @Test
    public void expiredSessionBringsBackLoginWithTheDialog() throws Exception {
        Host host = Flows.loggedIn(Flows.PHONE);
        // The session is expired on the server only; the app finds out at its next request,
        // triggered here by a scan.
        backend.expire(Flows.PHONE);
        host.click("layout_scanIcon");
        host.waitFor(300);
        CameraStandIn.showCode(host.top(), "LPRD0000000000001");
        assertTrue(host.waitForActivity(LoginActivity.class, 10000));
        // The app must return to login with TokenErrorDiaolg showing and the stored user cleared.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TokenErrorDiaolg);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(AccountHelper.getUserInfo());
    }

    @Test
    public void weChatLoginCompletesThroughTheUnionId() {
        Host host = Flows.loginScreen();
        host.click("bt_login_by_wx");
        // With no WeChat app present, the button only shows a toast.
        assertEquals("未安装微信", host.toastText());

        // WeChat itself answers here: a granted authorisation for the state the app issued
        ReflectionHelpers.setStaticField(WeChatHelper.class, "authState", "state-1");
        // authState is set directly because no WeChat app issued it; the response's state is
        // compared against it.
        answerAsWeChat(host, "state-1", "code-wangwu");
        assertTrue(host.waitForActivity(MainActivity.class, 10000));
        assertEquals("wangwu", AccountHelper.getUserInfo().getUserId());
    }

    @Test
    public void weChatAnswersThatDoNotMatchOrAreUnknownLeaveTheUserOnLogin() {
        Host host = Flows.loginScreen();
        ReflectionHelpers.setStaticField(WeChatHelper.class, "authState", "state-2");
        // A state that differs from the issued one must stop the flow before any unionId lookup.
        answerAsWeChat(host, "other-state", "code-wangwu");
        host.waitFor(1000);
        assertFalse(backend.requests.contains("/mercy/app/auth/wechat/app/getUnionId.do"));

        // a unionId the server does not know: no account, no guest, and no crash
        ReflectionHelpers.setStaticField(WeChatHelper.class, "authState", "state-3");
        answerAsWeChat(host, "state-3", "code-newcomer");
        // The guest lookup by unionId is the last step, so the test waits for that request and
        // then briefly for any reaction.
        assertTrue(host.waitUntil(() -> backend.requests.contains("/barbie/app/ex/svehicle.do#getGuestAccountInfoByUnionId"), 5000));
        host.waitFor(500);
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(AccountHelper.getUserInfo());
    }

    /**
     * Plays WeChat's part. WXEntryActivity is started from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK. After the first pump it is on top and receives a granted login
     * response through onResp. The second pump runs the work that the response sets off.
     */
    private static void answerAsWeChat(Host host, String state, String code) {
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.pump();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = WeChatHelper.TRANSACTION_LOGIN;
        resp.state = state;
        resp.code = code;
        ((WXEntryActivity) host.top()).onResp(resp);
        host.pump();
    }
}
