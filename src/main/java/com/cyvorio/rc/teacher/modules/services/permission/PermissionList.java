/*
 * Supplies the ordered permission items that the dialog and the service work through.
 */
package com.cyvorio.rc.teacher.modules.services.permission;

import java.util.List;

/**
 * 权限列表接口
 */
public interface PermissionList {
	List<PermissionItem> getPermissionItems();
}
