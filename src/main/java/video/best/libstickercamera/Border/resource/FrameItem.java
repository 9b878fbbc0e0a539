/*
 * Adds frame settings on top of ImageRes: blend mode, category, alpha, spacing, brightness, grid
 * layout and scale. Each has a setter, and only grid layout and scale have getters here. The field
 * defaults apply until FrameAdapter.createItem overwrites them.
 */
package video.best.libstickercamera.Border.resource;

import org.obvivex.lib.res.ImageRes;
import video.best.libstickercamera.Border.FrameGrid;

public class FrameItem extends ImageRes {

    private BlendMode blendMode;
    private String category;
    /**
     * Defaults to 255; FrameAdapter items set 220.
     */
    private int alpha = 255;
    /**
     * Defaults to 20; FrameAdapter items set 0.
     */
    private int spacing = 20;
    private int brightness = 255;
    /**
     * The layout is ONE_SINGLE_RECTANGLE and the scale is 1 until setters change them.
     */
    private FrameGrid.GridType gridType = FrameGrid.GridType.ONE_SINGLE_RECTANGLE;

    private float scale = 1f;
    public enum BlendMode {MULTIPLY, SCREEN, OVERLAY, LIGHTEN, DARKEN, BLEND_HARD_LIGHT, BLEND_SOFT_LIGHT, LINEAR_BURN, COLOR_BURN}

    public FrameGrid.GridType getGridType() {
        return gridType;
    }

    public float getScale() {
        return scale;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGridType(FrameGrid.GridType gridType) {
        this.gridType = gridType;
    }

    public void setBlendMode(FrameItem.BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
