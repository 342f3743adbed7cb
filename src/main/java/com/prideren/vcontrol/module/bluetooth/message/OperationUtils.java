/*
 * Turns an item name and a value string into Bluetooth message packets. getControllMessagePackets
 * maps the name to a ControlFunction and a request code, builds a four-byte payload with one of
 * the two byte builders, and hands both to BluetoothMessageEncoder. In every payload, bytes 0 and
 * 2 are zero, byte 1 holds the item's bit, and byte 3 repeats that bit when switching on.
 * getControllType classifies the same nine names separately.
 */
package com.prideren.vcontrol.module.bluetooth.message;

import android.text.TextUtils;

import com.prideren.bluetoothlib.UtilsKt;
import com.prideren.bluetoothlib.message.BluetoothMessageEncoder;
import com.prideren.bluetoothlib.message.MessagePacket;

import java.util.ArrayList;

public class OperationUtils {

    /**
     * Example: DRIVER_LIGHT with isTurnOn true gives {0x00, 0x02, 0x00, 0x02}, and with false
     * gives {0x00, 0x02, 0x00, 0x00}. Any auxiliary function matches no case here and yields four
     * zero bytes.
     */
    public static byte[] getLightAndDashboardControlByte(ControlFunction function, boolean isTurnOn) {

        // bit of the controlled item; the value byte carries the same bit when turning on
        int itemMask = 0;
        int itemValue = 0;
        int itemInvalidValue = 0;

        switch (function) {

            case DOUBLE_FLASH_LIGHT:
                itemMask = 0x01;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;

            case DRIVER_LIGHT:
                itemMask = 0x02;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;

            case VENTILATOR:
                itemMask = 0x04;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;
        }

        // itemInvalidValue is never changed from 0, so bytes 0 and 2 are always zero.
        byte[] bytes = new byte[4];

        bytes[0] = (byte) itemInvalidValue;
        bytes[1] = (byte) itemMask;
        bytes[2] = (byte) itemInvalidValue;
        bytes[3] = (byte) itemValue;

        UtilsKt.logBinaryByteArray("OperationUtils", "车灯或仪表盘控制指令:", bytes);

        return bytes;
    }

    /**
     * Example: AUTO_HOLD turned on gives {0x00, 0x20, 0x00, 0x20}. The three light functions match
     * no case here and yield four zero bytes.
     */
    public static byte[] getAuxiliaryControlByte(ControlFunction function, boolean isTurnOn) {

        // bit of the controlled item; the value byte carries the same bit when turning on
        int itemMask = 0;
        int itemValue = 0;
        int itemInvalidValue = 0;


        switch (function) {

            case SNOW_MODEL:
                itemMask = 0x01;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;

            case POWER_MODEL:
                itemMask = 0x02;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;

            case IDLING:
                itemMask = 0x04;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;

            case WORM_MODEL:
                itemMask = 0x08;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;

            case HHC:
                itemMask = 0x10;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;

            case AUTO_HOLD:
                itemMask = 0x20;
                itemValue = isTurnOn ? itemMask : 0x00;
                break;
        }

        byte[] bytes = new byte[4];

        bytes[0] = (byte) itemInvalidValue;
        bytes[1] = (byte) itemMask;
        bytes[2] = (byte) itemInvalidValue;
        bytes[3] = (byte) itemValue;

        UtilsKt.logBinaryByteArray("OperationUtils", "辅助控制指令:", bytes);

        return bytes;

    }


    /**
     * Entry point for a control request. A null or unrecognised item returns an empty list. A
     * value of exactly "1" means on, and anything else, including null or "true", means off.
     */
    public static ArrayList<MessagePacket> getControllMessagePackets(String item, String value) {
        ControlFunction function = null;
        String requestCode = "";
        if (TextUtils.equals(item, "doubleFlashLamp")) {
            function = ControlFunction.DOUBLE_FLASH_LIGHT;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_LIGHT_AND_DAHBOARD;
        } else if (TextUtils.equals(item, "chauffeurLamp")) {
            function = ControlFunction.DRIVER_LIGHT;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_LIGHT_AND_DAHBOARD;
        } else if (TextUtils.equals(item, "changefun")) {
            function = ControlFunction.VENTILATOR;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_LIGHT_AND_DAHBOARD;
        } else if (TextUtils.equals(item, "icesnowModel")) {
            function = ControlFunction.SNOW_MODEL;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION;
        } else if (TextUtils.equals(item, "ecdyModel")) {
            function = ControlFunction.POWER_MODEL;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION;
        } else if (TextUtils.equals(item, "idlingStop")) {
            function = ControlFunction.IDLING;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION;
        } else if (TextUtils.equals(item, "wormModel")) {
            function = ControlFunction.WORM_MODEL;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION;
        } else if (TextUtils.equals(item, "rampauxiliaryModel")) {
            function = ControlFunction.HHC;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION;
        } else if (TextUtils.equals(item, "autohold")) {
            function = ControlFunction.AUTO_HOLD;
            requestCode = BluetoothConstans.CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION;
        }

        // Stops before encoding when no function was found, so the encoder is never called with an
        // empty request code.
        if (function == null) {
            return new ArrayList<>();
        }

        byte[] bytes;

        // All nine constants are handled by the cases. The default branch is still needed so that
        // bytes is definitely assigned before it is used.
        switch (function) {

            case DOUBLE_FLASH_LIGHT:
            case DRIVER_LIGHT:
            case VENTILATOR:
                bytes = getLightAndDashboardControlByte(function, TextUtils.equals(value, "1"));
                break;
            case SNOW_MODEL:
            case POWER_MODEL:
            case IDLING:
            case WORM_MODEL:
            case HHC:
            case AUTO_HOLD:
                bytes = getAuxiliaryControlByte(function, TextUtils.equals(value, "1"));
                break;

            default:
                return new ArrayList<>();
        }

        // Passes the request code chosen in the name chain, 6201 for light items or 6202 for
        // auxiliary items, together with the four payload bytes.
        return BluetoothMessageEncoder.requestByteMessagePackets(requestCode, bytes);
    }

    /**
     * Checks the same nine names as getControllMessagePackets, so the two methods have to stay in
     * sync. A null or unknown item returns TPYE_CONTROLL_ERROR.
     */
    public static int getControllType(String item){
        if (TextUtils.equals(item, "doubleFlashLamp")
            || TextUtils.equals(item, "chauffeurLamp")
            || TextUtils.equals(item, "changefun")) {
            return BluetoothConstans.TPYE_CONTROLL_LIGHT;
        } else if (TextUtils.equals(item, "icesnowModel")
            || TextUtils.equals(item, "ecdyModel")
            || TextUtils.equals(item, "idlingStop")
            || TextUtils.equals(item, "wormModel")
            || TextUtils.equals(item, "rampauxiliaryModel")
            || TextUtils.equals(item, "autohold")) {
            return BluetoothConstans.TPYE_CONTROLL_AUXILIARY;
        }
        return BluetoothConstans.TPYE_CONTROLL_ERROR;
    }

    /**
     * Prepends "086" to the given string, so "123" becomes "086123". A null item gives "086null"
     * through Java string concatenation.
     */
    public static String getChinaMobile(String item){
        return "086" + item;
    }
}
