package stub;

import android.app.Activity;
import android.webkit.WebView;

import com.prideren.mobile.android.DB.DBUtils;
import com.prideren.mobile.android.trace.AppTrace;
import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.qrcode.activity.CommonCaptureActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.StubBackend;

/**
 * The start command: runs the real App and its launcher activity under Robolectric, the host
 * here, with the stub backend, the push server and the vehicle and camera stand-ins, and reads
 * commands from stdin (or from the arguments, one command each), printing the screen after each.
 * Type "help" for the commands.
 */
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The session runs in Robolectric's class loader, with its own statics: the commands go by a property.
        System.setProperty("apphost.script", String.join("\n", args));
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's run, as one Robolectric test. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            Host host = new Host().launch();
            host.waitFor(500);
            System.out.println(host.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String script = System.getProperty("apphost.script", "");
            List<String> queue = new ArrayList<>();
            if (!script.isEmpty()) {
                queue.addAll(Arrays.asList(script.split("\n")));
            }
            boolean scripted = !queue.isEmpty();
            while (true) {
                String line;
                if (!queue.isEmpty()) {
                    line = queue.remove(0);
                    System.out.println("> " + line);
                } else if (scripted) {
                    return;
                } else {
                    System.out.print("> ");
                    System.out.flush();
                    line = in.readLine();
                }
                if (line == null || line.trim().equals("quit")) {
                    return;
                }
                try {
                    if (command(host, line.trim())) {
                        host.waitFor(300);
                        System.out.println(host.screen());
                    }
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
            }
        }
    }

    private static boolean command(Host host, String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "":
            case "show":
                return true;
            case "click":
                host.click(rest);
                return true;
            case "type": {
                String[] a = rest.split("\\s+", 2);
                host.type(a[0], a.length > 1 ? a[1] : "");
                return true;
            }
            case "swipe":
                host.swipe(rest);
                return true;
            case "back":
                host.back();
                return true;
            case "wait":
                host.waitFor(rest.isEmpty() ? 1000 : Long.parseLong(rest));
                return true;
            case "camera": {
                Activity top = host.top();
                if (!(top instanceof CommonCaptureActivity)) {
                    System.out.println("! the scanner is not open");
                    return false;
                }
                CameraStandIn.showCode(top, rest);
                return true;
            }
            case "notification":
                host.openNotification(rest.isEmpty() ? 0 : Integer.parseInt(rest));
                return true;
            case "push": {
                String[] a = rest.split("\\s+", 3);
                System.out.println(backend("/stub/push", "to", a[0], "title", a.length > 1 ? a[1] : "", "text", a.length > 2 ? a[2] : ""));
                return true;
            }
            case "drop":
                System.out.println(backend("/stub/push/drop", "to", rest));
                return true;
            case "expire":
                System.out.println(backend("/stub/session/expire", "phone", rest));
                return true;
            case "module": {
                String[] a = rest.split("\\s+");
                System.out.println(backend("/stub/module", "identifier", a[0], "build", a[1]));
                return false;
            }
            case "state":
                System.out.println(backend("/stub/state"));
                return false;
            case "trace":
                for (AppTrace t : DBUtils.getInstance().getDBOperation(TraceHelper.DB_NAME).queryAll(AppTrace.class)) {
                    System.out.println(t.getTime() + " " + t.getActionType() + " " + t.getActionId() + " on " + t.getModuleId()
                            + " after " + t.getPreModuleId() + " (" + t.getPreModuleDu() + " ms) by " + t.getLoginName()
                            + " in " + t.getProvinceName() + t.getCityName());
                }
                return false;
            case "vehicle": {
                String[] a = rest.split("\\s+");
                if (a[0].equals("drop")) {
                    host.vehicles().dropLink(a[1]);
                } else {
                    VehicleStateLine.print(host.vehicles().unit(a[0]));
                    return false;
                }
                return true;
            }
            case "js": {
                String[] a = rest.split("\\s+", 2);
                WebView web = WebPage.find(host);
                System.out.println(WebPage.call(host, web, a[0], a.length > 1 ? a[1] : "{}"));
                return true;
            }
            case "help":
                System.out.println("show | click <id or text> | type <id or hint> <text> | swipe [pager id] | back | wait [ms]\n"
                        + "camera <text> (QR code to the open scanner) | notification [n] (tap it)\n"
                        + "push <user> <title> <text> | drop <user> (push link) | expire <phone> (session) | state | trace\n"
                        + "module <identifier> <build> (the catalogue gives this build)\n"
                        + "vehicle <vin> (head unit state) | vehicle drop <vin> (Bluetooth link)\n"
                        + "js <bridge method> [json] (as the web page calls it) | quit");
                return false;
            default:
                System.out.println("! unknown command, try help");
                return false;
        }
    }

    /** A call of the stub backend's tester paths; the reply's text. */
    static String backend(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.get().base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder s = new StringBuilder();
            for (String l; (l = r.readLine()) != null; ) {
                s.append(l);
            }
            return s.toString();
        }
    }

    private static final class VehicleStateLine {
        static void print(stub.vehicle.VehicleStandIn.HeadUnit unit) {
            System.out.println(unit == null ? "! no such vehicle" : unit.vin + " connected=" + unit.connected()
                    + " lights=" + Integer.toBinaryString(unit.lights) + " auxiliary=" + Integer.toBinaryString(unit.auxiliary)
                    + " precondition=" + Integer.toBinaryString(unit.precondition));
        }
    }
}
