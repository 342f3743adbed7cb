/*
 * Binds a list of HeadCarInfo records to R.layout.item_pop rows and shows only each record's name
 * in tv_popItemTitle. The other three fields travel with the item so that click handlers can read
 * them.
 */
package com.prideren.vcontrol.widget.pop;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prideren.vcontrol.R;

import java.util.List;

/**
 * 主页顶部标题 Adapter
 */
public class MainTopHeadAdapter extends BaseQuickAdapter<MainTopHeadAdapter.HeadCarInfo, BaseViewHolder> {

    /**
     * Plain holder whose public fields are set by the constructor. Only name is displayed by this
     * adapter.
     */
    public static class HeadCarInfo {
        public String vin;
        public String name;
        public String vehicleId;
        public String vehicleEnergyType;

        public HeadCarInfo(String vin, String name, String vehicleId, String vehicleEnergyType) {
            this.vin = vin;
            this.name = name;
            this.vehicleId = vehicleId;
            this.vehicleEnergyType = vehicleEnergyType;
        }
    }

    public MainTopHeadAdapter(@Nullable List<HeadCarInfo> data) {
        super(R.layout.item_pop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadCarInfo item) {
        helper.setText(R.id.tv_popItemTitle, item.name);
    }

}
