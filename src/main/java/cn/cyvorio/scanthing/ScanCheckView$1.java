package cn.cyvorio.scanthing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;

import java.util.List;

/**
 * Background loader for ScanCheckView. It reads from url when that is non-empty and otherwise
 * decodes the file at path.
 */
class ScanCheckView$1 extends AsyncTask {

    ScanCheckView scanCheckView;
    String url;
    String path;
    List points;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((Void[])params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        showLoadedBitmap((Bitmap) bitmap);
    }

    protected Bitmap loadBitmap(Void... params) {
        return TextUtils.isEmpty(url) ? BitmapFactory.decodeFile(path) : ImageFetcher.a().a(url);
    }

    protected void showLoadedBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Old markers and their map entries are dropped first so a reload does not stack them.
        scanCheckView.removeAllViews();
        scanCheckView.pointViews.clear();

        if (bitmap != null) {
            scanCheckView.showBitmap(bitmap, points);
        } else {
            ToastUtils.b(scanCheckView.contentView.getContext(), "图片加载失败");
        }
    }
}
