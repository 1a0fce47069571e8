/*
 * Runs a camera screen that captures dictation homework photos in single or multi-shot mode and
 * passes the resulting image paths to an edit or upload page. When the view is created it checks
 * camera and storage permissions. If they are granted it starts the camera; otherwise it requests
 * them, and the shared permission listener resumes the pending action, tracked in mCurrentIndex,
 * once they are granted. Each captured byte array is saved to a file on an AsyncTask and appended
 * to the shared instance from SelectedItemCollection.getInstance(), which both the preview UI and
 * the downstream pages read. In single mode a capture goes straight to the edit page, while multi
 * mode collects thumbnails and a count until the user confirms. When a downstream page reports
 * that its upload has finished, this fragment finishes and forwards the URLs to its own listener.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.servcie.action.IOHandlerService;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.enmodule.R;
import com.cyvorio.library.camera.CameraListener;
import com.cyvorio.library.camera.CameraOptions;
import com.cyvorio.library.camera.CameraView;
import com.cyvorio.library.camera.Flash;
import com.cyvorio.library.camera.Gesture;
import com.cyvorio.library.camera.GestureAction;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionRequestListener;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionService;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionItem;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.marqueen.SimpleMF;
import com.cyvorio.rc.teacher.widgets.marqueen.SimpleMarqueeView;
import com.cyvorio.rc.teacher.widgets.scrollpicker.ScrollPickerView;
import com.cyvorio.rc.teacher.widgets.scrollpicker.StringScrollPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***********************************************************
 * 功    能：听写拍照fragment
 ***********************************************************/
@Scene("EnShootFragment")
public class EnShootFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener, ScrollPickerView.OnSelectedListener {

    private ImageView mIvPreview;
    private CameraView mCamera;
    /**
     * Set from the return value of capturePicture() and cleared when the save task finishes or is
     * cancelled, or when the camera stops on hide; onClick ignores shutter taps while it is true,
     * so only one capture runs at a time.
     */
    private boolean mCapturingPicture;
    private View mShoot;
    /**
     * Holds the latest save task so onDestroyViewImpl can cancel it.
     */
    private AsyncTask<byte[], Void, File> mTask;
    private StringScrollPicker mModelPicker;
    /**
     * Current shooting mode; its default of 0 equals MODEL_SINGLE, and setModel is the only method
     * that changes it.
     */
    private int mModel;
    /**
     * These values match the picker positions of the models array, so onSelected can pass the
     * position straight to setModel.
     */
    public static final int MODEL_SINGLE = 0;
    public static final int MODEL_MUTIL = 1;
    private TextView mTvSelectedNum;

    /**
     * Receives the uploaded URLs after a downstream page finishes and this fragment has called
     * finish().
     */
    private OnUploadFinishListener onUploadFinishListener;
    private SelectedItemCollection mSelectedItemCollection;
    private ImageView mTvAlbum;
    private TextView mTvConfirm;
    private PermissionService mPermissionService;
    private IOHandlerService ioHandlerService;
    /**
     * Caps shutter captures in openCamera in both modes, and caps album picks in multi mode.
     */
    private static final int MUTIL_MAX_SUM = 3;
    private SimpleMarqueeView mMarqueeView;
    private ImageView mIvLight;
    /**
     * Torch state toggled by the light button; the button's selected state mirrors it.
     */
    private boolean isLighting;

    /**
     * Hint texts cycled by the marquee, which is made visible only after the camera opens.
     */
    final List<String> tips = Arrays.asList(
            "请尽量将题目拍照在取景框内",
            "抚平书页，题目与参考线平行", "请保证取景框内光线明亮");

    private String[] models = new String[]{"拍摄单张", "拍摄多张"};
    /**
     * Lets the permission-granted callback resume the action the user tapped.
     */
    private int mCurrentIndex = -1;//0代表是点了拍照，1代表点了相册

    /**
     * Registers the permission listener as soon as the fragment is created; onDestroyImpl removes
     * it, so the two must stay paired.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        mPermissionService = (PermissionService) getSystemService("service_permission");
        mPermissionService.getObserver().addListener(mPermissionRequestListener);
    }

    @Override
    public View onCreateViewImpl(Bundle state) {
        return View.inflate(getActivity(), R.layout.fragment_en_scanthing_shoot, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mSelectedItemCollection = SelectedItemCollection.getInstance();

        // Until permissions are granted mCamera stays null, which is why the lifecycle methods
        // null-check it. If a request is made here, onGranted with mCurrentIndex still at -1 is
        // what later starts the camera.
        if (allNecessaryPermissionGranted()) {
            playOcrHomework();
        } else {
            requestAllPermission();
        }
        ioHandlerService = (IOHandlerService) getSystemService(
                "srv_io_handler");
        mShoot = view.findViewById(R.id.iv_take);
        mShoot.setOnClickListener(this);
        mTvSelectedNum = (TextView) view.findViewById(R.id.tv_selected_num);
        mIvPreview = (ImageView) view.findViewById(R.id.iv_preview);
        mIvPreview.setOnClickListener(this);

        //拍摄模式选择
        mModelPicker = (StringScrollPicker) view.findViewById(R.id.model_picker);
        // The list order fixes the picker positions: index 0 is single shot and index 1 is
        // multiple shots.
        final ArrayList list = new ArrayList<CharSequence>();
        for (String model : models) {
            list.add(model);
        }
        mModelPicker.setData(list);
        mModelPicker.setOnSelectedListener(this);
        mModelPicker.setSelectedPosition(0);
        mTvAlbum = (ImageView) view.findViewById(R.id.tv_album);
        mTvAlbum.setOnClickListener(this);

        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);

        mIvLight = (ImageView) view.findViewById(R.id.iv_light);
        mIvLight.setOnClickListener(this);

        view.findViewById(R.id.iv_back).setOnClickListener(this);

        mMarqueeView = (SimpleMarqueeView) view.findViewById(R.id.mv_tip);
        final SimpleMF<String> marqueeFactory = new SimpleMF(getContext());
        marqueeFactory.setData(tips);
        mMarqueeView.setMarqueeFactory(marqueeFactory);
        mMarqueeView.startFlipping();

        // Because mModel already starts at MODEL_SINGLE, this call skips the clearing branch and
        // only sets the collection mode and logs the event.
        setModel(MODEL_SINGLE);
    }

    /**
     * Binds the camera view, turns off its horizontal-scroll gesture and routes each taken picture
     * to onPicture; it runs only after both permissions are held.
     */
    private void playOcrHomework() {
        mCamera = (CameraView) getContentView().findViewById(R.id.camera_new);

        mCamera.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.NONE);
        mCamera.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(byte[] data) {
                onPicture(data);
            }

            @Override
            public void onCameraOpened(CameraOptions cameraOptions) {
                super.onCameraOpened(cameraOptions);
                mMarqueeView.setVisibility(View.VISIBLE);
            }
        });
        // Shutter sounds are turned off before the camera starts.
        mCamera.setPlaySounds(false);
        mCamera.start();
    }

    private boolean allNecessaryPermissionGranted() {
        // Both camera and storage must be OPEN; either one missing means the caller requests
        // permissions instead.
        return mPermissionService.getPermissionState(getActivity(), permission.CAMERA) == PermissionItem.State.OPEN
                && mPermissionService.getPermissionState(getActivity(), permission.WRITE_EXTERNAL_STORAGE) == PermissionItem.State.OPEN;
    }

    private void requestAllPermission() {
        mPermissionService.requestPermission(getActivity(), permission.CAMERA,
                permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        LogUtil.log("vincent", "setVisibleToUser - visible -" + visibleToUser);
        // Whenever the screen becomes visible, the multi-mode preview is rebuilt from the shared
        // collection, because a downstream page may have changed it. An empty collection brings
        // back the album button, and a non-empty one shows the last photo with the count.
        if (isInited() && visibleToUser) {
            if (mCamera != null) {
                mCamera.start();
            }

            if (mModel == EnShootFragment.MODEL_MUTIL) {
                if (mSelectedItemCollection.isEmpty()) {
                    mIvPreview.setVisibility(View.INVISIBLE);
                    mTvSelectedNum.setVisibility(View.INVISIBLE);
                    mTvConfirm.setVisibility(View.INVISIBLE);
                    mTvAlbum.setVisibility(View.VISIBLE);
                } else {
                    ImageUtils.loadThumbnail(mSelectedItemCollection.getLast().path, 2, mIvPreview);
                    mIvPreview.setVisibility(View.VISIBLE);
                    mTvAlbum.setVisibility(View.GONE);
                    mTvSelectedNum.setText(mSelectedItemCollection.count() + "");
                    mTvSelectedNum.setVisibility(View.VISIBLE);
                    mTvConfirm.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // On hide, the camera stops and the capture flag is reset so the shutter is not left
            // locked if a capture was in flight.
            if (mCamera != null) {
                mCamera.stop();
                mCapturingPicture = false;
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        LogUtil.log("vincent", "onPauseImpl");
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        LogUtil.log("vincent", "onResumeImpl");
        if (mCamera != null) {
            mCamera.start();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (mCamera != null) {
            mCamera.destroy();
        }
        if (mPermissionService != null)
            mPermissionService.getObserver().removeListener(mPermissionRequestListener);
    }

    /**
     * Saves the picture off the main thread, using the orientation the camera reports at save
     * time; null data is ignored and leaves the capture flag as it was.
     */
    @SuppressLint("StaticFieldLeak")
    private void onPicture(final byte[] data) {
        if (data != null) {
            mTask = new AsyncTask<byte[], Void, File>() {
                @Override
                protected File doInBackground(byte[]... params) {
                    File file = ImageUtils.saveImage(params[0], mCamera.getOritation());
                    return file;
                }

                @Override
                protected void onPostExecute(File file) {
                    mCapturingPicture = false;
                    // When saving fails, the flag is already cleared and nothing is added, so the
                    // user can simply shoot again.
                    if (file == null) {
                        return;
                    }
                    // In multi mode the preview shows the newest file and the count label shows
                    // the collection size; after a second shot, for example, it reads "2".
                    mSelectedItemCollection.add(new PhotoInfos(file.getPath()));

                    if (mModel == EnShootFragment.MODEL_MUTIL) {
                        ImageUtils.loadThumbnail(file.getPath(), 2, mIvPreview);
                        mIvPreview.setVisibility(View.VISIBLE);
                        mTvAlbum.setVisibility(View.GONE);
                        mTvSelectedNum.setText(mSelectedItemCollection.count() + "");
                        mTvSelectedNum.setVisibility(View.VISIBLE);
                        mTvConfirm.setVisibility(View.VISIBLE);
                    } else {
                        // Single mode skips the preview and opens the edit page with the
                        // just-saved path.
                        toEditPage();
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    mCapturingPicture = false;
                }
            };
            mTask.execute(data);
        }
    }

    private void openImages() {
        // Configures the shared SelectionSpec before the album is built: multi mode allows up to
        // MUTIL_MAX_SUM picks and single mode one, shown in four columns.
        SelectionSpec spec = SelectionSpec.getInstance();
        spec.multiChoice = (mModel == MODEL_MUTIL);
        spec.maxSelectable = (mModel == MODEL_MUTIL ? MUTIL_MAX_SUM : 1);
        spec.spanCount = 4;

        AlbumFragment fragment = newFragment(getActivity(), AlbumFragment.class);
        fragment.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {
            @Override
            public void onComplete() {
                // Album picks go straight to the upload page, unlike camera captures in single
                // mode, which go to the edit page.
                toUploadPage();
            }

            @Override
            public void onSelectChanged() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onOverLimit() {

            }
        });
        showFragment(fragment);
    }

    private void requestPermission() {
        // Requests only the permissions that are still missing.
        ArrayList<String> deniedList = getNecessaryPermissionList();
        String[] deinedPermissions = new String[deniedList.size()];
        // A zero-length array means nothing is missing, so no request is made.
        if (deinedPermissions.length == 0) {
            return;
        }

        mPermissionService.requestPermission(getActivity(), deniedList.toArray(deinedPermissions));
    }

    /**
     * Checks CAMERA before storage, so any returned list keeps that order.
     */
    private ArrayList<String> getNecessaryPermissionList() {
        ArrayList<String> deniedList = new ArrayList<String>();
        if (mPermissionService.getPermissionState(getActivity(), permission.CAMERA) != PermissionItem.State.OPEN) {
            deniedList.add(permission.CAMERA);
        }
        if (mPermissionService.getPermissionState(getActivity(), permission.WRITE_EXTERNAL_STORAGE) != PermissionItem.State.OPEN) {
            deniedList.add(permission.WRITE_EXTERNAL_STORAGE);
        }
        return deniedList;
    }

    private String getDeniedPermissionString() {
        ArrayList<String> deniedList = getNecessaryPermissionList();
        // When nothing is denied, a generic label is returned instead of an empty string.
        if (deniedList.size() == 0) {
            return "必要权限";
        }

        StringBuilder sb = new StringBuilder();
        // Entries are joined with "、"; with both permissions denied, the camera text comes first
        // and the storage text second, following the list order.
        for (int i = 0; i < deniedList.size(); i++) {
            if (TextUtils.equals(deniedList.get(i), permission.WRITE_EXTERNAL_STORAGE)) {
                sb.append("存储权限(获取拍照照片)");
            } else if (TextUtils.equals(deniedList.get(i), permission.CAMERA)) {
                sb.append("小盒家长想访问您的相机，该功能需上传图片才可使用)");
            }
            if (i != deniedList.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    private void openCamera() {
        // The count check applies in single mode as well, since the shared collection is not
        // cleared after a single-mode capture.
        if (mSelectedItemCollection.count() < MUTIL_MAX_SUM) {
            // If capturePicture returns false, the flag stays false and the shutter remains
            // usable.
            mCapturingPicture = mCamera.capturePicture();
        } else {
            ToastUtils.showShortToast(getContext(), "多张模式最多选择" + MUTIL_MAX_SUM + "张");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_take) {
            if (mCapturingPicture) {
                return;
            }
            // Records that the shutter was tapped, so onGranted can resume the capture after a
            // permission prompt.
            mCurrentIndex = 0;
            if (allNecessaryPermissionGranted()) {
                openCamera();
            } else {
                requestPermission();
            }
        } else if (viewId == R.id.tv_album) {
            mCurrentIndex = 1;
            // The album needs only storage access, so the camera permission is not requested here.
            if (mPermissionService.getPermissionState(getActivity(), permission.WRITE_EXTERNAL_STORAGE) == PermissionItem.State.OPEN) {
                openImages();
            } else {
                mPermissionService.requestPermission(getActivity(), new String[]{permission.WRITE_EXTERNAL_STORAGE});
            }
        } else if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_light) {
            if (mCamera != null) {
                // The torch toggles only once the camera exists; without it the button just
                // reflects the unchanged flag.
                isLighting = !isLighting;
                mCamera.setFlash(isLighting ? Flash.TORCH : Flash.OFF);
                mIvLight.setSelected(isLighting);
            }
            mIvLight.setSelected(isLighting);
        } else if (viewId == R.id.tv_confirm) {
            toUploadPage();
        } else if (viewId == R.id.iv_preview) {
            toEditPage();
        }
    }

    /**
     * Passes the collected paths under "key_bundle_arg". When the edit page reports its upload,
     * this fragment finishes first and then forwards the URLs.
     */
    private void toEditPage() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_bundle_arg",
                mSelectedItemCollection.getPaths());
        EnPhotoEditFragment fragment = (EnPhotoEditFragment) Fragment.instantiate(getActivity(),
                EnPhotoEditFragment.class.getName(), bundle);
        fragment.setOnUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> urls) {
                finish();
                if (onUploadFinishListener != null) {
                    onUploadFinishListener.onUploadFinish(urls);
                }
            }
        });
        showFragment(fragment);
    }

    /**
     * Works like toEditPage but opens the upload page; the confirm button and album completion
     * both lead here.
     */
    private void toUploadPage() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_bundle_arg",
                mSelectedItemCollection.getPaths());
        EnDictationUploadPhotoFragment fragment = (EnDictationUploadPhotoFragment)
                Fragment.instantiate(getActivity(), EnDictationUploadPhotoFragment.class.getName(), bundle);
        fragment.setOnUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> urls) {
                finish();
                if (onUploadFinishListener != null) {
                    onUploadFinishListener.onUploadFinish(urls);
                }
            }
        });
        showFragment(fragment);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Cancelling the pending save prevents onPostExecute from updating views that no longer
        // exist.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }
        // Clears the shared collection so the next shooting session starts empty.
        mSelectedItemCollection.clear();
    }

    @Override
    public void onSelected(ScrollPickerView picker, int position) {
        setModel(position);
    }

    /**
     * Switching from multi to single discards collected photos and resets the preview UI, while
     * switching to multi keeps existing items. Positions other than 0 and 1 change nothing, and
     * each mode logs its own event code.
     */
    protected void setModel(int position) {
        LogUtil.d("setModel", "position:" + position);
        switch (position) {
            case MODEL_SINGLE:
                if (mModel == EnShootFragment.MODEL_MUTIL) {
                    mSelectedItemCollection.clear();
                    mIvPreview.setVisibility(View.INVISIBLE);
                    mTvSelectedNum.setVisibility(View.INVISIBLE);
                    mTvConfirm.setVisibility(View.INVISIBLE);
                    mTvAlbum.setVisibility(View.VISIBLE);
                }
                mModel = EnShootFragment.MODEL_SINGLE;
                mSelectedItemCollection.setMode(SelectedItemCollection.MODE_SINGLE);
                BoxLogUtils.logEvent("8208", null, false);
                break;

            case MODEL_MUTIL:
                mModel = EnShootFragment.MODEL_MUTIL;
                mSelectedItemCollection.setMode(SelectedItemCollection.MODE_MULTI);
                BoxLogUtils.logEvent("8209", null, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Temporary images are cleared on the IO handler so the file work stays off the calling
        // thread.
        ioHandlerService.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.clearTempImages();
            }
        });
        super.finish();
    }

    /**
     * Shared by the camera-start, shutter and album paths; mCurrentIndex selects which action
     * resumes once access is granted.
     */
    private PermissionRequestListener mPermissionRequestListener = new PermissionRequestListener() {
        @Override
        public void onDenied() {
            CommonDialog dialog = DialogUtils.createDialog(getActivity(), "", "确定", "",
                    "相机权限被禁用了，请到手机设置-应用管理-小盒家长-权限管理-相机中，将相机的权限设置为允许",
                    new DialogUtils.OnDialogListener() {
                @Override
                public void onItemClick(FrameDialog frameDialog, int which) {
                    // The dialog has only a confirm button at index 0, and pressing it leaves this
                    // screen.
                    if (which == 0) {
                        finish();
                    }
                    frameDialog.dismiss();
                }
            });
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show(EnShootFragment.this);
            }
        }

        @Override
        public void onGranted() {
            // Value 1 means the album was tapped and 0 means the shutter was tapped. -1 means no
            // tap yet, only the request made when the view was created.
            if (mCurrentIndex == 1) {
                openImages();
            } else if (mCurrentIndex == 0) {
                openCamera();
            } else {
                // After the initial request, one permission may still be missing; it is requested
                // again, and the camera starts only once both are held.
                if (!allNecessaryPermissionGranted()) {
                    requestPermission();
                } else {
                    playOcrHomework();
                }
            }
        }

        @Override
        public void onPermanentlyDenied() {
            CommonDialog dialog = DialogUtils.createDialog(getActivity(),
                    "权限提示", "去设置", "取消",
                    "小盒老师想访问您的相机\n该功能需上传图片才可使用",
                    new DialogUtils.OnDialogListener() {
                        @Override
                        public void onItemClick(FrameDialog frameDialog, int which) {
                            frameDialog.dismiss();
                            // Index 0 is the settings button. Both buttons finish this screen,
                            // because the camera cannot work without the permission.
                            if (which == 0) {
                                mPermissionService.openPermissionSettings(getActivity());
                            }
                            finish();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(EnShootFragment.this);
        }
    };

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setOnUploadFinishListener(OnUploadFinishListener listener) {
        this.onUploadFinishListener = listener;
    }

}
