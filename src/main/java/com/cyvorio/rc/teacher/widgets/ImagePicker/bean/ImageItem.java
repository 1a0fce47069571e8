/*
 * Holds one picked image's path, name and add time, and flattens them into an Android Parcel so
 * the item can travel between components. writeToParcel writes path, name and addTime in that
 * order, and CREATOR reads them back in the same order.
 */
package com.cyvorio.rc.teacher.widgets.ImagePicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片: its path (a local file or a url), its name and when it was added.
 */
public class ImageItem implements Parcelable {

    public String path;
    public String name;
    public long addTime;

    public ImageItem(String path, String name, long addTime) {
        this.path = path;
        this.name = name;
        this.addTime = addTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(addTime);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            // Java evaluates constructor arguments left to right, so the two string reads land in
            // path then name. Changing the write order without changing this would swap them.
            return new ImageItem(source.readString(), source.readString(), source.readLong());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
