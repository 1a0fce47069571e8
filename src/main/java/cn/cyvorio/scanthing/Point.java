/*
 * Holds one question's box and check result, read from JSON by parse and turned into pixels by the
 * getter methods, which multiply a stored fraction by the image width or height passed in and
 * truncate to int. Equality and hashing use only id, so points from different results that share
 * an id match in lists and sets.
 */
package cn.cyvorio.scanthing;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一道题在检查照片上的位置和检查结果。left/top/width/height 是占整张图宽高的比例(0~1)，
 * 所以同一个点可以按照片原图或按显示大小换算。
 */
public class Point implements Serializable {

	public String id;
	public float left, top, width, height;
	public boolean isWrong;
	public double score;
	public boolean selected;

	/**
	 * Missing keys take the org.json opt defaults: NaN for the coordinates and score and false for
	 * isWrong. A NaN fraction later converts to 0 pixels, because (int) NaN is 0 in Java. selected
	 * is never set here.
	 */
	public static Point parse(JSONObject json) {
		Point point = new Point();
		point.id = json.optString("id");
		point.left = (float) json.optDouble("left");
		point.top = (float) json.optDouble("top");
		point.width = (float) json.optDouble("width");
		point.height = (float) json.optDouble("height");
		point.isWrong = json.optBoolean("isWrong");
		point.score = json.optDouble("score");
		return point;
	}

	public int getLeft(float imageWidth) {
		return (int) (left * imageWidth);
	}

	public int getTop(float imageHeight) {
		return (int) (top * imageHeight);
	}

	public int getWidth(float imageWidth) {
		return (int) (width * imageWidth);
	}

	public int getHeight(float imageHeight) {
		return (int) (height * imageHeight);
	}

	/** 标记框的宽度：题目宽度，至少放得下一个正方形的对错标记 */
	public int getMarkWidth(float imageWidth) {
		// Compares the box width with height times the image width. On a 1000x500 image, a box
		// 0.02 wide and 0.1 tall gives max(20, 100) = 100 pixels.
		return Math.max(getWidth(imageWidth), (int) (height * imageWidth));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point && id != null && id.equals(((Point) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
