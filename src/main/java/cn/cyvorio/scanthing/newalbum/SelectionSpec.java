/*
 * Holds one shared, mutable set of album rules that any caller may change; the defaults are single
 * choice, one photo and four columns.
 */
package cn.cyvorio.scanthing.newalbum;

/**
 * 相册的选择规则：是否多选、最多几张、每行几列
 */
public class SelectionSpec {

	private static final SelectionSpec INSTANCE = new SelectionSpec();

	public boolean multiChoice;
	public int maxSelectable = 1;
	public int spanCount = 4;

	public static SelectionSpec getInstance() {
		return INSTANCE;
	}
}
