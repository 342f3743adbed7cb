package com.prideren.vcontrol;

import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.module.MainActivity;

import stub.Host;
import stub.backend.StubBackend;

import static org.junit.Assert.assertTrue;

/** The steps many tests begin with, done as a user does them. */
final class Flows {

    static final String PHONE = "13800000001";
    static final String PASSWORD = "abc12345";

    private Flows() {
    }

    /** A start after the guide was seen once, on the login screen; the backend as seeded. */
    static Host loginScreen() {
        // The backend is one shared instance; resetting it first makes every flow start from the
        // seeded data, whatever earlier tests changed.
        StubBackend.get().reset();
        HawkUtils.setBoolean("is_first_install", false);
        return new Host().launch();
    }

    static Host loggedIn(String phone) {
        Host host = loginScreen();
        host.type("edt_phone", phone).type("edt_password", PASSWORD).click("bt_submit");
        // Fails the test, showing the current screen, unless the main screen opens within ten
        // seconds.
        assertTrue(host.screen(), host.waitForActivity(MainActivity.class, 10000));
        return host;
    }
}
