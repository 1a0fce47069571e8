/*
 * Reads the version check reply: whether a newer build exists, its version text, download address
 * and notes. A missing hasNewVersion reads as false, so a reply without it offers no update.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 版本检查: the newest version and whether this one is older.
 */
public class OnlineVersionInfo extends BaseObject {

    public boolean hasNewVersion;
    public String version;
    public String downloadUrl;
    public String description;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        hasNewVersion = object.optBoolean("hasNewVersion");
        version = object.optString("version");
        downloadUrl = object.optString("downloadUrl");
        description = object.optString("description");
    }
}
