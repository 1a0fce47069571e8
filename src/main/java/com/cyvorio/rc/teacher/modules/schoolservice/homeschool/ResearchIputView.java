/*
 * Builds a vertical form of lettered options, each with a text field and an optional image picked
 * from the camera or gallery. The items list is kept parallel to the rows of contentLayout, so
 * position i in one always matches position i in the other. Clicks on a row's buttons record
 * currentIndex, and the image picker callback later fills that row. setUploadImgsListener starts
 * the upload run: CompressTask shrinks the images off the main thread, then builds one UploadTask
 * per option, and uploadNext and onImageUploaded walk them in order through uploadIndex. The
 * fragment field is dereferenced for the picker dialog and for the upload service, so it has to be
 * set before either is used.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.utils.ImageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.ResearchItem;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;
import com.cyvorio.rc.teacher.modules.utils.RoundedBitmapDisplayer;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePicker;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResearchIputView extends LinearLayout {
    /**
     * Kept for inflating option rows and showing toasts.
     */
    private Context context;
    private LinearLayout contentLayout;
    private LinearLayout addLayout;
    /**
     * One entry per row of contentLayout, in the same order; refreshIndexes, the delete case and
     * getResultJson all rely on this pairing.
     */
    private List<ResearchItem> items = new ArrayList<>();
    /**
     * Row position of the last clicked image or delete button; pickListener writes the picked
     * image into this row.
     */
    private int currentIndex = -1;
    private boolean deleteVisible = false;//删除键是否可见
    private List<UploadTask> uploadTasks;//上传任务队列
    private CommonDialog dialog;
    /**
     * Told once per upload run, with onUploadFinished after the last task or onUploadFailed on a
     * real image's error.
     */
    private UploadImgsListener imgsListener;
    /**
     * Host fragment used to open the picker, show the dialog and look up the upload service.
     */
    public BaseUIFragment fragment;
    private CompressTask compressTask;

    public ResearchIputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public ResearchIputView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ResearchIputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;

    }

    /**
     * The layout is inflated with this view as its root, so the returned view is this view and
     * findViewById reaches the inflated children.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View view = View.inflate(getContext(), R.layout.layout_research_input, this);
        addLayout = (LinearLayout) view.findViewById(R.id.rl_record);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        // The add button; its click reaches the ll_add case of clickListener.
        addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
        addLayout.setOnClickListener(clickListener);
    }

    /**
     * 设置上传图片监听，并开始压缩上传
     *
     * @param imgsListener
     */
    public void setUploadImgsListener(UploadImgsListener imgsListener) {
        this.imgsListener = imgsListener;
        // Restarting at zero lets a second call begin again from option A; tasks whose path
        // already holds an http url are not sent again.
        uploadIndex = 0;
        // Returns at once; the result reaches imgsListener only after compression and every upload
        // finish.
        startCompress();
    }


    /**
     * 新加一个选项布局
     */
    public void addItem() {
        if (contentLayout != null) {
            contentLayout.addView(createItemView());
        }
    }

    /**
     * 创建选项布局
     */
    private View createItemView() {
        // Inflated without a parent because addItem attaches it to contentLayout.
        View view = View.inflate(context, R.layout.home_school_research_item, null);
        ImageView ivImgStatus = (ImageView) view.findViewById(R.id.iv_img_status);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
        ImageView ivImgDelete = (ImageView) view.findViewById(R.id.iv_img_delete);

        ivDelete.setOnClickListener(clickListener);
        ivImgStatus.setOnClickListener(clickListener);
        ivImgDelete.setOnClickListener(clickListener);
        // New rows follow the current delete mode, so a row added while delete mode is on shows
        // its delete button too.
        if (deleteVisible) {
            ivDelete.setVisibility(VISIBLE);
        }

        ResearchItem researchItem = new ResearchItem();
        // The index is the list size before the add, so with two options the new one gets index 2
        // and the letter C (2 + 'A').
        researchItem.index = items.size();
        tvIndex.setText(String.valueOf((char) (researchItem.index + 'A')));
        items.add(researchItem);

        return view;
    }

    /**
     * 刷新选项
     */
    private void refreshIndexes() {
        // Relabels every row after a removal so the letters stay contiguous; deleting B from A, B,
        // C turns the old C into B with index 1.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            TextView tvIndex = (TextView) child.findViewById(R.id.tv_index);
            items.get(i).index = i;
            tvIndex.setText(String.valueOf((char) (i + 'A')));
        }

    }

    /**
     * 查找子布局在选项中的位置
     *
     * @param view
     * @return 位置，找不到时返回-1
     */
    private int positionOfItem(View view) {
        // Compares by reference and returns -1 when the view is not a direct row.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child == view)
                return i;
        }
        return -1;
    }

    /**
     * 改变删除键的状态
     */
    public boolean toggleDeleteMode() {
        // Returns the new mode so the caller can update its own controls.
        deleteVisible = !deleteVisible;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            ImageView ivDelete = (ImageView) child.findViewById(R.id.iv_delete);
            if (deleteVisible) {
                ivDelete.setVisibility(VISIBLE);
            } else {
                ivDelete.setVisibility(GONE);
            }
        }
        return deleteVisible;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                //删除条目
                case R.id.iv_delete:
                    // At least two options must remain, so deleting is refused when there are two
                    // or fewer.
                    if (items.size() <= 2) {
                        ToastUtils.showToast(getContext(), "选项只有两条，不支持删除 ");
                    } else {
                        // The clicked button's parent is looked up among the rows; the row and its
                        // item are removed at the same position to keep both lists paired.
                        View child = (View) v.getParent();
                        currentIndex = positionOfItem(child);
                        contentLayout.removeView(contentLayout.getChildAt(currentIndex));
                        items.remove(currentIndex);
                        refreshIndexes();
                    }
                    break;
                //选项添加图片状态
                case R.id.iv_img_status: {
                    View child = (View) v.getParent();
                    // Remembered so that pickListener, which runs after the dialog and picker
                    // close, knows which row gets the image.
                    currentIndex = positionOfItem(child);
                    showImagePickDialog();
                    break;
                }
                //选项删除图片
                case R.id.iv_img_delete: {
                    View child = (View) v.getParent();
                    currentIndex = positionOfItem(child);
                    // With no image, the row yields an empty-path upload task and an empty img
                    // value in getResultJson.
                    items.get(currentIndex).image = null;
                    ImageView ivImg = (ImageView) contentLayout.getChildAt(currentIndex).findViewById(R.id.iv_img);
                    ivImg.setVisibility(GONE);
                    ImageView ivDelete = (ImageView) contentLayout.getChildAt(currentIndex).findViewById(R.id.iv_img_delete);
                    ivDelete.setVisibility(GONE);
                    ImageView ivImgStatus = (ImageView) contentLayout.getChildAt(currentIndex).findViewById(R.id.iv_img_status);
                    ivImgStatus.setBackgroundResource(R.drawable.icon_home_school_add_img_available);

                    break;
                }
                case R.id.ll_add:
                    // Caps the form at five options, A through E.
                    if (items.size() == 5) {
                        ToastUtils.showToast(context, "最多5个");
                        return;
                    }
                    addItem();
                    break;
            }
        }
    };

    //当前上传的选项索引
    private int uploadIndex = 0;

    /**
     * 上传下张图片
     */
    private void uploadNext() {
        // Does nothing once uploadIndex reaches the task count.
        UploadService uploadService = (UploadService) fragment.getSystemService("com.cyvorio.service.upload_qiniu");
        if (uploadIndex < uploadTasks.size() && uploadTasks.get(uploadIndex).path.startsWith("http")) {
            // An image uploaded by an earlier run already holds its url.
            onImageUploaded(uploadTasks.get(uploadIndex).path);
        } else if (uploadIndex < uploadTasks.size()) {
            // The outcome comes back through uploadListener, which continues the run through
            // onImageUploaded or stops it in onUploadError.
            uploadService.upload(uploadTasks.get(uploadIndex), uploadListener);
        }
    }


    /**
     * Compresses images in doInBackground, then builds the upload tasks and starts the first
     * upload in onPostExecute on the main thread; being a static class, it holds the view only
     * through viewRef.
     */
    private static class CompressTask extends AsyncTask {

        /**
         * Set on the worker thread in compressItems and read again in buildUploadTasks.
         */
        private WeakReference<ResearchIputView> viewRef;

        @Override
        protected Object doInBackground(Object[] params) {
            return compressItems(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // doInBackground always returns null, so the Void cast never fails.
            buildUploadTasks((Void) o);
        }

        @Override
        protected void onPreExecute() {
        }

        //图片压缩
        protected Void compressItems(Object... params) {
            viewRef = new WeakReference<>((ResearchIputView) params[0]);
            for (ResearchItem item : viewRef.get().items) {
                // Target size comes from preferences, with 1000 when no value is stored.
                int dstWidth = PreferencesController.getIntValue("pic_dst_width", 1000);
                int dstHeight = PreferencesController.getIntValue("pic_dst_height", 1000);
                if (item.image != null && !TextUtils.isEmpty(item.image.path)) {
                    // The item's path now points to the compressed file, so both the upload and
                    // the JSON use the smaller image.
                    String dstPath = ImageUtils.compressImage(item.image.path, dstWidth, dstHeight);
                    item.image.path = dstPath;
                }
            }
            return null;
        }

        protected void buildUploadTasks(Void aVoid) {
            // A fresh list each run, with task i built from item i, so a single uploadIndex
            // addresses both lists.
            viewRef.get().uploadTasks = new ArrayList<UploadTask>();
            for (int i = 0; i < viewRef.get().items.size(); i++) {
                ResearchItem item = viewRef.get().items.get(i);
                // Options without an image still get a task with an empty path; its upload error
                // is treated as done in onUploadError, so the run moves on.
                viewRef.get().uploadTasks.add(new UploadTask(1,
                        item.image == null || TextUtils.isEmpty(item.image.path) ? "" : item.image.path));
            }
            viewRef.get().uploadNext();
        }

    }

    private void startCompress() {
        // A new task each time, because an AsyncTask instance can be executed only once.
        compressTask = new CompressTask();
        compressTask.execute(this);
    }

    private void showImagePickDialog() {
        List<DialogUtils.DialogListItem> dialogListItems = new ArrayList<DialogUtils.DialogListItem>();
        // Position 0 opens the camera and position 1 the gallery, matching the checks in
        // onItemClick.
        dialogListItems.add(new DialogUtils.DialogListItem("拍照", ""));
        dialogListItems.add(new DialogUtils.DialogListItem("相册", ""));
        dialog = DialogUtils.createListDialog(context, "添加图片", dialogListItems, new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                dialog.dismiss();
                if (position == 0) {
                    try {
                        ImagePicker.getInstance().setOnImagePickCompleteListener(pickListener);
                        // Request code 1431 is the one onActivityResult checks, so the host has to
                        // forward its activity results to this view.
                        ImagePicker.getInstance().takePicture(fragment, 1431);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (position == 1) {
                    // The gallery is limited to one image, since each option holds a single
                    // picture.
                    ImagePicker.getInstance().setSelectLimit(1);
                    ImagePicker.getInstance().openGallery(fragment, false, pickListener);
                }
            }
        });
        // Avoids showing the same dialog twice.
        if (dialog != null && !dialog.isShown()) {
            dialog.show(fragment);
        }

    }

    /**
     * 获取选项
     *
     * @return
     */
    public JSONArray getResultJson() {
        // Builds one object per option, with its letter, the text from et_content and the image
        // path; after an upload run the path holds the url stored by onImageUploaded.
        JSONArray jArray = new JSONArray();
        try {
            for (int i = 0; i < items.size(); i++) {
                JSONObject jOption = new JSONObject();
                jOption.put("option", "" + (char) ('A' + i));
                EditText etContent = (EditText) contentLayout.getChildAt(i).findViewById(R.id.et_content);
                jOption.put("title", etContent.getText().toString());
                // Options with no image, or an image with no path, report an empty img string.
                if (items.get(i).image == null || items.get(i).image.path == null) {
                    jOption.put("img", "");
                } else {
                    jOption.put("img", items.get(i).image.path);
                }
                jArray.put(jOption);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jArray;
    }

    public int getItemCount() {
        return items.size();
    }


    /**
     * Stores the returned url in the current item, but only when that item has an image. When
     * uploadIndex is the last task, it reports completion; otherwise it advances and uploads the
     * next one. With three tasks, indices 0 and 1 advance and index 2 finishes.
     */
    private void onImageUploaded(String uri) {
        if (items.get(uploadIndex).image != null) {
            items.get(uploadIndex).image.path = uri;
        }
        if (uploadIndex == uploadTasks.size() - 1) {

            // Posted through UiThreadHandler so the toast runs on the main thread whatever thread
            // the callback came from.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, "上传完毕");
                }
            });
            //清空已经选中的图片
            ImagePicker.getInstance().clearSelectedImages();
            if (imgsListener != null) {
                imgsListener.onUploadFinished();
            }
        } else {
            uploadIndex++;
            uploadNext();
        }
    }


    /**
     * Reached from the gallery directly and from the camera through notifyPickComplete; only the
     * first picked image is used, and it goes into the row at currentIndex.
     */
    private ImagePicker.OnImagePickCompleteListener pickListener = new ImagePicker.OnImagePickCompleteListener() {
        @Override
        public void onImagePickComplete(List<ImageItem> items) {

            if (items != null) {

                // A new ImageItem holds the path and name with a size of 0, so later compression
                // changes only this option's copy.
                ResearchIputView.this.items.get(currentIndex).image = new ImageItem(items.get(0).path, items.get(0).name, 0L);
                ImageView ivImg = (ImageView) contentLayout.getChildAt(currentIndex).findViewById(R.id.iv_img);
                ivImg.setVisibility(VISIBLE);
                View ivImgStatus = contentLayout.getChildAt(currentIndex).findViewById(R.id.iv_img_status);
                View ivImgDelete = contentLayout.getChildAt(currentIndex).findViewById(R.id.iv_img_delete);

                ImageFetcher.getInstance().loadImage("file://" + items.get(0).path,
                        new RoundedBitmapDisplayer(ivImg, UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), 0, 1),
                        R.drawable.default_img);

                ivImgDelete.setVisibility(VISIBLE);
                // Swaps the add icon to its unavailable look while the row holds an image.
                ivImgStatus.setBackgroundResource(R.drawable.icon_home_school_add_img_unavailable);
            }
        }
    };


    /**
     * Handles only the camera request 1431 with RESULT_OK; the photo is then fed back through the
     * picker so it reaches pickListener like a gallery pick.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1431 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(ImagePicker.getInstance().getTakeImagePath())) {
                // 将拍照的图片添加到图片选择器中：
                ImagePicker.addToGallery(getContext(), ImagePicker.getInstance().getTakeImagePath());
                ImageItem item = new ImageItem(ImagePicker.getInstance().getTakeImagePath(), "", -1l);
                ImagePicker.getInstance().clearSelectedImages();
                // Replaces any earlier selection with the photo, so pickListener's first item is
                // this picture.
                ImagePicker.getInstance().addSelectedImageItem(-1, item);
                ImagePicker.getInstance().notifyPickComplete();
            } else {
                Log.i("wutong", "didn't save to your path");
            }
        }
    }

    /**
     * 上传回调
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadStarted(UploadTask uploadTask) {
            LogUtil.log("wutong", "开始上传给七牛图片");
        }

        @Override
        public void onUploadError(UploadTask uploadTask, int code, String message, String extra) {
            // Empty-path tasks from image-less options land here, because uploadNext sends them
            // like any other task.
            if (TextUtils.isEmpty(uploadTask.path)) {
                //没有图片的选项直接按上传完成处理
                onImageUploaded("");
            } else {
                // For a real image the run ends: uploadIndex does not advance, and the listener
                // hears onUploadFailed instead of onUploadFinished.
                LogUtil.log("wutong", "上传七牛图片失败..");
                if (imgsListener != null) {
                    imgsListener.onUploadFailed();
                }
            }

        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double progress) {

        }

        @Override
        public void onUploadSuccess(UploadTask uploadTask, String url) {
            onImageUploaded(url);
        }

        @Override
        public void onRetry(UploadTask uploadTask, int code, String message, String extra) {

        }
    };


    /**
     * Receives exactly one of these callbacks per upload run started by setUploadImgsListener.
     */
    public interface UploadImgsListener {
        void onUploadFinished();

        void onUploadFailed();
    }


}
