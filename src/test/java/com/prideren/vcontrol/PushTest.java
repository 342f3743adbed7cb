/*
 * Robolectric tests that drive the app against the shared StubBackend's push server and check the
 * push link through its whole life. After login the link opens with the session token and device
 * id, sends heartbeats and uploads the push token. Pushed messages become notifications that lead
 * to the notice list. The link closes on the profile switch and on logout, and it reopens after a
 * dropped link, a refused settings fetch or a connectivity broadcast. The helper methods read the
 * backend's client list and logout log, and they filter by the current session token because
 * earlier tests in the same JVM leave entries behind. A last test checks the thrift helpers with a
 * one-field struct.
 */
package com.prideren.vcontrol;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;
import com.xiaomi.xmpush.thrift.ThriftUtils;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.Host;
import stub.backend.StubBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * StubBackend.get() is shared across tests in this JVM, so its clients, pushTokens and
     * pushLogouts keep entries from earlier tests; every check below narrows to this test's
     * session.
     */
    private final StubBackend backend = StubBackend.get();

    /** The link of this run's session is up; links left by earlier runs in this JVM do not count. */
    private boolean linked() {
        // A client counts only when its id, its loggedIn flag and its sessionKey all match.
        // Boolean.TRUE.equals treats a missing or null flag as not logged in.
        for (Map<String, Object> c : backend.push().clients()) {
            if ("YOUR_APP_ID@zhangsan".equals(c.get("id")) && Boolean.TRUE.equals(c.get("loggedIn"))
                    && AccountHelper.getToken().equals(c.get("sessionKey"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The session is passed in, not read from AccountHelper, so that logouts can still be counted
     * after the account's own token has moved on or been cleared by logging out.
     */
    private int logouts(String session) {
        int n = 0;
        for (Map<String, String> logout : backend.pushLogouts) {
            n += session.equals(logout.get("sessionKey")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the count of the first client on the current token, or 0 while no such client
     * exists. A wait on heartbeats() > 0 therefore keeps polling until the link is up and has
     * beaten at least once.
     */
    private int heartbeats() {
        for (Map<String, Object> c : backend.push().clients()) {
            if (AccountHelper.getToken().equals(c.get("sessionKey"))) {
                return (Integer) c.get("heartbeats");
            }
        }
        return 0;
    }

    @Test
    public void loginOpensTheLinkBeatsAndUploadsTheToken() {
        Host host = Flows.loggedIn(Flows.PHONE);
        assertTrue(host.waitUntil(this::linked, 8000));
        // Keeps the last client whose sessionKey is the current token; linked() has just shown
        // that at least one exists.
        Map<String, Object> client = null;
        for (Map<String, Object> c : backend.push().clients()) {
            client = AccountHelper.getToken().equals(c.get("sessionKey")) ? c : client;
        }
        assertEquals(AccountHelper.getToken(), client.get("sessionKey"));
        assertEquals("5a17c0de0a1b2c3d", client.get("deviceId"));
        // The token upload is awaited on its own because it can land after the link is already up.
        assertTrue(host.waitUntil(() -> !backend.pushTokens.isEmpty(), 5000));
        assertEquals("zhangsan", backend.pushTokens.get(0).get("user"));
        assertTrue(host.waitUntil(() -> heartbeats() > 0, 8000));
    }

    @Test
    public void aPushRaisesTheRedPointAndItsNotificationOpensTheNoticeList() throws Exception {
        // Starts with a vehicle bound so that the notice list opened below receives the vin
        // parameter.
        Host host = HomeTest.withVehicles(BluetoothTest.VIN);
        assertTrue(host.waitUntil(this::linked, 8000));
        // Two messages are sent so the test can check that each gets its own notification and that
        // opening the first one leads to the notice list.
        assertTrue(backend.push().send("zhangsan", "车辆告警", "粤B12345 电量低于20%", "") > 0);
        assertTrue(backend.push().send("zhangsan", "车门未锁", "粤B12345 车门未锁", "") > 0);
        assertTrue(host.waitUntil(() -> host.notifications().size() == 2, 5000));
        // Each content intent must carry its own notification's title. If one pending intent's
        // extras replaced the other's, the titles would not match.
        for (Notification n : host.notifications()) {
            assertEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)),
                    Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notification_title"));
        }
        assertTrue(host.screen().contains("[notification] 车辆告警: 粤B12345 电量低于20%"));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.ic_mainRedPoint).getVisibility());

        // Opening the notification must start the web activity on the notice-list module with the
        // vin as its parameter, and it must clear the red-point flag.
        host.openNotification(0);
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));
        assertEquals("com.prideren.wisdomConnectNoticeList", host.top().getIntent().getStringExtra("appModuleId"));
        assertEquals("vin=" + BluetoothTest.VIN, host.top().getIntent().getStringExtra("webParam"));
        // The default passed is true, so the assertion passes only if the app actually stored
        // false under the unionId-based key.
        assertEquals(false, HawkUtils.getBoolean(AccountHelper.getUnionId() + "has_red_point", true));
    }

    @Test
    public void aPushWithoutTitleOrTextShowsNothing() {
        Host host = Flows.loggedIn(Flows.PHONE);
        assertTrue(host.waitUntil(this::linked, 8000));
        // Neither an all-empty message nor one with a title but no text may raise a notification.
        // There is no event to wait for, so a fixed pause gives delivery time before the check.
        backend.push().send("zhangsan", "", "", "");
        backend.push().send("zhangsan", "标题", "", "");
        host.waitFor(1500);
        assertTrue(host.notifications().isEmpty());
    }

    @Test
    public void theProfileSwitchAndLogoutCloseTheLinkAndLogOut() {
        Host host = Flows.loggedIn(Flows.PHONE);
        assertTrue(host.waitUntil(this::linked, 8000));
        host.waitFor(3000);
        host.click("ic_mainMenu");
        // Captured before the toggle so the waits below can match this session's logouts even
        // after the logout button runs.
        String session = AccountHelper.getToken();
        host.click("tb_toggleButton");
        // The default of true means the toggle must have written false.
        assertEquals(false, HawkUtils.getValue("push_on_off", true));
        // Exactly one logout for this session, and no live link left for it.
        assertTrue(host.waitUntil(() -> logouts(session) == 1 && !linked(), 5000));
        Map<String, String> logout = backend.pushLogouts.get(backend.pushLogouts.size() - 1);
        assertEquals("YOUR_APP_ID@zhangsan", logout.get("aid"));
        assertEquals("5a17c0de0a1b2c3d", logout.get("deviceId"));

        // Switching back on must relink. Logout must then send a second logout for the same
        // session and remove its client from the server.
        host.click("tb_toggleButton");
        assertTrue(host.waitUntil(this::linked, 8000));
        host.click("btn_logout");
        assertTrue(host.waitUntil(() -> logouts(session) == 2, 10000));
        assertTrue(backend.push().clients().stream().noneMatch(c -> session.equals(c.get("sessionKey"))));
    }

    @Test
    public void aDroppedLinkAndARefusedSettingsFetchAreRetried() {
        Host host = Flows.loggedIn(Flows.PHONE);
        assertTrue(host.waitUntil(this::linked, 8000));
        // A drop with working settings must reconnect without any help.
        backend.push().drop("zhangsan");
        assertTrue(host.waitUntil(this::linked, 10000));

        // With settings refused, the fetch count is taken before the drop so the wait sees a new
        // fetch. The link stays down until the flag is cleared, and the 15-second wait leaves room
        // for a later retry.
        backend.pushSettingsDown = true;
        int fetches = Collections.frequency(backend.requests, "/shake/center/api/conf/setting.do");
        backend.push().drop("zhangsan");
        assertTrue(host.waitUntil(() -> Collections.frequency(backend.requests, "/shake/center/api/conf/setting.do") > fetches, 10000));
        assertTrue(!linked());
        backend.pushSettingsDown = false;
        assertTrue(host.waitUntil(this::linked, 15000));
    }

    @Test
    public void theNetworkComingBackReopensTheLink() {
        Host host = Flows.loggedIn(Flows.PHONE);
        assertTrue(host.waitUntil(this::linked, 8000));
        backend.pushSettingsDown = true;
        int fetches = Collections.frequency(backend.requests, "/shake/center/api/conf/setting.do");
        backend.push().drop("zhangsan");
        assertTrue(host.waitUntil(() -> Collections.frequency(backend.requests, "/shake/center/api/conf/setting.do") > fetches, 10000));
        backend.pushSettingsDown = false;
        // The broadcast, not the timed retry, is what must reopen the link here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // well before the next retry's delay
        assertTrue(host.waitUntil(this::linked, 5000));
    }

    /** A thrift struct with one string field, as the Xiaomi SDK's messages are. */
    static final class Note implements TBase<Note, TFieldIdEnum> {
        /**
         * The only field: written with field id 1 and read back from whatever string field
         * arrives.
         */
        String text;

        @Override public void read(TProtocol in) throws TException {
            in.readStructBegin();
            // Loops until a STOP field and reads every field as a string, whatever its id or type;
            // with the single field written below, text ends up as that value.
            for (TField f = in.readFieldBegin(); f.type != TType.STOP; f = in.readFieldBegin()) {
                text = in.readString();
                in.readFieldEnd();
            }
            in.readStructEnd();
        }

        @Override public void write(TProtocol out) throws TException {
            out.writeStructBegin(new TStruct("Note"));
            // Field id 1, type STRING, followed by the stop marker that the read loop waits for.
            out.writeFieldBegin(new TField("text", TType.STRING, (short) 1));
            out.writeString(text);
            out.writeFieldEnd();
            out.writeFieldStop();
            out.writeStructEnd();
        }

        /**
         * The field arguments are ignored: every accessor works on text alone.
         */
        @Override public TFieldIdEnum fieldForId(int id) { return null; }
        @Override public boolean isSet(TFieldIdEnum field) { return text != null; }
        @Override public Object getFieldValue(TFieldIdEnum field) { return text; }
        @Override public void setFieldValue(TFieldIdEnum field, Object value) { text = (String) value; }
        @Override public Note deepCopy() { Note n = new Note(); n.text = text; return n; }
        @Override public void clear() { text = null; }
        /**
         * String.valueOf lets a null text compare as the word "null" instead of throwing.
         */
        @Override public int compareTo(Note o) { return String.valueOf(text).compareTo(String.valueOf(o.text)); }
    }

    @Test
    public void thriftHelpersPackFlagsAndRoundTripMessages() throws Exception {
        // Each true argument sets one bit. (true, false, true) gives 1 + 4 = 5, and (false, true,
        // false) gives the middle bit, 2.
        assertEquals(5, ThriftUtils.getFlagBits(true, false, true));
        assertEquals(2, ThriftUtils.getFlagBits(false, true, false));
        Note note = new Note();
        note.text = "消息";
        byte[] bytes = ThriftUtils.serialize(note);
        Note back = new Note();
        ThriftUtils.deserialize(back, bytes);
        assertEquals("消息", back.text);
        // Serialising null yields null rather than an exception.
        assertNull(ThriftUtils.serialize(null));
        try {
            ThriftUtils.deserialize(new Note(), null);
            // Reached only when deserialising null bytes does not throw.
            throw new AssertionError("no exception");
        } catch (TException expected) {
            // Re-serialising the copy must give byte-for-byte the original bytes, so the round
            // trip lost nothing.
            assertArrayEquals(bytes, ThriftUtils.serialize(back));
        }
    }
}
