/*
 * Keeps a user's recently bound vehicles, newest first, in a list that AccountHelper saves and
 * loads per user.
 */
package com.prideren.vcontrol.bean;

import com.prideren.vcontrol.widget.pop.MainTopHeadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户历史绑定车辆信息
 */
public class CarHistoryInfo {
    List<MainTopHeadAdapter.HeadCarInfo> userHistoryCarList = new ArrayList<>();

    // 新记录插在最前，最多保留 5 条
    public void addHistoryItem(MainTopHeadAdapter.HeadCarInfo headCarInfo) {
        // Each call removes at most one entry. For example, with [A,B,C,D,E], adding F drops E and
        // gives [F,A,B,C,D].
        if (userHistoryCarList.size() >= 5) {
            userHistoryCarList.remove(4);
        }
        userHistoryCarList.add(0, headCarInfo);
    }

    public List<MainTopHeadAdapter.HeadCarInfo> getHistoryList() {
        return userHistoryCarList;
    }

}
