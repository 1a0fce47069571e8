package com.cyvorio.rc.teacher.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ListView;

import com.cyvorio.im.IMService;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.schoolservice.live.dailog.LiveShareWebDialog;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

public class WebFragmentTest extends StubServerTest {

    /**
     * Idling after addSubFragment lets the view be created and the first URL be loaded. Callers
     * read getView() and the shadow's last loaded URL straight after this returns.
     */
    private static WebFragment open(MainActivity activity, Bundle args) {
        WebFragment fragment = BaseUIFragment.newFragment(activity, WebFragment.class, args);
        activity.addSubFragment(fragment);
        TestApp.idle();
        return fragment;
    }

    private WebFragment openTeachingAssociation(MainActivity activity) {
        Bundle args = new Bundle();
        args.putString(WebFragment.WEBURL, "http://127.0.0.1:" + server.port() + "/page/teaching_association");
        return open(activity, args);
    }

    @Test
    public void aRankPageShowsItsPositionAndFollowsThePage() {
        MainActivity activity = TestApp.startLoggedIn();
        Bundle args = new Bundle();
        args.putString(WebFragment.TITLE, "习题详情");
        args.putString(WebFragment.WEBURL, "http://127.0.0.1:" + server.port() + "/page/task");
        args.putString(WebFragment.FROM, "studentRankDetail");
        // Position and total are passed as strings. The title shows them as position/total after
        // the given title, here "习题详情3/10".
        args.putString("position", "3");
        args.putString("total", "10");
        WebFragment fragment = open(activity, args);

        View root = fragment.getView();
        assertTrue(TestApp.texts(root).contains("习题详情3/10"));
        ShadowWebView page = shadowOf(fragment.mWebView);
        assertTrue(page.getLastLoadedUrl().contains("/page/task?token="));
        assertTrue(page.getLastLoadedUrl().contains("source=androidRCTeacher"));

        // The page's index is counted from zero. The starting position 3 is shown as given, while
        // index=4 turns into 5/10, so the fragment adds one to the page's index.
        page.getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView, "hybird://method/indexchange?index=4");
        assertTrue(TestApp.texts(root).contains("习题详情5/10"));

        // The fragment takes over a tel: URL (returning true) and turns it into an ACTION_DIAL
        // intent with the same data, not a direct call.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView, "tel:4001234567"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void aReportPageBearsAMissingStoreAndAFailedShareNotice() {
        final AtomicInteger notices = new AtomicInteger();
        // Every share notice sent to /report/shared fails with a server error, and the handler
        // counts each attempt.
        server.api("/report/shared", r -> {
            notices.incrementAndGet();
            throw new StubServer.Fail("10001", "服务器错误");
        });
        MainActivity activity = TestApp.startLoggedIn();
        Bundle args = new Bundle();
        args.putString(WebFragment.TITLE, "学情报告");
        args.putString(WebFragment.WEBURL, "http://127.0.0.1:" + server.port() + "/page/task");
        args.putString(WebFragment.FROM, "showReport");
        WebFragment fragment = open(activity, args);
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // The market: link therefore only passes if the fragment copes with a missing store and
        // still reports the URL as handled.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(fragment.mWebView).getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView, "market://details?id=x"));

        fragment.getView().findViewById(R.id.title_bar_right_icon).performClick();
        TestApp.idle();
        TestApp.top(activity).getView().findViewById(R.id.share_wechat).performClick();
        TestApp.waitFor(() -> notices.get() >= 2);
        TestApp.waitForLoads();
        // Once two notices have arrived and no load is left, the count must still be two. This
        // shows that a failed notice leads to a single retry, not a loop.
        assertEquals("a failed notice is sent once more, not on and on", 2, notices.get());
    }

    @Test
    public void aSharedTaskEarnsItsRewardOnce() {
        MainActivity activity = TestApp.startLoggedIn();
        WebFragment fragment = openTeachingAssociation(activity);
        ShadowWebView page = shadowOf(fragment.mWebView);
        // The share call's parameters are URL-encoded inside the hybird URL. id=7 is the resource
        // the reward is stored against on the stub server.
        page.getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView,
                "hybird://method/share?type=1&id=7&title=%E5%A4%87%E8%AF%BE&description=d&url=http%3A%2F%2Fh%2Fp%3Fa%3D1");
        TestApp.idle();
        LiveShareWebDialog dialog = fragment.mLiveShareWebDialog;
        assertTrue(dialog.isShown());
        dialog.getView().findViewById(R.id.share_wechat).performClick();
        // The reward toast only comes after the share's server round trip, so the test waits for
        // its text instead of idling once.
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("经验值"));
        assertEquals("完成任务，获得10经验值", ShadowToast.getTextOfLatestToast());
        // A single reward row for resource 7 shows the share earned the reward exactly once.
        assertEquals(1, server.data().where("rewards", "resourceId", "7").size());
    }

    @Test
    public void aPageSharesIntoAClassGroupChat() {
        MainActivity activity = TestApp.startLoggedIn();
        WebFragment fragment = openTeachingAssociation(activity);
        ShadowWebView page = shadowOf(fragment.mWebView);
        // The cmd parameter names the page callback and msg carries the text. After sending, the
        // fragment loads javascript:imSent() so the page learns the message went out.
        page.getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView,
                "hybird://method/sendImMessage?cmd=imSent&msg=%E5%A4%87%E8%AF%BE");
        TestApp.idle();
        final ListView classes = list(TestApp.top(activity).getView());
        // The class list is filled by an asynchronous request, so the test waits for a non-empty
        // adapter before tapping row 0.
        TestApp.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        classes.performItemClick(null, 0, 0);
        TestApp.idle();
        IMService im = (IMService) activity.getSystemService("service_im");
        // Row 0 is the group of class 201, and the toast below names that class.
        assertEquals("201", im.getLastGroupId());
        assertEquals("备课", im.getLastMessage());
        assertEquals("javascript:imSent()", page.getLastLoadedUrl());
        assertEquals("已分享到三年级1班", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The search is depth-first and visits children from last to first, so the most recently added
     * branch, such as a dialog over other content, is searched first. It returns null when there
     * is no ListView.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPagesFileInputGetsAPhotoFromTheAlbumOncePermitted() {
        MainActivity activity = TestApp.startLoggedIn();
        Bundle args = new Bundle();
        args.putString(WebFragment.WEBURL, "http://127.0.0.1:" + server.port() + "/page/teaching_association");
        WebFragment fragment = open(activity, args);
        final List<Uri[]> picked = new ArrayList<Uri[]>();
        // The chooser is opened with null FileChooserParams. The callback collects every Uri array
        // handed back, so the test can check it was called exactly once.
        shadowOf(fragment.mWebView).getWebChromeClient().onShowFileChooser(fragment.mWebView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        }, null);
        TestApp.idle();
        // Row 1 of the chooser's list is the choice that leads to the album pick checked below.
        list(activity.getWindow().getDecorView()).performItemClick(null, 1, 1);
        TestApp.idle();

        // no storage permission yet: it is asked for, and the album opens once granted
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not call back after grantPermissions. The result is therefore delivered
        // by hand, using the request code the activity recorded when it asked.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        // The album's answer is fed back for the same intent. The picked content URI must reach
        // the page's callback unchanged, as the only element of one array.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        TestApp.idle();
        assertEquals(1, picked.size());
        assertEquals("content://media/external/images/media/9", picked.get(0)[0].toString());
    }
}
