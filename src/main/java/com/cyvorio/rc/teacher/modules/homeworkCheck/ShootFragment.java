/*
 * Runs the homework-photo screen: a live camera preview, a shutter, an album button and a picker
 * that switches between single-check and multi-check modes. A shot's JPEG bytes are saved to a
 * file on a background task. In single mode that file opens the single-check result screen. In
 * multi mode it is added to the shared SelectedItemCollection, and the thumbnail, count and
 * confirm button are updated so the batch can go on to the multi-check or edit screens. Permission
 * callbacks resume whichever action was waiting via pendingAction, and camera start and stop
 * follow visibility, pause and resume.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.servcie.action.IOHandlerService;
import com.cyvorio.library.camera.CameraListener;
import com.cyvorio.library.camera.CameraOptions;
import com.cyvorio.library.camera.CameraView;
import com.cyvorio.library.camera.Flash;
import com.cyvorio.library.camera.Gesture;
import com.cyvorio.library.camera.GestureAction;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionRequestListener;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.PermissionUtils;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;
import com.cyvorio.rc.teacher.modules.utils.ToastUtil;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.marqueen.SimpleMF;
import com.cyvorio.rc.teacher.widgets.marqueen.SimpleMarqueeView;
import com.cyvorio.rc.teacher.widgets.scrollpicker.ScrollPickerView;
import com.cyvorio.rc.teacher.widgets.scrollpicker.StringScrollPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/****
 *  类的描述：拍照界面
 * 
 */
public class ShootFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener,ScrollPickerView.OnSelectedListener{

    /**
     * 0 means single-check and 1 means multi-check, matching the modeNames indexes. Only
     * switchMode assigns it, and capture, album, back and visibility handling all branch on it.
     */
    private int mode;
    private View takeButton;
    private TextView selectedNumText,albumText,confirmText;
    private ImageView previewImage,lightButton;
    private StringScrollPicker modelPicker;
    private SimpleMarqueeView tipMarquee;
    private CameraView cameraView;
    /**
     * True while a capture is in flight, and the shutter click is ignored while it is set. It is
     * cleared when the save finishes or is cancelled, and when the screen is hidden.
     */
    private boolean capturing;
    /**
     * Toggled by the light button, and drives torch versus off.
     */
    private boolean flashOn;
    /**
     * Held so onDestroyViewImpl can cancel a save still running when the view goes away.
     */
    private AsyncTask<byte[], Void, File> decodeTask;
    private IOHandlerService ioHandler;
    /**
     * Upper bound on photos, read from preferences with a default of 10. It is used both by
     * takePhoto and as the album's multi-mode selection limit.
     */
    private int maxImageCount;
    /**
     * Obtained through getInstance, the same instance the album completion callback reads, so
     * album picks and camera shots share one list.
     */
    private SelectedItemCollection selectedItems;
    private PermissionService permissionService;

    /**
     * Shooting hints rotated by the marquee at the top of the preview.
     */
    final List<String>tips = Arrays.asList("请尽量将题目拍照在取景框内","抚平书页，题目与参考线平行","请保证取景框内光线明亮");
    /**
     * The action waiting on a permission grant: 0 is take photo, 1 is open album. The initial -1
     * makes onGranted initialise the camera instead.
     */
    private int pendingAction =-1;
    /**
     * Order must match the cases in switchMode: position 0 is single, 1 is multi.
     */
    private String[] modeNames= new String[]{"检查单张","检查多张"};

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The listener registered here is removed again in onDestroyImpl.
        permissionService = (PermissionService) getSystemService("service_permission");
        permissionService.getObserver().addListener(permissionListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_scanthing_shoot,null);
    }

    /**
     * Receives results of the permission requests made through PermissionUtils from this screen.
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onDenied() {

            // Only the button reported as which==0 closes the screen; the dialog is dismissed for
            // either button.
            CommonDialog dialog=DialogUtils.createDialog(getActivity(),"","确定","","相机权限被禁用了，请到手机设置-应用管理-示例助手-权限管理-相机中，将相机的权限设置为允许",new DialogUtils.OnDialogListener() {
                @Override
                public void onItemClick(final com.cyvorio.rc.teacher.widgets.dialog.FrameDialog dialog, int which) {
                    if(which==0){
                        finish();
                    }
                    dialog.dismiss();
                }

            });
            if (dialog!=null){
                dialog.setCanceledOnTouchOutside(false);
                dialog.show(ShootFragment.this);
            }
        }

        @Override
        public void onGranted() {
            // Resumes the action that triggered the request, so a grant after tapping the shutter
            // takes the photo without a second tap.
            if (pendingAction == 1) {
                openAlbum();
            } else if (pendingAction == 0) {
                takePhoto();
            } else {
                // With no pending action the grant may be for some other permission, so camera
                // permission is checked again before the preview is started.
                if (!PermissionUtils.hasCameraPermission(getActivity())) {
                    PermissionUtils.requestCameraPermission(getActivity());
                    return;
                }
                initCamera();
            }
        }

        @Override
        public void onPermanentlyDenied() {
            // Whichever button is pressed, the screen finishes. The first button (which==0) opens
            // the system permission settings before that.
            CommonDialog dialog = DialogUtils.createDialog(getActivity(), "权限提示", "去设置", "取消", PermissionUtils.getCameraPermissionTip(), new DialogUtils.OnDialogListener() {
                @Override
                public void onItemClick(com.cyvorio.rc.teacher.widgets.dialog.FrameDialog dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        permissionService.openPermissionSettings(getActivity());
                    }

                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(ShootFragment.this);
        }
    };

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must run before switchMode below, because switchMode calls setMode on this collection.
        selectedItems = SelectedItemCollection.getInstance();
        // Starts the preview right away when permission is already held. Otherwise onGranted calls
        // initCamera once the grant arrives.
        if (PermissionUtils.hasCameraPermission(getActivity())) {
            initCamera();
        } else {
            PermissionUtils.requestCameraPermission(getActivity());
        }
        ioHandler = (IOHandlerService)
                getSystemService("srv_io_handler");
        takeButton= view.findViewById(R.id.iv_take);
        takeButton.setOnClickListener(this);
        selectedNumText= (TextView) view.findViewById(R.id.tv_selected_num);
        previewImage= (ImageView) view.findViewById(R.id.iv_preview);
        previewImage.setOnClickListener(this);
        modelPicker= (StringScrollPicker) view.findViewById(R.id.model_picker);
        ArrayList<CharSequence>modelList=new ArrayList<>();
        for (String name:modeNames){
            modelList.add(name);
        }
        modelPicker.setData(modelList);
        modelPicker.setOnSelectedListener(this);
        // The mode field starts at 0, so case 0 here skips the view resets that would touch
        // albumText and confirmText, which are only looked up further down.
        switchMode(modelPicker.getSelectedPosition());
        albumText= (TextView) view.findViewById(R.id.tv_album);
        albumText.setOnClickListener(this);
        confirmText= (TextView) view.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(this);
        lightButton= (ImageView) view.findViewById(R.id.iv_light);
        lightButton.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        // Example: with no stored value this is 10, so multi mode stops at ten photos.
        maxImageCount = PreferencesController.getIntValue("orc_max_img",10);
        tipMarquee= (SimpleMarqueeView) view.findViewById(R.id.mv_tip);
        SimpleMF<String> marqueeFactory = new SimpleMF<String>(getContext());
        marqueeFactory.setData(tips);
        tipMarquee.setMarqueeFactory(marqueeFactory);
        tipMarquee.startFlipping();
    }

    /**
     * Finds the camera view in the inflated layout, turns off its horizontal-scroll gesture, and
     * routes each captured JPEG into processCapture. The tip marquee only becomes visible once the
     * camera reports it has opened.
     */
    private void initCamera(){
        cameraView = (CameraView) getContentView().findViewById(R.id.camera_new);
        cameraView.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.NONE);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                processCapture(jpeg);
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                tipMarquee.setVisibility(View.VISIBLE);
            }
        });
        cameraView.setPlaySounds(false);
        cameraView.start();
    }

    /**
     * When shown, this restarts the preview. In multi mode it also refreshes the thumbnail and
     * count from the shared collection, which screens opened from here receive paths from. When
     * hidden, it stops the camera and clears capturing so a shot dropped by the stop cannot lock
     * the shutter.
     */
    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        LogUtil.log("tester", "setVisibleToUser - visible -" + visibleToUser);
        if (isInited() && visibleToUser) {
            if (cameraView!=null){
                cameraView.start();
            }
            if (mode==1){
                if (selectedItems.isEmpty()){
                    previewImage.setVisibility(View.INVISIBLE);
                    selectedNumText.setVisibility(View.INVISIBLE);
                    confirmText.setVisibility(View.INVISIBLE);
                    albumText.setVisibility(View.VISIBLE);
                }else {
                    ImageUtils.loadThumbnail(selectedItems.getLast().path, 2, previewImage);
                    selectedNumText.setText(selectedItems.count() + "");
                }
            }
        } else {
            if (cameraView!=null){
                cameraView.stop();
                capturing=false;
            }
        }
    }

    /**
     * Stops the preview while paused; onResumeImpl restarts it.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        LogUtil.log("tester", "onPauseImpl");
        if (cameraView!=null){
            cameraView.stop();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        LogUtil.log("tester", "onResumeImpl");
        if (cameraView!=null){
            cameraView.start();
        }
    }

    /**
     * Releases the camera and unregisters the permission listener added in onCreateImpl.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (cameraView!=null) {
            cameraView.destroy();
        }
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }
    }

    /**
     * Writes the JPEG bytes to a file off the main thread through ImageUtils.saveImage, then
     * handles the result on the main thread in onDecoded.
     */
    private void processCapture(final byte[] jpeg) {
        if (jpeg == null) {
            return;
        }
        decodeTask = new AsyncTask<byte[], Void, File>() {

            @Override
            protected File doInBackground(byte[]... datas) {
                return decodeImage(datas);
            }

            protected File decodeImage(byte[]... datas) {
                return ImageUtils.saveImage(datas[0]);
            }

            @Override
            protected void onPostExecute(File imageFile) {
                onDecoded(imageFile);
            }


            protected void onDecoded(File imageFile) {
                super.onPostExecute(imageFile);
                // Cleared before the null check so a failed save still lets the user shoot again.
                capturing = false;
                if (imageFile == null) {
                    return;
                }
                // Multi mode stays on this screen: it shows the new shot's thumbnail, adds its
                // path to the collection, and swaps the album button for the count and confirm
                // button.
                if (mode==1) {
                    ImageUtils.loadThumbnail(imageFile.getPath(), 2, previewImage);
                    previewImage.setVisibility(View.VISIBLE);
                    albumText.setVisibility(View.GONE);
                    selectedItems.add(new PhotoInfos(imageFile.getPath()));
                    selectedNumText.setText(selectedItems.count()+"");
                    selectedNumText.setVisibility(View.VISIBLE);
                    confirmText.setVisibility(View.VISIBLE);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("image_path", imageFile.getAbsolutePath());
                    bundle.putInt("come_from", 0);
                    HomeworkSingleCheckResultFragment fragment =
                            newFragment(getActivity(), HomeworkSingleCheckResultFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
            }

            // Reached when onDestroyViewImpl cancels the task, so onDecoded never runs against a
            // destroyed view.
            @Override
            protected void onCancelled() {
                super.onCancelled();
                capturing = false;
            }
        };
        decodeTask.execute(jpeg);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.iv_take){
            // Drops repeated shutter taps while a capture is still being saved.
            if (capturing) {
                return;
            }
            // Recorded before the permission check so onGranted can resume the shot after the user
            // allows the camera.
            pendingAction = 0;
            if (PermissionUtils.hasCameraPermission(getActivity())) {
                takePhoto();
            } else {
                PermissionUtils.requestCameraPermission(getActivity());
            }
        }else if (id==R.id.tv_album){
            pendingAction = 1;
            // The album needs storage permission rather than camera permission. A grant then
            // resumes openAlbum through pendingAction 1.
            if (!PermissionUtils.hasStoragePermission(getActivity())) {
                PermissionUtils.requestStoragePermission(getActivity());
            } else {
                openAlbum();
            }
        }else if (id==R.id.iv_back){
            // The back button logs a different event code for each mode before closing.
            if (mode==0){
                BoxLogUtils.logEvent("600084");
            }else {
                BoxLogUtils.logEvent("600063");
            }
            finish();
        }else if (id==R.id.iv_light){
            // Flash can only change once initCamera has set up the camera view.
            if (cameraView!=null) {
                flashOn=!flashOn;
                cameraView.setFlash(flashOn ? Flash.TORCH : Flash.OFF);
                lightButton.setSelected(flashOn);
            }
                lightButton.setSelected(flashOn);
        }else if (id==R.id.tv_confirm){
            UmengUtils.onEvent(UmengUtils.EVENT_OCR_MULTI_CONFIRM);
            HashMap<String,String>map = new HashMap<>();
            map.put("quantity",selectedItems.count()+"");
            BoxLogUtils.logEvent("600064",map);
            Bundle bundle = new Bundle();
            bundle.putInt("come_from", 0);
            bundle.putStringArrayList("key_bundle_arg",selectedItems.getPaths());
            MultiPhotoCheckFragment fragment= (MultiPhotoCheckFragment) Fragment.instantiate(getActivity(),
                    MultiPhotoCheckFragment.class.getName(),bundle);
            showFragment(fragment);
        }else if (id==R.id.iv_preview){
            UmengUtils.onEvent(UmengUtils.EVENT_OCR_MULTI_PREVIEW);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("key_bundle_arg",selectedItems.getPaths());
            PhotoEditFragment fragment = (PhotoEditFragment) Fragment.instantiate(getActivity(),PhotoEditFragment.class.getName(),bundle);
            showFragment(fragment);

        }
    }

    /**
     * The limit check runs in both modes, but single-mode shots are never added to the collection
     * here. Example: maxImageCount 10 with 10 collected shows the toast "多张模式最多选择10张" and nothing
     * is captured. capturing takes whatever capturePicture returns.
     */
    private void takePhoto(){
        if (selectedItems.count()<maxImageCount){
            capturing=cameraView.capturePicture();
            if (mode==0){
                UmengUtils.onEvent(UmengUtils.EVENT_OCR_SINGLE_TAKE);
                BoxLogUtils.logEvent("600083");
            }else {
                UmengUtils.onEvent(UmengUtils.EVENT_OCR_MULTI_TAKE);
                BoxLogUtils.logEvent("600062");
            }
        }else {
            ToastUtil.showShortToast(getContext(),"多张模式最多选择"+maxImageCount+"张");
        }
    }

    /**
     * Configures the shared SelectionSpec before opening the album. Multi mode allows up to
     * maxImageCount picks; single mode allows one. Either way the grid has 4 columns.
     */
    private void openAlbum() {
        SelectionSpec selectionSpec = SelectionSpec.getInstance();
        selectionSpec.multiChoice =mode==1;
        selectionSpec.maxSelectable =mode==1?maxImageCount:1;
        selectionSpec.spanCount =4;
        AlbumFragment fragment=newFragment(getActivity(),AlbumFragment.class);
        fragment.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {
            @Override
            public void onComplete() {
                // Local shadow of the field, but getInstance gives the same collection the album
                // filled.
                SelectedItemCollection selectedItems=SelectedItemCollection.getInstance();
                if (mode==0){
                    UmengUtils.onEvent(UmengUtils.EVENT_OCR_SINGLE_ALBUM);
                    BoxLogUtils.logEvent("600094");
                    Bundle bundle = new Bundle();
                    // Single mode reads only the first picked path, consistent with maxSelectable
                    // being 1.
                    bundle.putString("image_path", selectedItems.getPaths().get(0));
                    bundle.putInt("come_from", 1);
                    HomeworkSingleCheckResultFragment fragment = (HomeworkSingleCheckResultFragment)
                            Fragment.instantiate(getActivity(), HomeworkSingleCheckResultFragment.class.getName(), bundle);
                    showFragment(fragment);
                }else {
                    UmengUtils.onEvent(UmengUtils.EVENT_OCR_MULTI_ALBUM);
                    BoxLogUtils.logEvent("600074");
                    Bundle bundle = new Bundle();
                    bundle.putInt("come_from", 1);
                    bundle.putStringArrayList("key_bundle_arg",selectedItems.getPaths());
                    MultiPhotoCheckFragment fragment = (MultiPhotoCheckFragment)Fragment.instantiate(getActivity(),
                            MultiPhotoCheckFragment.class.getName(),bundle);
                    showFragment(fragment);
                }
            }

            @Override
            public void onSelectChanged() {

            }

            @Override
            public void onCancel() {
                if (mode==0){
                    BoxLogUtils.logEvent("600093");
                }else {
                    BoxLogUtils.logEvent("600073");
                }
            }

            @Override
            public void onOverLimit() {

            }
        });
        // Logs an album-open event whose code depends on the mode.
        if (mode==0) {
            BoxLogUtils.logEvent("600092");
        }else {
            BoxLogUtils.logEvent("600072");
        }
        showFragment(fragment);
    }

    /**
     * Cancels a pending save so its callback cannot update views that are gone. It also empties
     * the shared collection so the next visit starts with no photos.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (decodeTask != null && !decodeTask.isCancelled()){
            decodeTask.cancel(true);
        }
        selectedItems.clear();
    }

    @Override
    public void onSelected(ScrollPickerView scrollPickerView, int position) {
        switchMode(position);
    }

    /**
     * Positions other than 0 and 1 change nothing. Leaving multi mode discards the collected
     * photos and restores the empty-batch layout; entering multi mode keeps whatever is already
     * collected.
     */
    protected void switchMode(int selected) {
        switch (selected) {
            case 0:
                UmengUtils.onEvent(UmengUtils.EVENT_OCR_SINGLE_MODE);
                BoxLogUtils.logEvent("600082");
                if (mode==1){
                    selectedItems.clear();
                    previewImage.setVisibility(View.INVISIBLE);
                    selectedNumText.setVisibility(View.INVISIBLE);
                    confirmText.setVisibility(View.INVISIBLE);
                    albumText.setVisibility(View.VISIBLE);
                }
                mode = 0;
                selectedItems.setMode(SelectedItemCollection.MODE_SINGLE);
                break;
            case 1:
                BoxLogUtils.logEvent("600061");
                UmengUtils.onEvent(UmengUtils.EVENT_OCR_MULTI_MODE);
                mode = 1;
                selectedItems.setMode(SelectedItemCollection.MODE_MULTI);
                break;
        }
    }
    /**
     * Hands temp-image cleanup to the IO handler service rather than doing the file work inline,
     * then closes the screen.
     */
    @Override
    public void finish() {
        ioHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.clearTempImages();
            }
        });
        super.finish();
    }
}
