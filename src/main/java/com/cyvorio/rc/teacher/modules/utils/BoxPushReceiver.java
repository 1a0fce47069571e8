/*
 * Extends the base push receiver so that, after the default status-bar handling, a JSON message
 * carrying title, content and headPhoto fields also raises a new-homework notification. The head
 * photo is loaded first, and the notification carries the resulting bitmap.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.push.BaiduPushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxPushReceiver extends BaiduPushReceiver {

	@Override
	public void showMsgInStatusBar(String msg) {
		super.showMsgInStatusBar(msg);
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject respJson = new JSONObject(msg);
				final String title = respJson.optString("title");
				final String content = respJson.optString("content");
				final String headPhotoUrl = respJson.optString("headPhoto");
				ImageFetcher.getImageFetcher().loadImage(headPhotoUrl, null,
						new ImageFetcher.ImageFetcherListener() {

							@Override
							public void onLoadComplete(String imageUrl,
									final Bitmap icon, Object object) {
								// Posting to the UI thread keeps the notification independent of
								// whichever thread delivers the fetch callback.
								UiThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										NotificationUtils.notifyNewHomework(title, content, icon);
									}
								});
							}
						});
			} catch (JSONException e) {
				// Text that is not JSON gets only the default handling.
				e.printStackTrace();
			}
		}
	}
}
