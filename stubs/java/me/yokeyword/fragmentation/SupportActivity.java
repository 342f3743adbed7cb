/*
 * Stand-in for the Fragmentation library's SupportActivity (not served here). Fragments are
 * stacked in a container with real transactions on the support FragmentManager: a started
 * fragment is added over the one below, which is hidden, and the back stack takes it off again.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitNow();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** The fragment on top: the last one added that is not hidden. */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getId() != 0) {
                return fragment;
            }
        }
        return null;
    }

    public void start(ISupportFragment toFragment) {
        start(getTopFragment(), toFragment);
    }

    void start(Fragment from, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        // Adds without animation; Fragmentation animates a start by default.
        getSupportFragmentManager().beginTransaction()
                .add(from.getId(), to, tag)
                .hide(from)
                .addToBackStack(tag)
                .commit();
    }

    /** Takes the top fragment off and hands a result set with setFragmentResult to its starter. */
    void pop(FragmentManager fragmentManager) {
        Fragment top = getTopFragment();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return;
        }
        fragmentManager.popBackStackImmediate();
        if (top instanceof SupportFragment) {
            ((SupportFragment) top).deliverResult(fragmentManager);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        // Only the activity's top fragment is asked; Fragmentation asks its nested child fragments
        // first.
        if (top instanceof ISupportFragment && ((ISupportFragment) top).onBackPressedSupport()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop(getSupportFragmentManager());
        } else {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        finish();
    }
}
