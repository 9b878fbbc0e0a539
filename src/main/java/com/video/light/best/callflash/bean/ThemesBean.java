/*
 * Describes one theme entry that is built from a fastjson object by one of two parsers and carried
 * between components either as a Parcel or through Java serialization. fromJson expects the name
 * and three media strings nested under a "material" object, with the counters at the top level.
 * fromJsonNew reads everything from one flat object and also picks up the voice, outside-image and
 * desc fields. Both parsers create a fresh bean and set only keys that are present, and
 * writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.video.light.best.callflash.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ThemesBean implements Serializable, Parcelable {

    private String item_name;
    private int index;
    private int is_hot;
    private int is_new;
    private int like;
    /**
     * Defaults to 1, so a bean parsed from JSON without is_free keeps 1 rather than 0; the Parcel
     * constructor overwrites it with whatever value was written.
     */
    private int is_free  = 1;
    /**
     * Neither parser sets this field; it changes only through setType or the Parcel.
     */
    private int type;
    private int is_voice;

    private String small_image_url;

    private String big_image_url;
    private String video_url;
    private int is_outside;
    private String big_out_img;
    private String small_out_img;
    private String desc;

    /**
     * Returns null for a null object or when fastjson throws JSONException. For
     * {"material":{"item_name":"A"},"index":3} the result has item_name "A", index 3, is_free 1
     * and the other strings null; is_voice, is_outside, the two out images and desc are never read
     * here.
     */
    public static ThemesBean fromJson(JSONObject json) {
        if (json == null)return null;
        try {
            ThemesBean themesBean = new ThemesBean();
            // Only item_name and the three URLs come from the nested object; index and the flags
            // are still read from the outer object whether or not material is present.
            if(json.containsKey("material")){
                JSONObject material = json.getJSONObject("material");
                if(material.containsKey("item_name"))
                    themesBean.setItem_name(material.getString("item_name"));
                if(material.containsKey("small_image_url"))
                    themesBean.setSmall_image_url(material.getString("small_image_url"));
                if(material.containsKey("big_image_url"))
                    themesBean.setBig_image_url(material.getString("big_image_url"));
                if(material.containsKey("video_url"))
                    themesBean.setVideo_url(material.getString("video_url"));

            }
            if(json.containsKey("index"))
                themesBean.setIndex(json.getIntValue("index"));
            if(json.containsKey("is_hot"))
                themesBean.setIs_hot(json.getIntValue("is_hot"));
            if(json.containsKey("is_new"))
                themesBean.setIs_new(json.getIntValue("is_new"));
            if(json.containsKey("is_free"))
                themesBean.setIs_free(json.getIntValue("is_free"));
            if(json.containsKey("like"))
                themesBean.setLike(json.getIntValue("like"));

            return themesBean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the flat layout. The input shown above fromJson would leave item_name null here,
     * because a nested "material" key is ignored, while {"item_name":"A","is_voice":1} sets both
     * fields. It also returns null on a null object or a caught JSONException.
     */
    public static ThemesBean fromJsonNew(JSONObject json) {
        if (json == null)return null;
        try {
            ThemesBean themesBean = new ThemesBean();
            if(json.containsKey("item_name"))
                themesBean.setItem_name(json.getString("item_name"));
            if(json.containsKey("small_image_url"))
                themesBean.setSmall_image_url(json.getString("small_image_url"));
            if(json.containsKey("big_image_url"))
                themesBean.setBig_image_url(json.getString("big_image_url"));
            if(json.containsKey("video_url"))
                themesBean.setVideo_url(json.getString("video_url"));

            if(json.containsKey("index"))
                themesBean.setIndex(json.getIntValue("index"));
            if(json.containsKey("is_hot"))
                themesBean.setIs_hot(json.getIntValue("is_hot"));

            if(json.containsKey("is_voice"))
                themesBean.setIs_voice(json.getIntValue("is_voice"));
            if(json.containsKey("is_outside"))
                themesBean.setIs_outside(json.getIntValue("is_outside"));
            if(json.containsKey("big_out_img"))
                themesBean.setBig_out_img(json.getString("big_out_img"));
            if(json.containsKey("small_out_img"))
                themesBean.setSmall_out_img(json.getString("small_out_img"));

            if(json.containsKey("is_new"))
                themesBean.setIs_new(json.getIntValue("is_new"));
            // As in fromJson, a missing is_free leaves the declared 1 in place, so only an
            // explicit value gives a theme anything else.
            if(json.containsKey("is_free"))
                themesBean.setIs_free(json.getIntValue("is_free"));
            if(json.containsKey("like"))
                themesBean.setLike(json.getIntValue("like"));
            if(json.containsKey("desc"))
                themesBean.setDesc(json.getString("desc"));

            return themesBean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Used by both parsers, and leaves every field at its declared default.
     */
    public ThemesBean(){

    }

    public String getBig_image_url() {
        return big_image_url;
    }

    public String getBig_out_img() {
        return big_out_img;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_outside() {
        return is_outside;
    }

    public int getIs_voice() {
        return is_voice;
    }

    public String getItem_name() {
        return item_name;
    }

    public int getLike() {
        return like;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }

    public String getSmall_out_img() {
        return small_out_img;
    }

    public int getType() {
        return type;
    }


    public String getVideo_url() {
        return video_url;
    }

    public void setBig_image_url(String big_image_url) {
        this.big_image_url = big_image_url;
    }

    public void setBig_out_img(String big_out_img) {
        this.big_out_img = big_out_img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIs_outside(int is_outside) {
        this.is_outside = is_outside;
    }

    public void setIs_voice(int is_voice) {
        this.is_voice = is_voice;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setSmall_image_url(String small_image_url) {
        this.small_image_url = small_image_url;
    }

    public void setSmall_out_img(String small_out_img) {
        this.small_out_img = small_out_img;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item_name);
        dest.writeInt(this.index);
        dest.writeInt(this.is_hot);
        dest.writeInt(this.is_new);
        dest.writeInt(this.like);
        dest.writeInt(this.is_free);
        dest.writeInt(this.type);
        dest.writeInt(this.is_voice);
        dest.writeString(this.small_image_url);
        dest.writeString(this.big_image_url);
        dest.writeString(this.video_url);
        dest.writeInt(this.is_outside);
        dest.writeString(this.big_out_img);
        dest.writeString(this.small_out_img);
        dest.writeString(this.desc);
    }

    /**
     * Reads the fields back in writeToParcel's order, replacing the field defaults, including the
     * 1 for is_free; Android reaches it through CREATOR.
     */
    protected ThemesBean(Parcel in) {
        this.item_name = in.readString();
        this.index = in.readInt();
        this.is_hot = in.readInt();
        this.is_new = in.readInt();
        this.like = in.readInt();
        this.is_free = in.readInt();
        this.type = in.readInt();
        this.is_voice = in.readInt();
        this.small_image_url = in.readString();
        this.big_image_url = in.readString();
        this.video_url = in.readString();
        this.is_outside = in.readInt();
        this.big_out_img = in.readString();
        this.small_out_img = in.readString();
        this.desc = in.readString();
    }

    /**
     * Looked up by name when a ThemesBean is unparceled; newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<ThemesBean> CREATOR = new Creator<ThemesBean>() {
        @Override
        public ThemesBean createFromParcel(Parcel source) {
            return new ThemesBean(source);
        }

        @Override
        public ThemesBean[] newArray(int size) {
            return new ThemesBean[size];
        }
    };
}
