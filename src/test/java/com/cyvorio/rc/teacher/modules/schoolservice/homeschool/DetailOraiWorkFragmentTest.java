/*
 * Drives the submitted oral-work screen end to end: it opens the second message, checks the
 * summary counts, opens the list of submissions, then taps the first row three times to play,
 * pause and resume, and finally closes the list and expects the player to stop. A listener on the
 * player's bus records every status in the order it arrives, so the later waits compare positions
 * in that list instead of checking single flags.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class DetailOraiWorkFragmentTest extends HomeSchoolTestBase {

    @Test
    public void playsASubmittedWork() {
        // The stub server's recording is registered with Robolectric's media shadow as 15000 ms
        // long, which the row then shows as "00:15"; without this the shadow player has no
        // information for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/read3001.mp3"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Filled by the listener and read by the waits below, always in arrival order.
        final List<Integer> statuses = new ArrayList<Integer>();
        PlayerBusService player = (PlayerBusService) activity.getSystemService("player_bus");
        player.getPlayerBusServiceObserver().addPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onPlayStatusChange(Song song, int status) {
                statuses.add(status);
            }
        });
        DetailNotificationFragmentTest.openMessage(this, 2);
        assertTrue(top() instanceof DetailOraiWorkFragment);
        waitText("查看练习(1)");
        assertShows("2/3人未参与");
        click(R.id.text_oriwork_detail);
        TestApp.waitFor(() -> top() instanceof DetailOraiWorkListFragment);
        waitText("张小明");
        assertShows("00:15");
        tapRow(R.id.myRecyclerView, 0);
        TestApp.waitFor(() -> statuses.contains(PlayerBusService.STATUS_PLAYING));
        tapRow(R.id.myRecyclerView, 0);
        // This is asserted with no wait, so the pause must be reported by the time tapRow's idle
        // returns.
        assertTrue(statuses.contains(PlayerBusService.STATUS_PAUSED));
        tapRow(R.id.myRecyclerView, 0);
        // The first PLAYING comes before the first PAUSED, so only a PLAYING after that pause
        // shows the resume.
        TestApp.waitFor(() -> statuses.lastIndexOf(PlayerBusService.STATUS_PLAYING) > statuses.indexOf(PlayerBusService.STATUS_PAUSED));
        ((DetailOraiWorkListFragment) top()).finish();
        // Closing the list must stop playback, which the player reports as STOPPED.
        TestApp.waitFor(() -> statuses.contains(PlayerBusService.STATUS_STOPPED));
    }
}
