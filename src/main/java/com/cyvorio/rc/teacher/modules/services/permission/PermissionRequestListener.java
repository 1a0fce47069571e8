package com.cyvorio.rc.teacher.modules.services.permission;

/**
 * 权限申请的监听
 */

public interface PermissionRequestListener {
	/**
	 * 权限申请通过
	 */
	void onGranted();

	/**
	 * 权限申请失败
	 */
	void onPermanentlyDenied();

    /**
     * 权限申请拒绝
     */
	void onDenied();
}
