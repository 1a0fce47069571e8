/*
 * Builds a fixed list of five runtime permissions: location, phone state, camera, microphone and
 * external storage. Each has a display label and an icon. The order they are added in is the order
 * the permission dialog shows them and the order the all-granted check walks them.
 */
package com.cyvorio.rc.teacher.modules.services.permission;

import android.Manifest;

import com.cyvorio.rc.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限列表
 */

public class BoxPermissionList implements PermissionList {

	private List<PermissionItem> permissionItems = new ArrayList<>();

	public BoxPermissionList() {
		permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限",
				R.drawable.permission_locate_icon));
		permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "电话权限",
				R.drawable.permission_phone_icon));
		permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "拍照权限",
				R.drawable.permission_camera_icon));
		permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风权限",
				R.drawable.permission_record_icon));
		permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限",
				R.drawable.permission_file_icon));
	}

	@Override
	public List<PermissionItem> getPermissionItems() {
		// Returns the live list, not a copy, so a caller that changes it changes this instance's
		// list.
		return permissionItems;
	}
}
