/*
 * Permission service whose list is one BoxPermissionList, created with the instance and returned
 * on every call.
 */
package com.cyvorio.rc.teacher.modules.services.permission;

/**
 * 本应用的权限服务，权限列表为 BoxPermissionList
 */
public class BoxPermissionServiceImpl extends PermissionServiceImpl {

	private PermissionList permissionList = new BoxPermissionList();

	@Override
	public PermissionList getPermissionList() {
		return permissionList;
	}
}
