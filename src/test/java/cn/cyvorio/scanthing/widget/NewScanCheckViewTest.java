/*
 * Robolectric test of the homework check-result screen. It captures a page with CameraView and
 * saves it to a file. It then opens HomeworkSingleCheckResultFragment on that path, waits for the
 * marks, checks the guide, and taps a clickable mark to see the wrong questions listed.
 */
package cn.cyvorio.scanthing.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.library.camera.CameraListener;
import com.cyvorio.library.camera.CameraView;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homeworkCheck.HomeworkSingleCheckResultFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.cyvorio.scanthing.widget.photoView.NewCheckView;

/**
 * The check-result view: a mark per question, the first-time guide, and tapping a wrong mark crops
 * every wrong question.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewScanCheckViewTest extends StubServerTest {

    /**
     * The one-element array lets the listener hand data out of the callback. waitFor runs the main
     * looper until the picture arrives, and the bytes go to a cache-dir file whose path the
     * fragment gets.
     */
    private String takePhoto(MainActivity activity) throws Exception {
        final byte[][] jpeg = new byte[1][];
        CameraView camera = new CameraView(activity);
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] data) {
                jpeg[0] = data;
            }
        });
        camera.start();
        camera.capturePicture();
        TestApp.waitFor(() -> jpeg[0] != null);
        File file = new File(activity.getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg[0]);
        }
        return file.getAbsolutePath();
    }

    /**
     * Depth-first search that also tests the root itself and adds every view of the type, nested
     * ones included.
     */
    private static void find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void tappingAWrongMarkCropsTheWrongQuestions() throws Exception {
        MainActivity activity = TestApp.startLoggedIn();
        Bundle args = new Bundle();
        args.putString("image_path", takePhoto(activity));
        args.putInt("come_from", 0);
        HomeworkSingleCheckResultFragment result = BaseUIFragment.newFragment(activity,
                HomeworkSingleCheckResultFragment.class, args);
        activity.addSubFragment(result);
        TestApp.idle();
        final NewScanCheckView scanView = (NewScanCheckView) result.getView().findViewById(R.id.scv_check);
        final List<View> marks = new ArrayList<View>();
        // The list is rebuilt on every poll because marks appear as the result loads; the wait
        // ends at exactly five.
        TestApp.waitFor(() -> {
            marks.clear();
            find(scanView, NewCheckView.class, marks);
            return marks.size() == 5;
        });
        List<View> guides = new ArrayList<View>();
        find(scanView, OcrGuideView.class, guides);
        assertEquals(1, guides.size());

        View wrongMark = null;
        // Only icons with click listeners count as wrong marks. The loop keeps the last one, and
        // the click below fails the test if none was found.
        for (View mark : marks) {
            View icon = mark.findViewById(R.id.id_mark_iv);
            if (icon.hasOnClickListeners()) {
                wrongMark = icon;
            }
        }
        wrongMark.performClick();
        final ViewGroup wrongQuestions = (ViewGroup) result.getView().findViewById(R.id.ll_wrong_questions);
        // Tapping one wrong mark should produce three cropped entries, one per wrong question.
        TestApp.waitFor(() -> wrongQuestions.getChildCount() == 3);
        assertTrue(wrongQuestions.getVisibility() == View.VISIBLE);
    }
}
