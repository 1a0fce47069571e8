/*
 * Keeps one process-wide, ordered list of picked photos without duplicates, shared through
 * getInstance. The mode decides whether add appends or replaces, and changing the mode empties the
 * list, so callers must set the mode before adding.
 */
package cn.cyvorio.scanthing.newalbum;

import java.util.ArrayList;

import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;

/**
 * 已选照片(拍照或相册)，拍照界面和相册共用一份
 */
public class SelectedItemCollection {

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;

	private static final SelectedItemCollection INSTANCE = new SelectedItemCollection();

	private ArrayList<PhotoInfos> items = new ArrayList<PhotoInfos>();
	private int mode = MODE_SINGLE;

	public static SelectedItemCollection getInstance() {
		return INSTANCE;
	}

	/** 单选模式下新选的一张替换原来的 */
	public void add(PhotoInfos item) {
		if (mode == MODE_SINGLE) {
			items.clear();
		}
		// Duplicates are found by PhotoInfos path equality.
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	public void remove(PhotoInfos item) {
		items.remove(item);
	}

	public boolean contains(PhotoInfos item) {
		return items.contains(item);
	}

	/** 换模式时，原模式的照片不带过去 */
	public void setMode(int mode) {
		if (mode != this.mode) {
			items.clear();
		}
		this.mode = mode;
	}

	/**
	 * Paths come out in pick order.
	 */
	public ArrayList<String> getPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (PhotoInfos item : items) {
			paths.add(item.path);
		}
		return paths;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int count() {
		return items.size();
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Returns the last entry in list order, or null when the list is empty.
	 */
	public PhotoInfos getLast() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}
}
