/*
 * Hosts every screen in one FrameLayout: a root fragment chosen by login state, and a stack of
 * sub-fragments added above it through the NavigateService methods, which this activity also
 * serves as navigate_svs. The sub-fragment list mirrors the fragment transactions, and its last
 * non-dialog entry counts as the visible screen. Each stack change tells the old and new top
 * screens whether they are visible. Login and logout broadcasts rebuild the root and clear the
 * stack, error broadcasts show a dialog, and the receivers live from onCreate to onDestroy.
 */
package com.cyvorio.rc.teacher;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvorio.rc.teacher.modules.login.SplashFragment;
import com.cyvorio.rc.teacher.modules.main.MainFragment;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginService;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionService;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.servcie.navigate.NavigateService;
import com.solsabex.framework.utils.MsgCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The one activity: the home for a teacher who is logged in, else the intro; every other screen
 * is a sub-fragment shown above it.
 */
public class MainActivity extends FragmentActivity implements NavigateService {

    private FrameLayout mContainer;
    private Fragment mRoot;
    /**
     * Ordered bottom to top; the last entry receives back key presses.
     */
    private List<BaseFragment> mSubFragments = new ArrayList<BaseFragment>();
    /**
     * True between onResume and onPause.
     */
    private boolean mVisible2User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        mContainer.setId(R.id.main_container);
        setContentView(mContainer);
        IntentFilter filter = new IntentFilter(LoginService.ACTION_LOGIN);
        filter.addAction(LoginService.ACTION_LOGOUT);
        // Login and logout arrive on the local channel and error dialogs through the other
        // register call; each has a matching unregister in onDestroy.
        MsgCenter.registerLocalReceiver(mLoginReceiver, filter);
        MsgCenter.registerReceiver(mErrorDialogReceiver, new IntentFilter("com.cyvorio.rc.action_error_dialog"));
        showRoot();
    }

    private void showRoot() {
        mRoot = Utils.getLoginUser() != null ? BaseUIFragment.newFragment(this, MainFragment.class)
                : new SplashFragment();
        // Sub-fragments are removed before the root is replaced, so a login change leaves no
        // screen from the old state above the new root.
        removeAllFragment();
        // Allowing state loss lets this run from a broadcast even after the activity state is
        // saved, at the cost of the change not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mRoot).commitAllowingStateLoss();
    }

    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showRoot();
        }
    };

    /** A server error (code 90000) whose message is to be shown in a dialog. */
    private BroadcastReceiver mErrorDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The title and button text are fixed, the message comes from the description extra,
            // and the button only dismisses the dialog.
            DialogUtils.getMessageDialog(MainActivity.this, "提示", "确定", null, intent.getStringExtra("description"),
                    new DialogUtils.OnDialogListener() {
                        @Override
                        public void onItemClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mVisible2User = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible2User = false;
    }

    @Override
    protected void onDestroy() {
        MsgCenter.unregisterLocalReceiver(mLoginReceiver);
        MsgCenter.unregisterReceiver(mErrorDialogReceiver);
        super.onDestroy();
    }

    public boolean isVisible2User() {
        return mVisible2User;
    }

    @Override
    public Object getSystemService(String name) {
        // Navigation lookups resolve to this activity itself.
        if ("navigate_svs".equals(name)) {
            return this;
        }
        // getApplication() is still null while attach() builds the window (it asks for the inflater).
        Object service = ((App) getApplicationContext()).getService(name);
        // Names the app did not register fall back to the platform's system services.
        return service != null ? service : super.getSystemService(name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result is also forwarded to the service registered as service_permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ((PermissionService) getSystemService("service_permission")).onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While sub-fragments are open, back never reaches the activity: the top entry may consume
        // it in its own onKeyDown, and otherwise it is removed. With only the root left, the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mSubFragments.isEmpty()) {
            BaseFragment top = mSubFragments.get(mSubFragments.size() - 1);
            // The top entry here may be a dialog fragment, because this takes the last entry
            // whatever its type.
            if (!(top instanceof BaseUIFragment) || !((BaseUIFragment) top).onKeyDown(keyCode, event)) {
                removeSubFragment(top);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public ViewGroup getShareAnimLayer() {
        return mContainer;
    }

    /** The screen the user sees: the last sub-fragment that is no dialog, else the root. */
    private Fragment topScreen() {
        // Scanning from the end skips dialogs: with a list screen and then a dialog on the stack,
        // the list screen is the top.
        for (int i = mSubFragments.size() - 1; i >= 0; i--) {
            if (!(mSubFragments.get(i) instanceof DialogFragment)) {
                return mSubFragments.get(i);
            }
        }
        return mRoot;
    }

    /** Tells the screen it was on top before a change whether it still is, and a new top that it is. */
    private void tellTopScreen(Fragment before) {
        Fragment top = topScreen();
        // Adding or removing a dialog leaves the top screen unchanged, so no visibility calls are
        // made.
        if (top != before) {
            if (before instanceof BaseUIFragment) {
                ((BaseUIFragment<?>) before).setVisibleToUser(false);
            }
            if (top instanceof BaseUIFragment) {
                ((BaseUIFragment<?>) top).setVisibleToUser(true);
            }
        }
    }

    @Override
    public void addSubFragment(BaseFragment fragment) {
        Fragment before = topScreen();
        mSubFragments.add(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commitAllowingStateLoss();
        tellTopScreen(before);
    }

    @Override
    public void removeSubFragment(BaseFragment fragment) {
        Fragment before = topScreen();
        // Removing a fragment that is not in the list does nothing, not even a transaction.
        if (mSubFragments.remove(fragment)) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            tellTopScreen(before);
        }
    }

    @Override
    public void removeAllFragment() {
        Fragment before = topScreen();
        // Removes from the top down with one transaction per fragment, then notifies once for the
        // whole change.
        while (!mSubFragments.isEmpty()) {
            getSupportFragmentManager().beginTransaction().remove(mSubFragments.remove(mSubFragments.size() - 1))
                    .commitAllowingStateLoss();
        }
        tellTopScreen(before);
    }

    @Override
    public void releaseAll() {
        // Same as removeAllFragment, so the root stays.
        removeAllFragment();
    }
}
