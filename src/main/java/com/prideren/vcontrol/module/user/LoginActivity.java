/*
 * Chooses the first screen of the login flow: a guide on first install, otherwise the login form.
 * When launched with the token-error extra on the login path, it also shows a blocking notice.
 */
package com.prideren.vcontrol.module.user;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseActivity;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.common.HawkUtils;
import com.prideren.vcontrol.widget.dialog.TokenErrorDiaolg;

@Route(path = Constants.ActivityPath.LOGIN)
public class LoginActivity extends BaseActivity {
    /**
     * The Intent extra name that ARouter injection reads into tokenError.
     */
    public static final String KEY_TOKEN_ERROR = "token_error";

    @Autowired(name = KEY_TOKEN_ERROR)
    boolean tokenError;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity;
    }

    @Override
    protected void init() {
        // Must run before tokenError is read below; until then the field is false.
        ARouter.getInstance().inject(this);
        // Defaults to true, so a device with no stored flag gets the guide.
        if (HawkUtils.getBoolean(Constants.HawkKey.IS_FIRST_INSTALL, true)) {
            // After the activity is recreated the fragment may already exist, and this check
            // avoids adding a second root.
            if (findFragment(GuideFragment.class) == null) {
                loadRootFragment(R.id.fl_container, GuideFragment.newInstance(0));
            }
        } else {
            if (findFragment(LoginFragment.class) == null) {
                loadRootFragment(R.id.fl_container, LoginFragment.newInstance());
            }
            // The token-error notice is shown only on the login path, never over the guide.
            if (tokenError) {
                TokenErrorDiaolg errorDiaolg = new TokenErrorDiaolg(this);
                // Back and outside taps cannot close the dialog; only its click listener dismisses
                // it.
                errorDiaolg.setCancelable(false);
                errorDiaolg.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorDiaolg.dismiss();
                    }
                });
                errorDiaolg.show();
            }
        }
    }

}
