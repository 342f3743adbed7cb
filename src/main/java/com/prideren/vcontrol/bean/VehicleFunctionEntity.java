/*
 * A mutable holder, through Lombok, of a device id, energy type code and name, and a vehicle model
 * id.
 */
package com.prideren.vcontrol.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VehicleFunctionEntity {

    private String deviceId;
    private int vehicleEnergyType;
    private String vehicleEnergyTypeName;
    private String vehicleModelId;

}
