/*
 * Plain holder for a statistics list response: a row count, a message string and the statistics
 * rows, with getters and setters and no checks.
 */
package com.prideren.vcontrol.module.power;

import java.util.List;

@Deprecated
public class PowerConsumptionListEntity {

    private int rowCount;
    private String mgs;
    private List<PowerStatisEntity> rows;

    public int getRowCount() {
        return rowCount;
    }

    public String getMgs() {
        return mgs;
    }

    public List<PowerStatisEntity> getRows() {
        return rows;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setMgs(String mgs) {
        this.mgs = mgs;
    }

    public void setRows(List<PowerStatisEntity> rows) {
        this.rows = rows;
    }

}
