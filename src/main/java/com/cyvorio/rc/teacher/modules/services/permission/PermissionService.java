package com.cyvorio.rc.teacher.modules.services.permission;

import android.app.Activity;

import com.solsabex.framework.servcie.BaseService;

/**
 * 权限服务
 */

public interface PermissionService extends BaseService {

    /**
     * Returns OPEN only when the permission is currently granted; anything else is CLOSE.
     */
    PermissionItem.State getPermissionState(Activity context, String permission);

    PermissionList getPermissionList();

    void onRequestPermissionsResult(Activity activity, int requestCode, final String[] permissions, final int[] grantResults);

    boolean isAllPermissionsGranted(Activity activity);

    PermissionObserver getObserver();

    void requestPermission(Activity activity, String... permissions);

    /**
     * Opens the system settings page of this app, where a permission denied for good can be turned on.
     */
    void openPermissionSettings(Activity activity);

}
