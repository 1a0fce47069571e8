/*
 * Base permission service that leaves getPermissionList to subclasses. requestPermission asks the
 * system using request code 255. The activity must forward its result to
 * onRequestPermissionsResult, which sorts each permission into granted or refused. It then fires
 * exactly one observer event: permanently denied, denied or granted. A per-permission flag in
 * AppPreferences records whether a result has been seen before. Only a repeat refusal can count as
 * permanent.
 */
package com.cyvorio.rc.teacher.modules.services.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.solsabex.framework.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限服务的实现
 */

public abstract class PermissionServiceImpl implements PermissionService {

    private PermissionObserver observer = new PermissionObserver();

    @Override
    public PermissionItem.State getPermissionState(Activity activity, String permission) {
        // Granted maps to OPEN; any other result maps to CLOSE.
        return PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED ? PermissionItem.State.OPEN : PermissionItem.State.CLOSE;
    }

    @Override
    public boolean isAllPermissionsGranted(Activity activity) {
        // Apps targeting below Android 6.0 (API 23) get their permissions at install time, so they
        // report true without checking. An empty permission list also yields true.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<PermissionItem> permissions = getPermissionList().getPermissionItems();
            for (int i = 0; i < permissions.size(); i++) {
                if (getPermissionState(activity, permissions.get(i).permission) != PermissionItem.State.OPEN) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void requestPermission(Activity activity, String... permissions) {
        // Code 255 is the only code the result handler accepts; results carrying any other code
        // are ignored.
        ActivityCompat.requestPermissions(activity, permissions, 255);
    }

    @Override
    public void openPermissionSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, final String[] permissions, final int[] grantResults) {
        List<String> allowList = new ArrayList<>();
        List<String> disAllowList = new ArrayList<>();
        // Result arrays are read index by index, so grantResults[i] is taken to belong to
        // permissions[i].
        if (requestCode == 255 && permissions != null && permissions.length != 0) {
            boolean hasPermanentlyDenied = false;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i] != null) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allowList.add(permissions[i]);
                    } else {
                        disAllowList.add(permissions[i]);
                        // The flag defaults to true on a permission's first result. Example: the
                        // first refusal is never permanent. A later refusal where the system no
                        // longer offers a rationale (the user chose not to be asked again) sets
                        // hasPermanentlyDenied.
                        if (!AppPreferences.getBoolean("first_request_permission" + permissions[i], true)) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                hasPermanentlyDenied = true;
                            }
                        }
                    }
                    // The flag is cleared after every result, granted or not, so only the very
                    // first result for each permission is treated as first.
                    AppPreferences.setBoolean("first_request_permission" + permissions[i], false);
                }
            }
            // Priority: any permanent refusal wins over ordinary refusals, and only a result with
            // no refusals at all reports granted. A result whose entries are all null therefore
            // also reports granted.
            if (hasPermanentlyDenied) {
                observer.notifyPermanentlyDenied();
            } else if (disAllowList.size() > 0) {
                observer.notifyDenied();
            } else {
                observer.notifyGranted();
            }
        }
    }

    @Override
    public PermissionObserver getObserver() {
        return observer;
    }

    @Override
    public void releaseAll() {

    }
}
