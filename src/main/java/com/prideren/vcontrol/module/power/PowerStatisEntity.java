/*
 * Holds one energy statistics row much as the server sends it, mostly as strings, and doubles as a
 * list item whose type can be changed after parsing. The numeric getters parse on each call and
 * return 0 for null, empty or unparsable text, so callers can sum them without checks. getMdTime
 * derives a month-day string from dayTime and caches it. The fragment also uses this class for the
 * totals row and sets energyUnit on it.
 */
package com.prideren.vcontrol.module.power;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PowerStatisEntity implements MultiItemEntity {
    /**
     * Cache for getMdTime; once it is filled, later setDayTime calls do not change what getMdTime
     * returns.
     */
    private String mdTime;
    private String dayTime;
    private String mileage;
    private String powerConsumption; //耗电量
    private String ccers;
    private String timeSection;
    private String month;
    private String hundredPower; //百公里耗电量
    private String powerConsumptionCM;
    private int deviceId;
    private String vehicleVin;
    private String orgId;
    /**
     * Not final, so the fragment can retype server rows as data children.
     */
    private int itemType;
    private int energyUnit;

    public PowerStatisEntity(int itemType) {
        this.itemType = itemType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getVehicleVin() {
        return vehicleVin;
    }

    public void setVehicleVin(String vehicleVin) {
        this.vehicleVin = vehicleVin;
    }

    public String getDayTime() {
        return dayTime;
    }

    /**
     * For a dayTime with exactly three dash-separated parts, such as a-b-c, this stores and
     * returns b-c. Any other part count, an empty dayTime or an exception returns dayTime itself
     * without caching.
     */
    public String getMdTime() {
        if(TextUtils.isEmpty(mdTime)){
            if(!TextUtils.isEmpty(dayTime)){
                try{
                    String[] array = dayTime.split("-");
                    if(array.length!=3){
                        return dayTime;
                    }
                    mdTime=array[1]+"-"+array[2];
                }catch (Exception e){
                    e.printStackTrace();
                    return dayTime;
                }
            }else {
                return dayTime;
            }
        }
        return mdTime;

    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * Parses on every call; for example "2.5" gives 2.5f, while "" or "abc" gives 0.
     */
    public float getPowerConsumption() {
        if(TextUtils.isEmpty(powerConsumption)){
            return 0;
        }
            try {
                return Float.parseFloat(powerConsumption);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }


    }


    public float getPowerConsumptionCM() {
        if(TextUtils.isEmpty(powerConsumptionCM)){
            return 0;
        }
        try {
            return Float.parseFloat(powerConsumptionCM);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }


    }

    public void setPowerConsumptionCM(String powerConsumptionCM) {
        this.powerConsumptionCM = powerConsumptionCM;
    }

    /**
     * Raw value, which is null or empty when absent; the fragment uses that to pick the gas unit.
     */
    public String getPowerConsumptionCMStr(){
        return powerConsumptionCM;
    }


    /**
     * Returns "0" in place of a null or empty value, but otherwise passes the text through
     * unparsed.
     */
    public String getPowerConsumptionString() {
        if(TextUtils.isEmpty(powerConsumption)){
            return "0";
        }
        return powerConsumption ;
    }

    public void setPowerConsumption(String powerConsumption) {
        this.powerConsumption = powerConsumption;
    }

    public String getCcers() {
        return ccers;
    }

    public void setCcers(String ccers) {
        this.ccers = ccers;
    }

    /**
     * This is an integer parse, so a decimal such as "1.5" also falls back to 0.
     */
    public int getTimeSection() {
        if(TextUtils.isEmpty(timeSection)){
            return 0;
        }
        try {
            return Integer.parseInt(timeSection);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }

    }

    public void setTimeSection(String timeSection) {
        this.timeSection = timeSection;
    }

    public String getMonth() {
        return month;
    }

    public float getHundredPower() {
        if(TextUtils.isEmpty(hundredPower)){
            return 0;
        }
        try {
            return Float.parseFloat(hundredPower);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }

    }

    public String getOrgId() {
        return orgId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getEnergyUnit() {
        return energyUnit;
    }

    public void setEnergyUnit(int energyUnit) {
        this.energyUnit = energyUnit;
    }

    @Override
    public String toString() {
        // Includes only the unit and three consumption fields; the fragment logs it once per row.
        return "energyUnit"+energyUnit+",hundredPower"+hundredPower+",powerConsumption"+powerConsumption+",powerConsumptionCM"+powerConsumptionCM;
    }
}
