/*
 * Holds a voter's name and avatar URL and can be written to a Parcel. writeToParcel writes name
 * then avatarUrl, and CREATOR reads them back in that same order.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投票的家长
 */
public class ParentUserInfo implements Parcelable {

    public String name;
    public String avatarUrl;

    public ParentUserInfo(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(avatarUrl);
    }

    public static final Creator<ParentUserInfo> CREATOR = new Creator<ParentUserInfo>() {
        @Override
        public ParentUserInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString gets the name
            // written first; swapping the constructor's parameters would swap the fields.
            return new ParentUserInfo(source.readString(), source.readString());
        }

        @Override
        public ParentUserInfo[] newArray(int size) {
            return new ParentUserInfo[size];
        }
    };
}
