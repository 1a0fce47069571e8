/*
 * Static debugging helpers: copying the app database to DirContext's root directory, heap dumps
 * and method tracing through android.os.Debug, a one-packet ping, and on-screen messages through a
 * custom system service.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Context;
import android.os.Debug;

import com.solsabex.framework.servcie.debug.DebugService;
import com.cyvorio.rc.teacher.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugUtils {
	
	public static void copyDB2LocalStorage(Context context) {
		// The root directory and an empty target file are created first so the copy has a
		// destination; an IOException is printed and the copy abandoned.
		File desc = new File(DirContext.getRootDir(), "cyvorio.db");
		try {
			if (!desc.exists()) {
				DirContext.getRootDir().mkdirs();
				desc.createNewFile();
			}
			File src = context.getDatabasePath("cyvorio.db");
			FileUtils.copyFile(src, desc);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void dumpHprofData(File desc) throws IOException {
		Debug.dumpHprofData(desc.getAbsolutePath());
	}
	
	/**
	 * Each call should be paired with stopMethodTracing, which ends the trace and writes it out.
	 */
	public static void startMethodTracing(String traceName) {
		Debug.startMethodTracing(traceName);
	}
	
	public static void stopMethodTracing() {
		Debug.stopMethodTracing();
	}
	
	/**
	 * Sends one echo with a 100-second deadline and waits for ping to exit. Exit status 0 yields
	 * "PING Success" followed by ping's output lines; any other status yields "PING Fail". If exec
	 * or the wait fails, whatever was appended so far is returned, possibly an empty string.
	 */
	public static String pingHost(String hostStr) {
		String line = "";
		StringBuffer sb = new StringBuffer();
		try {
			// host passed as a single argument so it cannot add extra command arguments
			Process p = Runtime.getRuntime().exec(
					new String[] {"ping", "-c", "1", "-w", "100", hostStr});
			int status = p.waitFor();
			if (status == 0) {
				sb.append("PING Success");
				BufferedReader bf = new BufferedReader(new InputStreamReader(p.getInputStream()));
				while (  (line = bf.readLine()) != null) {
					sb.append("\n").append(line);
				}
			} else {
				sb.append("PING Fail");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	public static void showDebugMsg(String msg) {
		// Expects the application context to provide a DebugService under the name
		// "debug_service".
		DebugService service = (DebugService) App.getAppContext().getSystemService("debug_service");
		service.showDebugMsg(msg);
	}
}
