// Stand-in for the cloud-storage SDK's upload callbacks; every task ends in onUploadSuccess or onUploadError.
package com.cyvorio.base.service.upload;

public interface UploadListener {

    void onUploadStarted(UploadTask task);

    void onUploadProgress(UploadTask task, double progress);

    void onUploadSuccess(UploadTask task, String url);

    void onUploadError(UploadTask task, int errorCode, String message, String errorDesc);

    void onRetry(UploadTask task, int errorCode, String message, String errorDesc);
}
