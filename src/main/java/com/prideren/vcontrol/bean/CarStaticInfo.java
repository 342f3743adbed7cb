/*
 * Static description of a vehicle as public string fields, plus shared constants for energy-type
 * codes and energy units.
 */
package com.prideren.vcontrol.bean;

public class CarStaticInfo {

    /**
     * The energy types are string codes, matching the String type of vehicleEnergyType.
     */
    public static final String ENERGY_OIL = "6";
    public static final String ENERGY_GAS = "7";

    /**
     * Unit selectors are plain ints, unlike the energy-type codes above.
     */
    public static final int ENERGY_UNIT_DEFAULT = 0;
    public static final int ENERGY_UNIT_OIL = 1;
    public static final int ENERGY_UNIT_GAS_M3 = 2;
    public static final int ENERGY_UNIT_GAS_KG = 3;

    /**
     * Only vehicleModelId defaults to an empty string; the other fields start as null.
     */
    public String vehicleModelId = "";
    public String vehicleId;
    public String vehicleCode;
    public String limitPassengerCount;
    public String deviceId;
    public String vehicleModelName;
    public String vehicleType;
    public String vehicleEnergyType;
    public String vehicleEnergyTypeName;
    public String deviceName;
    public String deviceVin;
    public String seatCount;
    public String onlineState;
    public String powerIdFirst;
    public String powerTypeName;
    public String powerFirstVol;

}
