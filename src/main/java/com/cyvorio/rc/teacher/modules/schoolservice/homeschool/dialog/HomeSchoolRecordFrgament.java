/*
 * Records a voice clip, plays it back, uploads it and reports the uploaded URL to a
 * RecordListener. The Status field drives the single control button: IDLE starts recording,
 * RECORDING stops it, RECORDED plays and PLAYING stops playback. Player status events arrive
 * through playStatusListener and are handed to a main-looper Handler. That Handler also runs a 100
 * ms progress-polling loop whose replies come back through progressListener. A successful upload
 * stores the URL and calls finish(); onDestroyImpl then passes it to recordListener. When an
 * "audioUrl" argument is given, the fragment starts in RECORDED so that the existing remote audio
 * can be played.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.utils.AudioRecordUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.DecimalFormat;

public class HomeSchoolRecordFrgament extends BaseUIFragment implements View.OnClickListener {

    @AttachViewId(R.id.rl_content)
    private View contentView;
    @AttachViewId(R.id.ll_record_complete)
    private View completeView;
    @AttachViewId(R.id.iv_cancel)
    private View cancelView;
    @AttachViewId(R.id.recorder_progress_time)
    private TextView progressText;
    @AttachViewId(R.id.iv_record_control)
    private ImageView controlView;
    @AttachViewId(R.id.tv_record_control_tips)
    private TextView tipsText;
    @AttachViewId(R.id.ll_record_again)
    private View againView;


    private RecordListener recordListener;
    private ObjectAnimator animator;
    /**
     * onResumeImpl runs again after every pause, so this flag keeps the slide-in from replaying.
     */
    private boolean animationStarted;

    private DecimalFormat timeFormat;

    //UI状态维护
    private enum Status {
        IDLE, RECORDING, RECORDED, PLAYING, PAUSE
    }

    private Status status = Status.IDLE;
    /**
     * Stays -1 until a recording stops; the complete button needs a value above 0.
     */
    private long recordLength = -1;
    /**
     * Set only after playerBus.play returns without throwing, so stop calls are skipped when
     * nothing was started.
     */
    private boolean isPlayerActive = false;

    /**
     * Non-empty only after a successful upload; onDestroyImpl reports it to recordListener only
     * then.
     */
    private String uploadedUrl;
    private enum UploadStatus {
        ORIGIN, QINIUED
    }

    private UploadStatus uploadStatus = UploadStatus.ORIGIN;

    /**
     * 录音组件
     */
    private AudioRecordUtils recorder;

    /**
     * 播放组件
     */
    private String audioUrl; //录音地址
    private PlayerBusService playerBus;
    /**
     * Chooses how the Song is built and whether audioLength or recordLength is used as the total
     * in progress text.
     */
    private boolean isRemoteAudio;
    private long audioLength;

    private UploadService uploadService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            audioUrl = bundle.getString("audioUrl");
            audioLength = bundle.getLong("audioLength");
            if (!TextUtils.isEmpty(audioUrl)) {
                status = Status.RECORDED;
                isRemoteAudio = true;
            }
        }

        playerBus = (PlayerBusService) getActivity().getSystemService("player_bus");
        playerBus.getPlayerBusServiceObserver().addProgressChangeListener(progressListener);
        playerBus.getPlayerBusServiceObserver().addPlayStatusChangeListener(playStatusListener);

        /**
         * 七牛服务
         */
        uploadService = (UploadService) getActivity().getSystemService("com.cyvorio.service.upload_qiniu");
        // The "00" pattern pads every minute, second and hundredth field in formatTime to two
        // digits.
        timeFormat = new DecimalFormat("00");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_home_school_record, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        cancelView.setOnClickListener(this);
        controlView.setOnClickListener(this);
        if (isRemoteAudio) {
            progressText.setText(formatTime(0) + " / " + formatTime(audioLength));
            tipsText.setText("开始播放");
        }
        againView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (!animationStarted) {
            // Animates translationY from the view's height to 0, sliding the content up into
            // place.
            animator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0);
            animator.setDuration(300);
            animator.start();
            animationStarted = true;
        }
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // Playback is stopped when the fragment stops, so audio does not keep playing in the
        // background.
        if (isPlayerActive) {
            stopPlayback();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // The recorder and player are stopped before the listeners are removed. The report to
        // recordListener follows, and clearing the handler at the end ends any pending refresh
        // loop.
        finish();
        if (recorder != null) {
            recorder.stopRecord();
        }
        if (isPlayerActive) {
            try {
                playerBus.stop();
                isPlayerActive = false;
            } catch (Exception e) {
            }
        }

        playerBus.getPlayerBusServiceObserver().removePlayStatusChangeListener(playStatusListener);
        playerBus.getPlayerBusServiceObserver().removeProgressChangeListener(progressListener);
        if (!TextUtils.isEmpty(uploadedUrl) && recordListener!=null) {
            recordListener.onRecordComplete(uploadedUrl, formatTime(recordLength), recordLength);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 播放
     */
    private void startPlayback() {
        // Does nothing without audioUrl. scheduleRefresh(false) starts progress polling at once,
        // even if play threw.
        if (!TextUtils.isEmpty(audioUrl)) {
            status = Status.PLAYING;
            controlView.setImageResource(R.drawable.comment_icon_pause);
            try {
                if (isRemoteAudio)
                    playerBus.play(new Song(true, audioUrl, ""));
                else
                    playerBus.play(new Song(false, "",  audioUrl));
                isPlayerActive = true;
            } catch (Exception e) {
            }
            scheduleRefresh(false);
            tipsText.setText("点击停止播放");
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        // The UI is always restored to RECORDED, while the player is stopped only if it was marked
        // active.
        status = Status.RECORDED;
        controlView.setImageResource(R.drawable.comment_icon_play);
        try {
            if (isPlayerActive) {
                playerBus.stop();
                isPlayerActive = false;
            }
        } catch (Exception e) {
        }
        tipsText.setText("点击播放录音");

    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Without record permission the status stays IDLE, so the next tap tries again. Each
        // recording gets a new AudioRecordUtils.
        if (!Utils.hasRecordPermission(BaseApp.getAppContext())) {
            ToastUtils.showToast(BaseApp.getAppContext(), "请开启录音权限");
            return;
        }
        recorder = new AudioRecordUtils();
        recorder.setOnAudioStatusUpdateListener(recordStatusListener);
        status = Status.RECORDING;
        controlView.setImageResource(R.drawable.comment_icon_pause);
        progressText.setVisibility(View.VISIBLE);
        recorder.startRecord();
        tipsText.setText("点击结束录音");
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Status is set before the length check so that resetRecord's RECORDING branch does not
        // call back into this method. A length of 1200 ms is under 1500, so the clip is discarded
        // with a toast, while 1600 ms keeps it.
        status = Status.RECORDED;
        controlView.setImageResource(R.drawable.comment_icon_play);
        if (recorder != null) {
            recordLength = recorder.stopRecord();
        }
        if (recordLength > 1500) {
            againView.setVisibility(View.VISIBLE);
            tipsText.setText("点击播放录音");
            showRecordTime((int) recordLength);
        } else {
            //删除录音操作
            resetRecord();
            ToastUtils.showShortToast(getActivity(), "录音时间太短，请重新录制");
        }
        recorder.setOnAudioStatusUpdateListener(null);
    }

    /**
     * 提交录音
     */
    private void submitRecord() {
        // If an earlier upload already succeeded, loadData runs instead of a second upload.
        // Otherwise audioUrl is uploaded as task type 2, and uploadListener hides the loading view
        // again.
        getLoadingView().showLoading();
        if (uploadStatus == UploadStatus.QINIUED && !TextUtils.isEmpty(uploadedUrl)) {
            //已经上传七牛
            loadData(1, 1);
        } else {
            uploadService.upload(new UploadTask(2, audioUrl), uploadListener);
        }
    }

    /**
     * 重录
     */
    private void resetRecord() {
        // An active recording or playback is stopped first, so nothing keeps running after
        // audioUrl is cleared.
        if (status == Status.RECORDING) {
            stopRecording();
        }
        if (status == Status.PLAYING) {
            stopPlayback();
        }
        status = Status.IDLE;
        isRemoteAudio = false;
        audioUrl = null;
        audioLength = 0;

        controlView.setImageResource(R.drawable.comment_icon_play);
        tipsText.setText("点击开始录音");
        progressText.setText("00\"00");
    }

    /**
     * Pending MSG_REFRESH messages are removed first, so only one polling loop runs; delay=true
     * waits 1000 ms before the first poll.
     */
    private void scheduleRefresh(boolean delay) {
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH);
            if (delay) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
            } else {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        }
    }

    private void showRecordTime(long recordLength) {
        // Recording is capped at 300000 ms. For example, a reported time of 300250 stops the
        // recorder, sets recordLength to 300000 and shows 05'00"00.
        if (recordLength >= 300000) {
            status = Status.RECORDED;
            controlView.setImageResource(R.drawable.comment_icon_play);
            if (recorder != null) {
                this.recordLength = recorder.stopRecord();
            }
            againView.setVisibility(View.VISIBLE);
            tipsText.setText("点击播放录音");
            this.recordLength = 300000;
            String time = formatTime(300000);
            progressText.setText(time);
        } else {
            String time = formatTime(recordLength);
            progressText.setText(time);
        }
    }

    /**
     * 显示播放时间
     *
     * @param curPosition 当前播放时间
     * @param totalTime   录音总时间
     */
    private void showPlayProgress(long curPosition, long totalTime) {
        // Positions below 0 or past the total are dropped, so stray player reports cannot show an
        // impossible time.
        if (curPosition < 0 || curPosition > totalTime)
            return;

        String time = formatTime(curPosition) + "/" + formatTime(totalTime);
        progressText.setText(time);
    }

    /**
     * Gives minutes, seconds and hundredths. For example, 65430 ms gives min 1, sec 5 and 6543 %
     * 100 = 43, shown as 01'05"43. Under a minute the minute part is left out, so 4560 gives
     * 04"56.
     */
    private String formatTime(long millis) {
        int min = (int) (millis / 1000 / 60);
        String minStr = min > 0 ? timeFormat.format(min) + "'" : "";
        int sec = (int) (millis / 1000 % 60);
        int msec = (int) (millis / 10 % 100);
        String timeStr = minStr + timeFormat.format(sec) + "\"" + timeFormat.format(msec);
        return timeStr;
    }

    @Override
    protected Animation getAnimationIn() {
        // No framework Animation is supplied; the entrance is the translationY animator started in
        // onResumeImpl.
        return null;
    }

    @Override
    protected Animation getAnimationOut() {
        return null;
    }

    /**
     * This value shares msg.what with the player status codes that playStatusListener forwards to
     * the same handler.
     */
    private static final int MSG_REFRESH = 10;

    /**
     * 开始更新播放进度
     */
    private void enableProgressUpdates() {
        try {
            // Errors are only printed, so the polling loop keeps re-posting itself.
            playerBus.queryProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so status changes coming from the player bus update views on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error and stopped only restore the play controls. Completed also shows the full length
                // and resets the player.
                case PlayerBusService.STATUS_ERROR:
                case PlayerBusService.STATUS_STOPPED:
                    status = Status.RECORDED;
                    controlView.setImageResource(R.drawable.comment_icon_play);
                    tipsText.setText("点击播放录音");
                    break;
                case PlayerBusService.STATUS_COMPLETED:
                    status = Status.RECORDED;
                    controlView.setImageResource(R.drawable.comment_icon_play);
                    tipsText.setText("点击播放录音");

                    if (isRemoteAudio) {
                        progressText.setText(formatTime(audioLength) + "/" + formatTime(audioLength));
                    } else {
                        progressText.setText(formatTime(recordLength) + "/" + formatTime(recordLength));
                    }

                    try {
                        playerBus.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clearing all messages here ends the MSG_REFRESH polling loop once playback
                    // completes.
                    handler.removeCallbacksAndMessages(null);  //移除所有的hanlder
                    break;
                case MSG_REFRESH:
                    enableProgressUpdates();
                    Message message = handler.obtainMessage(MSG_REFRESH);
                    // Re-posts itself every 100 ms until scheduleRefresh replaces it or
                    // removeCallbacksAndMessages runs on completion or destroy.
                    handler.sendMessageDelayed(message, 100);
                    LogUtil.d("wutong", "MSG_REFRESH...");
                    break;
                default:
                    break;
            }
        }
    };

    private ProgressChangeListener progressListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(final long curPosition, final long totalTime) {
            // Progress is shown only while PLAYING, and it is posted to the UI thread because the
            // callback thread is not fixed here.
            if (status == Status.PLAYING) {

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRemoteAudio) {
                            showPlayProgress(curPosition, audioLength);
                        } else {
                            showPlayProgress(curPosition, recordLength);
                        }
                    }
                });
            }
        }
    };

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(Song song, int status) {
            Message message = new Message();
            // The player's status int is used directly as msg.what, so the handler switch matches
            // it against the PlayerBusService constants.
            message.what = status;
            handler.sendMessage(message);
        }
    };


    private AudioRecordUtils.OnAudioStatusUpdateListener recordStatusListener = new AudioRecordUtils.OnAudioStatusUpdateListener() {
        @Override
        public void onAmplitudeUpdate(double db, long time) {
            // Elapsed time goes through showRecordTime, which also applies the 5-minute cap; a
            // time of 0 or less is reported as a failed recording.
            if (time > 0) {
                showRecordTime((int) time);
            } else {
                ToastUtils.showShortToast(getActivity(), "录音失败");
            }
        }

        @Override
        public void onRecordStop(String filePath) {
            // The local file path becomes audioUrl, which playback and upload then use.
            audioUrl = filePath;
        }

        @Override
        public void onRecordStart() {

        }
    };

    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadStarted(UploadTask task) {

        }

        @Override
        public void onRetry(UploadTask task, int errorCode, String message, String errorDesc) {

        }

        @Override
        public void onUploadProgress(UploadTask task, double progress) {

        }

        @Override
        public void onUploadSuccess(UploadTask task, String url) {
            LogUtil.log("wutong", "url = " + url);
            getLoadingView().setVisibility(View.GONE);
            // The URL is stored before finish(), because onDestroyImpl reads it to call
            // onRecordComplete.
            uploadedUrl = url;
            uploadStatus = UploadStatus.QINIUED;

            finish();
        }

        @Override
        public void onUploadError(UploadTask task, final int errorCode, final String message, final String errorDesc) {
            // Status is left unchanged on error, so the user can tap complete again to retry.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showShortToast(BaseApp.getAppContext(), "上传失败，请稍候重试");
                }
            });
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.ll_record_again:
                resetRecord();
                break;
            case R.id.iv_record_control:
                switch (status) {
                    case IDLE:
                        startRecording();
                        break;
                    case RECORDING:
                        stopRecording();
                        break;
                    case RECORDED:
                        startPlayback();
                        break;
                    case PLAYING:
                        stopPlayback();
                        break;
                }
                break;
            case R.id.ll_record_complete:
                // Submit works only in RECORDED, PLAYING or PAUSE with a positive recordLength.
                // Preloaded remote audio leaves recordLength at -1, so it cannot be submitted
                // until it is re-recorded.
                if (!(status == Status.IDLE || status == Status.RECORDING)
                        && recordLength > 0)//在可上传状态下才能点提交按钮
                    submitRecord();
                break;
        }
    }

    /**
     * Must be set before the fragment is destroyed, or the uploaded URL is not reported.
     */
    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public interface RecordListener {
        /**
         * Receives the uploaded URL, the length formatted by formatTime and the length in
         * milliseconds.
         */
        void onRecordComplete(String localOrUrl, String readableTime, long recordLen);
    }
}
