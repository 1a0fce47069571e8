/*
 * Checks the notice detail screen opened from class 201's message list. It covers the unread count
 * and the unread parents, sharing to WeChat, playing the voice, and showing the pictures served by
 * the stub server. openMessage is static and takes the test as a parameter so other tests can
 * reuse it.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePreviewFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class DetailNotificationFragmentTest extends HomeSchoolTestBase {

    /** Opens the row of class 201's messages (0 the notice, 1 the survey, 2 the oral work). */
    static void openMessage(HomeSchoolTestBase test, int row) {
        test.openMessages(1);
        final ListView list = (ListView) test.view(R.id.myListView);
        // The adapter count includes footer rows, so those are subtracted before comparing with
        // the three seeded messages.
        TestApp.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        // Layout is needed before getChildAt returns the visible rows.
        test.layout();
        list.getChildAt(row).performClick();
        TestApp.idle();
    }

    @Test
    public void showsTheNoticeItsUnreadParentsAndSharesIt() {
        openMessage(this, 0);
        assertTrue(top() instanceof DetailNotificationFragment);
        // "2/3人未读" means two of the notice's three parents have not read it, and those two names
        // appear on the participation screen.
        waitText("2/3人未读");
        assertShows("明天上午秋游，请带好水杯和帽子");
        click(R.id.text_unread);
        TestApp.waitFor(() -> top() instanceof ParticipationFragment);
        waitText("陈小刚妈妈");
        assertShows("刘小红爸爸");
        ((ParticipationFragment) top()).finish();
        // Finishing returns to the detail screen. Idling lets it come back before its title bar's
        // right text is tapped to open the share dialog.
        TestApp.idle();
        ((DetailNotificationFragment) top()).getUIFragmentHelper().getTitleBar().getRightTextView().performClick();
        TestApp.idle();
        click(R.id.share_wechat);
        ShareService share = (ShareService) activity.getSystemService("service_share");
        assertEquals(ShareService.WECHAT, share.getLastPlatform());
        assertEquals("王老师发布了通知", share.getLastContent().title);
        assertTrue(share.getLastContent().targetUrl.contains("noticeId=803"));
    }

    @Test
    public void playsTheVoiceAndShowsThePictures() {
        // the seeded media are served at the stub's own address and port
        final String voice = "http://127.0.0.1:" + server.port() + "/media/notice803.mp3";
        // A 12500 ms duration is registered for the voice URL so that Robolectric's MediaPlayer
        // can prepare it. The label shows that duration as 13 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(12500, 0));
        final List<String> played = new ArrayList<String>();
        ((PlayerBusService) activity.getSystemService("player_bus")).getPlayerBusServiceObserver()
                .addPlayStatusChangeListener(new PlayStatusChangeListener() {
                    @Override
                    public void onPlayStatusChange(Song song, int status) {
                        // Only the playing status is recorded, so the list holds only URLs that
                        // actually started.
                        if (status == PlayerBusService.STATUS_PLAYING) {
                            played.add(song.getUrl());
                        }
                    }
                });
        openMessage(this, 0);
        waitText("▶ 13\"");
        click(R.id.tv_multi_audio);
        TestApp.waitFor(() -> played.contains(voice));
        // Child 1 of ll_multi_pics is the picture under test. The preview then shows 2/2, so it is
        // the second of two pictures.
        final ImageView picture = (ImageView) ((ViewGroup) view(R.id.ll_multi_pics)).getChildAt(1);
        // the served 4x3 picture, in place of the default one
        TestApp.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4);
        picture.performClick();
        TestApp.waitFor(() -> top() instanceof ImagePreviewFragment);
        waitText("2/2");
    }
}
