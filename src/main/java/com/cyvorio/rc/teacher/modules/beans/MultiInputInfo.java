package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The image list starts empty rather than null, so callers can add to it right away.
 */
public class MultiInputInfo extends BaseObject implements Serializable {

    public String text;
    public List<ImageItem> images = new ArrayList<ImageItem>();
    public RecordAudio audio;

    /** A recorded voice message: its length as shown, its length in milliseconds and its uploaded url. */
    public static class RecordAudio {
        public String time;
        public long length;
        public String url;
    }
}
