/*
 * Finds a free port by opening and closing a ServerSocket on port 0, then starts the app's
 * WebServer on that port as a daemon thread, with null as its second argument. It sends two
 * requests to /media/proxy, the first with a Range header and the second with a Content-Range
 * header. The first request is retried while connections are refused. Both requests must answer
 * 200, and the first must have no body bytes ready. The listening socket is closed at the end.
 */
package com.solsabex.framework.servcie.webserver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * The local web server answers a proxy request on a loopback port, with a Range or a Content-Range header.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

    @Test
    public void answersAProxyRequest() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at once leaves that port for
        // the server.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        WebServer server = new WebServer(RuntimeEnvironment.getApplication(), null, port);
        // setDaemon marks the thread so that a server still running cannot keep the JVM alive.
        server.setDaemon(true);
        server.start();
        HttpURLConnection conn = null;
        // Up to 50 tries, 20 ms apart, about one second in all, because start returns before the
        // socket need be listening; a refused connection sets conn back to null and retries.
        for (int i = 0; i < 50 && conn == null; i++) {
            try {
                conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/media/proxy").openConnection();
                conn.setRequestProperty("Range", "bytes=100-");
                // getResponseCode is what connects, so a refused connection is thrown here, inside
                // the try.
                conn.getResponseCode();
            } catch (java.net.ConnectException e) {
                conn = null;
                Thread.sleep(20);
            }
        }
        // If all 50 tries were refused, conn is still null here and this line throws.
        assertEquals(200, conn.getResponseCode());
        assertEquals(0, conn.getInputStream().available());
        conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/media/proxy").openConnection();
        conn.setRequestProperty("Content-Range", "bytes 100-199/1000");
        assertEquals(200, conn.getResponseCode());
        // serverSocket is reached directly from the same package to close the listening socket.
        server.serverSocket.close();
    }
}
