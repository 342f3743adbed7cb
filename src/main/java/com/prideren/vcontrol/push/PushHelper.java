/*
 * Wraps the push library's PushManager behind a lazily created app singleton, so callers reach
 * push only through getInstance. openPush goes ahead only when a stored switch is on and a user is
 * logged in, and otherwise just logs why it stopped. closePush and onAppStart pass straight
 * through to PushManager.
 */
package com.prideren.vcontrol.push;

import com.orhanobut.logger.Logger;
import com.prideren.android.push.PushManager;
import com.prideren.android.push.listener.ISwitchListener;
import com.prideren.vcontrol.bean.UserInfo;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;

public class PushHelper {

    private static PushHelper instance;

    private PushManager pushManager;

    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }
        }
        return instance;
    }

    private PushHelper() {
        pushManager = PushManager.getInstance();
    }

    public void openPush(ISwitchListener listener) {
        // The switch is read from Hawk with a default of true, so an install that has never stored
        // the switch still opens push.
        if (HawkUtils.getBoolean(Constants.HawkKey.PUSH_ON_OFF, true)) {
            UserInfo user = AccountHelper.getUserInfo();
            if (user != null) {
                // The alias joins Constants.APP_ID and the user id with '@'; for a user id of 42
                // it ends in "@42".
                pushManager.openPush(AccountHelper.getToken(), Constants.APP_ID + "@" + user.getUserId(), listener);
            } else {
                Logger.d("PushMana 用户未登录, 不打开推送");
            }
        } else {
            Logger.d("PushMana 推送开关未打开, 不打开推送");
        }
    }

    public void closePush(ISwitchListener listener) {
        pushManager.closePush(listener);
    }

    public void onAppStart(){
        pushManager.onAppStart();
    }
}
