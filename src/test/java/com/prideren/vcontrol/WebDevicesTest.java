package com.prideren.vcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prideren.jsbridge.location.LocalActivity;
import com.prideren.qrcode.activity.CommonCaptureActivity;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;
import com.prideren.vcontrol.widget.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stub.CameraStandIn;
import stub.Host;
import stub.WebPage;
import stub.vehicle.VehicleStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebDevicesTest {

    /**
     * Static, so callback names stay unique across every call made by this class's tests in one
     * JVM.
     */
    private static int callbacks;

    /** Starts a bridge call whose answer comes later, after the user or a device acted; its callback name. */
    private static String callLater(Host host, WebView web, String method, String json) throws Exception {
        // For example, the first call in the JVM gets "later1".
        String callback = "later" + (++callbacks);
        // Reaches the object the app registered under "_dsbridge" and calls its call(String,
        // String) by reflection, as page script would. The "_dscbstub" argument asks for the
        // answer to be delivered later through that named callback.
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_dsbridge");
        org.json.JSONObject args = new org.json.JSONObject(json);
        args.put("_dscbstub", callback);
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, args.toString());
        host.pump();
        return callback;
    }

    /**
     * Waits up to eight seconds until the last evaluated script starts with the callback call. It
     * then cuts out the text between the prefix and the first closing quote and parenthesis, and
     * URL-decodes it. For example, later1(decodeURIComponent("%7B%22code%22%3A0%7D")) yields
     * {"code":0}. Only the most recent script is inspected.
     */
    private static String answer(Host host, WebView web, String callback) throws Exception {
        String prefix = callback + "(decodeURIComponent(\"";
        assertTrue(host.waitUntil(() -> String.valueOf(Shadows.shadowOf(web).getLastEvaluatedJavascript()).startsWith(prefix), 8000));
        String script = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        return java.net.URLDecoder.decode(script.substring(prefix.length(), script.indexOf("\"))", prefix.length())), "UTF-8");
    }

    @Test
    public void scanQrCodeAnswersWithTheScannedText() throws Exception {
        Host host = WebTest.onControlModule();
        WebView web = WebPage.find(host);
        String cb = callLater(host, web, "scanQrCode", "{\"manualInput\":0,\"title\":\"扫描\",\"scanHint\":\"对准二维码\",\"inputHint\":\"\"}");
        assertTrue(host.waitForActivity(CommonCaptureActivity.class, 3000));
        // The capture screen takes its title from the call's arguments.
        assertTrue(host.screen().contains("capture_title: 扫描"));
        CameraStandIn.showCode(host.top(), "https://vehicle.example/LPRD0000000000003");
        assertEquals("{\"code\":0,\"data\":\"https://vehicle.example/LPRD0000000000003\"}", answer(host, web, cb));

        // with location services off the page is answered, next to the location dialog
        ShadowLocationManager gps = Shadows.shadowOf((LocationManager) host.top().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        String off = callLater(host, web, "scanQrCode", "{}");
        // Code 1 tells the page the scan did not start.
        assertEquals("{\"code\":1}", answer(host, web, off));
    }

    @Test
    public void takePhotoAndPickPicturesAnswerWithTheFiles() throws Exception {
        Host host = WebTest.onControlModule();
        WebView web = WebPage.find(host);
        String cb = callLater(host, web, "takePhoto", "{\"needBase64\":1,\"isWatermark\":1,\"watermark\":[\"粤B12345\"]}");
        // The last recorded system intent is the one the bridge call just sent.
        Intent camera = host.systemIntents.get(host.systemIntents.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its picture where it was told
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is built from the external pictures directory and the output Uri's last
        // segment, so it lands where the app will look for it.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment());
        writePicture(photo);
        // The camera replies with no data Intent, because the picture is already at the output
        // location.
        host.answer(camera, Activity.RESULT_OK, null);
        String photoAnswer = answer(host, web, cb);
        // The answer lists the photo's own path first and, because needBase64 is 1, also carries
        // its encoded data and extension.
        assertTrue(photoAnswer, photoAnswer.startsWith("{\"code\":0,\"data\":[{\"filepath\":\"" + photo.getAbsolutePath()));
        assertTrue(photoAnswer.contains("\"ext\":\"jpg\",\"data\":\""));

        cb = callLater(host, web, "pickPictures", "{\"limit\":1,\"needBase64\":0}");
        Intent gallery = host.systemIntents.get(host.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg");
        writePicture(picked);
        // The gallery returns a file Uri. The answer's path contains PICK_, so it is not
        // gallery.jpg itself.
        host.answer(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String pickAnswer = answer(host, web, cb);
        assertTrue(pickAnswer, pickAnswer.startsWith("{\"code\":0,\"data\":[{\"filepath\":\"") && pickAnswer.contains("PICK_"));

        cb = callLater(host, web, "pickPictures", "{\"limit\":1,\"needBase64\":0}");
        host.answer(host.systemIntents.get(host.systemIntents.size() - 1), Activity.RESULT_CANCELED, null);
        // A cancelled pick answers code 1 with an empty list rather than no answer.
        assertEquals("{\"code\":1,\"data\":[]}", answer(host, web, cb));
    }

    private static void writePicture(File file) throws Exception {
        // Creates the directory first, because the external pictures directory may not exist yet.
        // The stream is closed by try-with-resources even if compress fails.
        file.getParentFile().mkdirs();
        // A small solid-colour bitmap is enough for the JPEG to decode and be encoded in the
        // answer.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void shareShowsTheScreenshotThenGoesToWeChat() throws Exception {
        Host host = WebTest.onControlModule();
        WebPage.call(host, WebPage.find(host), "share", "{}");
        host.pump();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The dialog's session button goes on to WeChat; with no WeChat app present, it shows a
        // toast.
        host.click("btn_share_session");
        assertEquals("未安装微信", host.toastText());
    }

    @Test
    public void locationCallsAnswerFromTheGpsAndTheGeocoder() throws Exception {
        Host host = WebTest.onControlModule();
        WebView web = WebPage.find(host);
        String once = WebPage.call(host, web, "locationWithoutMap", "{\"times\":1,\"address\":1}");
        assertTrue(once, once.contains("\"code\":0") && once.contains("\"city\":\"深圳市\"") && once.contains("\"district\":\"南山区\""));
        String address = WebPage.call(host, web, "getLocationAddress", "{\"lat\":23.1201,\"lng\":113.3244}");
        assertTrue(address, address.contains("广州市") && address.contains("珠江东路"));

        assertEquals("{\"code\":0}", WebPage.call(host, web, "startContinuityMap", "{}"));
        // After the position moves, the pause lets a location update arrive before the
        // continuous-location call reads it.
        host.locate(22.5349, 114.0232);
        host.waitFor(1200);
        String moving = WebPage.call(host, web, "continuityLocation", "{}");
        assertTrue(moving, moving.contains("福田区"));
        assertEquals("{\"code\":0}", WebPage.call(host, web, "stopContinuityMap", "{}"));

        String cb = callLater(host, web, "locationWithMap", "{\"move\":0}");
        assertTrue(host.waitForActivity(LocalActivity.class, 3000));
        // The pause gives the map page time to settle on a position before it is confirmed.
        host.waitFor(1200);
        host.click("local_confirm");
        String picked = answer(host, web, cb);
        assertTrue(picked, picked.contains("\"code\":0") && picked.contains("深南大道"));
        // After confirming, the map activity must close and return to the web page.
        assertTrue(host.top() instanceof LeWebViewActivity);

        host.locate(30.0, 100.0);
        // This position yields code 1 instead of an address.
        String nowhere = WebPage.call(host, web, "locationWithoutMap", "{\"times\":1,\"address\":1}");
        assertTrue(nowhere, nowhere.contains("\"code\":1"));
    }

    @Test
    public void theRemoteControlModuleConnectsAndSwitchesTheVehicle() throws Exception {
        Host host = HomeTest.withVehicles(BluetoothTest.VIN);
        // The auto-connect flag is stored under the user id followed by the key, so opening the
        // module starts the Bluetooth connection by itself.
        HawkUtils.setBoolean("zhangsan" + Constants.HawkKey.KEY_AUTO_CONNECT, true);
        host.click("image_intelligentController");
        assertTrue(host.waitForText("www/" + WebTest.CONTROL + "/index.html", 10000));
        WebView web = WebPage.find(host);
        // The app reports the connection state by evaluating a script on the page; state 0 is
        // pushed once connected.
        assertTrue(host.waitUntil(() -> "vehicleBLEConnectStatusChange(0);".equals(Shadows.shadowOf(web).getLastEvaluatedJavascript()), 20000));
        assertEquals("{\"code\":0}", WebPage.call(host, web, "getVehicleBLEConnectStatus", "{}"));

        VehicleStandIn.HeadUnit unit = host.vehicles().unit(BluetoothTest.VIN);
        String all = WebPage.call(host, web, "getVehicleAllSwitchStatus", "{}");
        assertTrue(all, all.startsWith("{\"code\":0,\"data\":{\"doubleFlashLamp\":0,\"chauffeurLamp\":0"));
        assertTrue(all.contains("\"stopModel\":1"));
        assertEquals("{\"code\":0}", WebPage.call(host, web, "setVehicleSwitchWithConstraint", "{\"switchName\":\"chauffeurLamp\",\"switchState\":\"1\"}"));
        assertEquals(0x02, unit.lights);
        assertEquals("{\"code\":0}", WebPage.call(host, web, "setVehicleSwitchWithConstraint", "{\"switchName\":\"autohold\",\"switchState\":\"1\"}"));
        assertEquals(0x20, unit.auxiliary);
        assertTrue(WebPage.call(host, web, "getVehicleAllSwitchStatus", "{}").contains("\"chauffeurLamp\":1,\"autohold\":1"));

        // with the engine on (ACC) the lights may not be switched; out of stop mode the auxiliaries may not
        unit.precondition = 0x02;
        // Each refusal carries its own code, and the earlier light setting stays as it was.
        assertEquals("{\"code\":2}", WebPage.call(host, web, "setVehicleSwitchWithConstraint", "{\"switchName\":\"changefun\",\"switchState\":\"1\"}"));
        assertEquals("{\"code\":3}", WebPage.call(host, web, "setVehicleSwitchWithConstraint", "{\"switchName\":\"icesnowModel\",\"switchState\":\"1\"}"));
        assertEquals("{\"code\":1}", WebPage.call(host, web, "setVehicleSwitchWithConstraint", "{\"switchName\":\"sunroof\",\"switchState\":\"1\"}"));
        assertEquals(0x02, unit.lights);

        host.vehicles().dropLink(BluetoothTest.VIN);
        // Losing the link must push state 1 to the page.
        assertTrue(host.waitUntil(() -> "vehicleBLEConnectStatusChange(1);".equals(Shadows.shadowOf(web).getLastEvaluatedJavascript()), 5000));
    }

    @Test
    public void fullScreenVideoAndTheBackKey() throws Exception {
        Host host = WebTest.onControlModule();
        WebView web = WebPage.find(host);
        Activity activity = host.top();
        View video = new View(activity);
        boolean[] hidden = {false};
        WebChromeClient chrome = Shadows.shadowOf(web).getWebChromeClient();
        // The app is shown a custom view as a full-screen video would be; the flag records whether
        // the app calls the hide callback.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        host.pump();
        // Full-screen video switches the activity to landscape and shows the view.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(video.isShown());
        host.back();
        // Back must end full screen, either through the callback or by taking the view off screen,
        // without leaving the web activity.
        assertTrue(hidden[0] || !video.isShown());
        assertTrue(host.top() instanceof LeWebViewActivity);

        Shadows.shadowOf(web).pushEntryToHistory("file:///page2.html");
        Shadows.shadowOf(web).setCanGoBack(true);
        // While the web view can go back, the back key navigates its history and the activity
        // stays.
        host.back();
        assertTrue(host.top() instanceof LeWebViewActivity);
        Shadows.shadowOf(web).setCanGoBack(false);
        // With no history left, back closes the web activity and returns to MainActivity.
        host.back();
        assertTrue(host.waitForActivity(com.prideren.vcontrol.module.MainActivity.class, 3000));
    }
}
