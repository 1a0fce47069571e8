/*
 * Holds permission-result listeners and fans each outcome out to all of them, in the order they
 * were added.
 */
package com.cyvorio.rc.teacher.modules.services.permission;

import java.util.ArrayList;

/**
 * 权限观察者
 */

public class PermissionObserver {

	private ArrayList<PermissionRequestListener> listeners = new ArrayList<>();

	public void addListener(PermissionRequestListener listener) {
		// Duplicates are kept, so a listener added twice is called twice per outcome.
		listeners.add(listener);
	}

	public void removeListener(PermissionRequestListener listener) {
		// Removes only the first matching entry.
		listeners.remove(listener);
	}

	public void notifyDenied() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onDenied();
		}
	}

	public void notifyGranted() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onGranted();
		}
	}

	public void notifyPermanentlyDenied() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onPermanentlyDenied();
		}
	}
}
