/*
 * Row model for the multi-type list. It has a fixed item type taken from four constants, always
 * sits at level zero, and can hold PowerStatisEntity children, as the fragment's chart and head
 * rows do.
 */
package com.prideren.vcontrol.module.power;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PowerItemEntity extends AbstractExpandableItem<PowerStatisEntity> implements MultiItemEntity {
    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_CHART = 1;
    public static final int TYPE_STATIS_HEAD = 2;
    public static final int TYPE_STATIS_DATA = 3;

    private final int itemType;

    public PowerItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
