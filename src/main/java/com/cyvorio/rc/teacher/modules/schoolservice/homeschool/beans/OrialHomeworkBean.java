/*
 * Reads one submitted oral work, which is pictures or audio. parse collects the picture list first
 * because imageUrl and imageCount are derived from it. isPlaying, playedSeconds and remainTime are
 * never touched by parse; they start as false and 0 and are left to the list playing the audio.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一份提交的口头练习: a set of pictures or an audio clip (duration in seconds). isPlaying,
 * playedSeconds and remainTime are the list's own playback state.
 */
public class OrialHomeworkBean {

    public String title;
    public String name;
    public String imageUrl;
    public int imageCount;
    public String audioUrl;
    public int duration;

    public boolean isPlaying;
    public int playedSeconds;
    public int remainTime;

    private List<String> imageList = new ArrayList<String>();

    public void parse(JSONObject json) {
        title = json.optString("title");
        name = json.optString("name");
        audioUrl = json.optString("audioUrl");
        duration = json.optInt("duration");
        JSONArray array = json.optJSONArray("imageList");
        for (int i = 0; array != null && i < array.length(); i++) {
            imageList.add(array.optString(i));
        }
        // An explicit imageUrl key wins; otherwise the first picture is used, or an empty string
        // when there are none. For example, no imageUrl with imageList ["a","b"] gives imageUrl
        // "a" and imageCount 2.
        imageUrl = json.optString("imageUrl", imageList.isEmpty() ? "" : imageList.get(0));
        imageCount = imageList.size();
    }

    /**
     * Returns the field itself, so changes made by a caller show up in this bean.
     */
    public List<String> getImageList() {
        return imageList;
    }
}
