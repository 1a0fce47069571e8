/*
 * Crops one question region out of the view's source bitmap on a background thread, scaled by the
 * view's current zoom factor, and hands it to the view's screen-clip listener on the main thread.
 * The view and point fields must be set before execute. Before cropping it recycles the crop left
 * in view.clippedBitmap, so the view holds one crop at a time.
 */
package cn.cyvorio.scanthing.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import cn.cyvorio.scanthing.Point;

import com.solsabex.framework.utils.ToastUtils;

/** 截取题目区域并回收上一次的截图，结果交给 onScreenClipListener */
class ClipPointScreenAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        NewScanCheckView view;
        Point point;

        @Override

        protected Bitmap doInBackground(Void... voids) {
            try {
                // A crop that throws leaves clippedBitmap null, which onPostExecute turns into the
                // failure toast.
                if (view.clippedBitmap != null && !view.clippedBitmap.isRecycled()) {
                    view.clippedBitmap.recycle();
                }
                Matrix m = new Matrix();
                m.postScale(view.scale, view.scale);
                view.clippedBitmap = Bitmap.createBitmap(view.sourceBitmap, point.getLeft(view.sourceBitmap.getWidth()),
                        point.getTop(view.sourceBitmap.getHeight()),
                        point.getWidth(view.sourceBitmap.getWidth()), point
                                .getHeight(view.sourceBitmap.getHeight()), m, true);
            } catch (Exception e) {
                e.printStackTrace();
                view.clippedBitmap = null;
            }
            return view.clippedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A missing listener also ends in the failure toast, even when the crop succeeded.
            if (bitmap != null && view.screenClipListener != null) {
                view.screenClipListener.onScreenClipped(bitmap, point);
            } else {
                ToastUtils.showShortToast(
                        view.contentView.getContext(),
                        "截取屏幕失败");
            }
        }
    }
