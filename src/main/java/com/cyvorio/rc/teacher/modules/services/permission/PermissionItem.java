/*
 * Plain holder for one permission: its name, a description and an icon resource id. State is a
 * separate enum with OPEN and CLOSE.
 */
package com.cyvorio.rc.teacher.modules.services.permission;

/**
 * 权限项
 */
public class PermissionItem {

	public enum State {
		OPEN, CLOSE
	}

	public String permission;
	public String description;
	public int iconResId;

	public PermissionItem(String permission, String description, int iconResId) {
		this.permission = permission;
		this.description = description;
		this.iconResId = iconResId;
	}
}
