/*
 * Crops a single question region from the view's source bitmap off the main thread, scales it by
 * view.scale and wraps it as a one-element list of OcrCheckResultPointInfo for the view's
 * point-clip listener. The point and view fields must be set before execute. A crop that throws is
 * only logged, so the list comes back empty and onPostExecute shows the failure toast instead of
 * calling the listener.
 */
package cn.cyvorio.scanthing.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import cn.cyvorio.scanthing.Point;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.SerializableBitmap;

import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;

/** 从原图中截取单个题目区域，结果交给 OnPointClipListener */
class CropPointAsyncTask extends AsyncTask<Void, Void, ArrayList<OcrCheckResultPointInfo>> {
        Point point;
        NewScanCheckView view;

        @Override

        protected ArrayList<OcrCheckResultPointInfo> doInBackground(Void... voids) {
            ArrayList<OcrCheckResultPointInfo> clippedBitmaps = new ArrayList<>();
            try {
                Matrix m = new Matrix();
                // The crop is scaled by the view's zoom: a 200x100 region at scale 2 comes out
                // 400x200.
                m.postScale(view.scale, view.scale);
                Bitmap clipBitmap = Bitmap.createBitmap(
                        view.sourceBitmap,
                        point.getLeft(view.sourceBitmap.getWidth()),
                        point.getTop(view.sourceBitmap.getHeight()),
                        point.getWidth(view.sourceBitmap.getWidth()),
                        point.getHeight(view.sourceBitmap.getHeight()),
                        m, true);
                // The list is still empty here, so the selected index is always 0, the position
                // the entry is added at.
                view.selectedPointIndex = clippedBitmaps.size();
                OcrCheckResultPointInfo ocrCheckResultPointInfo = new OcrCheckResultPointInfo();
                ocrCheckResultPointInfo.bitmap = new SerializableBitmap(clipBitmap);
                ocrCheckResultPointInfo.point = point;
                ocrCheckResultPointInfo.selected = false;
                clippedBitmaps.add(ocrCheckResultPointInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return clippedBitmaps;
        }

        @Override
        protected void onPostExecute(ArrayList<OcrCheckResultPointInfo> clippedBitmaps) {
            super.onPostExecute(clippedBitmaps);
            if (clippedBitmaps != null && clippedBitmaps.size() > 0) {
                // With a non-empty list but no listener set, neither the callback nor the toast
                // happens.
                if (view.pointClipListener != null) {
                    view.pointClipListener.onPointsClipped(clippedBitmaps, view.selectedPointIndex);
                }
            } else {
                ToastUtils.showShortToast(
                        view.contentView.getContext(),
                        "截取屏幕失败");
            }
        }
    }
