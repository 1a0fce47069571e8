/*
 * Carries the address returned after a photo upload, read from the url key; an absent key leaves
 * an empty string.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 上传照片后的地址
 */
public class OnlineUploadPhotoInfo extends BaseObject {

	public String url;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		url = json.optString("url");
	}
}
