package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/read3001.mp3"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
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
        layout();
        ((RecyclerView) view(R.id.myRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.waitFor(() -> statuses.contains(PlayerBusService.STATUS_PLAYING));
        ((DetailOraiWorkListFragment) top()).finish();
        TestApp.waitFor(() -> statuses.contains(PlayerBusService.STATUS_STOPPED));
    }
}
