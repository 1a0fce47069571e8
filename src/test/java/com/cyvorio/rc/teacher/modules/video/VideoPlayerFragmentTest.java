/*
 * Tests of the video player fragment. On mobile data it warns first, then plays from the kept
 * position and clears that position on completion. Leaving before the warning is answered plays
 * nothing. The time labels and the seek bar must sit in a row both while playing and while paused.
 * The position is kept in preferences under "sp_seek_position_" plus the path.
 */
package com.cyvorio.rc.teacher.modules.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

public class VideoPlayerFragmentTest extends StubServerTest {

    /**
     * The same path names the video and makes up its preference key.
     */
    private static final String PATH = "http://127.0.0.1/video/lesson.mp4";

    /** The logged-in home, on a connected network of the type. */
    private static MainActivity homeOn(int networkType) {
        MainActivity activity = TestApp.startLoggedIn();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected and available, with subtype 0, so only the network type changes between tests.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        return activity;
    }

    @Test
    public void onMobileDataItWarnsThenPlaysFromTheKeptPosition() {
        MainActivity activity = homeOn(ConnectivityManager.TYPE_MOBILE);
        // 65000 ms is 65 s, which the toast shows as "01:05".
        AppPreferences.setInt("sp_seek_position_" + PATH, 65000);
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));

        Bundle args = new Bundle();
        args.putString(VideoPlayerFragment.argPath, PATH);
        args.putString(VideoPlayerFragment.argTitle, "认识钟表");
        args.putString(VideoPlayerFragment.argRemind, "本节视频约20MB");
        args.putBoolean("bundle_args_auto_record_seek", true);
        VideoPlayerFragment fragment = BaseUIFragment.newFragment(activity, VideoPlayerFragment.class, args);
        activity.addSubFragment(fragment);
        TestApp.idle();

        // Opening the player asks for transient audio focus.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
        assertEquals("恢复到您上次观看的位置01:05", ShadowToast.getTextOfLatestToast());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.bvv_video_player_view));
        // The warning holds the start, so no path is set yet.
        assertNull("nothing plays before the warning is answered", video.getVideoPath());

        TestApp.click(activity.getWindow().getDecorView(), "确定");
        // The start comes after a delay, so the main looper is run one second ahead.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(PATH, video.getVideoPath());
        assertTrue(((VideoView) activity.findViewById(R.id.bvv_video_player_view)).isPlaying());

        // The shadow's completion listener is called directly, since the shadow never finishes on
        // its own.
        video.getOnCompletionListener().onCompletion(null);
        TestApp.idle();
        assertFalse(fragment.isAdded());
        // The kept position is reset to 0. The default of -1 shows whether the key is there at
        // all.
        assertEquals(0, AppPreferences.getInt("sp_seek_position_" + PATH, -1));
        // Focus is given up with the same listener it was requested with.
        assertEquals(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void leftBeforeTheRemindedStartItPlaysNothing() {
        MainActivity activity = homeOn(ConnectivityManager.TYPE_WIFI);
        Bundle args = new Bundle();
        args.putString(VideoPlayerFragment.argPath, PATH);
        args.putString(VideoPlayerFragment.argRemind, "本节视频约20MB");
        activity.addSubFragment(BaseUIFragment.newFragment(activity, VideoPlayerFragment.class, args));
        TestApp.idle();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.bvv_video_player_view));

        activity.findViewById(R.id.video_back).performClick();
        TestApp.idle();
        // One second ahead is past the delayed start, and the path is still empty, so leaving
        // cancels the start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(video.getVideoPath());
    }

    @Test
    public void theTimesAndTheSeekBarSitSideBySidePlayingAndPaused() {
        // No network is set and no warning is given, so playback starts at once and the pause
        // button shows.
        MainActivity activity = TestApp.startLoggedIn();
        Bundle args = new Bundle();
        args.putString(VideoPlayerFragment.argPath, PATH);
        activity.addSubFragment(BaseUIFragment.newFragment(activity, VideoPlayerFragment.class, args));
        TestApp.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
        assertSideBySide(activity);

        activity.findViewById(R.id.pause).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertSideBySide(activity);
    }

    private static void assertSideBySide(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The same fixed 480x800 window as in HomeSchoolTestBase.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View current = activity.findViewById(R.id.time_current);
        View seekBar = activity.findViewById(R.id.seek_bar);
        View total = activity.findViewById(R.id.time_total);
        // The current time starts right of the left edge and ends before the seek bar, and the
        // seek bar has width and ends before the total time, so the three do not overlap.
        assertTrue(current.getLeft() > 0 && current.getRight() <= seekBar.getLeft());
        assertTrue(seekBar.getWidth() > 0 && seekBar.getRight() <= total.getLeft());
    }
}
