/*
 * Covers the first run: a fresh launch shows neither the login form nor the guide's start button
 * until three swipes reach it, and that button opens login. After the activity finishes, a second
 * launch goes straight to login without the guide.
 */
package com.prideren.vcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenLoginAndTheNextStartOpensLogin() {
        Host host = new Host().launch();
        assertNull(host.find("edt_phone"));
        assertNull(host.find("guide_start_btn"));
        host.swipe("").swipe("").swipe("");
        host.click("guide_start_btn");
        assertNotNull(host.find("edt_phone"));
        assertNotNull(host.find("edt_password"));

        host.top().finish();
        host.pump();
        host.launch();
        assertTrue(host.screen().contains("bt_submit"));
        assertNull(host.find("guide_start_btn"));
    }
}
