/*
 * Shows the message center screen with a title toolbar. Tapping the toolbar's back control pops
 * this fragment.
 */
package com.prideren.vcontrol.module.message;

import android.os.Bundle;

import butterknife.BindView;

import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.widget.topbar.TitleToolbar;

public class MessageCenterFragment extends BaseFragment {
    @BindView(R.id.title_messageTitleBar)
    TitleToolbar titleToolbar;

    /**
     * Always attaches an empty argument bundle; no values are passed in.
     */
    public static MessageCenterFragment newInstance() {

        Bundle args = new Bundle();
        MessageCenterFragment fragment = new MessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        initTitle();
    }

    private void initTitle() {
        // The listener receives clicks from any toolbar control, but only the one with id
        // title_back acts, and it pops this fragment.
        titleToolbar.setToolbarClickListener(v -> {
            if( v.getId() == R.id.title_back ){
                pop();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.message_center_fragment;
    }
}
