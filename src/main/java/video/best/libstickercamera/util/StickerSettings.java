/*
 * Keeps camera and sticker settings as static fields shared by the whole process, mostly read and
 * written through static getters and setters. Defaults come from the field initialisers and the
 * static block: a 4:3 default ratio, no filter, enabled on, RECTANGLE shape, a 9:16 aspect ratio,
 * and the other flags off. Nothing here persists the values, so a new process starts again from
 * those defaults.
 */
package video.best.libstickercamera.util;

import android.net.Uri;

import org.obvivex.lib.filter.gpu.GPUFilterType;

import video.best.libstickercamera.Border.FrameGrid.GridType;
import video.best.libstickercamera.Border.resource.FrameAdapter.FrameShape;

public class StickerSettings {
    /**
     * Width over height, about 1.333 by default.
     */
    private static float defaultRatio = 4f / 3f;
    /**
     * borderColor and borderWidth stay 0 until their setters run.
     */
    private static int borderColor;
    private static int borderWidth;
    /**
     * Written by setGridType but never read in this class.
     */
    private static GridType listener;
    /**
     * shape is set by the static block and setFrameShape but has no getter here.
     */
    private static FrameShape shape;
    private static GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * Nothing in this class assigns scale, so getScale always returns 0.0.
     */
    private static float scale;
    private static boolean locked = false;
    private static boolean mirrored;
    private static boolean inverted;
    private static boolean selected;
    /**
     * Written by setOutputUri; this class has no getter for it.
     */
    private static Uri outputUri = null;
    private static boolean editable = false;
    private static boolean enabled = true;
    private static boolean animated = false;
    private static boolean resetPending = false;
    /**
     * Countdown length in seconds, 0 by default.
     */
    private static int countdownSeconds = 0;
    /**
     * A 4:3 preview in every ratio mode; nothing in the library turns it on.
     */
    private static boolean fixedRatioPreview = false;
    private static boolean frontCamera = false;
    private static boolean vignetteOn = false;
    private static boolean gridLineOn = false;
    private static boolean continuousFocus = false;
    /**
     * Seconds to wait after focusing before the shutter is enabled again; stays 0 here.
     */
    private static float timerDelay = 0f;
    /**
     * Public, so it can be read or assigned directly as well as through setAspectRatio; the static
     * block sets RADIO_9_16.
     */
    public static StickerSettings.AspectRatio aspectRatio;

    public enum AspectRatio {
        RADIO_9_16,
        RADIO_3_4,
        RADIO_1_1
    }

    static {
        // Runs once when the class loads, after the field initialisers above.
        inverted = false;
        shape = FrameShape.RECTANGLE;
        selected = false;
        aspectRatio = StickerSettings.AspectRatio.RADIO_9_16;
    }

    public static int getBorderColor(){
        return StickerSettings.borderColor;
    }
    public static GPUFilterType getFilterType(){
        return StickerSettings.filterType;
    }
    public static float getScale(){
        return StickerSettings.scale;
    }
    public static int getBorderWidth(){
        return StickerSettings.borderWidth;
    }
    public static boolean isEnabled(){
        return StickerSettings.enabled;
    }
    public static boolean isInverted(){
        return StickerSettings.inverted;
    }
    public static boolean isMirrored(){
        return StickerSettings.mirrored;
    }
    public static boolean isAnimated(){
        return StickerSettings.animated;
    }
    public static boolean isEditable(){
        return StickerSettings.editable;
    }
    public static float getDefaultRatio(){
        return StickerSettings.defaultRatio;
    }
    public static boolean isLocked(){
        return StickerSettings.locked;
    }
    public static boolean isSelected(){
        return StickerSettings.selected;
    }


    public static void setBorderColor(int borderColor){
        StickerSettings.borderColor = borderColor;
    }
    public static void setAspectRatio(AspectRatio aspectRatio){
        StickerSettings.aspectRatio = aspectRatio;
    }
    /**
     * Stores the grid type in the field named listener.
     */
    public static void setGridType(GridType listener){
        StickerSettings.listener = listener;
    }
    public static void setFrameShape(FrameShape shape){
        StickerSettings.shape = shape;
    }
    public static void setFilterType(GPUFilterType filterType){
        StickerSettings.filterType = filterType;
    }
    public static void setBorderWidth(int borderWidth){
        StickerSettings.borderWidth = borderWidth;
    }
    public static void setLocked(boolean locked){
        StickerSettings.locked = locked;
    }
    public static void setInverted(boolean inverted){
        StickerSettings.inverted = inverted;
    }
    public static void setMirrored(boolean mirrored){
        StickerSettings.mirrored = mirrored;
    }
    public static void setSelected(boolean selected){
        StickerSettings.selected = selected;
    }
    public static void setAnimated(boolean animated){
        StickerSettings.animated = animated;
    }
    public static void setEditable(boolean editable){
        StickerSettings.editable = editable;
    }
    /**
     * Replaces the 4:3 default that getDefaultRatio returns.
     */
    public static void setDefaultRatio(float defaultRatio){
        StickerSettings.defaultRatio = defaultRatio;
    }
    public static void setOutputUri(Uri outputUri){
        StickerSettings.outputUri = outputUri;
    }
    public static int getCountdownSeconds(){
        return StickerSettings.countdownSeconds;
    }
    public static void setCountdownSeconds(int countdownSeconds){
        StickerSettings.countdownSeconds = countdownSeconds;
    }
    public static boolean isFixedRatioPreview(){
        return StickerSettings.fixedRatioPreview;
    }
    public static boolean isFrontCamera(){
        return StickerSettings.frontCamera;
    }
    public static void setFrontCamera(boolean frontCamera){
        StickerSettings.frontCamera = frontCamera;
    }
    public static boolean isVignetteOn(){
        return StickerSettings.vignetteOn;
    }
    public static void setVignetteOn(boolean vignetteOn){
        StickerSettings.vignetteOn = vignetteOn;
    }
    public static boolean isGridLineOn(){
        return StickerSettings.gridLineOn;
    }
    public static void setGridLineOn(boolean gridLineOn){
        StickerSettings.gridLineOn = gridLineOn;
    }
    public static boolean isContinuousFocus(){
        return StickerSettings.continuousFocus;
    }
    public static void setContinuousFocus(boolean continuousFocus){
        StickerSettings.continuousFocus = continuousFocus;
    }
    public static float getTimerDelay(){
        return StickerSettings.timerDelay;
    }
}
