/*
 * Pairs a question's cropped bitmap with its Point. The bitmap is lost on serialization because
 * SerializableBitmap marks it transient.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import java.io.Serializable;

import cn.cyvorio.scanthing.Point;

/**
 * 一道错题的截图和它在检查结果里的位置
 */
public class OcrCheckResultPointInfo implements Serializable {

	public SerializableBitmap bitmap;
	public Point point;
	public boolean selected;
}
