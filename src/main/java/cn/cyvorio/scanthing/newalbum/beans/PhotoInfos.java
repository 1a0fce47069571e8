/*
 * Wraps a photo file path. Equality and hash use only the path, so two instances for the same file
 * match in the selection list, while an instance with a null path equals nothing, not even itself.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import java.io.Serializable;

/**
 * 一张照片(本地文件路径)
 */
public class PhotoInfos implements Serializable {

	public String path;

	public PhotoInfos(String path) {
		this.path = path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PhotoInfos && path != null && path.equals(((PhotoInfos) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
