/*
 * Robolectric tests that drive the Bluetooth connect screen through Host: each test logs in,
 * listens for BluetoothConnectStateEvent on the default EventBus, and opens the screen through the
 * same route the web module uses. Checks read Host's text dump of the screen ("id: text" lines),
 * its last toast, and what each vehicle unit recorded. The tests cover connecting, sending frames,
 * reconnecting after a lost link, disconnecting on a user click or session event, refusal after
 * retries, and the per-user auto-connect setting. Waits poll with timeouts, so a slow step fails
 * the test, not hangs it.
 */
package com.prideren.vcontrol;

import com.prideren.bluetoothlib.BluetoothHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.module.bluetooth.BluetoothConnectActivity;
import com.prideren.vcontrol.module.bluetooth.message.BluetoothConnectStateEvent;
import com.prideren.vcontrol.module.jsbridge.WebIntents;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.Host;
import stub.backend.StubBackend;
import stub.vehicle.VehicleStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    /**
     * The vehicle that accepts the connection; the refusal test uses a different VIN.
     */
    static final String VIN = "LPRD0000000000001";
    /**
     * A connect made while the library's 20 s scan (BluetoothConnectFragment) still runs waits for
     * its timer before a new scan finds the vehicle: a wait for such a connect allows for it.
     */
    static final long AFTER_SCAN_TIMER = 20000 + 15000;

    /**
     * Records every state in the order it arrives; a CopyOnWriteArrayList is used because events
     * are delivered on the posting thread while the test thread reads the list.
     */
    public static class States {
        final List<Integer> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(BluetoothConnectStateEvent event) {
            seen.add(event.getState());
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty record.
     */
    private final States states = new States();

    /** Logged in, on the Bluetooth screen of a vehicle, as the web module's router opens it. */
    private Host onBluetoothScreen(String vin) {
        Host host = Flows.loggedIn(Flows.PHONE);
        EventBus.getDefault().register(states);
        // Arguments as the web module's router passes them.
        WebIntents.getBluetoothConnect(vin, 94, 0).navigation();
        assertTrue(host.waitForActivity(BluetoothConnectActivity.class, 3000));
        return host;
    }

    private static boolean connected(Host host, String vin) {
        // True only while the vehicle-id label shows this VIN with the connected suffix.
        return host.screen().contains("tv_vechicle_id: " + vin + " 已连接");
    }

    @Test
    public void connectFetchesTheCodeThenAuthenticates() {
        Host host = onBluetoothScreen(VIN);
        host.click("btn_connect");
        // The screen dump is the failure message, so a timeout shows what was on screen.
        assertTrue(host.screen(), host.waitUntil(() -> connected(host, VIN), 15000));
        assertEquals("连接成功", host.toastText());
        assertTrue(StubBackend.get().requests.contains("/barbie/app/home.do#getVehicleRegMd5Code"));
        assertTrue(BluetoothHelper.INSTANCE.getConnectSuccess());
        VehicleStandIn.HeadUnit unit = host.vehicles().unit(VIN);
        assertTrue(unit.connected());
        // The first two frames the unit got were 6002 and then 6003.
        assertEquals("6002", unit.requests.get(0));
        assertEquals("6003", unit.requests.get(1));
        assertTrue(states.seen.contains(90));
        // Besides having seen 90, the most recent state must be 93.
        assertEquals(93, (int) states.seen.get(states.seen.size() - 1));
        assertTrue(host.screen().contains("btn_connect: 断开"));
    }

    @Test
    public void queryAndControlButtonsSendTheirFrames() {
        Host host = onBluetoothScreen(VIN);
        host.click("btn_connect");
        assertTrue(host.waitUntil(() -> connected(host, VIN), 15000));
        VehicleStandIn.HeadUnit unit = host.vehicles().unit(VIN);
        // Cleared so the counts below start from zero: each control click adds two frames (2, then
        // 4) and each query adds one.
        unit.requests.clear();
        host.click("btn_light_control");
        assertTrue(host.waitUntil(() -> unit.requests.size() == 2, 3000));
        assertEquals(0x04, unit.lights);
        host.click("btn_auxiliary_control");
        assertTrue(host.waitUntil(() -> unit.requests.size() == 4, 3000));
        assertEquals(0x10, unit.auxiliary);
        String[] queries = {"btn_light", "btn_auxiliary", "btn_vehicle_state", "btn_precondition"};
        for (int i = 0; i < queries.length; i++) {
            // Four frames from the two controls plus one per query: i = 0 waits for 5, i = 3 for
            // 8.
            int sent = 5 + i;
            host.click(queries[i]);
            assertTrue(host.waitUntil(() -> unit.requests.size() == sent, 3000));
        }
        assertEquals("[6201, 6101, 6202, 6102, 6101, 6102, 6103, 6104]", unit.requests.toString());
    }

    @Test
    public void aLostLinkIsReconnected() {
        Host host = onBluetoothScreen(VIN);
        host.click("btn_connect");
        assertTrue(host.waitUntil(() -> connected(host, VIN), 15000));
        host.vehicles().dropLink(VIN);
        // The label must leave the connected state first, so the later wait sees a real
        // reconnection, not the first connection.
        assertTrue(host.waitUntil(() -> !connected(host, VIN), 3000));
        assertTrue(states.seen.contains(94));
        // The reconnection may have to wait out the scan timer, hence the longer limit.
        assertTrue(host.waitUntil(() -> connected(host, VIN), AFTER_SCAN_TIMER));
        assertTrue(host.vehicles().unit(VIN).connected());
    }

    @Test
    public void theUserAndAnExpiredSessionDisconnectWithoutRetrying() {
        Host host = onBluetoothScreen(VIN);
        host.click("btn_connect");
        assertTrue(host.waitUntil(() -> connected(host, VIN), 15000));
        // A second click on the same button disconnects.
        host.click("btn_connect");
        assertTrue(host.waitUntil(() -> !host.vehicles().unit(VIN).connected(), 3000));
        // The extra two seconds give any automatic retry a chance to happen; the unit must still
        // be disconnected afterwards.
        host.waitFor(2000);
        assertTrue(host.screen().contains("btn_connect: 连接"));
        assertFalse(host.vehicles().unit(VIN).connected());

        host.click("btn_connect");
        assertTrue(host.waitUntil(() -> connected(host, VIN), AFTER_SCAN_TIMER));
        // Posts the event with code -1, which this test treats as an expired session; the link
        // must drop and stay down.
        EventBusUtil.sendEvent(new Event<>(-1));
        assertTrue(host.waitUntil(() -> !host.vehicles().unit(VIN).connected(), 3000));
        host.waitFor(2000);
        assertFalse(host.vehicles().unit(VIN).connected());
    }

    @Test
    public void aVehicleWithAnotherCodeIsRefusedAfterTheRetries() {
        Host host = onBluetoothScreen("LPRD0000000000009");
        host.click("btn_connect");
        // Waits for the failure toast, with room for all the attempts.
        assertTrue(host.waitUntil(() -> "连接当前车机失败".equals(host.toastText()), 20000));
        VehicleStandIn.HeadUnit unit = host.vehicles().unit("LPRD0000000000009");
        // Three attempts, each sending 6002 and then 6003.
        assertEquals("[6002, 6003, 6002, 6003, 6002, 6003]", unit.requests.toString());
        // each retry names the user as the first attempt did
        assertEquals(3, unit.identities.size());
        // One distinct identity across the three attempts.
        assertEquals(1, new HashSet<>(unit.identities).size());
        assertFalse(BluetoothHelper.INSTANCE.getConnectSuccess());
        assertTrue(host.screen().contains("btn_connect: 连接"));
    }

    @Test
    public void theAutoConnectChoiceIsKeptPerUser() {
        Host host = onBluetoothScreen(VIN);
        host.click("tb_auto_connect");
        // The setting is stored under a key made of the logged-in user's name plus
        // KEY_AUTO_CONNECT.
        assertTrue(HawkUtils.getBoolean("zhangsan" + Constants.HawkKey.KEY_AUTO_CONNECT, false));
        // Leaving and reopening the screen shows that the switch is restored from storage, not
        // just held by the open screen.
        host.back();
        WebIntents.getBluetoothConnect(VIN, 94, 0).navigation();
        assertTrue(host.waitForActivity(BluetoothConnectActivity.class, 3000));
        assertTrue(host.screen().contains("tb_auto_connect: 开 [on]"));
        // switched on, opening the screen connects by itself
        assertTrue(host.waitUntil(() -> connected(host, VIN), 15000));
    }
}
