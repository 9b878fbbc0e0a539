/*
 * Finds bright spots in a bitmap by stepping over a grid and, at each grid point, comparing two
 * averages of sampled luminance: one of twelve samples on three boxes scaled from the grid step,
 * and one of four samples on a box of the given radius. A point passes when the radius average
 * beats the grid average by more than localRadius and also exceeds minFocus. It is then returned
 * with its position as fractions of the bitmap size and the average color of the twelve grid
 * samples.
 */
package video.best.libstickercamera.media;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PixelScanner {
    public static float maxRadius = 160.0f;
    public static float minRadius = 35.0f;
    public static float scaleFactor = 1.0f;
    public static float luminanceLimit = 100;
    /**
     * Star strength, reset with the other tuning values.
     */
    public static float strength = 1.0f;
    /**
     * Scales of the three sample boxes around each grid point; each weight gives four corner
     * samples, so the divisors of 12.0f below assume exactly three entries.
     */
    public static float[] levelWeights = new float[]{1.0f, 0.6f, 0.2f};

    /**
     * Scans the bitmap on a grid and returns the points that are brighter than their
     * surroundings, each as {luminance, x / width, y / height, averaged ARGB color}.
     */
    public static List<float[]> findFeaturePoints(Bitmap bitmap, float minFocus, float focus, float radius, float localRadius) {
        List<float[]> list = new ArrayList();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Grid step in pixels: a 1000 x 800 bitmap with focus 20 gives steps of 50 and 40. focus
        // must not exceed width or height, or the step is 0 and the loops never advance.
        int divisionX = (int) (width / focus);
        int divisionY = (int) (height / focus);

        int verticalIterator = height;
        int horizontalIterator = width;
        for (int y = 0; y < verticalIterator; y += divisionY) {
            for (int x = 0; x < horizontalIterator; x += divisionX) {
                int totalLuminance = 0;
                for (float weight : levelWeights) {
                    // Box corners lie divisionX * weight and divisionY * weight from the point.
                    // Left and top clamp to 0; right and bottom clamp to size minus the same
                    // offset, so with step 50 and weight 1.0 a point at x 980 samples x 930 and
                    // 950.
                    float xc = x - divisionX * weight;
                    if (xc < 0) {
                        xc = 0;
                    }
                    float xr = x + divisionX * weight;
                    if (xr > horizontalIterator - divisionX * weight) {
                        xr = horizontalIterator - divisionX * weight;
                    }

                    float yc = y - divisionY * weight;
                    if (yc < 0) {
                        yc = 0;
                    }
                    float yr = y + divisionY * weight;
                    if (yr > verticalIterator - divisionY * weight) {
                        yr = verticalIterator - divisionY * weight;
                    }

                    totalLuminance += luminance(bitmap.getPixel((int) xc, (int) yc));
                    totalLuminance += luminance(bitmap.getPixel((int) xr, (int) yc));
                    totalLuminance += luminance(bitmap.getPixel((int) xr, (int) yr));
                    totalLuminance += luminance(bitmap.getPixel((int) xc, (int) yr));
                }
                // Average of the 12 grid samples, each 0 to 255.
                totalLuminance = (int) (totalLuminance / 12.0f);
                int weightedLuminance = 0;

                // Same clamping with radius as the offset, so radius must be below width and
                // height for the right and bottom samples to land inside the bitmap.
                float xwc = x - radius;
                if (xwc < 0) {
                    xwc = 0;
                }
                float xwr = x + radius;
                if (xwr > horizontalIterator - radius) {
                    xwr = horizontalIterator - radius;
                }

                float ywc = y - radius;
                if (ywc < 0) {
                    ywc = 0;
                }
                float ywr = y + radius;
                if (ywr > verticalIterator - radius) {
                    ywr = verticalIterator - radius;
                }

                weightedLuminance += luminance(bitmap.getPixel((int) xwc, (int) ywc));
                weightedLuminance += luminance(bitmap.getPixel((int) xwr, (int) ywc));
                weightedLuminance += luminance(bitmap.getPixel((int) xwc, (int) ywr));
                weightedLuminance += luminance(bitmap.getPixel((int) xwr, (int) ywr));

                // Shifting by 2 divides the four-sample sum by 4.
                weightedLuminance = weightedLuminance >> 2;

                // Both thresholds use the 0 to 255 luminance scale: with a grid average of 90 and
                // localRadius 20, the radius average must be above 110 and above minFocus.
                if (weightedLuminance > totalLuminance + localRadius && weightedLuminance > minFocus) {

                    int pixel = 0;
                    // Alpha is fixed at 0xff; the channel averages are added into the lower 24
                    // bits.
                    int os = 0xff << 24;

                    int totalRed = 0;
                    int totalGreen = 0;
                    int totalBlue = 0;
                    for (float weight : levelWeights) {
                        float xc = x - divisionX * weight;
                        if (xc < 0) {
                            xc = 0;
                        }
                        float xr = x + divisionX * weight;
                        if (xr > horizontalIterator - divisionX * weight) {
                            xr = horizontalIterator - divisionX * weight;
                        }

                        float yc = y - divisionY * weight;
                        if (yc < 0) {
                            yc = 0;
                        }
                        float yr = y + divisionY * weight;
                        if (yr > verticalIterator - divisionY * weight) {
                            yr = verticalIterator - divisionY * weight;
                        }

                        totalRed += (bitmap.getPixel((int) xc, (int) yc) & 0x00ff0000) >> 16;
                        totalRed += (bitmap.getPixel((int) xr, (int) yc) & 0x00ff0000) >> 16;
                        totalRed += (bitmap.getPixel((int) xc, (int) yr) & 0x00ff0000) >> 16;
                        totalRed += (bitmap.getPixel((int) xr, (int) yr) & 0x00ff0000) >> 16;

                        totalGreen += (bitmap.getPixel((int) xc, (int) yc) & 0x0000ff00) >> 8;
                        totalGreen += (bitmap.getPixel((int) xr, (int) yc) & 0x0000ff00) >> 8;
                        totalGreen += (bitmap.getPixel((int) xc, (int) yr) & 0x0000ff00) >> 8;
                        totalGreen += (bitmap.getPixel((int) xr, (int) yr) & 0x0000ff00) >> 8;

                        totalBlue += (bitmap.getPixel((int) xc, (int) yc) & 0x000000ff);
                        totalBlue += (bitmap.getPixel((int) xr, (int) yc) & 0x000000ff);
                        totalBlue += (bitmap.getPixel((int) xc, (int) yr) & 0x000000ff);
                        totalBlue += (bitmap.getPixel((int) xr, (int) yr) & 0x000000ff);
                    }
                    // Each channel average is clamped to 0..255 before it is shifted into place.
                    pixel = (int) (totalRed / 12.0f);
                    if (pixel < 0) {
                        pixel = 0;
                    } else if (pixel > 255) {
                        pixel = 255;
                    }
                    os += pixel << 16;

                    pixel = (int) (totalGreen / 12.0f);
                    if (pixel < 0) {
                        pixel = 0;
                    } else if (pixel > 255) {
                        pixel = 255;
                    }
                    os += pixel << 8;

                    pixel = (int) (totalBlue / 12.0f);
                    if (pixel < 0) {
                        pixel = 0;
                    } else if (pixel > 255) {
                        pixel = 255;
                    }
                    os += pixel;

                    // Entries: radius-average luminance, x / width and y / height in 0..1, and the
                    // packed ARGB int stored as a float.
                    list.add(new float[]{
                            weightedLuminance,
                            (1.0f * x) / width,
                            (1.0f * y) / height,
                            os
                    });
                }
            }
        }

        return list;
    }


    /**
     * Weights 38 + 75 + 15 = 128, and shifting by 7 divides by 128, so the result stays in 0..255:
     * pure white gives 255 * 128 >> 7 = 255.
     */
    private static int luminance(int color) {
        return (((color & 0x00ff0000) >> 16) * 38 + ((color & 0x0000ff00) >> 8) * 75 + (color & 0x000000ff) * 15) >> 7;
    }
}
