/*
 * Builds the chooser directly, registers a listener that records each callback in a list, and adds
 * the chooser as a sub-fragment of a logged-in activity. It then taps the album item and checks
 * the list and the fragment manager.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing the photo source: the chosen way is told to the listener and the chooser closes.
 */
public class OcrChoosePicFragmentTest extends StubServerTest {

    @Test
    public void theAlbumIsToldAndTheChooserCloses() {
        MainActivity activity = TestApp.startLoggedIn();
        // Callbacks are recorded in order, so "[album]" means exactly one album call and no camera
        // call.
        final List<String> chosen = new ArrayList<String>();
        OcrChoosePicFragment chooser = BaseUIFragment.newFragment(activity, OcrChoosePicFragment.class);
        chooser.setOnChooseWayListener(new OcrChoosePicFragment.OnChooseWayListener() {
            @Override
            public void onCameraChosen() {
                chosen.add("camera");
            }

            @Override
            public void onAlbumChosen() {
                chosen.add("album");
            }
        });
        activity.addSubFragment(chooser);
        TestApp.idle();

        chooser.getView().findViewById(R.id.id_album).performClick();
        TestApp.idle();
        assertEquals("[album]", chosen.toString());
        // Once the choice is made, the chooser is no longer among the activity's fragments.
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(chooser));
    }
}
