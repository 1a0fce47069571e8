package com.cyvorio.rc.teacher.modules.homeworkCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Choosing the photo source: the chosen way is told to the listener and the chooser closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrChoosePicFragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    @Test
    public void theAlbumIsToldAndTheChooserCloses() {
        MainActivity activity = TestApp.startLoggedIn();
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
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(chooser));
    }
}
