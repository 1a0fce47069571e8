/*
 * Checked exception thrown when a scene id or its class cannot be resolved.
 */
package com.solsabex.framework.servcie.navigate.exception;

/**
 * 场景找不到异常
 */
public class SceneNotFoundException extends Exception {
	public SceneNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
