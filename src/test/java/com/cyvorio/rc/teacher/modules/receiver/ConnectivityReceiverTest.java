/*
 * Checks that the connectivity receiver uploads the JSON drafts stashed under files/stash only
 * when Wi-Fi comes up, and deletes each file once it is uploaded. The connect() helper sets the
 * active network on the ConnectivityManager shadow and then broadcasts CONNECTIVITY_ACTION. This
 * way the receiver sees the new network type when it handles the intent.
 */
package com.cyvorio.rc.teacher.modules.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class ConnectivityReceiverTest extends StubServerTest {

    /**
     * The network is set before the broadcast because the receiver reads the active network while
     * handling the intent.
     */
    private static void connect(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
    }

    @Test
    public void stashedDataIsUploadedOnWifiOnly() throws Exception {
        TestApp.login();
        Context context = RuntimeEnvironment.getApplication();
        File stash = new File(new File(context.getFilesDir(), "stash"), "1.json");
        stash.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stash)) {
            out.write("{\"classId\":\"201\",\"text\":\"draft\"}".getBytes("UTF-8"));
        }

        connect(context, ConnectivityManager.TYPE_MOBILE);
        // A fixed sleep is used instead of waitFor because the expected outcome is that nothing
        // happens. The draft must still be there after a mobile connection.
        Thread.sleep(300);
        assertTrue(stash.exists());

        connect(context, ConnectivityManager.TYPE_WIFI);
        TestApp.waitFor(() -> !stash.exists());
        // The stub server stores the upload under the logged-in user's id, 1001, with the draft's
        // JSON parsed into data.
        Map<String, Object> row = server.data().table("stash").get(0);
        assertEquals("1001", row.get("userId"));
        assertEquals("draft", ((Map<?, ?>) row.get("data")).get("text"));

        // within the hour a new Wi-Fi connection starts no second upload
        stash.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stash)) {
            out.write("{}".getBytes("UTF-8"));
        }
        connect(context, ConnectivityManager.TYPE_WIFI);
        // The sleep again gives any background upload time to run before the test checks that the
        // file stays and the server still holds one row.
        Thread.sleep(300);
        assertTrue(stash.exists());
        assertEquals(1, server.data().table("stash").size());
    }
}
