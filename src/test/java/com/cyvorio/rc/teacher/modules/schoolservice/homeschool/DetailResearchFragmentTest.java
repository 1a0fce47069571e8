/*
 * Opens the first message, which is a survey, and checks its results: one option has both votes at
 * 100%, another has none, one of three people has not taken part, and the survey is single choice.
 * It then opens the option's picture in the preview and closes it, and taps the percentage to see
 * who voted.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePreviewFragment;

import org.junit.Test;

public class DetailResearchFragmentTest extends HomeSchoolTestBase {

    @Test
    public void showsTheVotesAnOptionsPictureAndWhoVoted() {
        DetailNotificationFragmentTest.openMessage(this, 1);
        assertTrue(top() instanceof DetailResearchFragment);
        waitText("A. 植物园");
        assertShows("100%, 2人选择");
        assertShows("0%, 0人选择");
        assertShows("1/3人未参与");
        assertShows("单选");
        click(R.id.image_opt);
        TestApp.waitFor(() -> top() instanceof ImagePreviewFragment);
        ((ImagePreviewFragment) top()).finish();
        // Lets the closed preview go, so that the next click looks up the id in the survey screen
        // rather than in the preview.
        TestApp.idle();
        click(R.id.text_percent);
        TestApp.waitFor(() -> top() instanceof VotedListFragment);
        waitText("张小明妈妈");
        assertShows("刘小红爸爸");
    }
}
