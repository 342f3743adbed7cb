/*
 * Keeps the current user in a static field backed by Hawk, and keeps a per-user recent-vehicle
 * history. getUserInfo loads the stored user once and caches it. saveUserInfo and clearUserInfo
 * update both the cache and storage. The user record goes through HawkUtils, whose keys are
 * MD5-hashed. The history instead goes straight to Hawk under the user id followed by
 * USER_HISTORY_CAR_LIST, so it outlives clearUserInfo.
 */
package com.prideren.vcontrol.common;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.bean.CarHistoryInfo;
import com.prideren.vcontrol.bean.UserInfo;
import com.prideren.vcontrol.widget.pop.MainTopHeadAdapter;

import java.util.Iterator;

public class AccountHelper {

  // 当前用户信息(包括token)
  private static UserInfo mUserInfo;

  public static String getToken() {
    // Returns an empty string when no user is stored; otherwise it returns the token field as it
    // is.
    return getUserInfo() == null ? "" : getUserInfo().token;
  }

  public static String getUnionId() {
    return getUserInfo() == null ? "" : getUserInfo().unionId;
  }

  public static UserInfo getUserInfo() {
    // Once a user is cached, later storage changes made outside this class are not seen.
    if (mUserInfo != null) {
      return mUserInfo;
    }
    mUserInfo = HawkUtils.getValue(Constants.HawkKey.USER_INFO, null);
    return mUserInfo;
  }

  /**
   * Reads userInfo.mobile, so a null argument is not accepted.
   */
  public static void saveUserInfo(UserInfo userInfo) {
    mUserInfo = userInfo;
    HawkUtils.putValue(Constants.HawkKey.USER_INFO, userInfo);
    TraceHelper.setExtraUserInfo(userInfo.mobile, userInfo.token);
  }

  public static void setUserHistoryCar(String vehicleVin, String busNumMsg, String modelId,
      String vehicleDiagramUrl) {
    CarHistoryInfo userHistoryCarMap = getUserHistoryCarMap();
    if (userHistoryCarMap != null) {
      MainTopHeadAdapter.HeadCarInfo info =
          new MainTopHeadAdapter.HeadCarInfo(vehicleVin, busNumMsg, modelId, vehicleDiagramUrl);

      // Removes every earlier entry with the same vin before the new one goes to the front, so
      // each vehicle appears once, at its newest position.
      Iterator<MainTopHeadAdapter.HeadCarInfo> iterator = userHistoryCarMap.getHistoryList().iterator();
      while (iterator.hasNext()) {
        MainTopHeadAdapter.HeadCarInfo temp = iterator.next();
        if (temp.vin.equals(vehicleVin)) {
          iterator.remove();
        }
      }
      userHistoryCarMap.addHistoryItem(info);
      Hawk.put(getUserInfo().getUserId() + Constants.HawkKey.USER_HISTORY_CAR_LIST,
          userHistoryCarMap);
    }
  }

  public static CarHistoryInfo getUserHistoryCarMap() {
    // With no user or no user id, returns a fresh empty history instead of reading storage.
    if (getUserInfo() == null) {
      return new CarHistoryInfo();
    }
    if (TextUtils.isEmpty(getUserInfo().getUserId())) {
      return new CarHistoryInfo();
    }
    return Hawk.get(getUserInfo().getUserId() + Constants.HawkKey.USER_HISTORY_CAR_LIST,
        new CarHistoryInfo());
  }

  public static String getCurrentVehicleVin() {
    CarHistoryInfo carHistoryInfo = AccountHelper.getUserHistoryCarMap();
    if (carHistoryInfo != null && !carHistoryInfo.getHistoryList().isEmpty()) {
      // The newest entry sits at index 0, so the current vehicle is the one bound most recently.
      return carHistoryInfo.getHistoryList().get(0).vin;
    } else {
      return "";
    }
  }

  public static void clearUserInfo() {
    HawkUtils.delete(Constants.HawkKey.USER_INFO);
    TraceHelper.setExtraUserInfo("", "");
    // The cache is cleared last, so the next getUserInfo reads storage again and finds nothing.
    mUserInfo = null;
  }
}
