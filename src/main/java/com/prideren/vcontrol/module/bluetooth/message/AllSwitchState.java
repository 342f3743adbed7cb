/*
 * Holds eleven integer switch states, each set through its own setter. Each value is 0 until it is
 * set, and the class exposes no getters.
 */
package com.prideren.vcontrol.module.bluetooth.message;

public class AllSwitchState {

    /**
     * Nine of these names match item strings accepted by OperationUtils.getControllMessagePackets.
     * stopModel and accState have no matching item there.
     */
    private int doubleFlashLamp;
    private int chauffeurLamp;
    private int autohold;
    private int changefun;
    private int wormModel;
    private int ecdyModel;
    private int rampauxiliaryModel;
    private int icesnowModel;
    private int idlingStop;
    private int stopModel;
    private int accState;

    public void setDoubleFlashLamp(int doubleFlashLamp) {
        this.doubleFlashLamp = doubleFlashLamp;
    }

    public void setChauffeurLamp(int chauffeurLamp) {
        this.chauffeurLamp = chauffeurLamp;
    }

    public void setAutohold(int autohold) {
        this.autohold = autohold;
    }

    public void setChangefun(int changefun) {
        this.changefun = changefun;
    }

    public void setWormModel(int wormModel) {
        this.wormModel = wormModel;
    }

    public void setEcdyModel(int ecdyModel) {
        this.ecdyModel = ecdyModel;
    }

    public void setRampauxiliaryModel(int rampauxiliaryModel) {
        this.rampauxiliaryModel = rampauxiliaryModel;
    }

    public void setIcesnowModel(int icesnowModel) {
        this.icesnowModel = icesnowModel;
    }

    public void setIdlingStop(int idlingStop) {
        this.idlingStop = idlingStop;
    }

    public void setStopModel(int stopModel) {
        this.stopModel = stopModel;
    }

    public void setAccState(int accState) {
        this.accState = accState;
    }
}
