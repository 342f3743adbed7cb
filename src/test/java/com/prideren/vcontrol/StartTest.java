package com.prideren.vcontrol;

import android.view.View;
import android.widget.TextView;

import com.prideren.vcontrol.module.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void guideThenLogin() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        View start = activity.findViewById(R.id.guide_start_btn);
        assertNotNull(start);
        assertTrue(start.isShown() || start.getVisibility() != View.VISIBLE);
    }
}
