/*
 * Live vehicle state as loose, mostly string fields. The battery charge is private and read
 * through two accessors: one gives display text and one gives an integer.
 */
package com.prideren.vcontrol.bean;

import com.blankj.utilcode.util.StringUtils;

public class CarInfo {
    public double gpsLongitude;
    public double gpsLatitude;
    public String vehicleVin = "";
    public String vehicleId;
    public String address = "";
    public String deviceId;
    public String termianlTime = "";
    public String vehicleState;
    public String onGear;
    public String mainMotorSpd;
    public String erotateSpd;
    public String totalMileage;
    public String vehicleSpeed;
    public String vehicleEnergyType;
    public String dayReduction;
    private String batterySoc = "";
    public String onlineState = "";
    public String isChargeState = "";

    public String getBatterySocString() {
        // Null, empty or whitespace-only values show the placeholder "- - "; otherwise the raw
        // string is returned unchanged.
        if (batterySoc != null && !StringUtils.isTrimEmpty(batterySoc)) {
            return batterySoc;
        }
        return "- - ";
    }

    public int getBatterySoc() {
        if (batterySoc != null && !StringUtils.isSpace(batterySoc)) {
            // Truncates toward zero, so "87.6" becomes 87. A string that is not numeric makes
            // parseDouble throw NumberFormatException.
            return (int) Double.parseDouble(batterySoc);
        }
        return 0;
    }

}
