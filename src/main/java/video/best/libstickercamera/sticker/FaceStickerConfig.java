/*
 * Holds one face sticker's settings as a plain serializable bean built on StickerBase: counts,
 * frame timings, file names, type codes, three point arrays and two scales. Each field is reached
 * only through its getter and setter, and nothing here checks or converts values. toString gives a
 * one-line summary of a subset of the fields.
 */
package video.best.libstickercamera.sticker;

import java.io.Serializable;

/**
 * Because no field is transient, serializing this object also writes the three point arrays and
 * both file names.
 */
public class FaceStickerConfig extends StickerBase implements Serializable {
    private int stickerAllCount;
    private int bg_time_frame;
    private String bg_file;
    private int sticker_time_frame;
    private int faceType;
    private int tongue_time_frame;
    private String sticker_file;
    private int stickerType;
    /**
     * The point arrays stay null until set, and the getters return the exact array the setter
     * received, so changing that array changes this config too.
     */
    private float[] pointsFace;
    private float[] pointsTooth;
    private float[] pointsEar;

    /**
     * eyeScale and stickerScale default to 0.0f when never set, and toString leaves both out.
     */
    private float eyeScale;


    private float stickerScale;

    public int getStickerAllCount() {
        return stickerAllCount;
    }

    public int getBg_time_frame() {
        return bg_time_frame;
    }

    public String getBg_file() {
        return bg_file;
    }

    public int getSticker_time_frame() {
        return sticker_time_frame;
    }

    public int getFaceType() {
        return faceType;
    }

    public int getTongue_time_frame() {
        return tongue_time_frame;
    }

    public String getSticker_file() {
        return sticker_file;
    }

    public int getStickerType() {
        return stickerType;
    }

    public float[] getPointsFace() {
        return pointsFace;
    }

    public float[] getPointsTooth() {
        return pointsTooth;
    }

    public float[] getPointsEar() {
        return pointsEar;
    }

    public float getEyeScale() {
        return eyeScale;
    }

    public void setStickerAllCount(int stickerAllCount) {
        this.stickerAllCount = stickerAllCount;
    }

    public void setBg_time_frame(int bg_time_frame) {
        this.bg_time_frame = bg_time_frame;
    }

    public void setBg_file(String bg_file) {
        this.bg_file = bg_file;
    }

    public void setSticker_time_frame(int sticker_time_frame) {
        this.sticker_time_frame = sticker_time_frame;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public void setTongue_time_frame(int tongue_time_frame) {
        this.tongue_time_frame = tongue_time_frame;
    }

    public void setSticker_file(String sticker_file) {
        this.sticker_file = sticker_file;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public void setPointsFace(float[] pointsFace) {
        this.pointsFace = pointsFace;
    }

    public void setPointsTooth(float[] pointsTooth) {
        this.pointsTooth = pointsTooth;
    }

    public void setPointsEar(float[] pointsEar) {
        this.pointsEar = pointsEar;
    }

    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
    }

    public void setStickerScale(float stickerScale) {
        this.stickerScale = stickerScale;
    }

    public float getStickerScale() {
        return stickerScale;
    }

    @Override
    public String toString() {
        // The summary adds uniqueName from StickerBase, then the count, the three frame fields and
        // the two file names; a null file name prints as null, for example " bg_file:null".
        StringBuilder result = new StringBuilder();
        result.append("uniqueName:" + getUniqueName());
        result.append(" stickerAllCount:" + stickerAllCount);
        result.append(" bg_time_frame:" + bg_time_frame);
        // These two labels start with two spaces rather than one, which matters only to anything
        // that splits the summary on single spaces.
        result.append("  sticker_time_frame:" + sticker_time_frame);
        result.append("  tongue_time_frame:" + tongue_time_frame);
        result.append(" bg_file:" + bg_file);
        result.append(" sticker_file:" + sticker_file);

        return result.toString();
    }
}
