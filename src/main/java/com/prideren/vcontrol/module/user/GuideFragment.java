/*
 * Shows four full-screen guide images in a banner and ends the guide from its start button, acting
 * on where the guide was opened from. Opened at launch, it records that the first-install guide
 * has been seen and replaces itself with the login screen; opened from the My screen, it just
 * returns.
 */
package com.prideren.vcontrol.module.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;

public class GuideFragment extends BaseFragment {
	public static final String KEY_FROM_WHERE = "key_from_where";
	
	public static final int VALUE_FROM_LAUNCH = 0; 
	public static final int VALUE_FROM_MY = 1; 
	
	@BindView(R.id.guide_start_btn)
	TextView startBtn;
	@BindView(R.id.banner_guide_content)
	BGABanner mContentBanner;
	
	/**
	 * Any value other than the two constants, including this -1 default when no argument is set,
	 * makes the start button do nothing.
	 */
	private int fromWhere = -1;
	
	public static GuideFragment newInstance(int fromWhere) {
		GuideFragment guide = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_FROM_WHERE, fromWhere);
		guide.setArguments(bundle);
		return guide;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments() is read without a null check, so the fragment must be created through
		// newInstance.
		fromWhere = getArguments().getInt(KEY_FROM_WHERE, -1);
		initView();
	}
	
	private void initView() {
		BGALocalImageSize localImageSize = new BGALocalImageSize(720, 1280, 320.0f, 640.0f);
		mContentBanner.setData(localImageSize, ImageView.ScaleType.CENTER_CROP, R.drawable.image_guide_1, R.drawable.image_guide_2, R.drawable.image_guide_3, R.drawable.image_guide_4);
		mContentBanner.setEnterSkipViewIdAndDelegate(R.id.guide_start_btn, 0, () -> {
			if (fromWhere >= 0) {
				if (fromWhere == VALUE_FROM_LAUNCH) {
					HawkUtils.setBoolean(Constants.HawkKey.IS_FIRST_INSTALL, false);
					startWithPop(LoginFragment.newInstance());
				} else if (fromWhere == VALUE_FROM_MY) {
					pop();
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_guide;
	}
}
