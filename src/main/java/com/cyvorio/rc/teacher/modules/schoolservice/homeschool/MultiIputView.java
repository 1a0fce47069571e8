/*
 * A compound input view holding a length-limited text box, a horizontal strip of picked images and
 * a voice-recording slot, which getResultJsonObj turns into JSON. The images live in
 * inputInfo.images, the list SelectImageAdapter shows; gallery picks, camera results and deletions
 * edit it and call setInputInfo to refresh. startUploadImgs compresses images in CompressTask,
 * makes one UploadTask per image and uploads them one at a time through uploadNextImg and
 * uploadCallback, writing each url over the item's path. The owner must set fragment first and
 * forward camera results to handleActivityResult.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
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
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.MultiInputInfo;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SelectImageAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog.RecordMp3Dialog;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePicker;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePreviewFragment;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiIputView extends LinearLayout {

    /**
     * Host fragment for the preview, picture and record dialogs and for looking up the upload
     * service, so it must be set before any of them runs.
     */
    public BaseUIFragment fragment;

    /**
     * The 300 default is only recorded; a LengthFilter is installed only when setMaxEditeSize is
     * called.
     */
    private int maxEditSize = 300;
    private EditText etInputText;
    private RecyclerView rvInputImg;
    private LinearLayout recordLayout;
    private ImageView recordIcon;
    private TextView recordTime;

    private Context context;
    public String audioUrl = "";
    /**
     * Set through setMode: 2 hides the image strip, and only modes 1 and 3 upload images in
     * startUploadImgs.
     */
    private int mode;
    /**
     * Upper limit on images; the gallery is asked for at most this minus the images already shown.
     */
    private int maxSelectCount;


    private MultiInputInfo inputInfo = new MultiInputInfo();
    private MultiInputInfo.RecordAudio recordAudio = new MultiInputInfo.RecordAudio();
    private SelectImageAdapter imageAdapter;
    private CommonDialog pickDialog;

    /**
     * Built in CompressTask.onPostExecute, one task per image in adapter order, so uploadIndex
     * points at the same picture in both lists.
     */
    private List<UploadTask> uploadTasks;
    private UploadImgsListener uploadImgsListener;
    private CompressTask compressTask;
    /**
     * Position of the upload in progress, reset to 0 by each startUploadImgs.
     */
    int uploadIndex = 0;

    /**
     * While the text box can scroll, the parent is asked not to intercept touches so a drag
     * scrolls the text, and the request is lifted on ACTION_UP; returning false lets the EditText
     * still handle the event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_input_text) {
                if (isTextScrollable(etInputText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        }
    };

    private boolean isTextScrollable(EditText editText) {
        // -1 checks scrolling up and 1 scrolling down; either means the text overflows the box.
        if (editText.canScrollVertically(-1) || editText.canScrollVertically(1)) {
            return true;
        } else {
            return false;
        }
    }

    public interface UploadImgsListener {
        void onUploadStart();

        void onUploadSuccess();

        void onUploadFailed();
    }

    public MultiIputView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MultiIputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * The other constructors chain here, so initView runs once per view.
     */
    public MultiIputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout to it, so the lookups below search
        // this view.
        View contentView = View.inflate(getContext(), R.layout.layout_multi_input, this);
        etInputText = (EditText) contentView.findViewById(R.id.et_input_text);
        etInputText.setOnTouchListener(touchListener);
        rvInputImg = (RecyclerView) contentView.findViewById(R.id.rv_input_img_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvInputImg.setLayoutManager(layoutManager);
        // Field initializers such as inputInfo and imgItemClickListener have run by the time the
        // constructor body calls initView, so both are ready here.
        if (imageAdapter == null) {
            // The adapter is given inputInfo.images, the list that picking and deleting later edit.
            imageAdapter = new SelectImageAdapter(context, inputInfo.images);
            imageAdapter.setItemClickListener(imgItemClickListener);
            rvInputImg.setAdapter(imageAdapter);
        }
        recordLayout = (LinearLayout) contentView.findViewById(R.id.rl_record);
        recordIcon = (ImageView) contentView.findViewById(R.id.iv_record_img);
        recordTime = (TextView) contentView.findViewById(R.id.tv_record_time);
        recordLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showRecordDialog();

            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                rvInputImg.setVisibility(View.GONE);
                break;
        }
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    /**
     * Replaces any earlier filters on the text box with a single length limit.
     */
    public void setMaxEditeSize(int size) {
        maxEditSize = size;
        InputFilter[] filters = {new InputFilter.LengthFilter(maxEditSize)};
        etInputText.setFilters(filters);
    }

    public void setHint(String hint) {
        etInputText.setHint(hint);
    }

    /**
     * A null argument is ignored.
     */
    public void setInputInfo(MultiInputInfo multiInputInfo) {
        if (multiInputInfo != null) {
            // Picking and deleting then edit the list shown.
            inputInfo.images = multiInputInfo.images;
            // Empty text leaves the current text in the box.
            if (!TextUtils.isEmpty(multiInputInfo.text)) {
                etInputText.setText(multiInputInfo.text);
            }

            if (imageAdapter == null) {
                imageAdapter = new SelectImageAdapter(context, multiInputInfo.images);
                imageAdapter.setItemClickListener(imgItemClickListener);
                rvInputImg.setAdapter(imageAdapter);
            } else {
                imageAdapter.setItems(multiInputInfo.images);
                // Saved audio is restored only in this branch; since initView always creates the
                // adapter, this is the branch normally taken.
                if (multiInputInfo.audio != null) {
                    audioUrl = multiInputInfo.audio.url;
                    recordAudio = multiInputInfo.audio;
                    showRecordInfo(multiInputInfo.audio.time);
                }
            }
        }
    }

    /**
     * Switches the record slot to its filled look with the duration in white; onRecordCleared
     * switches it back.
     */
    private void showRecordInfo(String time) {
        recordLayout.setBackgroundResource(R.drawable.bg_photo_check_retry);
        recordIcon.setImageResource(R.drawable.icon_home_school_multi_input_record);
        recordTime.setText(time);
        recordTime.setTextColor(0xffffffff);
    }

    /**
     * Tells the listener onUploadStart, then reports success at once unless the mode is 1 or 3 and
     * images exist; in that case compression and uploads run asynchronously and report later
     * through uploadCallback.
     */
    public void startUploadImgs(UploadImgsListener imgsListener) {
        try {
            uploadImgsListener = imgsListener;
            uploadIndex = 0;
            if (uploadImgsListener != null) {
                uploadImgsListener.onUploadStart();
            }
            if (mode == 3 || mode == 1) {
                if (imageAdapter.getImageCount() == 0) {
                    if (uploadImgsListener != null) {
                        uploadImgsListener.onUploadSuccess();
                    }
                } else {
                    startCompress();
                }
            } else {
                if (uploadImgsListener != null) {
                    uploadImgsListener.onUploadSuccess();
                }
            }
        } catch (Exception e) {
            // Only failures raised while starting are caught here; upload errors arrive later in
            // onUploadError.
            e.printStackTrace();
            if (uploadImgsListener != null) {
                uploadImgsListener.onUploadFailed();
            }
        }
    }

    /**
     * A path starting with "http" is treated as already uploaded and fed straight to the success
     * callback, so a repeated run skips it; past the last task nothing happens, which ends the
     * chain.
     */
    private void uploadNextImg() {
        // Looked up from the host fragment by service name on each call.
        UploadService uploadService = (UploadService) fragment.getSystemService("com.cyvorio.service.upload_qiniu");
        if (uploadIndex < uploadTasks.size() && uploadTasks.get(uploadIndex).path.startsWith("http")) {
            // A picture uploaded by an earlier run already holds its url.
            uploadCallback.onUploadSuccess(uploadTasks.get(uploadIndex), uploadTasks.get(uploadIndex).path);
        } else if (uploadIndex < uploadTasks.size()) {
            uploadService.upload(uploadTasks.get(uploadIndex), uploadCallback);
        }
    }

    private UploadListener uploadCallback = new UploadListener() {
        @Override
        public void onUploadStarted(UploadTask uploadTask) {
            LogUtil.log("MultiInput", "开始上传给七牛图片");
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double progress) {

        }

        @Override
        public void onUploadSuccess(UploadTask uploadTask, String url) {
            LogUtil.log("MultiInput", "上传七牛图片成功...url = " + url);
            // Overwrites the local path with the returned url, so getResultJsonObj later emits
            // urls.
            imageAdapter.getItems().get(uploadIndex).path = url;
            // Example with three images: the success for index 2 calls the listener, index becomes
            // 3, and uploadNextImg finds no task 3 and stops.
            if (uploadIndex == uploadTasks.size() - 1) {
                ToastUtils.showToast(context, "上传完毕");
                if (uploadImgsListener != null) {
                    uploadImgsListener.onUploadSuccess();
                }
            }
            if (uploadIndex < imageAdapter.getImageCount()) {
                uploadIndex++;
                uploadNextImg();
            }
        }

        @Override
        public void onUploadError(UploadTask uploadTask, int errorCode, String message, String errorDesc) {
            // A failure ends the run: no next upload is started, and the listener is told.
            LogUtil.log("MultiInput", "上传七牛图片失败..");
            if (uploadImgsListener != null) {
                uploadImgsListener.onUploadFailed();
            }
        }

        @Override
        public void onRetry(UploadTask uploadTask, int errorCode, String message, String errorDesc) {

        }
    };

    /**
     * Being static, it keeps no implicit reference to the view; the view comes in as params[0] and
     * is held through a WeakReference.
     */
    private static class CompressTask extends AsyncTask<Object, Integer, Void> {

        private WeakReference<MultiIputView> viewRef;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            viewRef = new WeakReference<>((MultiIputView) params[0]);
            // With no ImagePicker instance the images keep their paths and are uploaded
            // uncompressed.
            if (!(ImagePicker.getInstance() == null)) {
                for (ImageItem imageItem : viewRef.get().imageAdapter.getItems()) {
                    // Target size comes from preferences, 1000 by 1000 when unset; the path
                    // returned by ImageUtils.compressImage replaces the item's path in place.
                    int destWidth = PreferencesController.getIntValue("pic_dst_width", 1000);
                    int destHeight = PreferencesController.getIntValue("pic_dst_height", 1000);
                    if (!TextUtils.isEmpty(imageItem.path)) {
                        imageItem.path = ImageUtils.compressImage(imageItem.path,
                                destWidth, destHeight);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after compression, builds type-1 tasks from the current
            // paths, and starts the upload chain at uploadIndex 0.
            viewRef.get().uploadTasks = new ArrayList<>();
            for (int i = 0; i < viewRef.get().imageAdapter.getImageCount(); i++) {
                viewRef.get().uploadTasks.add(new UploadTask(1, viewRef.get().imageAdapter.getItems().get(i).path));
            }
            viewRef.get().uploadNextImg();
        }
    }


    private void startCompress() {
        compressTask = new CompressTask();
        compressTask.execute(this);
    }


    /*****************图片点击回调************************/
    SelectImageAdapter.OnImgItemClickListener imgItemClickListener = new SelectImageAdapter.OnImgItemClickListener() {
        @Override
        public void onImageClick(int position) {
            // Opens ImagePreviewFragment on the host fragment.
            ImagePreviewFragment fragment = BaseUIFragment.newFragment(
                    getContext(), ImagePreviewFragment.class);
            MultiIputView.this.fragment.showFragment(fragment);

        }

        @Override
        public void onDeleteClick(int position) {
            // The item is fetched and handed to ImagePicker before the list drops it; setInputInfo
            // then refreshes the strip.
            ImagePicker.getInstance().removeSelectedImageItem(position, inputInfo.images.get(position));
            inputInfo.images.remove(position);
            setInputInfo(inputInfo);
        }

        @Override
        public void onEmptyClick() {
            showImageSourceDialog();
        }
    };

    /**
     * Offers camera (拍照) or album (相册); the camera uses request code 1431, which
     * handleActivityResult checks.
     */
    private void showImageSourceDialog() {
        List<DialogUtils.DialogListItem> items = new ArrayList<>();
        items.add(new DialogUtils.DialogListItem("拍照", ""));
        items.add(new DialogUtils.DialogListItem("相册", ""));
        pickDialog = DialogUtils.createListDialog(context, "添加图片", items, new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                VdsAgent.onItemClick(this, parent, view, which, id);
                pickDialog.dismiss();
                // Example: with maxSelectCount 9 and 4 images shown, the gallery may pick up to 5.
                int remainNum = maxSelectCount - imageAdapter.getImageCount();
                if (which == 0) {
                    try {
                        ImagePicker.getInstance().setOnImagePickCompleteListener(pickCompleteListener);
                        ImagePicker.getInstance().takePicture(fragment,1431);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (which == 1) {
                    ImagePicker.getInstance().setSelectLimit(remainNum);
                    ImagePicker.getInstance().openGallery(fragment, false, pickCompleteListener);
                }
            }
        });
        // Shown only when not already on screen.
        if (pickDialog != null && !pickDialog.isShown()) {
            pickDialog.show(fragment);
        }
    }

    private ImagePicker.OnImagePickCompleteListener pickCompleteListener = new ImagePicker.OnImagePickCompleteListener() {
        @Override
        public void onImagePickComplete(List<ImageItem> list) {
            // A null list is ignored; picked items are appended to the images and the strip
            // refreshed.
            if (list != null) {
                inputInfo.images.addAll(list);
                setInputInfo(inputInfo);
            }
        }
    };

    private void showRecordDialog() {

        // context must be an Activity here. The current recording's url and length are passed so
        // the dialog opens with it.
        final RecordMp3Dialog recordDialog = FrameDialog.createBottomDialog((Activity) context,
                RecordMp3Dialog.class, 0, null);
        Bundle bundle = new Bundle();
        bundle.putString("audioUrl",recordAudio.url);
        bundle.putLong("audioLength",recordAudio.length);
        recordDialog.setArguments(bundle);
        recordDialog.setRecordListener(recordListener);
        recordDialog.show(fragment);
    }

    private RecordMp3Dialog.RecordListener recordListener = new RecordMp3Dialog.RecordListener(){
        @Override
        public void onRecordUploaded(String audioUrl, String time, long length) {
            // Stores the uploaded recording and shows its duration in the slot.
            recordAudio.length = length;
            recordAudio.time = time;
            recordAudio.url = audioUrl;
            showRecordInfo(time);
        }

        @Override
        @SuppressLint("ResourceType")
        public void onRecordCleared() {
            // Resets the slot's look and clears url and length; time is left as it was.
            recordLayout.setBackgroundResource(0);
            recordIcon.setImageResource(R.drawable.icon_home_school_record);
            recordTime.setText("发语音");
            recordTime.setTextColor(context.getResources().getColor(R.color.color_8d969f));
            recordAudio.length = 0;
            recordAudio.url = "";
        }
    };

    /**
     * 获取填写之后的json数据
     *
     * @return JSONObject
     */
    public JSONObject getResultJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", etInputText.getText().toString());
            JSONObject audioObj = new JSONObject();
            audioObj.put("url", recordAudio.url);
            // length is divided by 1000 and rounded to two decimals: 12345 gives 12.345, times 100
            // is 1234.5, Math.round gives 1235, and dividing by 100 gives 12.35.
            audioObj.put("length",Math.round(recordAudio.length/1000f * 100f)/100f);
            jsonObject.put("audio", audioObj);
            JSONArray imgArray = new JSONArray();
            // Paths are urls only after a successful upload run; before that they are local paths.
            for (int index = 0; index < imageAdapter.getImageCount(); index++) {
                imgArray.put(imageAdapter.getItems().get(index).path);
            }
            jsonObject.put("pic", imgArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // Handles only the camera request from showImageSourceDialog; the photo's path becomes an
        // ImageItem that replaces ImagePicker's selection before notifyPickComplete is called.
        if (requestCode == 1431 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(ImagePicker.getInstance().getTakeImagePath())){
                ImagePicker.addToGallery(getContext(),ImagePicker.getInstance().getTakeImagePath());
                ImageItem imageItem = new ImageItem(ImagePicker.getInstance().getTakeImagePath(), "", -1L);
                ImagePicker.getInstance().clearSelectedImages();
                ImagePicker.getInstance().addSelectedImageItem(-1, imageItem);
                ImagePicker.getInstance().notifyPickComplete();
            }else {
                Log.i("MultiInput","didn't save to your path");
            }
        }
    }
}
