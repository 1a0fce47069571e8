// Stand-in for the cloud-storage SDK's upload task: what to upload (1 a picture, 2 audio) and from which local path.
package com.cyvorio.base.service.upload;

public class UploadTask {

    public int type;
    public String path;

    public UploadTask(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
