/*
 * Gives every screen one route to services and to the screen stack: each navigation call looks the
 * NavigateService up afresh and does nothing when none is returned. onKeyDown lets the top screen
 * claim key presses and claims none by default.
 */
package com.solsabex.framework.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.solsabex.framework.servcie.navigate.NavigateService;
import com.solsabex.framework.utils.BaseApp;

/**
 * Fragment基类 <br>
 * Services come from the activity, or from the app while detached. Screens are shown and closed
 * through the activity's NavigateService ("navigate_svs").
 */
public class BaseFragment extends Fragment {

    public Object getSystemService(String name) {
        // Falling back to the application context keeps lookups working before attach and after
        // detach, when getActivity is null.
        Context context = getActivity() != null ? getActivity() : BaseApp.getAppContext();
        return context.getSystemService(name);
    }

    public NavigateService getNavigateController() {
        return (NavigateService) getSystemService("navigate_svs");
    }

    /**
     * Shows the fragment full screen above the others.
     */
    public void showFragment(BaseSubFragment fragment) {
        // A page with no animation chosen yet gets RIGHT_TO_LEFT; one set earlier through
        // setAnimationType is kept.
        if (fragment instanceof BaseUIFragment && ((BaseUIFragment<?>) fragment).mAnimType == null) {
            ((BaseUIFragment<?>) fragment).mAnimType = AnimType.RIGHT_TO_LEFT;
        }
        NavigateService navigate = getNavigateController();
        if (navigate != null) {
            navigate.addSubFragment(fragment);
        }
    }

    public void showFragment(Class<? extends Fragment> cls, Bundle args) {
        // The class must extend BaseSubFragment, since the new instance is cast to it; args become
        // its arguments.
        showFragment((BaseSubFragment) Fragment.instantiate(getActivity(), cls.getName(), args));
    }

    /**
     * Closes this screen.
     */
    public void finish() {
        NavigateService navigate = getNavigateController();
        if (navigate != null) {
            navigate.removeSubFragment(this);
        }
    }

    public void removeAllFragment() {
        NavigateService navigate = getNavigateController();
        if (navigate != null) {
            navigate.removeAllFragment();
        }
    }

    /**
     * Key presses while this is the top screen; true when handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
