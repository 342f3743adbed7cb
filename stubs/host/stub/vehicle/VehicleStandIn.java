/*
 * Stands in for vehicle head units by driving Robolectric's Bluetooth shadows. The constructor
 * seeds four units from the backend's vehicle records, gives each a shadow device and a scan
 * result, and schedules advertising on one daemon radio thread that posts to the main looper. A
 * connection interceptor sends each app GATT link through accept, which wraps the app's callback
 * so that written frames reach received before the app hears of the write. received then delivers
 * answer's reply as a characteristic change 20 ms later, but only if the link is still the same. A
 * new instance shuts down the previous one's radio.
 */
package stub.vehicle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.prideren.bluetoothlib.message.BluetoothMessageEncoder;
import com.prideren.bluetoothlib.message.MessagePacket;
import com.prideren.bluetoothlib.message.MessageUtils;
import com.prideren.vcontrol.module.bluetooth.message.BluetoothConstans;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stub.backend.StubBackend;

/**
 * Stand-in for the vehicles' Bluetooth head units, which are devices. Under Robolectric the
 * Bluetooth shadows are the radio: each seeded vehicle is a device named by its VIN in the LE
 * scanner's results while in range; a GATT connection to it offers the service and characteristic of
 * BluetoothConstans, and the frames the app writes are answered with the project's own frame
 * codec: 6002 with a random challenge, 6003 with result 0 when the digest is MD5(challenge +
 * BCD(authen code)) for the head unit's own code, 61xx with the switch state, 62xx with the
 * general answer 0001 after changing the state. Its answers come a moment later from another
 * thread, as the radio's would.
 */
public class VehicleStandIn {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** One head unit: its code, its switches and its current link. */
    public static final class HeadUnit {
        public final String vin;
        final String authenCode;
        public volatile int lights;
        public volatile int auxiliary;
        public volatile int precondition;
        /** The operation ids of the requests it has answered, in order. */
        public final List<String> requests = new CopyOnWriteArrayList<>();
        /** The identities that its challenge requests (6002) carried, in order. */
        public final List<String> identities = new CopyOnWriteArrayList<>();
        /** In range: it advertises and takes connections. */
        public volatile boolean answering = true;
        final BluetoothDevice device;
        ScanResult advertisement;
        volatile BluetoothGatt gatt;
        volatile BluetoothGattCallback app;
        volatile byte[] challenge;
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte seq;

        HeadUnit(String vin, JsonObject head, BluetoothDevice device) {
            this.vin = vin;
            this.authenCode = head.get("authenCode").getAsString();
            this.lights = head.get("lights").getAsInt();
            this.auxiliary = head.get("auxiliary").getAsInt();
            this.precondition = head.get("precondition").getAsInt();
            this.device = device;
        }

        public boolean connected() {
            return gatt != null;
        }
    }

    private final Map<String, HeadUnit> units = new LinkedHashMap<>();
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-vehicle-radio");
        t.setDaemon(true);
        return t;
    });
    private final Random random = new Random();

    /** The stand-in of the app's current run; an earlier one goes quiet. */
    private static VehicleStandIn current;

    public VehicleStandIn(StubBackend backend) {
        if (current != null) {
            current.radio.shutdownNow();
        }
        current = this;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        shadowAdapter.setState(BluetoothAdapter.STATE_ON);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        Handler main = new Handler(Looper.getMainLooper());
        int n = 0;
        for (String vin : new String[]{"LPRD0000000000001", "LPRD0000000000002", "LPRD0000000000003", "LPRD0000000000009"}) {
            JsonObject vehicle = backend.vehicle(vin);
            BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", ++n));
            ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
            shadowDevice.setName(vin);
            HeadUnit unit = new HeadUnit(vin, vehicle.getAsJsonObject("headUnit"), device);
            units.put(vin, unit);
            shadowDevice.setGattConnectionInterceptor(gatt -> accept(unit, gatt));
            unit.advertisement = new ScanResult(device, advertisement(vin), -50 - n, System.nanoTime());
        }
        // each head unit in range advertises a few times a second to whoever scans
        radio.scheduleAtFixedRate(() -> main.post(() -> {
            for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
                for (HeadUnit unit : units.values()) {
                    if (unit.answering) {
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, unit.advertisement);
                    }
                }
            }
        }), 100, 300, TimeUnit.MILLISECONDS);
    }

    public HeadUnit unit(String vin) {
        return units.get(vin);
    }

    /** Drops the link of a vehicle from the vehicle's side, as when it drives out of range. */
    public void dropLink(String vin) {
        HeadUnit unit = units.get(vin);
        BluetoothGatt gatt = unit.gatt;
        if (gatt != null) {
            unit.gatt = null;
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            shadow.notifyDisconnection(unit.device.getAddress());
        }
    }

    private static ScanRecord advertisement(String vin) {
        byte[] name = vin.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[3 + 2 + name.length];
        bytes[0] = 2;
        bytes[1] = 0x01;
        bytes[2] = 0x06;
        bytes[3] = (byte) (name.length + 1);
        bytes[4] = 0x09;
        System.arraycopy(name, 0, bytes, 5, name.length);
        return ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, bytes));
    }

    /** A new GATT connection from the app: offer the service, answer its writes, and connect a moment later. */
    private void accept(HeadUnit unit, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BluetoothConstans.BLUETOOTH_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(BluetoothConstans.BLUETOOTH_CHARTER_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(ch);
        BluetoothGattCallback app = shadow.getGattCallback();
        unit.app = app;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED && unit.gatt == g) {
                    unit.gatt = null;
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // the frame is taken before the app hears of the write, which may write its next packet at once
                if (c.getValue() != null && unit.gatt == g) {
                    received(unit, g, c, c.getValue().clone());
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        if (!unit.answering) {
            return;
        }
        unit.gatt = gatt;
        radio.schedule(() -> shadow.notifyConnection(unit.device.getAddress()), 30, TimeUnit.MILLISECONDS);
    }

    /** One frame written by the app; a split request is answered after its last packet. */
    private void received(HeadUnit unit, BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] frame) {
        if (frame.length < 6 || MessageUtils.getCheckCode(frame, frame.length - 1) != frame[frame.length - 1]) {
            return;
        }
        String op = MessageUtils.encodeString(new byte[]{frame[0], frame[1]});
        int length = frame[3];
        byte clientId = frame[4];
        byte[] content;
        synchronized (unit) {
            if (frame[2] == 0x20) {
                unit.pending.write(frame, 7, length);
                if (frame[6] != frame[5]) {
                    return;
                }
                content = unit.pending.toByteArray();
                unit.pending.reset();
            } else {
                content = Arrays.copyOfRange(frame, 5, 5 + length);
            }
        }
        unit.requests.add(op);
        if (op.equals(BluetoothConstans.CODE_REQUEST_CHALLENGE)) {
            unit.identities.add(Arrays.toString(content));
        }
        byte[][] answer = answer(unit, op, content);
        if (answer == null) {
            return;
        }
        byte[] body = new byte[1 + answer[1].length];
        body[0] = clientId;
        System.arraycopy(answer[1], 0, body, 1, answer[1].length);
        byte[] reply = BluetoothMessageEncoder.getMessageByte(new MessagePacket(new String(answer[0], StandardCharsets.US_ASCII), unit.seq++, body));
        radio.schedule(() -> {
            if (unit.gatt == gatt) {
                ch.setValue(reply);
                unit.app.onCharacteristicChanged(gatt, ch);
            }
        }, 20, TimeUnit.MILLISECONDS);
    }

    /** The answer's operation id and body for a request, changing the head unit's state for controls. */
    private byte[][] answer(HeadUnit unit, String op, byte[] content) {
        switch (op) {
            case BluetoothConstans.CODE_REQUEST_CHALLENGE:
                unit.challenge = new byte[8];
                random.nextBytes(unit.challenge);
                return reply("0002", unit.challenge);
            case BluetoothConstans.CODE_REQUEST_AUTHENTICATION:
                byte[] expected = unit.challenge == null ? null
                        : MessageUtils.getAuthenByte(unit.challenge, MessageUtils.str2Bcd(unit.authenCode));
                return reply("0003", new byte[]{(byte) (Arrays.equals(expected, content) ? 0 : 1)});
            case BluetoothConstans.CODE_REQUEST_VEHICLE_DASHBOARD:
                return reply("0101", new byte[]{0, (byte) unit.lights});
            case BluetoothConstans.CODE_REQUEST_VEHICLE_AUXILIARY_CONTROL_FUNCTION:
                return reply("0102", new byte[]{0, (byte) unit.auxiliary});
            case BluetoothConstans.CODE_REQUEST_VEHICLE_STATE:
                return reply("0103", new byte[]{0, (byte) unit.lights, 0, (byte) unit.auxiliary, (byte) unit.precondition});
            case BluetoothConstans.CODE_REQUEST_PRECONDITION:
                return reply("0104", new byte[]{(byte) unit.precondition});
            case BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_LIGHT_AND_DAHBOARD:
            case BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION:
                boolean light = op.equals(BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_LIGHT_AND_DAHBOARD);
                boolean allowed = content.length == 4 && (light ? (unit.precondition & 0x02) == 0 : (unit.precondition & 0x01) != 0);
                if (allowed) {
                    int mask = content[1] & 0xff;
                    int value = content[3] & 0xff;
                    if (light) {
                        unit.lights = unit.lights & ~mask | value & mask;
                    } else {
                        unit.auxiliary = unit.auxiliary & ~mask | value & mask;
                    }
                }
                byte[] opBytes = MessageUtils.str2Bcd(op);
                return reply("0001", new byte[]{opBytes[0], opBytes[1], (byte) (allowed ? 0 : 1)});
            default:
                return null;
        }
    }

    private static byte[][] reply(String op, byte[] body) {
        return new byte[][]{op.getBytes(StandardCharsets.US_ASCII), body};
    }
}
