/*
 * Holds a vehicle model's picture address; getModelPic returns an empty string instead of null.
 */
package com.prideren.vcontrol.bean;

public class CarImageInfo {

    private String vehicleModelId;
    private String modelPic;

    public String getModelPic() {
        if (modelPic == null) {
            return "";
        }
        return modelPic;
    }

}
