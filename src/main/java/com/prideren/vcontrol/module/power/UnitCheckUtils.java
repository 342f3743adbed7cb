/*
 * Maps an energy type code to a unit type: "7" gives 3 and counts as gas, "6" gives 1, and
 * anything else, including null, gives 0.
 */
package com.prideren.vcontrol.module.power;

import android.text.TextUtils;

public class UnitCheckUtils {

    public static int getUnitType(String energyType){
        if(TextUtils.equals(energyType,"7")){
            return 3;
        }
        if(TextUtils.equals(energyType,"6")){
            return 1;
        }
        return 0;
    }
    public static boolean isGasPower(String energyType){
        if(TextUtils.equals(energyType,"7")){
            return true;
        }
       return false;
    }

}
