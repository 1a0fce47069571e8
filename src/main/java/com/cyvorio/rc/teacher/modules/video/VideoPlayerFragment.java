/*
 * Full-screen video player fragment that plays a path from its arguments through an IjkVideoView
 * driven by a VideoIJKPlayController. Player status callbacks drive the UI: they start or stop a
 * one-second progress loop on uiHandler, show or hide the remind overlay, and save or clear a
 * resume position in AppPreferences. The same handler also auto-hides the top and bottom bars and
 * runs delayed playback starts. Outcomes go to optional listeners: the result callback gets true
 * only on completion and false on exits, and control actions are reported as integer codes.
 * Background audio is paused in onCreateImpl and resumed in onDestroyImpl.
 */
package com.cyvorio.rc.teacher.modules.video;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.audio.AudioService;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.NetworkHelpers;
import com.cyvorio.rc.teacher.modules.utils.ToastUtil;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.modules.utils.VideoCacheUtil;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class VideoPlayerFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Argument keys for the orientation flag, the media path, the title and the optional remind
     * text read in onCreateImpl and onCreateViewImpl.
     */
    public static String argIsLandscape = "bundle_is_landscape";
    public static String argPath = "pathUri";
    public static String argTitle = "bundle_args_title";
    public static String argRemind = "bundle_args_remind";
    private String path;
    private boolean landscape;
    private String title;
    private String remindText;

    private ViewGroup topBar;
    private ImageView backButton;
    private TextView titleView;
    private ViewGroup bottomBar;
    private ImageView playButton;
    private ImageView pauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ImageView zoomButton;

    private View remindLayout;
    private TextView remindView;

    private IjkVideoView videoView;
    private VideoPlayController playController;
    private AudioService audioService;
    /**
     * Pads minutes and seconds to at least two digits in formatTime.
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");

    /**
     * Set from the landscape argument, so portrait is restored on destroy only when this fragment
     * forced landscape.
     */
    private boolean restoreOrientation = true;
    private boolean backEnabled = true;
    private boolean fullScreen = false;
    private boolean autoRecordSeek = false;
    private boolean useCache = false;
    /**
     * Last position read by updateProgress, saved as the resume point when status 4 arrives.
     */
    private int lastPosition;
    /**
     * Set on status 5 so that a later status 4 does not overwrite the cleared resume point with a
     * stale position.
     */
    private boolean completed;
    private PlayResultCallBack playResultCallBack;
    private BackListener backListener;
    private OnPlayCompleteListener playCompleteListener;
    private OnVideoControlListener videoControlListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setDisableTouch();
        setSlideable(true);
        // Orientation is requested here, before the view is inflated, so the layout is built for
        // the requested orientation.
        landscape = getArguments().getBoolean(argIsLandscape);
        restoreOrientation = landscape;
        if (landscape) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Looks up the app's background audio service by its custom name and pauses it while the
        // video plays; it is resumed in onDestroyImpl.
        audioService = (AudioService) getActivity().getSystemService("srv_bg_audio");
        if (audioService != null) {
            audioService.pauseBackgroundAudio();
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        path = getArguments().getString(argPath);
        title = getArguments().getString(argTitle);
        // When this flag is true, the playback position is saved per path and restored on the next
        // open.
        autoRecordSeek = getArguments().getBoolean("bundle_args_auto_record_seek", false);
        remindText = getArguments().getString(argRemind);
        return View.inflate(getActivity(), R.layout.layout_new_player, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Remind text forces full-screen mode.
        if (fullScreen || !TextUtils.isEmpty(remindText)) {
            setFullScreen(true, view);
        }
        // Without a path there is nothing to play, so the fragment reports failure and closes
        // before any view is bound.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(getActivity(), "播放路径错误!!!");
            notifyPlayResult(false);
            finish();
            return;
        }
        topBar = (ViewGroup) view.findViewById(R.id.top);
        backButton = (ImageView) view.findViewById(R.id.video_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) view.findViewById(R.id.tv_blockade_content_row_title);
        bottomBar = (ViewGroup) view.findViewById(R.id.bottom);
        bottomBar.setOnClickListener(clickListener);
        playButton = (ImageView) view.findViewById(R.id.play);
        playButton.setOnClickListener(clickListener);
        pauseButton = (ImageView) view.findViewById(R.id.pause);
        pauseButton.setOnClickListener(clickListener);
        currentTimeView = (TextView) view.findViewById(R.id.time_current);
        totalTimeView = (TextView) view.findViewById(R.id.time_total);

        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        zoomButton = (ImageView) view.findViewById(R.id.zoom);
        zoomButton.setOnClickListener(clickListener);
        zoomButton.setVisibility(View.GONE);

        setSeekBarHeight(UIUtils.dip2px(3.0F));
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        topParams.height = UIUtils.dip2px(50.0F);
        topBar.setLayoutParams(topParams);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomParams.height = UIUtils.dip2px(50.0F);
        bottomBar.setLayoutParams(bottomParams);
        videoView = (IjkVideoView) view.findViewById(R.id.bvv_video_player_view);
        videoView.setRender(2);
        playController = new VideoIJKPlayController(videoView);
        playController.setPlayStatusChangeListener(statusListener);
        playController.setPlayBufferingListener(bufferingListener);
        playController.setPlayErrorListener(errorListener);
        // Any touch shows the bars, reports action 3 and pushes the auto-hide back to three
        // seconds from now. Returning false lets the video view still handle the touch.
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControls();
                if (videoControlListener != null) {
                    videoControlListener.onControlAction(3);
                }
                uiHandler.removeMessages(MSG_WHAT_HIDE_CONTROLS);
                uiHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLS, 3000);
                return false;
            }
        });
        remindView = (TextView) view.findViewById(R.id.tv_play_remind);
        remindLayout = view.findViewById(R.id.rl_play_remind);
        // With remind text, playback waits: it starts after one second on Wi-Fi, or only after the
        // user confirms the mobile-data dialog. The bars are hidden at once so the overlay is
        // unobstructed.
        if (!TextUtils.isEmpty(remindText)) {
            remindLayout.setVisibility(View.VISIBLE);
            remindView.setText(remindText);
            if (NetworkHelpers.isWifiConnected(getContext())) {
                uiHandler.sendEmptyMessageDelayed(MSG_WHAT_START_PLAYBACK, 1000);
            } else {
                showMobileDataDialog();
            }
            uiHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLS, 0);
        } else {
            remindLayout.setVisibility(View.GONE);
            startPlayback();
        }

        if (autoRecordSeek) {
            // The key is "sp_seek_position_" plus the path, and 0 means no saved position. For
            // example, a stored 95000 seeks to 95 s before playback starts.
            int position = AppPreferences.getInt("sp_seek_position_" + path, 0);
            if (position != 0) {
                playController.seekTo(position);
                ToastUtil.showShortToast(getContext(), "恢复到您上次观看的位置" + Utils.formatTime(position));
            }
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Queues the first auto-hide of the bars for three seconds after setup.
        uiHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLS, 3000);
    }

    private void startPlayback() {
        // With the cache on, an empty cache path means no path is set before playController.start()
        // runs.
        if (useCache) {
            String path = VideoCacheUtil.getCachedUrl(this.path);
            if (!TextUtils.isEmpty(path)) {
                playController.setDataSource(path);
            }
        } else {
            playController.setDataSource(this.path);
        }
        playController.start();
    }

    private void showMobileDataDialog() {
        // Option 0 confirms and starts playback after the same one-second delay used on Wi-Fi. Any
        // other choice reports failure and closes.
        DialogUtils.createDialog(getActivity(), "提示", "确定", "取消",
                "当前网络为 2/3/4G，播放视频会耗费流量，是否继续?", new DialogUtils.OnDialogListener() {
                    @Override
                    public void onItemClick(FrameDialog dialog, int which) {
                        if (which == 0) {
                            uiHandler.sendEmptyMessageDelayed(MSG_WHAT_START_PLAYBACK, 1000);
                        } else {
                            notifyPlayResult(false);
                            finish();
                        }
                        dialog.dismiss();
                    }
                }).show(this);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // A delayed start, a hide or a progress tick still queued must not run on a closed player.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        // Stops the player and reports action 4 before the fragment is closed.
        if (playController != null) {
            playController.stop();
        }
        if (videoControlListener != null) {
            videoControlListener.onControlAction(4);
        }
        super.finish();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Pausing is not undone in onResumeImpl; the user restarts playback with the play button.
        if (playController != null) {
            playController.pause();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (restoreOrientation) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (audioService != null) {
            audioService.resumeBackgroundAudio();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while backEnabled is false. Any other key reports a false result
        // before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            return true;
        }
        notifyPlayResult(false);
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.video_back:
                    // With a back listener the player only pauses and hands control to it, without
                    // closing. Otherwise it reports failure and closes.
                    if (backListener != null) {
                        if (playController.isPlaying()) {
                            playButton.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.GONE);
                            playController.pause();
                        }
                        backListener.back();
                    } else {
                        notifyPlayResult(false);
                        finish();
                    }
                    break;
                case R.id.play:
                    // Returns before action 0 is sent when playController.isPlaying() is true.
                    if (playController.isPlaying()) {
                        return;
                    }
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    playController.start();
                    if (videoControlListener != null) {
                        videoControlListener.onControlAction(0);
                    }
                    break;
                // Action 1 is reported even when the player was already paused.
                case R.id.pause:
                    if (playController.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        playController.pause();
                    }
                    if (videoControlListener != null) {
                        videoControlListener.onControlAction(1);
                    }
                    break;
                // Clicks on the bottom bar and zoom button reach here and do nothing.
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (videoControlListener != null) {
                videoControlListener.onControlAction(2);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (videoView != null) {
                // Progress is in milliseconds, because updateProgress sets the bar's max to the
                // duration, so it is passed straight to seekTo.
                videoView.seekTo(seekBar.getProgress());
            }
        }
    };

    /**
     * Keeps the overlay hidden whenever there is no remind text, whatever visibility is asked for.
     */
    private void setRemindVisibility(int visibility) {
        remindLayout.setVisibility(TextUtils.isEmpty(remindText) ? View.GONE : visibility);
    }

    private PlayBufferingListener bufferingListener = new PlayBufferingListener() {
        @Override
        public void onBufferingUpdate(float percent) {
        }
    };

    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(int state) {
            // Buttons are resynced on every status, and each numbered status then sets the
            // progress loop and overlay.
            LogUtil.e("vplayer", "onPlayStatusChange : " + state);
            syncPlayButtons();
            switch (state) {
                case 0:
                    setRemindVisibility(View.VISIBLE);
                    stopProgressUpdates();
                    break;
                case 1:
                    onPlayReset();
                    stopProgressUpdates();
                    setRemindVisibility(View.VISIBLE);
                    break;
                case 2:
                    onBufferingStart();
                    startProgressUpdates();
                    break;
                case 3:
                    onBufferingEnd();
                    startProgressUpdates();
                    setRemindVisibility(View.GONE);
                    break;
                case 4:
                    stopProgressUpdates();
                    // Saves lastPosition as the resume point unless playback already completed.
                    if (autoRecordSeek && !completed) {
                        AppPreferences.setInt("sp_seek_position_" + path, lastPosition);
                    }
                    break;
                case 5:
                    completed = true;
                    stopProgressUpdates();
                    // Completion clears the resume point so the next open starts from the
                    // beginning.
                    if (autoRecordSeek) {
                        AppPreferences.setInt("sp_seek_position_" + path, 0);
                    }
                    if (playCompleteListener != null) {
                        playCompleteListener.onPlayComplete();
                    }
                    // Reporting and closing are posted to the UI thread, so the completion
                    // listener above runs first.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyPlayResult(true);
                            finish();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private PlayErrorListener errorListener = new PlayErrorListener() {
        @Override
        public void onError(final int code, final int statusCode) {
            onPlayError(code, statusCode);
        }
    };

    private static final int MSG_WHAT_UPDATE_PROGRESS = 1;
    private static final int MSG_WHAT_HIDE_CONTROLS = 2;
    private static final int MSG_WHAT_START_PLAYBACK = 3;

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the fragment.
     * onDestroyViewImpl clears every message it holds.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_PROGRESS:
                    updateProgress();
                    // Reschedules itself every second until stopProgressUpdates removes the
                    // pending message.
                    sendEmptyMessageDelayed(MSG_WHAT_UPDATE_PROGRESS, 1000);
                    break;
                case MSG_WHAT_HIDE_CONTROLS:
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    break;
                case MSG_WHAT_START_PLAYBACK:
                    startPlayback();
                    break;
            }
        }
    };

    /**
     * Empty hooks that subclasses can override for the matching player statuses.
     */
    protected void onPlayReset() {
    }

    protected void onBufferingStart() {
    }

    protected void onBufferingEnd() {
    }

    /**
     * Runs on the UI thread. It clears the resume point so a failing position is not restored,
     * shows a toast and resyncs the buttons. The result callback is not called and the fragment
     * stays open.
     */
    private void onPlayError(int what, int extra) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (autoRecordSeek) {
                    AppPreferences.setInt("sp_seek_position_" + path, 0);
                }
                ToastUtil.showToast(getActivity(), "播放错误");
                syncPlayButtons();
            }
        });
    }

    /**
     * Posted to the UI thread because status callbacks may arrive on another thread. It reads
     * isPlaying from the view when the post runs.
     */
    private void syncPlayButtons() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void startProgressUpdates() {
        uiHandler.obtainMessage(MSG_WHAT_UPDATE_PROGRESS).sendToTarget();
    }

    private void stopProgressUpdates() {
        uiHandler.removeMessages(MSG_WHAT_UPDATE_PROGRESS);
    }

    private void updateProgress() {
        if (videoView != null) {
            // Stored for the status-4 save; the seek bar max and progress share the millisecond
            // scale of getDuration and getCurrentPosition.
            lastPosition = videoView.getCurrentPosition();
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            syncPlayButtons();
        }
    }

    /**
     * Example: 125400 ms becomes 125 s, giving 2 min 5 s and "02:05". Hours are not split out, so
     * 3725000 ms shows as "62:05".
     */
    private String formatTime(int progress) {
        progress /= 1000;
        int seconds = progress % 60;
        int minutes = progress / 60;
        return timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
    }


    // Sets the seek bar's private track height fields via reflection.
    private void setSeekBarHeight(int height) {
        // Setting both mMaxHeight and mMinHeight to the same value pins the track at exactly that
        // height.
        try {
            Field maxHeightField = findDeclaredField(seekBar, "mMaxHeight");
            maxHeightField.setAccessible(true);
            maxHeightField.setInt(seekBar, height);

            Field minHeightField = findDeclaredField(seekBar, "mMinHeight");
            minHeightField.setAccessible(true);
            minHeightField.setInt(seekBar, height);
        } catch (IllegalAccessException e) {
        }
    }

    // Looks the field up through the class hierarchy; null if no class declares it.
    private static Field findDeclaredField(Object object, String fieldName) {
        Class<?> objClass = object.getClass();
        // getDeclaredField sees only fields declared by that exact class, so the loop climbs
        // superclasses and stops before Object.
        while (objClass != Object.class) {
            try {
                Field field = objClass.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                objClass = objClass.getSuperclass();
            }
        }
        return null;
    }

    private void showControls() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFullScreen(boolean fullscreen, @NonNull View view) {
        // Before Honeycomb, full screen is toggled with window flags. From Honeycomb on, it uses
        // system UI visibility on the given view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (fullscreen) {
                WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
                attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attr);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
                attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attr);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (fullscreen) view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            else view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * The result is true only from status 5, and false from the empty path, a cancelled dialog,
     * back with no listener, and key presses.
     */
    private void notifyPlayResult(boolean complete) {
        if (playResultCallBack != null) {
            playResultCallBack.onResult(complete);
        }
    }

    public void setPlayResultCallBack(PlayResultCallBack playResultCallBack) {
        this.playResultCallBack = playResultCallBack;
    }

    public interface PlayResultCallBack {
        void onResult(boolean complete);
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    public interface BackListener {
        void back();
    }

    /**
     * Codes sent: 0 play, 1 pause button, 2 seek drag start, 3 touch on video, 4 finish.
     */
    public interface OnVideoControlListener {
        void onControlAction(int actionCode);
    }

}
