/*
 * Contract for the service that loads the teacher web info, keeps the latest copy and exposes an
 * observer that listeners join to hear when a load has finished.
 */
package com.cyvorio.rc.teacher.modules.services.appaction;

import android.content.Context;

import com.solsabex.framework.servcie.BaseService;
import com.cyvorio.rc.teacher.modules.beans.OnlineTeacherWebInfo;

/**
 *	辅助功能的服务
 */
public interface AppActionService extends BaseService {
	public static final String SERVICE_NAME = "com.cyvorio.teacher_messagepushservice";
	
	/**
	 * Starts a background load and returns at once; read the result with getTeacherWebInfo after
	 * the observer fires.
	 */
	public void loadWebInfo(Context context);
	/**
	 * @param teacherWebInfo to set
	 */
	public void setTeacherWebInfo(OnlineTeacherWebInfo teacherWebInfo);
	
	/**
	 * @return the teacherWebInfo
	 */
	public OnlineTeacherWebInfo getTeacherWebInfo();
	
	public AppActionServiceObserver getServiceObserver(); 
}
