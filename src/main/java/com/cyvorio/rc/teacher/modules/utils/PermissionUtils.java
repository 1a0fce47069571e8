/*
 * Checks and requests the camera and storage permissions through the "service_permission" system
 * service, cast to PermissionService. A permission counts as granted only when the service reports
 * its state as PermissionItem.State.OPEN. The request methods return at once and the outcome goes
 * to the service's observers, so callers must check again afterwards.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.cyvorio.rc.teacher.modules.services.permission.PermissionItem;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionService;

/**
 * 相机、存储权限的检查和申请，经由权限服务 "service_permission"；申请结果由服务的观察者通知
 */
public class PermissionUtils {

	private static PermissionService getService(Context context) {
		// Looked up from the application context on every call, so any Activity resolves to the
		// same service.
		return (PermissionService) context.getApplicationContext().getSystemService("service_permission");
	}

	private static boolean isGranted(Activity activity, String permission) {
		return getService(activity).getPermissionState(activity, permission) == PermissionItem.State.OPEN;
	}

	public static boolean hasCameraPermission(Activity activity) {
		// Taking a photo also needs write-storage, matching requestCameraPermission, which asks
		// for both in one request; false if either one is missing.
		return isGranted(activity, Manifest.permission.CAMERA) && hasStoragePermission(activity);
	}

	/** 拍照要相机和存储两项权限 */
	public static void requestCameraPermission(Activity activity) {
		getService(activity).requestPermission(activity, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean hasStoragePermission(Activity activity) {
		return isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static void requestStoragePermission(Activity activity) {
		getService(activity).requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static String getCameraPermissionTip() {
		return "本应用需要相机和存储权限，才能拍照";
	}
}
