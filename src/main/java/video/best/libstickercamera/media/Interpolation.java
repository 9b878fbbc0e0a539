/*
 * Maps a 0 to 100 amount linearly onto a float range: 50 over 0..10 gives 5.
 */
package video.best.libstickercamera.media;

public class Interpolation {
    public static float interpolate(int amount, float min, float max) {
        return (max - min) * amount / 100.0f + min;
    }
}
