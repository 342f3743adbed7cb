/*
 * Acts as the caller of the Bluetooth library's peripheral mode: it opens the mode with a
 * one-characteristic GATT service, plays the system's side of binding and unbinding the advertiser
 * service, and drives the GATT server through Robolectric shadows. Rx's computation scheduler is
 * replaced by a TestScheduler so the service timeout can be advanced by hand, and the io scheduler
 * by trampoline so that the timer is set at once; the handlers are reset after each test. The
 * Listener records each library callback as a string, which the tests look for.
 */
package com.prideren.vcontrol;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.prideren.bluetoothlib.BluetoothHelper;
import com.prideren.bluetoothlib.advertise.AdvertiseOption;
import com.prideren.bluetoothlib.advertise.AdvertiserService;
import com.prideren.bluetoothlib.advertise.PerpheralListener;
import com.prideren.bluetoothlib.exception.BluetoothException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import stub.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The library's peripheral mode, a public call with no caller in the app: this test is its caller. */
@RunWith(RobolectricTestRunner.class)
public class PeripheralTest {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /**
     * Records callbacks in arrival order; the byte arrays returned for read and write requests are
     * what the library sends back as GATT responses.
     */
    static final class Listener implements PerpheralListener {
        final List<String> events = new ArrayList<>();

        @Override public void onConnectChange(boolean connected) { events.add("connected " + connected); }
        @Override public void onNotificationSent(BluetoothDevice device, int status) { events.add("sent"); }
        @Override public void onDeviceConnect(BluetoothDevice device) { events.add("device " + device.getAddress()); }
        @Override public void onReceiveWriteMessage(BluetoothDevice device, BluetoothGattCharacteristic c, String message) { events.add("message " + message); }
        @Override public void onAdvertise(boolean advertising) { events.add("advertising " + advertising); }
        @Override public void onAdvertiseFail(BluetoothException throwable) { events.add("fail"); }
        @Override public void onclickNotifycation() { events.add("notification tapped"); }
        @Override public void onDescriptorReadRequest(BluetoothDevice d, int r, int o, BluetoothGattDescriptor descriptor) { }
        @Override public byte[] onCharacteristicReadRequest(BluetoothDevice d, int r, int o, BluetoothGattCharacteristic c) { return "state:ok".getBytes(); }
        @Override public void onDescriptorWriteRequest(BluetoothDevice d, int r, BluetoothGattDescriptor descriptor, boolean p, boolean n, int o, byte[] v) { }
        @Override public byte[] onCharacteristicWriteRequest(BluetoothDevice d, int r, BluetoothGattCharacteristic c, boolean p, boolean n, int o, byte[] v) { return "ack".getBytes(); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = Shadows.shadowOf(app);
    /**
     * Stands in for Rx's computation scheduler, so the advertising timeout only fires when a test
     * advances this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    private final Listener listener = new Listener();
    private ServiceController<AdvertiserService> service;
    private ServiceConnection connection;

    @After
    public void resetRx() {
        // Rx plugin handlers are global, so they are reset here to keep one test's schedulers out
        // of the next.
        RxJavaPlugins.reset();
    }

    /** Opens peripheral mode, and does the system's part of binding the advertiser service. */
    private void open() {
        new Host();
        // a phone's short name, so that the name and the service fit in an advertisement
        BluetoothAdapter.getDefaultAdapter().setName("vControl");
        // as on a phone, an unbind does not report the service disconnected
        shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // the timeout is subscribed on io: subscribing at once puts the timer on this clock before it moves
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        BluetoothGattService gattService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        AdvertiseOption option = new AdvertiseOption.Builder(R.drawable.icon_personal_image_default).addService(gattService).build();
        // Opening peripheral mode binds the advertiser service, but Robolectric does not create
        // it; the lines below do the system's part.
        BluetoothHelper.INSTANCE.openDiscoverablePeripheralModel(app, option, listener);

        // Builds the same intent the library uses, with the service UUID and notification icon, so
        // the created service starts the same way.
        Intent intent = AdvertiserService.Companion.getAdvertiserServiceIntent(app,
                new ArrayList<>(Collections.singletonList(SERVICE.toString())), R.drawable.icon_personal_image_default);
        service = Robolectric.buildService(AdvertiserService.class, intent).create();
        List<ServiceConnection> bound = shadowApp.getBoundServiceConnections();
        // Takes the most recent bound connection, which is the one opened by the call above.
        connection = bound.get(bound.size() - 1);
        // Hands the service's binder to the library's connection as the system would, then runs
        // the main looper so that advertising starts.
        connection.onServiceConnected(new ComponentName(app, AdvertiserService.class), service.get().onBind(intent));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's part of an unbind: the last client gone, the service is destroyed. */
    private void systemUnbinds() {
        // Closing must already have unbound the library's connection; only then does the test play
        // the unbind and destroy.
        assertTrue(listener.events.toString(), shadowApp.getUnboundServiceConnections().contains(connection));
        service.get().onUnbind(service.getIntent());
        // a receiver that has unregistered gets no later broadcast, as on a phone
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowBluetoothLeAdvertiser advertiser() {
        return Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
    }

    @Test
    public void advertisesServesTheGattServerAndStopsOnClose() throws Exception {
        open();
        assertTrue(listener.events.contains("advertising true"));
        assertEquals(1, advertiser().getAdvertisementRequestCount());

        // The library keeps its GATT server in a static field with no getter, so it is read by
        // reflection to reach its shadow.
        BluetoothGattServer server = ReflectionHelpers.getStaticField(
                Class.forName("com.prideren.bluetoothlib.advertise.AdvertiserConnector"), "gattServer");
        ShadowBluetoothGattServer shadowServer = Shadow.extract(server);
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:AA:BB:CC:DD:01");
        shadowServer.notifyConnection(phone);
        BluetoothGattCharacteristic c = server.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
        // The write request asks for a response, so the library's answer is recorded first among
        // the server's responses; the read answer is second.
        shadowServer.notifyOnCharacteristicWriteRequest(phone, 1, c, false, true, 0, "open door".getBytes());
        shadowServer.getGattServerCallback().onCharacteristicReadRequest(phone, 2, 0, c);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.events.contains("device 00:AA:BB:CC:DD:01"));
        assertTrue(listener.events.contains("message open door"));
        assertArrayEquals("ack".getBytes(), shadowServer.getResponses().get(0));
        assertArrayEquals("state:ok".getBytes(), shadowServer.getResponses().get(1));

        // Notifying writes the message into the characteristic's value, which is how the test
        // observes it.
        BluetoothHelper.INSTANCE.notifyMessage(phone, CHARACTERISTIC.toString(), "door open");
        assertEquals("door open", c.getStringValue(0));

        // After closing, the listener reports advertising stopped and the helper no longer reports
        // advertising.
        BluetoothHelper.INSTANCE.closeDiscoverablePeripheralModel(app);
        systemUnbinds();
        assertTrue(listener.events.contains("advertising false"));
        assertFalse(BluetoothHelper.INSTANCE.isAdvertising());
    }

    @Test
    public void tappingTheNotificationReachesTheListener() throws Exception {
        open();
        // Sends the foreground notification's content intent, as a tap on it would.
        Shadows.shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.events.toString(), listener.events.contains("notification tapped"));
    }

    @Test
    public void theTimeoutEndsTheBoundService() {
        open();
        // Ten minutes on the test clock pass the service's timeout, which unbinds it;
        // systemUnbinds then checks the unbind and destroys the service.
        clock.advanceTimeBy(10, TimeUnit.MINUTES);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        systemUnbinds();
        assertTrue(listener.events.contains("advertising false"));
        assertFalse(BluetoothHelper.INSTANCE.isAdvertising());
    }
}
