/*
 * Reuses the upload screen with its own title and with deleting turned on.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import com.cyvorio.enmodule.R;

/**
 * 查看、删除拍好的听写照片，再上传
 */
public class EnPhotoEditFragment extends EnDictationUploadPhotoFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.photo_edit_title);
    }

    @Override
    protected boolean canDelete() {
        return true;
    }
}
