/*
 * Checks the texture coordinates that TextureRotationUtil.getRotation returns for a rotation and
 * for horizontal and vertical flips. Each result is eight floats: four (x, y) pairs, one per quad
 * corner. Every comparison uses a delta of 0, so each value must match exactly.
 */
package org.obvivex.lib.filter.gpu.util;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Texture coordinates of the preview quad for each rotation and flip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextureRotationUtilTest {

    @Test
    public void quarterTurnMovesEachCornerOnByOne() {
        // Each of the four unit-square corners appears exactly once in the expected array, only
        // assigned to the vertices in a turned order.
        assertArrayEquals(new float[]{1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f},
                TextureRotationUtil.getRotation(Rotation.ROTATION_90, false, false), 0f);
    }

    @Test
    public void flipsMirrorOneAxisEach() {
        assertArrayEquals(new float[]{1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
                TextureRotationUtil.getRotation(Rotation.NORMAL, true, false), 0f);
        assertArrayEquals(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
                TextureRotationUtil.getRotation(Rotation.NORMAL, false, true), 0f);
        // Flipping both axes at once must give exactly the 180-degree array, so the two ways of
        // turning the image upside down cannot drift apart.
        assertArrayEquals(TextureRotationUtil.getRotation(Rotation.ROTATION_180, false, false),
                TextureRotationUtil.getRotation(Rotation.NORMAL, true, true), 0f);
    }
}
