/*
 * Callback that AppActionServiceObserver fires after each web-info load finishes.
 */
package com.cyvorio.rc.teacher.modules.services.appaction;

/**
 * 输助功能变化监听器
 */
public interface AppActionChangeListener {
	public void onAppActionChanged();
}
