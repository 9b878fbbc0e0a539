/*
 * Carries a video's name, duration and file size between Android components as a Parcel; the
 * fields are plain values set through the setters.
 */
package com.video.light.best.callflash.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBean implements Parcelable {

    private long fileSize;
    private String name;
    private long duration;

    public long getFileSize() {
        return fileSize;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public VideoBean(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.duration);
        dest.writeLong(this.fileSize);
    }

    protected VideoBean(Parcel in) {
        this.name = in.readString();
        this.duration = in.readLong();
        this.fileSize = in.readLong();
    }

    /**
     * Android finds this field by name to rebuild beans from a Parcel.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
