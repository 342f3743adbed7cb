/*
 * Stand-in for the Fragmentation library's SupportFragment (not served here): start, startWithPop,
 * startForResult and pop run as transactions on the host's support FragmentManager, and a result
 * set with setFragmentResult reaches the starter's onFragmentResult when this fragment is popped.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {
    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String ARG_REQUESTER = "fragmentation_arg_requester";

    protected FragmentActivity _mActivity;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This stub only casts the context to FragmentActivity and never checks for
        // ISupportActivity, unlike the Fragmentation library, whose onAttach throws a
        // RuntimeException when the activity does not implement ISupportActivity; here a host that
        // is not a SupportActivity fails only later, with a ClassCastException in host().
        _mActivity = (FragmentActivity) context;
    }

    private SupportActivity host() {
        return (SupportActivity) getActivity();
    }

    public void start(ISupportFragment toFragment) {
        host().start(this, toFragment);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Fragment to = (Fragment) toFragment;
        Bundle args = to.getArguments() == null ? new Bundle() : to.getArguments();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putString(ARG_REQUESTER, getTag());
        to.setArguments(args);
        start(toFragment);
    }

    /** Replaces this fragment: it is popped, and the new one is started from the one below. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            SupportActivity activity = host();
            activity.pop(fragmentManager);
            activity.start(toFragment);
        } else {
            Fragment to = (Fragment) toFragment;
            fragmentManager.beginTransaction()
                    .remove(this)
                    .add(getId(), to, to.getClass().getName())
                    .commit();
        }
    }

    public void pop() {
        host().pop(getFragmentManager());
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    void deliverResult(FragmentManager fragmentManager) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE)) {
            return;
        }
        Fragment requester = fragmentManager.findFragmentByTag(args.getString(ARG_REQUESTER));
        if (requester instanceof ISupportFragment) {
            ((ISupportFragment) requester).onFragmentResult(args.getInt(ARG_REQUEST_CODE), resultCode,
                    resultData == null ? new Bundle() : resultData);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
