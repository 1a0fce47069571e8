/*
 * Records microphone audio to AMR-NB files in one directory and reports progress through a
 * listener. startRecord builds a MediaRecorder, names the file after the current time in
 * milliseconds, starts it, and begins a polling loop on mHandler that turns each peak amplitude
 * into decibels. stopRecord or cancelRecord releases the recorder and sets it to null, which ends
 * the loop, because updateAmplitude only reposts itself while mRecorder is set. stopRecord passes
 * the file path to the listener and returns the elapsed milliseconds, while cancelRecord deletes
 * the file.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.media.MediaRecorder;
import android.os.Handler;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;

import java.io.File;
import java.io.IOException;

public class AudioRecordUtils {
    private MediaRecorder mRecorder;

    private String mDirPath;
    private String mFilePath = "";

    private OnAudioStatusUpdateListener mStatusListener;

    private long mStartTime, mEndTime;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object, and amplitude callbacks run on that thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateAmplitude();
        }
    };
    /**
     * Divisor for the peak amplitude; with 1, a peak of 1000 gives 20 * log10(1000) = 60 dB.
     */
    private int mAmplitudeReference = 1;
    /**
     * Delay in milliseconds between two amplitude reads.
     */
    private int mUpdateInterval = 100;


    public AudioRecordUtils(){
        // Uses a record subfolder under the framework's app root directory; the trailing slash
        // matters because file names are appended to the directory with no separator.
        this(FrameworkConfig.getFrameworkConfig().getAppRootDir() + "/record/");
    }
    public AudioRecordUtils(String dir) {
        //设置文件夹

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Used only as a string prefix, so a caller-supplied dir must end with a path separator.
        mDirPath = dir;

    }

    public void startRecord() {
          mRecorder = new MediaRecorder();
          try {
            // The setters follow MediaRecorder's required order: source, then output format, then
            // encoder, then output file, then prepare before start. Any other order throws
            // IllegalStateException, which is caught and logged below.
            mRecorder.reset();
            //设置音频录入源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录制音频的输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置音频的编码格式
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // For example, a dir of ".../record/" and a time of 12345 give ".../record/12345.amr".
            mFilePath = mDirPath + (System.currentTimeMillis())+".amr";
            mRecorder.setOutputFile(mFilePath );
            // Limits the recording to 300000 ms, which is five minutes.
            mRecorder.setMaxDuration(5 * 60 * 1000);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime =  System.currentTimeMillis();
              if (mStatusListener!=null){
                  mStatusListener.onRecordStart();
              }
            // Reads the first amplitude now; from then on, updateAmplitude reposts itself every
            // mUpdateInterval ms.
            updateAmplitude();
            LogUtil.i("wutong", "startTime" + mStartTime);
        } catch (IllegalStateException e) {
            LogUtil.e("wutong", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (IOException e) {
            LogUtil.e("wutong", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }

    public long stopRecord(){

        // Returns 0 when no recording is active, and the listener is not called.
        if (mRecorder == null)
            return 0l;
        // The duration comes from the wall clock between start and this call, not from the file.
        mEndTime=System.currentTimeMillis();
        try{
            if (mRecorder != null){
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                mStatusListener.onRecordStop(mFilePath);
                mFilePath = "";
            }
        }catch (RuntimeException e){
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. In
            // that case the recorder is still released, the unusable file is deleted, and
            // onRecordStop is not called.
            if (mRecorder != null){
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                File file = new File(mFilePath);
                if (file.exists()){
                    file.delete();
                }
                mFilePath = "";
            }
        }
        return mEndTime - mStartTime;
    }

    public void cancelRecord(){
        try{
            if (mRecorder != null){
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
        }catch (RuntimeException e){
            if (mRecorder != null){
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
        }
        File file = new File(mFilePath);
        if (file.exists()){
            file.delete();
        }
        mFilePath = "";
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        mStatusListener = audioStatusUpdateListener;
    }

    private void updateAmplitude(){
        if (mRecorder != null ){
            // Only a ratio above 1 produces a callback; a peak of 0 gives no update, but the loop
            // still reposts.
            double ratio = (double)mRecorder.getMaxAmplitude() / mAmplitudeReference;
            double db = 0;
            if (ratio > 1){
                db = 20 * Math.log10(ratio);
                if (mStatusListener != null){
                    mStatusListener.onAmplitudeUpdate(db, System.currentTimeMillis() - mStartTime);
                }
            }
            mHandler.postDelayed(mUpdateRunnable, mUpdateInterval);
        }
    }

    public interface OnAudioStatusUpdateListener {
        void onRecordStart();

        void onAmplitudeUpdate(double db, long timeLine);

        void onRecordStop(String filePath);
    }
}
