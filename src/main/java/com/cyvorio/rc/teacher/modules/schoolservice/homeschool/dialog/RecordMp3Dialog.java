/*
 * Records a voice clip to a temporary MP3, plays it back and uploads it, or plays back a clip
 * passed in through the arguments. A Status field drives the single control button through IDLE,
 * RECORDING, RECORDED and PLAYING. onClick picks the action from that status, and the recorder,
 * player and upload callbacks move it on. Player status changes arrive as handler messages on the
 * main looper, and a playing status starts a 100 ms progress query loop. A successful upload
 * stores the URL and closes the dialog, and onDestroyImpl then hands the URL and length to the
 * RecordListener.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.cyvorio.rc.teacher.modules.utils.AudioMp3RecordUtil;
import com.cyvorio.rc.teacher.modules.utils.DirContext;
import com.cyvorio.rc.teacher.modules.utils.FileUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class RecordMp3Dialog extends FrameDialog implements View.OnClickListener {
    /**
     * Receives the cleared and uploaded events; it may stay null, and every call site checks it
     * first.
     */
    private RecordListener recordListener;
    /**
     * Current step of the control button; starts IDLE, or RECORDED when the arguments carry an
     * audio URL. PAUSE is never assigned here and has no branch in onClick.
     */
    private Status status = Status.IDLE;

    private FrameLayout rootLayout;

    private View contentView;
    private View completeView;
    private View deleteView;
    private TextView progressTimeView;
    private ImageView controlView;
    private TextView controlTipsView;
    private View againView;

    private RelativeLayout recordingView;
    private LottieAnimationView leftWaveView;
    private LottieAnimationView rightWaveView;

    private AudioMp3RecordUtil recordUtil;

    /**
     * Length of the last take in milliseconds, from stopRecord or pinned to the 300000 cap. It
     * stays -1 for a preloaded clip, so the complete button never uploads in that case; reset sets
     * it to 0.
     */
    private long recordLength = -1;
    private DecimalFormat timeFormat;
    private PlayerBusService playerBus;
    /**
     * True only after playerBus.play returned without throwing, and it guards the playerBus.stop
     * calls, so stop is only sent to a started player.
     */
    private boolean isPlaying = false;
    private UploadService uploadService;
    /**
     * Set on upload success; onDestroyImpl reads it to notify the listener, and upload reads it to
     * skip a second upload.
     */
    private String uploadedUrl;
    /**
     * Path of the local take once onRecordFinished runs, or the remote URL given in the arguments;
     * reset clears it, which disables playback until a new take finishes.
     */
    private String audioUrl;
    /**
     * Selects a remote Song and uses audioLength as the playback duration; once reset clears it,
     * it is never set again.
     */
    private boolean hasExistingAudio;
    private long audioLength;

    /**
     * Moves to QINIUED only on upload success; an error leaves ORIGIN, so the next tap on complete
     * uploads again.
     */
    private UploadStatus uploadStatus = UploadStatus.ORIGIN;

    private enum Status {
        IDLE, RECORDING, RECORDED, PLAYING, PAUSE
    }

    private enum UploadStatus {
        ORIGIN,
        QINIUED
    }

    public interface RecordListener {
        void onRecordCleared();

        void onRecordUploaded(String url, String durationText, long duration);
    }

    private ObjectAnimator slideAnimator;
    /**
     * Keeps the slide-in from replaying on later resumes.
     */
    private boolean hasAnimated;

    public RecordMp3Dialog() {
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivityIn(), R.layout.layout_home_school_record, null);

        rootLayout = (FrameLayout) rootView.findViewById(R.id.fl_root);
        contentView = rootView.findViewById(R.id.rl_content);

        completeView = rootView.findViewById(R.id.ll_record_complete);
        deleteView = rootView.findViewById(R.id.ll_record_delete);
        progressTimeView = (TextView) rootView.findViewById(R.id.recorder_progress_time);
        controlView = (ImageView) rootView.findViewById(R.id.iv_record_control);
        controlTipsView = (TextView) rootView.findViewById(R.id.tv_record_control_tips);
        againView = rootView.findViewById(R.id.ll_record_again);

        rootLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        controlView.setOnClickListener(this);
        againView.setOnClickListener(this);
        completeView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Both services are looked up by name. The two listeners registered below are removed
        // again in onDestroyImpl.
        playerBus = (PlayerBusService) getSystemService("player_bus");
        uploadService = (UploadService) getSystemService("com.cyvorio.service.upload_qiniu");
        Bundle bundle = getArguments();
        if (bundle != null) {
            audioUrl = bundle.getString("audioUrl");
            audioLength = bundle.getLong("audioLength");
            // A non-empty audioUrl means a clip already exists, so the dialog opens ready to play
            // it instead of to record.
            if (!TextUtils.isEmpty(audioUrl)) {
                status = Status.RECORDED;
                hasExistingAudio = true;
            }
        }
        playerBus.getPlayerBusServiceObserver().addProgressChangeListener(progressListener);
        playerBus.getPlayerBusServiceObserver().addPlayStatusChangeListener(playStatusListener);
        timeFormat = new DecimalFormat("00");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // For a preloaded clip, complete is hidden because there is nothing new to upload, again
        // keeps its space with INVISIBLE, and delete is offered.
        if (hasExistingAudio) {
            String tips = "%s / %s";
            // Shows zero against the given length. For example, audioLength 5000 shows Utils.formatTime(0)
            // on the left and Utils.formatTime(5000) on the right.
            String tipsStr = String.format(tips, Utils.formatTime(0L), Utils.formatTime(audioLength));
            progressTimeView.setText(tipsStr);
            controlTipsView.setText("开始播放");
            completeView.setVisibility(View.GONE);
            againView.setVisibility(View.INVISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the overlay shown while recording. Its stop button reuses onClick, where it acts like
     * the control button, so a tap while RECORDING stops the take. Both wave views play the same
     * Lottie asset.
     */
    private View createRecordingView() {
        recordingView = (RelativeLayout) View.inflate(getActivityIn(), R.layout.layout_recording, null);

        ImageView stopView = (ImageView) recordingView.findViewById(R.id.iv_recording_stop);
        stopView.setOnClickListener(this);

        leftWaveView = (LottieAnimationView) recordingView.findViewById(R.id.lav_keyboard_vox_recording_left);
        leftWaveView.setAnimation("lottie/recording/recording.json");
        leftWaveView.playAnimation();

        rightWaveView = (LottieAnimationView) recordingView.findViewById(R.id.lav_keyboard_vox_recording_right);
        rightWaveView.setAnimation("lottie/recording/recording.json");
        rightWaveView.playAnimation();
        return recordingView;
    }

    /**
     * Must follow createRecordingView, which sets the wave fields and the overlay this removes.
     */
    private void removeRecordingView() {

        leftWaveView.cancelAnimation();
        rightWaveView.cancelAnimation();

        rootLayout.removeView(recordingView);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (!hasAnimated) {
            // Slides the content up from its own height to its resting place over 300 ms.
            slideAnimator = ObjectAnimator.ofFloat(contentView, "translationY",
                    new float[]{contentView.getHeight(), 0.0F});
            slideAnimator.setDuration(300L);
            slideAnimator.start();
            hasAnimated = true;
        }
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // Leaving the screen stops playback and returns the button to its play state.
        if (isPlaying) {
            stopPlayback();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        finish();
        // An unfinished take is stopped before teardown; a failure is only printed.
        if (recordUtil != null) {
            try {
                recordUtil.stopRecord();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isPlaying) {
            try {
                playerBus.stop();
                isPlaying = false;
            } catch (Exception e) {
            }
        }
        // Unregistered so the player service no longer calls back into this dialog.
        playerBus.getPlayerBusServiceObserver().removePlayStatusChangeListener(playStatusListener);
        playerBus.getPlayerBusServiceObserver().removeProgressChangeListener(progressListener);
        // A successful upload is reported here, not in onUploadSuccess, so the listener receives
        // it as the dialog is destroyed, together with the take length.
        if (!TextUtils.isEmpty(uploadedUrl) && recordListener != null) {
            recordListener.onRecordUploaded(uploadedUrl, Utils.formatTime(recordLength), recordLength);
        }
        // Drops pending status messages and ends any running MSG_REFRESH loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected Animation getAnimationIn() {
        // No window animations; onResumeImpl slides the content in instead.
        return null;
    }

    @Override
    protected Animation getAnimationOut() {
        return null;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // A tap on the root layout closes the dialog.
            case R.id.fl_root:
                finish();
                break;
            case R.id.iv_record_control:
            case R.id.iv_recording_stop:
                // The control button and the overlay's stop button share one switch on status;
                // PAUSE falls to default and does nothing.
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
                    default:
                        break;
                }
                break;
            case R.id.ll_record_again:
                reset();
                break;
            case R.id.ll_record_complete:
                // Upload needs a finished take with a positive length; for a preloaded clip
                // recordLength is -1, so the tap does nothing.
                if (status != Status.IDLE && status != Status.RECORDING) {
                    if (recordLength > 0) {
                        upload();
                    }
                }
                break;
            case R.id.ll_record_delete:
                // Delete is ignored until something has been recorded or loaded.
                if (status != Status.IDLE && status != Status.RECORDING)
                    reset();
                break;
            default:
                break;
        }
    }

    /**
     * 播放录音
     */
    private void startPlayback() {
        // Until onRecordFinished has set a path, the tap does nothing.
        if (!TextUtils.isEmpty(audioUrl)) {
            status = Status.PLAYING;
            controlView.setImageResource(R.drawable.comment_icon_pause);
            try {
                // A preloaded clip is passed as a remote URL; a local take is passed as a file
                // path in the third argument.
                if (hasExistingAudio) {
                    playerBus.play(new Song(true, audioUrl, ""));
                } else {
                    playerBus.play(new Song(false, "", audioUrl));
                }
                isPlaying = true;
            } catch (Exception e) {
            }
            controlTipsView.setText("点击停止播放");
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        // The state and views are reset even when nothing was playing; the player is stopped only
        // if it was started.
        status = Status.RECORDED;
        controlView.setImageResource(R.drawable.comment_icon_play);
        try {
            if (isPlaying) {
                playerBus.stop();
                isPlaying = false;
            }
        } catch (Exception e) {
        }
        controlTipsView.setText("点击播放录音");
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Without record permission, only a toast is shown and status stays IDLE.
        if (!Utils.hasRecordPermission(BaseApp.getAppContext())) {
            ToastUtils.showToast(BaseApp.getAppContext(), "请开启录音权限");
        } else {
            // A new recorder is made for each take, and every take targets the same tempRecord.mp3
            // path.
            recordUtil = new AudioMp3RecordUtil();
            recordUtil.setOnAudioStatusUpdateListener(audioStatusListener);
            status = Status.RECORDING;
            controlView.setImageResource(R.drawable.comment_icon_pause);
            progressTimeView.setVisibility(View.VISIBLE);
            try {
                recordUtil.startRecord(new File(DirContext.getRootDir().getAbsolutePath() + "/tempRecord.mp3"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            controlTipsView.setText("点击结束录音");
            // The overlay sits on top of the content until stopRecording or the 300000 cap removes
            // it.
            rootLayout.addView(createRecordingView());
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        status = Status.RECORDED;
        controlView.setImageResource(R.drawable.comment_icon_play);
        if (recordUtil != null) {
            try {
                recordLength = recordUtil.stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Status is set to RECORDED before the length check so that reset(), called for short
        // takes, does not call stopRecording() again. recordLength keeps its old value if
        // recordUtil.stopRecord() throws.
        if (recordLength > 1500) {
            // Example: stopRecord returning 2000 lands here and shows that time, while 1200 goes
            // to reset and the too-short toast.
            againView.setVisibility(View.VISIBLE);
            controlTipsView.setText("点击播放录音");
            showRecordTime((int) recordLength);
        } else {
            reset();
            ToastUtils.showShortToast(getActivity(), "录音时间太短，请重新录制");
        }
        // This runs after reset as well, so a discarded take also drops the overlay.
        removeRecordingView();
    }

    /**
     * 上传录音文件
     */
    private void upload() {
        // The loading view stays up until upload success hides it or an error calls showContent.
        getLoadingView().showLoading();
        // A clip that is already uploaded skips the upload and goes straight to loadData.
        if (uploadStatus == UploadStatus.QINIUED && !TextUtils.isEmpty(uploadedUrl)) {
            loadData(1, 1);
        } else {
            // Task type 2 carries the local path; the results arrive in uploadListener.
            uploadService.upload(new UploadTask(2, audioUrl),
                    uploadListener);
        }
    }

    /**
     * 重置状态
     */
    private void reset() {
        // A running take or playback is stopped first so neither the recorder nor the player is
        // left active.
        if (status == Status.RECORDING) {
            stopRecording();
        }
        if (status == Status.PLAYING) {
            stopPlayback();
        }
        // With status IDLE, a late onRecordFinished keeps audioUrl null and leaves complete and
        // again hidden.
        status = Status.IDLE;
        hasExistingAudio = false;
        audioUrl = null;
        recordLength = 0;
        controlView.setImageResource(R.drawable.comment_icon_play);
        controlTipsView.setText("点击开始录音");
        progressTimeView.setText("00\"00");
        deleteView.setVisibility(View.GONE);
        againView.setVisibility(View.GONE);
        completeView.setVisibility(View.GONE);

        // Tells the listener to drop any clip it holds.
        if (recordListener != null) {
            recordListener.onRecordCleared();
        }
    }

    /**
     * Handled in the same switch as the player status codes, since both arrive through msg.what.
     */
    private static final int MSG_REFRESH = 10;

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    /**
     * Progress arrives from the player service. It acts only while PLAYING and moves the text
     * update to the UI thread, using audioLength for a preloaded clip and recordLength otherwise.
     */
    private ProgressChangeListener progressListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(final long position, final long duration) {
            if (status == Status.PLAYING) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasExistingAudio) {
                            showPlaybackTime(position, audioLength);
                        } else
                            showPlaybackTime(position, recordLength);
                    }
                });
            }
        }
    };

    /**
     * Forwards each player status as the message's what to the main-looper handler, so all
     * resulting UI changes run on the main thread.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(Song song, int playStatus) {
            Message message = new Message();
            message.what = playStatus;
            handler.sendMessage(message);
        }
    };

    /**
     * Removing first keeps at most one refresh pending. With post, the first tick waits 1000 ms;
     * otherwise it runs at once. Only the immediate form is called here.
     */
    private void scheduleRefresh(boolean post) {
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH);
            if (post) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
            } else {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        }
    }

    /**
     * Called from recorder status updates and from stopRecording; the check and the text update
     * run on the UI thread.
     */
    private void showRecordTime(final long time) {
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                // Recording is capped at 300000. Once an update reaches the cap, the take ends
                // here, its overlay is removed, and recordLength is pinned to 300000 whatever
                // recordUtil.stopRecord() returned, so the display never shows more.
                if (time >= 300000) {
                    status = Status.RECORDED;
                    controlView.setImageResource(R.drawable.comment_icon_play);
                    if (recordUtil != null) {
                        try {
                            recordLength = recordUtil.stopRecord();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    againView.setVisibility(View.VISIBLE);
                    controlTipsView.setText("点击播放录音");
                    recordLength = 300000;
                    String timeString = Utils.formatTime(300000L);
                    progressTimeView.setText(timeString);
                    removeRecordingView();
                } else {
                    String timeString = Utils.formatTime(time);
                    progressTimeView.setText(timeString);
                }
            }
        });
    }

    private void showPlaybackTime(final long position, final long duration) {
        // Positions outside 0..duration are ignored; with recordLength 4000, a position of 4100
        // leaves the text unchanged.
        if (position < 0 || position > duration) {
            return;
        }
        String timeString = Utils.formatTime(position) + "/" + Utils.formatTime(duration);
        progressTimeView.setText(timeString);
    }

    private UploadListener uploadListener = new UploadListener() {

        @Override
        public void onUploadStarted(UploadTask uploadTask) {
        }

        @Override
        public void onUploadSuccess(UploadTask uploadTask, String url) {
            LogUtil.log("wutong", "url = " + url);
            getLoadingView().setVisibility(View.GONE);
            // Storing the URL and marking the upload done lets onDestroyImpl report it; the
            // temporary record directory and MP3 are deleted before the dialog closes.
            uploadedUrl = url;
            uploadStatus = UploadStatus.QINIUED;
            FileUtils.deleteDir(Environment.getExternalStorageDirectory() + "/record/");
            FileUtils.deleteFile(DirContext.getRootDir().getAbsolutePath() + "/tempRecord.mp3");
            finish();
        }

        @Override
        public void onUploadError(UploadTask uploadTask, final int errorCode, final String message, final String errorDesc) {
            // Runs on the UI thread. showContent replaces the loading view, and uploadStatus stays
            // ORIGIN, so tapping complete again retries the upload.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showShortToast(BaseApp.getAppContext(), "上传失败，请稍候重试");
                    Log.v("wutong", "message = " + message);
                    Log.v("wutong", "errorDesc = " + errorDesc);
                }
            });
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double percent) {
        }

        @Override
        public void onRetry(UploadTask uploadTask, int errorCode, String message, String errorDesc) {
        }
    };

    private AudioMp3RecordUtil.OnAudioStatusUpdateListener audioStatusListener = new AudioMp3RecordUtil.OnAudioStatusUpdateListener() {

        /**
         * 录音中.... db为声音分贝，time为录音时长ms
         */
        @Override
        public void onStatusUpdate(double db, long time) {
            LogUtil.e("wutong", "db = " + db);
            // Updates that arrive after reset are ignored.
            if (status == Status.IDLE) {
                return;
            }
            // A time of zero or less is treated as a failed recording and only shows a toast.
            if (time > 0) {
                showRecordTime((int) time);
            } else {
                ToastUtils.showShortToast(getActivity(), "录音失败");
            }
        }

        /**
         * 录音结束，filePath为保存路径
         */
        @Override
        public void onRecordFinished(final String filePath) {
            // The path is kept only if the take was not discarded. Then complete and again appear
            // and delete hides. The listener is detached in either case, so no further updates
            // arrive.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status != Status.IDLE) {
                        audioUrl = filePath;
                        deleteView.setVisibility(View.GONE);
                        completeView.setVisibility(View.VISIBLE);
                        againView.setVisibility(View.VISIBLE);
                    }
                    recordUtil.setOnAudioStatusUpdateListener(null);
                }
            });
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This message posts itself again every 100 ms. It stops only when MSG_REFRESH is
                // removed or all messages are cleared, as STATUS_COMPLETED does.
                case MSG_REFRESH:
                    // Each tick asks the player for progress; an exception is only printed and the
                    // loop continues.
                    refreshPlayerState();
                    Message message = handler.obtainMessage(MSG_REFRESH);
                    handler.sendMessageDelayed(message, 100);
                    LogUtil.d("wutong", "MSG_REFRESH...");
                    break;
                // Stopped and error return the control to the play state without changing the time
                // text.
                case PlayerBusService.STATUS_STOPPED:
                case PlayerBusService.STATUS_ERROR:
                    status = Status.RECORDED;
                    controlView.setImageResource(R.drawable.comment_icon_play);
                    controlTipsView.setText("点击播放录音");
                    break;
                case PlayerBusService.STATUS_COMPLETED:
                    status = Status.RECORDED;
                    controlView.setImageResource(R.drawable.comment_icon_play);
                    controlTipsView.setText("点击播放录音");
                    if (hasExistingAudio)
                        progressTimeView.setText(Utils.formatTime(audioLength) + "/"
                            + Utils.formatTime(audioLength));
                    else
                        progressTimeView.setText(Utils.formatTime(recordLength) + "/"
                            + Utils.formatTime(recordLength));
                    // Clearing every message also ends the MSG_REFRESH loop started by STATUS_PLAYING.
                    handler.removeCallbacksAndMessages(null);
                    break;
                // Starts the refresh loop at once; scheduleRefresh first clears any earlier
                // pending tick.
                case PlayerBusService.STATUS_PLAYING:
                    scheduleRefresh(false);
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshPlayerState() {
        try {
            playerBus.queryProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
