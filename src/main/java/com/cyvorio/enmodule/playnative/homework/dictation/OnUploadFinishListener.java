/*
 * Called once after every photo has uploaded, with the URLs in photo order.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import java.util.List;

/**
 * 听写照片上传完成，urls 是上传后的照片地址
 */
public interface OnUploadFinishListener {
    void onUploadFinish(List<String> urls);
}
