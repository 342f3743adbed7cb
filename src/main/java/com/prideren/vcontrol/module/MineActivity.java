/*
 * Hosts the profile screen: init creates one MineFragment if none exists and loads it into the
 * container, and closing the activity plays a slide animation.
 */
package com.prideren.vcontrol.module;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseActivity;

public class MineActivity extends BaseActivity{

    private MineFragment mineFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }


    @Override
    protected void init() {
        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance();
        }

        loadRootFragment(R.id.fl_mineContainer, mineFragment);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_enter_right, R.anim.slide_out_left);
    }
}
