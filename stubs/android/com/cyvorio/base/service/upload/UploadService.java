// Stand-in for the cloud-storage upload service ("com.cyvorio.service.upload_qiniu"): posts the file to the app's server (/upload/file) and answers the URL it keeps it under.
package com.cyvorio.base.service.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.utils.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadService {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Uploads on a worker thread; the listener hears, on the main thread, the start and then the URL or the error. */
    public void upload(final UploadTask task, final UploadListener listener) {
        listener.onUploadStarted(task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                String error;
                try {
                    if (TextUtils.isEmpty(task.path) || !new File(task.path).isFile()) {
                        error = "文件不存在";
                    } else {
                        JSONObject reply = post(task);
                        url = reply.optString("url");
                        error = "0".equals(reply.optString("code")) ? null : reply.optString("message");
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String result = url;
                final String message = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            // Progress is reported once here, as 1.0 just before success, and
                            // onRetry is never called. A cloud-storage upload reports progress as
                            // the bytes go out and may retry before it ends.
                            listener.onUploadProgress(task, 1.0);
                            listener.onUploadSuccess(task, result);
                        } else {
                            listener.onUploadError(task, -1, message, task.path);
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject post(UploadTask task) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(task.path);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        String form = "token=" + URLEncoder.encode(Utils.getToken(), "UTF-8") + "&type=" + task.type
                + "&name=" + URLEncoder.encode(new File(task.path).getName(), "UTF-8")
                + "&file=" + URLEncoder.encode(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(OnlineServices.getHost() + "/upload/file").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        InputStream replyIn = connection.getInputStream();
        for (int n; (n = replyIn.read(buffer)) > 0; ) {
            reply.write(buffer, 0, n);
        }
        replyIn.close();
        return new JSONObject(reply.toString("UTF-8"));
    }
}
