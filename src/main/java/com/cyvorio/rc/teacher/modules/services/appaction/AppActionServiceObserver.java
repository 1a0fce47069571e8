/*
 * Keeps an ordered list of AppActionChangeListener objects and calls each, in the order added,
 * when notifyOnChanged runs.
 */
package com.cyvorio.rc.teacher.modules.services.appaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助功能监听器的观察者
 */
public class AppActionServiceObserver {
	private List<AppActionChangeListener> mAppActionListener = new ArrayList<AppActionChangeListener>();
	
	public void addOnAssistChangeListener(AppActionChangeListener listener) {
		// Adding a listener already in the list (by equals) does nothing, so each is called once
		// per change.
		if(!mAppActionListener.contains(listener))
			mAppActionListener.add(listener);
	}
	
	public void removeOnAssistChangeListener(AppActionChangeListener listener) {
		// Removing a listener that was never added is a no-op.
		mAppActionListener.remove(listener);
	}
	
	public void notifyOnChanged() {
		if(mAppActionListener != null) {
			for(AppActionChangeListener listener : mAppActionListener) {
				listener.onAppActionChanged();
			}
		}
	}
}
