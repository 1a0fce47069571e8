/*
 * Offers three choices (camera, album and cancel) and reports the first two to an optional
 * listener before closing itself. The three views are bound through @AttachViewId, and
 * onViewCreatedImpl routes all of their clicks to this fragment's onClick. The caller registers
 * interest with setOnChooseWayListener. Each handled click ends in finish().
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 选择图片界面
 * 
 */
public class OcrChoosePicFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(R.id.id_camera)
    View cameraView;
    @AttachViewId(R.id.id_album)
    View albumView;
    @AttachViewId(R.id.id_cancel)
    View cancelView;

    /**
     * Stays null until setOnChooseWayListener is called; clicks then still close the fragment but
     * report nothing.
     */
    private OnChooseWayListener chooseWayListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {

        return View.inflate(getContext(), R.layout.fragment_ocr_choose_pic_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The listener is called before finish(), so the caller learns the choice while the
        // fragment is still attached. Ids other than the three bound views do nothing.
        switch (v.getId()) {
            case R.id.id_camera:
                // 拍照
                if (chooseWayListener != null) {
                    chooseWayListener.onCameraChosen();
                }
                finish();
                break;
            case R.id.id_album:
                // 相册
                if (chooseWayListener != null) {
                    chooseWayListener.onAlbumChosen();
                }
                finish();
                break;
            case R.id.id_cancel:
                finish();
                break;
        }
    }

    public void setOnChooseWayListener(OnChooseWayListener chooseWayListener) {
        this.chooseWayListener = chooseWayListener;
    }

    /**
     * 拍照或者相册，接口回调
     * 
     */
    public interface OnChooseWayListener {

        /**
         * 拍照
         */
        void onCameraChosen();

        /**
         * 相册
         */
        void onAlbumChosen();

    }
}
