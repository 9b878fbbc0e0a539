/*
 * Holds one gift item, read from a fastjson object or rebuilt from an Android Parcel so it can be
 * passed between components. fromJson copies only the keys that are present into a new instance
 * through the setters, so absent keys leave fields at null or 0. writeToParcel and the Parcel
 * constructor must write and read the same ten fields in the same order.
 */
package com.video.light.best.callflash.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class GiftBean implements Parcelable {

    private String gifImg;
    private int isVoice;
    private String name;
    private String videoUrl;
    private int id;
    private String bigImg;
    private String bigGifImg;
    private String desc;
    private String smallImg;

    /**
     * Not set by fromJson, so it stays 0 unless setType is called, but it still travels through
     * the Parcel.
     */
    private int type;

    /**
     * Returns null for a null object or when the JSON library throws its JSONException while reading
     * a value; each key is read only when present.
     */
    public static GiftBean fromJson(JSONObject json) {
        if (json == null)return null;
        try {

            GiftBean giftBean = new GiftBean();

            // Each containsKey check keeps a missing key from overwriting the default; a JSON
            // object holding only {"name":"x"} yields id 0, isVoice 0 and every other string null.
            if(json.containsKey("id"))
                giftBean.setId(json.getIntValue("id"));
            if(json.containsKey("is_voice"))
                giftBean.setIsVoice(json.getIntValue("is_voice"));



            if(json.containsKey("name"))
                giftBean.setName(json.getString("name"));
            if(json.containsKey("big_img"))
                giftBean.setBigImg(json.getString("big_img"));
            if(json.containsKey("gif_img"))
                giftBean.setGifImg(json.getString("gif_img"));

            if(json.containsKey("big_gif_img"))
                giftBean.setBigGifImg(json.getString("big_gif_img"));

            if(json.containsKey("small_img"))
                giftBean.setSmallImg(json.getString("small_img"));

            if(json.containsKey("video_url"))
                giftBean.setVideoUrl(json.getString("video_url"));
            if(json.containsKey("desc"))
                giftBean.setDesc(json.getString("desc"));

            return giftBean;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBigGifImg() {
        return bigGifImg;
    }

    public String getBigImg() {
        return bigImg;
    }

    public String getDesc() {
        return desc;
    }

    public String getGifImg() {
        return gifImg;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public String getName() {
        return name;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public int getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBigGifImg(String bigGifImg) {
        this.bigGifImg = bigGifImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGifImg(String gifImg) {
        this.gifImg = gifImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GiftBean(){

    }


    /**
     * Returns 0 because none of the flattened fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.bigImg);
        dest.writeString(this.gifImg);
        dest.writeString(this.bigGifImg);
        dest.writeString(this.smallImg);
        dest.writeString(this.videoUrl);
        dest.writeString(this.desc);
        dest.writeInt(this.type);
        dest.writeInt(this.isVoice);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, and is reached through
     * CREATOR rather than called directly.
     */
    protected GiftBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.bigImg = in.readString();
        this.gifImg = in.readString();
        this.bigGifImg = in.readString();
        this.smallImg = in.readString();
        this.videoUrl = in.readString();
        this.desc = in.readString();
        this.type = in.readInt();
        this.isVoice = in.readInt();
    }

    /**
     * Android's unparceling looks up this public static field by name; createFromParcel rebuilds
     * one bean, and newArray returns an array of the given size whose slots are all null.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            return new GiftBean(source);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
