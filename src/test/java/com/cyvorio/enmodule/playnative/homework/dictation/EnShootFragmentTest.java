/*
 * Robolectric test of the dictation shoot scene. It opens EnShootFragment through the scene
 * service, takes two photos, confirms, and uploads from the next screen. It then checks the urls
 * passed to the listener, that the scene is gone, and the server's stored photos.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.enmodule.R;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.servcie.navigate.SceneManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictation sheet photographed in two shots and uploaded: the scene hands back the server's urls.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnShootFragmentTest extends StubServerTest {

    @Test
    public void twoShotsAreUploaded() throws Exception {
        // Camera and storage are granted before the scene opens, so it starts straight at the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = TestApp.startLoggedIn();
        SceneManager scenes = (SceneManager) activity.getSystemService("scene_svs");
        EnShootFragment shoot = (EnShootFragment) scenes.openScene(activity, null, "EnShootFragment", null, 0,
                AnimType.ANIM_NONE, null);
        final List<String> urls = new ArrayList<String>();
        // The listener gathers the urls the scene hands back after the upload.
        shoot.setOnUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> uploaded) {
                urls.addAll(uploaded);
            }
        });
        TestApp.idle();

        ((ViewGroup) shoot.getView().findViewById(R.id.model_picker)).getChildAt(1).performClick();
        final TextView count = (TextView) shoot.getView().findViewById(R.id.tv_selected_num);
        // Each tap takes one shot, and the counter text confirms it landed before the next tap.
        shoot.getView().findViewById(R.id.iv_take).performClick();
        TestApp.waitFor(() -> "1".equals(count.getText().toString()));
        shoot.getView().findViewById(R.id.iv_take).performClick();
        TestApp.waitFor(() -> "2".equals(count.getText().toString()));

        // Confirming opens EnDictationUploadPhotoFragment on top, and its upload button starts the
        // transfer.
        shoot.getView().findViewById(R.id.tv_confirm).performClick();
        TestApp.idle();
        assertTrue(TestApp.top(activity) instanceof EnDictationUploadPhotoFragment);
        TestApp.top(activity).getView().findViewById(R.id.tv_upload).performClick();
        // Two urls, one per shot, must come back, and the first must point under the server's
        // dictation files.
        TestApp.waitFor(() -> urls.size() == 2);
        assertTrue(urls.get(0).contains("/files/dictation/"));
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(shoot));
        // The stub server must hold one stored row per uploaded photo.
        assertEquals(2, server.data().table("dictationPhotos").size());
    }
}
