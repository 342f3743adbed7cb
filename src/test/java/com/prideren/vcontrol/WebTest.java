/*
 * Exercises, under Robolectric, the screen that shows web modules. It covers opening the
 * remote-control module from home, fetching each build of its package once through the catalogue,
 * refusing a module the account may not use, loading a plain URL, and what bridge calls made as
 * the page makes them return or change. Every test starts from onControlModule or Flows.loggedIn.
 * The shared backend keeps a log of request paths, which zipDownloads counts to prove how often a
 * zip was fetched. installedCubeModule reads the installed CubeModule.json to tell which build is
 * on disk.
 */
package com.prideren.vcontrol;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.vcontrol.module.MainActivity;
import com.prideren.vcontrol.module.bluetooth.BluetoothConnectActivity;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;
import com.prideren.vcontrol.module.jsbridge.WebIntents;
import com.prideren.vcontrol.module.power.PowerConsumptionActivity;
import com.prideren.vcontrol.module.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import stub.Host;
import stub.WebPage;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Identifier of the remote-control module; it names the zip path counted by zipDownloads, the
     * folder read by installedCubeModule and the index page path awaited on screen.
     */
    static final String CONTROL = "com.prideren.wisdomConnectControl";

    /**
     * The same backend instance StubBackend.get() hands out; tests publish builds to it and read
     * its request log.
     */
    private final StubBackend backend = StubBackend.get();

    /** The remote-control module of the first vehicle, opened from the home screen and loaded. */
    static Host onControlModule() throws Exception {
        Host host = HomeTest.withVehicles(BluetoothTest.VIN);
        host.click("image_intelligentController");
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
        // The module's local index path showing on screen proves the page loaded; the screen dump
        // is the failure message, and the longer wait leaves room for the first open's download.
        assertTrue(host.screen(), host.waitForText("www/" + CONTROL + "/index.html", 10000));
        return host;
    }

    /**
     * Counts exact matches in the request log and returns the count as text, so asserts compare
     * with "1"; build 2 counts requests for
     * /static/modules/com.prideren.wisdomConnectControl-2.zip.
     */
    private static String zipDownloads(StubBackend backend, int build) {
        return String.valueOf(Collections.frequency(backend.requests, "/static/modules/" + CONTROL + "-" + build + ".zip"));
    }

    /**
     * A missing or unreadable file yields "" rather than throwing, so the waitUntil that polls
     * this for "build":2 simply stays false until the upgrade is written.
     */
    private static String installedCubeModule() {
        try {
            return new String(Files.readAllBytes(Paths.get(AppModuleBean.getModulePath(CONTROL), "CubeModule.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void theCatalogueLoadsAndAModuleIsDownloadedOnceAndLoaded() throws Exception {
        Host host = onControlModule();
        // The notice-list module is in the map too, which shows the whole catalogue was loaded,
        // not just the module opened.
        assertNotNull(AppModuleBean.appModuleMap.get("com.prideren.wisdomConnectNoticeList"));
        String url = Shadows.shadowOf(WebPage.find(host)).getLastLoadedUrl();
        // The page must be a local file URL that carries the vehicle's vin and isOnline=1.
        assertTrue(url, url.startsWith("file://") && url.contains("vin=" + BluetoothTest.VIN) && url.contains("isOnline=1"));
        assertEquals("1", zipDownloads(backend, 1));

        host.back();
        assertTrue(host.waitForActivity(MainActivity.class, 3000));
        host.click("image_intelligentController");
        assertTrue(host.waitForText("www/" + CONTROL + "/index.html", 10000));
        // Reopening from home must reuse the installed package: the count of build-1 downloads
        // stays at 1.
        assertEquals("installed already: no second download", "1", zipDownloads(backend, 1));
    }

    @Test
    public void aNewBuildInTheCatalogueUpgradesTheInstalledModuleOnce() throws Exception {
        Host host = onControlModule();
        // Precondition: build 1 is on disk before the catalogue changes.
        assertTrue(installedCubeModule(), installedCubeModule().contains("\"build\":1"));
        backend.publish(CONTROL, 2);
        // The logout bridge call is the route back to the login screen for this test.
        WebPage.call(host, WebPage.find(host), "logout", "{}");
        assertTrue(host.waitForActivity(LoginActivity.class, 5000));
        // the next login loads the catalogue again: the module's build differs from the installed one
        host.type("edt_phone", Flows.PHONE).type("edt_password", Flows.PASSWORD).click("bt_submit");
        assertTrue(host.waitForActivity(MainActivity.class, 10000));
        // Build 2 is written to disk after login, before the module is opened again.
        assertTrue(host.waitUntil(() -> installedCubeModule().contains("\"build\":2"), 10000));
        // The result is not checked; the click that follows taps the upgrade prompt's cancel
        // button.
        host.waitUntil(() -> host.find("btn_upgrade_cancel") != null, 5000);
        host.click("btn_upgrade_cancel");
        // Two opens after the upgrade must each load the page without fetching anything.
        for (int i = 0; i < 2; i++) {
            host.click("image_intelligentController");
            assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
            assertTrue(host.screen(), host.waitForText("www/" + CONTROL + "/index.html", 10000));
            host.back();
            assertTrue(host.waitForActivity(MainActivity.class, 3000));
        }
        // Build 2 was fetched once, by the upgrade, and build 1 only by the first open.
        assertEquals("build 2 once, none when opened", "1", zipDownloads(backend, 2));
        assertEquals("1", zipDownloads(backend, 1));
    }

    @Test
    public void aModuleTheUserMayNotUseIsRefused() {
        // This account is expected to lack the diagnosis right; the toast checked below is the
        // app's "no permission to use this function" message.
        Host host = Flows.loggedIn("13800000003");
        host.waitFor(1000);
        WebIntents.getIntelligentDiagnosis(BluetoothTest.VIN).navigation();
        assertTrue(host.waitUntil(() -> "您没有使用该功能权限".equals(host.toastText()), 5000));
        // The refusal leaves the user on the home activity.
        assertTrue(host.waitForActivity(MainActivity.class, 3000));
    }

    @Test
    public void aPlainUrlLoads() {
        Host host = Flows.loggedIn(Flows.PHONE);
        // A route with only EXTRA_LOAD_URL loads that address as is; the screen dump shows it as
        // "web_view: <url>".
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/vControl/web")
                .withString("EXTRA_LOAD_URL", "https://help.example/faq.html").navigation();
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
        assertTrue(host.waitForText("web_view: https://help.example/faq.html", 3000));
    }

    @Test
    public void pageCallsGetTheirAnswersAndChangeTheToolbar() throws Exception {
        Host host = onControlModule();
        WebView web = WebPage.find(host);
        // Each bridge call returns the reply's JSON text; these checks match fields from the
        // backend's data, such as the current vehicle's vin under data.
        assertTrue(WebPage.call(host, web, "getUser", "{}").contains("\"username\":\"zhangsan\""));
        String app = WebPage.call(host, web, "appInfo", "{}");
        assertTrue(app, app.contains("\"identifier\":\"" + CONTROL + "\"") && app.contains("\"appVersion\":\"1.0.0\""));
        assertEquals(BluetoothTest.VIN, new JSONObject(WebPage.call(host, web, "getCurrentVehicleInfo", "{}")).getJSONObject("data").getString("vin"));
        assertTrue(WebPage.call(host, web, "getVehicleHistory", "{}").contains("\"name\":\"粤B12345\""));
        assertTrue(WebPage.call(host, web, "getVehicleInfo", "{}").contains("\"vehicleModelId\":\"m1\""));
        assertTrue(WebPage.call(host, web, "queryVehicleModelFunctionStatusV2", "{}").contains("\"remoteControl\":1"));

        // A valid title replies {"code":0} and sets titleTextView.
        assertEquals("{\"code\":0}", WebPage.call(host, web, "changeTitle", "{\"title\":\"远程控车\"}"));
        assertTrue(host.screen().contains("titleTextView: 远程控车"));
        // hideNav sets toolbarContainer to GONE and showNav sets it back to VISIBLE.
        WebPage.call(host, web, "hideNav", "{}");
        assertEquals(View.GONE, host.top().findViewById(R.id.toolbarContainer).getVisibility());
        WebPage.call(host, web, "showNav", "{}");
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.toolbarContainer).getVisibility());
        // Tapping the right menu runs menuFunction in the page as a call, so "openRecords" is
        // evaluated as "openRecords();".
        WebPage.call(host, web, "showRightMenu", "{\"menuTitle\":\"记录\",\"menuFunction\":\"openRecords\",\"menuIcon\":\"\"}");
        host.click("rightMenuTextView");
        assertEquals("openRecords();", Shadows.shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("{\"code\":0}", WebPage.call(host, web, "changeHeadColor",
                "{\"navigationColor\":{\"red\":255,\"green\":0,\"blue\":0,\"alpha\":1},"
                        + "\"titleColor\":{\"red\":255,\"green\":255,\"blue\":255,\"alpha\":1},"
                        + "\"statusBarColor\":{\"red\":200,\"green\":0,\"blue\":0,\"alpha\":1}}"));
        // titleColor red 255, green 255, blue 255 with alpha 1 comes out as opaque white,
        // 0xffffffff.
        assertEquals(0xffffffff, ((TextView) host.top().findViewById(R.id.titleTextView)).getCurrentTextColor());
        // With no colours given the call replies {"code":1}.
        assertEquals("{\"code\":1}", WebPage.call(host, web, "changeHeadColor", "{}"));

        WebPage.call(host, web, "appTraceInfo", "{\"eventId\":\"p00130001\"}");
        // goback with back "0" closes the web screen and returns to home; appTraceInfo before it
        // has no asserted result.
        WebPage.call(host, web, "goback", "{\"back\":\"0\"}");
        assertTrue(host.waitForActivity(MainActivity.class, 3000));
    }

    @Test
    public void callsForOtherAppsGoToTheSystem() throws Exception {
        Host host = onControlModule();
        WebView web = WebPage.find(host);
        assertEquals("{\"code\":0}", WebPage.call(host, web, "callPhone", "{\"phone\":\"13700000101\"}"));
        assertEquals("{\"code\":0}", WebPage.call(host, web, "sendSms", "{\"phone\":\"13700000101\",\"body\":\"你好\"}"));
        assertEquals("{\"code\":0}", WebPage.call(host, web, "sendSms", "{\"phone\":\"13700000102\"}"));
        WebPage.call(host, web, "openSysBrowser", "{\"url\":\"https://help.example/\"}");
        // Pumped before counting, so each of the four calls has its intent in systemIntents, in
        // call order.
        host.pump();
        assertEquals(4, host.systemIntents.size());
        assertEquals("tel:13700000101", host.systemIntents.get(0).getDataString());
        // callPhone opens the dialer with a tel: URI; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, host.systemIntents.get(0).getAction());
        assertEquals("你好", host.systemIntents.get(1).getStringExtra("sms_body"));
        // An SMS without body still carries an sms_body extra, empty rather than absent.
        assertEquals("", host.systemIntents.get(2).getStringExtra("sms_body"));
        assertEquals("https://help.example/", host.systemIntents.get(3).getDataString());
    }

    @Test
    public void theRouterOpensTheNativeScreens() throws Exception {
        Host host = onControlModule();
        WebView web = WebPage.find(host);
        // carInfo is a JSON string nested inside the JSON argument, so its quotes are escaped once
        // more: in Java source \\\" gives \" in the argument, which the outer parse turns into ".
        String car = "{\\\"vehicleVin\\\":\\\"LPRD0000000000001\\\",\\\"onlineState\\\":\\\"1\\\",\\\"vehicleEnergyType\\\":\\\"1\\\",\\\"batterySoc\\\":\\\"76\\\"}";
        WebPage.call(host, web, "router", "{\"path\":\"energy\",\"carInfo\":\"" + car + "\"}");
        assertTrue(host.waitForActivity(PowerConsumptionActivity.class, 3000));
        // The energy screen shows batterySoc from carInfo, 76, as "76%".
        assertTrue(host.screen().contains("tv_power_soc: 76%"));
        host.back();
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));

        WebPage.call(host, web, "router", "{\"path\":\"notice\",\"carInfo\":\"" + car + "\"}");
        assertNotNull(host.screen(), host.find("消息中心"));
        host.click("title_back");
        // The notice screen's title must vanish after title_back and leave the web activity on
        // top.
        assertTrue(host.find("消息中心") == null && host.top() instanceof LeWebViewActivity);

        WebPage.call(host, web, "router", "{\"path\":\"bluetoothConnect\",\"carInfo\":\"" + car + "\"}");
        assertTrue(host.waitForActivity(BluetoothConnectActivity.class, 3000));
        // The Bluetooth screen shows BluetoothTest.VIN, the vehicle the module was opened for.
        assertTrue(host.screen().contains("tv_vechicle_id: " + BluetoothTest.VIN));
        host.back();
        assertTrue(host.screen(), host.waitForActivity(LeWebViewActivity.class, 3000));
        WebPage.call(host, web, "router", "{\"path\":\"diagnosis\",\"carInfo\":\"" + car + "\"}");
        // The diagnosis route opens a screen whose intent names the diagnosis module as
        // appModuleId.
        assertTrue(host.waitUntil(() -> "com.prideren.wisdomConnectDiagnosis".equals(host.top().getIntent().getStringExtra("appModuleId")), 3000));
    }

    @Test
    public void logoutFromThePageEndsTheSession() throws Exception {
        Host host = onControlModule();
        WebPage.call(host, WebPage.find(host), "logout", "{}");
        assertTrue(host.waitForActivity(LoginActivity.class, 5000));
        // After logout the screen dump no longer names the web activity.
        assertFalse(host.screen().contains("LeWebViewActivity"));
    }
}
