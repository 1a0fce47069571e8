/*
 * Drives the camera screen for paper homework. Tests either grant CAMERA and
 * WRITE_EXTERNAL_STORAGE through the shadow application, or leave them out and feed permission
 * results to the activity with request code 255. The album tests write real JPEG pages into DCIM
 * with writeAlbumPages, and the class runs in native graphics mode. A single shot or single pick
 * ends on HomeworkSingleCheckResultFragment, which assertCheckResultShown checks. Multi mode, the
 * second child of model_picker, keeps a shot count and sends picked photos to
 * MultiPhotoCheckFragment.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photographing paper homework: the shot goes to the checking server and its result is shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShootFragmentTest extends StubServerTest {

    /**
     * Both permissions are always granted or denied together; the screen's request is expected to
     * list CAMERA first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = TestApp.startLoggedIn();
    }

    private void openShootScreen() {
        activity.addSubFragment(BaseUIFragment.newFragment(activity, ShootFragment.class));
        TestApp.idle();
    }

    /**
     * Waits for the single check result screen and then for its summary to be filled, since the
     * result comes from the server; the stub gives 5 questions, 2 right and 3 wrong.
     */
    private void assertCheckResultShown() {
        TestApp.waitFor(() -> TestApp.top(activity) instanceof HomeworkSingleCheckResultFragment);
        final View view = TestApp.top(activity).getView();
        TestApp.waitFor(() -> ((TextView) view.findViewById(R.id.tv_check_summary)).getText().length() > 0);
        assertEquals("共5题，对2题，错3题", ((TextView) view.findViewById(R.id.tv_check_summary)).getText().toString());
    }

    @Test
    public void aShotOfOnePageIsCheckedByTheServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        openShootScreen();
        View shoot = TestApp.top(activity).getView();
        // mv_tip is VISIBLE once the camera may run; the test without permission expects INVISIBLE
        // until the grant.
        assertEquals(View.VISIBLE, shoot.findViewById(R.id.mv_tip).getVisibility());
        shoot.findViewById(R.id.iv_take).performClick();
        assertCheckResultShown();
    }

    @Test
    public void theCameraWaitsForThePermissionAndStartsOnceGranted() {
        openShootScreen();
        View shoot = TestApp.top(activity).getView();
        // With nothing granted, opening the screen requests permissions, and the first one
        // requested is CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.INVISIBLE, shoot.findViewById(R.id.mv_tip).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Robolectric does not answer permission requests by itself, so the grant is made on the
        // shadow and the result is passed to the activity by hand.
        activity.onRequestPermissionsResult(255, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        assertEquals(View.VISIBLE, shoot.findViewById(R.id.mv_tip).getVisibility());
        shoot.findViewById(R.id.iv_take).performClick();
        assertCheckResultShown();
    }

    @Test
    public void aSecondDenialShowsTheWayToTheSettings() {
        openShootScreen();
        View root = activity.getWindow().getDecorView();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The first denial shows the text saying the camera permission is disabled but no 去设置
        // button; only the second denial adds it.
        activity.onRequestPermissionsResult(255, PERMISSIONS, denied);
        TestApp.idle();
        assertTrue(TestApp.texts(root).toString().contains("相机权限被禁用了"));
        assertFalse(TestApp.texts(root).contains("去设置"));

        activity.onRequestPermissionsResult(255, PERMISSIONS, denied);
        TestApp.idle();
        assertTrue(TestApp.texts(root).contains("去设置"));
    }

    /**
     * Makes the public DCIM directory if needed and writes each name as a white 300×400 JPEG at
     * quality 90, for the album screen to list; try-with-resources closes each stream even if
     * compress throws.
     */
    private static void writeAlbumPages(String... names) throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dcim, name))) {
                Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
                page.eraseColor(Color.WHITE);
                page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private void back() {
        // Back goes through onKeyDown, so the top screen's own back handling runs, not just a
        // finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
    }

    @Test
    public void theMultiShotCountLeavesOutASingleModePickAndFollowsTheEditScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        writeAlbumPages("a.jpg");
        openShootScreen();
        View shoot = TestApp.top(activity).getView();
        shoot.findViewById(R.id.tv_album).performClick();
        TestApp.idle();
        View album = TestApp.top(activity).getView();
        ((GridView) album.findViewById(R.id.gv_album)).performItemClick(null, 0, 0);
        // In single mode, confirming one picked photo goes straight to the single check result.
        album.findViewById(R.id.tv_album_done).performClick();
        TestApp.idle();
        assertTrue(TestApp.top(activity) instanceof HomeworkSingleCheckResultFragment);
        back();

        ((ViewGroup) shoot.findViewById(R.id.model_picker)).getChildAt(1).performClick();
        // The count starts from the shots taken in multi mode; the earlier single-mode pick is not
        // in it.
        final TextView count = (TextView) shoot.findViewById(R.id.tv_selected_num);
        // Each shot waits until the count shows its number, "1" and then "2", before the next shot
        // is taken.
        for (int i = 1; i <= 2; i++) {
            final String shots = String.valueOf(i);
            shoot.findViewById(R.id.iv_take).performClick();
            TestApp.waitFor(() -> shots.equals(count.getText().toString()));
        }
        // The preview opens the edit screen; deleting there and going back brings the count from 2
        // to 1.
        shoot.findViewById(R.id.iv_preview).performClick();
        TestApp.idle();
        TestApp.top(activity).getView().findViewById(R.id.tv_delete).performClick();
        back();
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void photosPickedFromTheAlbumAreCheckedTogether() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        writeAlbumPages("a.jpg", "b.jpg");
        openShootScreen();
        View shoot = TestApp.top(activity).getView();
        ((ViewGroup) shoot.findViewById(R.id.model_picker)).getChildAt(1).performClick();
        shoot.findViewById(R.id.tv_album).performClick();
        TestApp.idle();
        View album = TestApp.top(activity).getView();
        GridView grid = (GridView) album.findViewById(R.id.gv_album);
        // Both written files, a.jpg and b.jpg, appear in the grid.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Both photos are picked, passing each position as its id, before tapping done.
        grid.performItemClick(null, 1, 1);
        album.findViewById(R.id.tv_album_done).performClick();
        TestApp.idle();

        assertTrue(TestApp.top(activity) instanceof MultiPhotoCheckFragment);
        final View result = TestApp.top(activity).getView();
        // Both photos go to a single MultiPhotoCheckFragment; the blank second page has a line of
        // its own with no questions found.
        TestApp.waitFor(() -> TestApp.texts(result).contains("第2张：共0题，对0题，错0题"));
    }
}
