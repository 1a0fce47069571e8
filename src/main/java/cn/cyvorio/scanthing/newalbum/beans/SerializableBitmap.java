/*
 * Wraps a Bitmap so it can travel inside Serializable objects; after deserialization, bitmap is
 * null.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 可放进 Bundle 的截图：位图本身不序列化，只在同一进程内传递。
 */
public class SerializableBitmap implements Serializable {

	public transient Bitmap bitmap;

	public SerializableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
