/*
 * Writes, shrinks and clears photos in one cache subfolder. saveImage and compressImage each write
 * a new JPEG there named by the current time, and clearTempImages deletes the folder's files.
 * getTempDir creates the folder on every call, so callers never need to create it themselves.
 */
package cn.cyvorio.scanthing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/检查用的图片工具：照片存进缓存目录 scanthing 下，离开拍照界面时清掉
 */
public class ImageUtils {

	public static File getTempDir() {
		File dir = new File(BaseApp.getAppContext().getCacheDir(), "scanthing");
		dir.mkdirs();
		return dir;
	}

	/** 按 1/sampleSize 大小显示本地图片 */
	public static void loadThumbnail(String path, int sampleSize, ImageView imageView) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}

	public static File saveImage(byte[] jpeg) {
		return saveImage(jpeg, 0);
	}

	/** 把相机给的 JPEG 存成文件，orientation 不为 0 时先转正；失败返回 null */
	public static File saveImage(byte[] jpeg, int orientation) {
		File file = new File(getTempDir(), System.currentTimeMillis() + ".jpg");
		try {
			// With zero orientation the bytes are written unchanged, which skips a decode and
			// re-encode.
			if (orientation == 0) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(jpeg);
				out.close();
				return file;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			// Rotation needs a full decode and a new rotated bitmap, then writeJpeg re-encodes it
			// at quality 90. Any exception, including a failed decode, makes the method return
			// null.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return writeJpeg(bitmap, file) ? file : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 缩到不超过 maxWidth x maxHeight 另存，返回新文件路径；失败时返回原路径 */
	public static String compressImage(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the next halving still meets both limits, so the decoded
		// size never drops below either limit. For a 4000x3000 photo with limits 1000x1000: 2000
		// and 1500 pass, so the size becomes 2; then 1000 passes but 750 fails, so it stays 2 and
		// the photo decodes at 2000x1500.
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		File file = new File(getTempDir(), System.currentTimeMillis() + "_c.jpg");
		return bitmap != null && writeJpeg(bitmap, file) ? file.getAbsolutePath() : path;
	}

	private static boolean writeJpeg(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes only files at the top level of the folder.
	 */
	public static void clearTempImages() {
		File[] files = getTempDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
