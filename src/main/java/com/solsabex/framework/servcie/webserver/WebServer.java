/*
 * Runs a small blocking HTTP server on its own thread. run binds a ServerSocket if none was set,
 * then builds an HttpService with date, server, content and connection-control response
 * interceptors and fixed socket parameters. It registers RequestHandler under "*proxy" plus any
 * handlers from getHandlers. It then accepts connections in a loop and gives each one to a daemon
 * WorkerThread. The service keeps serving requests on that connection until it closes.
 */
package com.solsabex.framework.servcie.webserver;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WebServer extends Thread {
	private String host = null;
	private int port;
	/**
	 * Package-visible, so a socket set before start() is used instead of binding a new one.
	 */
	ServerSocket serverSocket = null;

	private Context context;

	/**
	 * A null host serves on the loopback address.
	 */
	public WebServer(Context context, String host, int port) {
		this.context = context;
		this.host = host;
		this.port = port;
	}

	/**
	 * Returns null here, so only the proxy handler is registered. A subclass can override it to
	 * add path-to-handler entries.
	 */
	public HashMap<String, HttpRequestHandler> getHandlers() {
		return null;
	}

	public void run() {
		try {
			if (serverSocket == null) {
				InetAddress address = InetAddress.getByName(host);
				// A backlog of 0 lets ServerSocket use its default queue length.
				serverSocket = new ServerSocket(port, 0, address);
			}
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());
			// 设置请求处理器
			HttpService httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
			HttpParams params = new BasicHttpParams();
			// Each connection gets a 5000 ms read timeout, an 8 KB buffer and no Nagle delay.
			// Responses name the server as "WebServer/1.1".
			params
					.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024).setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true).setParameter(CoreProtocolPNames.ORIGIN_SERVER, "WebServer/1.1");
			httpService.setParams(params);
			HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
			// A "*" prefix pattern matches any request URI ending in "proxy", for example
			// "/video/proxy".
			registry.register("*proxy", new RequestHandler(context));
			HashMap<String, HttpRequestHandler> map = getHandlers();
			if (map != null && map.size() > 0) {
				Set<String> set = map.keySet();
				for (String url : set) {
					HttpRequestHandler handler = map.get(url);
					// Each key becomes a suffix pattern, so a key "proxy" would replace the
					// default handler above.
					registry.register("*" + url, handler);
				}
			}
			httpService.setHandlerResolver(registry);
			// Set only after setup succeeds; an exception anywhere in run resets it to false.
			running = true;
			while (running && !Thread.interrupted()) {
				Socket socket = serverSocket.accept();
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				conn.bind(socket, params);
				Thread t = new WorkerThread(httpService, conn);
				// Daemon workers do not keep the process alive after the other threads end.
				t.setDaemon(true);
				t.start();
			}
		} catch (Exception e) {
			running = false;
			e.printStackTrace();
		} finally {
			// The socket is closed on every exit from run, including failures, so the port is
			// released.
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Serves one connection, sharing the single HttpService and handler registry across all
	 * connections.
	 */
	static class WorkerThread extends Thread {

		private final HttpService httpservice;
		private final HttpServerConnection conn;

		public WorkerThread(final HttpService httpservice, final HttpServerConnection conn) {
			super();
			this.httpservice = httpservice;
			this.conn = conn;
		}

		public void run() {
			System.out.println("New connection thread");
			HttpContext context = new BasicHttpContext(null);
			try {
				// Repeats handleRequest on the same connection, so kept-alive clients are served
				// in turn until they close or time out.
				while (!Thread.interrupted() && this.conn.isOpen()) {
					this.httpservice.handleRequest(this.conn, context);
				}
			} catch (ConnectionClosedException ex) {
				System.err.println("Client closed connection");
			} catch (IOException ex) {
				System.err.println("I/O error: " + ex.getMessage());
			} catch (HttpException ex) {
				System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
			} catch (Throwable ex) {
				System.err.println("unknown error: " + ex.getMessage());
			} finally {
				try {
					// Closes the connection's socket whichever way the loop ended.
					this.conn.shutdown();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * The accept loop keeps going only while this stays true.
	 */
	boolean running = false;
}
