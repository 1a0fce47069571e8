/*
 * Adds an upload button to the photo editor that starts a framework load. onProcess uploads each
 * path in order as base64 and stops at the first failure, returning that error object so onFail
 * can toast its description. When every upload succeeds, onGet finishes the screen and passes the
 * collected URLs to the listener in the same order as paths. Deleting is turned off here and
 * turned back on by the subclass.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import android.view.View;

import com.cyvorio.enmodule.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.homeworkCheck.HomeworkSingleCheckResultFragment;
import com.cyvorio.rc.teacher.modules.homeworkCheck.PhotoEditFragment;
import com.cyvorio.rc.teacher.modules.homeworkCheck.beans.OnlineUploadPhotoInfo;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 上传听写照片：逐张上传，全部成功后关闭并交出照片地址
 */
public class EnDictationUploadPhotoFragment extends PhotoEditFragment {

    private OnUploadFinishListener onUploadFinishListener;

    public void setOnUploadFinishListener(OnUploadFinishListener listener) {
        this.onUploadFinishListener = listener;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.upload_title);
    }

    @Override
    protected boolean canDelete() {
        return false;
    }

    @Override
    protected void showPhotos() {
        super.showPhotos();
        View uploadView = getContentView().findViewById(R.id.tv_upload);
        uploadView.setVisibility(View.VISIBLE);
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the framework load that calls onProcess and then onGet or onFail.
                loadDefaultData(1);
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        UploadedPhotos uploaded = new UploadedPhotos();
        for (String path : paths) {
            OnlineUploadPhotoInfo info = new DataAcquirer<OnlineUploadPhotoInfo>().post(
                    OnlineServices.getDictationUploadUrl(),
                    OnlineServices.getUploadImageParams(HomeworkSingleCheckResultFragment.readBase64(path)),
                    new OnlineUploadPhotoInfo());
            // An unavailable result for any one photo ends the batch, and the URLs gathered so far
            // are discarded.
            if (!info.isAvailable()) {
                return info;
            }
            uploaded.urls.add(info.url);
        }
        return uploaded;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        finish();
        if (onUploadFinishListener != null) {
            // The cast relies on onProcess returning an UploadedPhotos whenever every upload
            // succeeds.
            onUploadFinishListener.onUploadFinish(((UploadedPhotos) result).urls);
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(), result.getErrorDescription());
    }

    /** 上传后的照片地址 */
    static class UploadedPhotos extends BaseObject {
        ArrayList<String> urls = new ArrayList<String>();

        @Override
        public boolean isAvailable() {
            // Always available, so an empty urls list from zero paths still counts as success.
            return true;
        }
    }
}
