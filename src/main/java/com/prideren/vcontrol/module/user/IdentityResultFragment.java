/*
 * Shows the outcome of an identity application, chosen by a state code in the arguments. A failed
 * review offers a button that swaps this screen for a fresh edit form for the same phone.
 */
package com.prideren.vcontrol.module.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;

public class IdentityResultFragment extends BaseFragment {
    /**
     * IdentityEditFragment opens this with "1" after a successful submit.
     */
    public static IdentityResultFragment newInstance(String state, String phone) {
        IdentityResultFragment fragment = new IdentityResultFragment();
        Bundle bundle = new Bundle();
        //1 审核中
        //-1 审核失败
        bundle.putString("state", state);
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.tv_state_title)
    TextView tvStateTitle;
    @BindView(R.id.tv_state_tip)
    TextView tvStateTip;

    private String state;
    private String phone;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_identity_result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults of "" keep equals() from failing when an argument is absent.
        state = getArguments().getString("state", "");
        phone = getArguments().getString("phone", "");
        // Any state other than "-1" or "1" leaves the layout's own texts and button visibility
        // unchanged.
        if (state.equals("-1")) { //审核失败
            tvStateTitle.setText(R.string.user_check_no_pass);
            tvStateTip.setText(R.string.user_check_no_pass_tip);
            btSubmit.setVisibility(View.VISIBLE);
        } else if (state.equals("1")) { //审核中
            tvStateTitle.setText(R.string.user_checking);
            tvStateTip.setText(R.string.user_checking_tip);
            btSubmit.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.bt_submit)
    public void onViewClicked() {
        // Replaces this screen with a new edit form, so back does not return to the failure
        // notice.
        startWithPop(IdentityEditFragment.newInstance(phone));
    }

}
