package com.prideren.vcontrol;

import android.content.Intent;
import android.view.View;

import com.prideren.vcontrol.bean.UserInfo;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.module.MainActivity;
import com.prideren.vcontrol.module.MineActivity;
import com.prideren.vcontrol.module.TestActivity;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;
import com.prideren.vcontrol.module.power.PowerConsumptionActivity;
import com.prideren.vcontrol.module.user.LoginActivity;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;
import com.prideren.vcontrol.widget.dialog.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;

import stub.CameraStandIn;
import stub.Host;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A fresh folder per test, used only by the digest test for its one-byte file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The stub backend is a shared singleton; Flows.loginScreen resets it to its seeded state
     * before each login.
     */
    private final StubBackend backend = StubBackend.get();

    /** Logged in, past the upgrade offer, with the vehicles scanned in this order. */
    static Host withVehicles(String... vins) throws Exception {
        Host host = Flows.loggedIn(Flows.PHONE);
        // The upgrade offer may come late, so this waits up to 5 s without asserting; if it never
        // shows, the scan loop starts anyway.
        host.waitUntil(() -> host.find("btn_upgrade_cancel") != null, 5000);
        if (host.find("btn_upgrade_cancel") != null) {
            host.click("btn_upgrade_cancel");
        }
        for (String vin : vins) {
            // An empty home screen offers the scan icon directly; once a vehicle is shown,
            // scanning goes through the title tile's popup instead.
            if (host.find("layout_scanIcon") != null) {
                host.click("layout_scanIcon");
            } else {
                host.click("layout_mainTile").click("ll_pop_scanIcon");
            }
            host.waitFor(200);
            // Shows the VIN as a scanned code to whatever screen the scan opened, as a camera
            // would.
            CameraStandIn.showCode(host.top(), vin);
            // All three conditions must hold before the next scan, so each VIN is fully loaded and
            // current before it is replaced. With no VINs the loop is skipped and the home screen
            // stays empty.
            assertTrue(host.waitUntil(() -> host.top() instanceof MainActivity
                    && vin.equals(AccountHelper.getCurrentVehicleVin()) && host.find("tv_mainCarAddress") != null, 8000));
            // A short settle time after the home screen fills, so that late callbacks finish
            // before the next step.
            host.waitFor(300);
        }
        return host;
    }

    @Test
    public void aScannedVehicleFillsTheHomeScreenAndThePermissionCaches() throws Exception {
        Host host = withVehicles();
        // With no vehicle scanned, the home screen shows its scan prompt.
        assertTrue(host.screen().contains("请扫描车辆二维码添加车辆"));
        host = withVehiclesOn(host, "LPRD0000000000001");
        // The diagnosis text fills after the other fields, so it is waited for before the rest of
        // the screen is read.
        assertTrue(host.waitForText("tv_intelligentDiagnosisText: 正常", 3000));
        String screen = host.screen();
        assertTrue(screen, screen.contains("tv_mainTitle: 粤B12345"));
        assertTrue(screen.contains("tv_carVinNumber: 智联E6纯电动客车"));
        assertTrue(screen.contains("tv_mainBatteryValue: 76"));
        assertTrue(screen.contains("tv_mainCarAddress: 广东省深圳市南山区科技园"));
        assertTrue(screen.contains("tv_intelligentControllerText: 在线"));
        // The Hawk cache keys are the username from the seeded login plus the VIN, followed by a
        // fixed suffix for each cache.
        String key = "zhangsan" + "LPRD0000000000001";
        assertTrue(HawkUtils.getString(key + "key_vehicle_permission").contains("\"permission\":\"1\""));
        assertEquals("20261213", HawkUtils.getString(key + "key_vehicle_bluetooth_authen_code"));
        assertTrue(HawkUtils.getString(key + "key_vehicle_function").contains("m1"));
        assertTrue(HawkUtils.getString(key + "key_vehicle_function_permission").contains("energyStatistics"));
    }

    /**
     * Scans on an already logged-in home screen. It waits only until the address label appears,
     * not for the VIN to become current, which the caller checks through the screen text.
     */
    private static Host withVehiclesOn(Host host, String vin) throws Exception {
        host.click("layout_scanIcon");
        host.waitFor(200);
        CameraStandIn.showCode(host.top(), vin);
        // Matches the label id in the screen dump, so any address text satisfies it.
        assertTrue(host.waitForText("tv_mainCarAddress", 8000));
        return host;
    }

    @Test
    public void switchingToAnotherVehicleFromTheList() throws Exception {
        // The second VIN is scanned last, so its vehicle, plate 粤B24680, is current and the first
        // appears in the switch list.
        Host host = withVehicles("LPRD0000000000001", "LPRD0000000000003");
        assertTrue(host.screen().contains("tv_mainTitle: 粤B24680"));
        assertTrue(host.waitForText("tv_intelligentDiagnosisText: 异常", 3000));
        host.click("layout_mainTile");
        assertTrue(host.screen().contains("tv_popItemTitle: 粤B12345"));
        // Clicks the list row by its plate text; the title changes only after the switched
        // vehicle's data loads, hence the wait.
        host.click("粤B12345");
        assertTrue(host.waitForText("tv_mainTitle: 粤B12345", 8000));
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        Host host = withVehicles("LPRD0000000000001");
        host.click("image_ecs");
        assertTrue(host.waitForActivity(PowerConsumptionActivity.class, 3000));
        host.back();
        host.click("image_intelligentController");
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
        // Each home entry opens the same web view activity, told apart only by the appModuleId
        // extra.
        assertEquals("com.prideren.wisdomConnectControl", host.top().getIntent().getStringExtra("appModuleId"));
        host.back();
        host.click("image_intelligentDiagnosis");
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
        assertEquals("com.prideren.wisdomConnectDiagnosis", host.top().getIntent().getStringExtra("appModuleId"));
        host.back();
        host.click("layout_mainCarInfo");
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
        assertEquals("com.prideren.wisdomConnectBusDetail", host.top().getIntent().getStringExtra("appModuleId"));
        host.back();

        // The red point reads a Hawk flag keyed by the union id. The test sets the flag, posts an
        // Event with code 2 and pumps the main loop, after which the point shows.
        HawkUtils.setBoolean(AccountHelper.getUnionId() + "has_red_point", true);
        EventBusUtil.sendEvent(new Event<>(2));
        host.pump();
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.ic_mainRedPoint).getVisibility());
        host.click("rl_mainMessage");
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
        assertEquals("com.prideren.wisdomConnectNoticeList", host.top().getIntent().getStringExtra("appModuleId"));
        host.back();
        // Visiting the notice list clears the red point once the home screen is back on top.
        assertEquals(View.GONE, host.top().findViewById(R.id.ic_mainRedPoint).getVisibility());

        host.click("ic_mainMenu");
        assertTrue(host.waitForActivity(MineActivity.class, 3000));
    }

    @Test
    public void remoteControlNeedsThePermission() throws Exception {
        // The seeded backend gives this VIN no remote control permission and reports it offline,
        // so both entries refuse with a toast and stay on the home screen.
        Host host = withVehicles("LPRD0000000000002");
        host.click("image_intelligentController");
        assertTrue(host.waitUntil(() -> "您没有使用该功能权限".equals(host.toastText()), 3000));
        assertTrue(host.top() instanceof MainActivity);
        host.click("image_ecs");
        assertEquals("车辆已离线", host.toastText());
    }

    @Test
    public void profileShowsTheUserAndLogsOut() throws Exception {
        Host host = withVehicles();
        // The stored user info is saved again with no avatar URL before the profile opens, so the
        // profile has no avatar image to load.
        UserInfo noAvatar = AccountHelper.getUserInfo();
        noAvatar.headurl = null;
        AccountHelper.saveUserInfo(noAvatar);
        host.click("ic_mainMenu");
        String screen = host.screen();
        assertTrue(screen, screen.contains("tv_userName: 张三"));
        assertTrue(screen.contains("tv_userPhone: 13800000001"));
        assertTrue(screen.contains("tv_userAddress: 智联运输有限公司"));
        assertTrue(screen.contains("tv_we_chat_state: 绑定微信"));

        host.click("view_guide");
        assertNotNull(host.find("banner_guide_content"));
        // Three swipes reach the guide's last page, whose start button returns to the profile;
        // finding the logout button there proves the return.
        host.swipe("").swipe("").swipe("").click("guide_start_btn");
        assertTrue(host.find("btn_logout") != null);

        host.click("btn_logout");
        assertTrue(host.waitForActivity(LoginActivity.class, 5000));
        // Logout must leave no home activity in the stack and no stored user info, and it must
        // reach the backend.
        assertFalse(host.screen().contains("MainActivity"));
        assertEquals(null, AccountHelper.getUserInfo());
        assertTrue(backend.requests.contains("/mercy/app/user/logout.do"));
    }

    @Test
    public void weChatBindAndUnbindFromTheProfile() throws Exception {
        Host host = withVehicles();
        host.click("ic_mainMenu");
        // WeChat answers a bind request with its code; it is a sign-in service, so the test plays it
        EventBusUtil.sendEvent(new Event<>(4, "code-wangwu"));
        // The bind succeeds only after the backend exchanges the code for a union id, which is
        // then stored on the user info.
        assertTrue(host.waitForText("tv_we_chat_state: 解除绑定微信", 5000));
        assertEquals("union-wangwu", AccountHelper.getUserInfo().unionId);
        host.click("ll_unBindWeiXin");
        assertTrue(host.waitForText("tv_we_chat_state: 绑定微信", 5000));
        assertTrue(backend.requests.contains("/barbie/app/home.do#unbindWeChatByUnionId"));
    }

    @Test
    public void upgradeDownloadsChecksTheDigestAndAsksToInstall() throws Exception {
        // Logs in without withVehicles so that the upgrade offer stays open to be accepted.
        Host host = Flows.loggedIn(Flows.PHONE);
        assertTrue(host.waitForText("tv_upgrade_version: 发现新版本 1.0.1", 6000));
        host.click("btn_upgrade_download");
        // Host records intents sent to the system, so the install request is observed instead of
        // being carried out.
        assertTrue(host.waitUntil(() -> !host.systemIntents.isEmpty(), 10000));
        Intent install = host.systemIntents.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "upgrade_apk/vcontrol-1.0.1.apk");
        assertTrue(apk.exists());
        assertTrue(backend.requests.contains("/chacarron/device/checkUpdate"));
    }

    @Test
    public void apkDigestKeepsItsLeadingZeros() throws Exception {
        File file = folder.newFile("a.apk");
        Files.write(file.toPath(), "a".getBytes("UTF-8"));
        // The MD5 of "a" starts with a zero nibble, so a hex conversion that dropped leading zeros
        // would give 31 characters and fail this equality.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Utils.getFileMD5(file));
    }

    @Test
    public void developerScreenButtons() {
        // the toasts need the overlay permission, which the user grants in the system settings
        ShadowSettings.setCanDrawOverlays(true);
        // The developer screen is started directly, with no login, because it has no entry in the
        // flows above.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The Host is made after the start, and pump runs the launch so that the developer screen
        // is on top before the clicks.
        Host host = new Host();
        host.pump();
        host.click("加载框");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.click("警告提示");
        assertEquals("错误", host.toastText());
        host.click("失败提示");
        assertEquals("失败", host.toastText());
        host.click("成功提示");
        assertEquals("成功", host.toastText());
        host.click("能耗统计");
        assertTrue(host.top() instanceof PowerConsumptionActivity);
        host.back();
        host.click("登录");
        assertTrue(host.top() instanceof LoginActivity);
    }
}
