/*
 * Blurs bitmaps in two ways: a pure-Java stack blur over packed ARGB pixels, and a RenderScript
 * intrinsic blur on a downscaled copy. The stack blur makes two passes with running weighted sums
 * in a circular stack, so each pixel costs the same whatever the radius. A lookup table turns
 * those sums into averages.
 */
package com.video.light.best.callflash.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

public class FastBlur {
  /**
   * Redraws the pixels into a new ARGB_8888 bitmap so that the RenderScript allocation has the
   * 4-byte layout of the U8_4 blur element.
   */
  private static Bitmap copyBitmap(Bitmap bitmap) {
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    Bitmap copyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    copyBitmap.setPixels(pixels, 0, copyBitmap.getWidth(), 0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
    return copyBitmap;
  }

  // Stack blur: a horizontal pass into r/g/b, then a vertical pass back into pixels.
  public static Bitmap stackBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
    Bitmap bitmap;
    // With canReuseInBitmap the input is blurred in place; otherwise a mutable copy is blurred.
    if (canReuseInBitmap) {
      bitmap = sentBitmap;
    } else {
      bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
    }

    // A radius below 1 returns null, even after a copy has been made.
    if (radius < 1) {
      return null;
    }

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int pixelCount = width * height;
    int[] pixels = new int[pixelCount];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

    int widthMinus = width - 1;
    int heightMinus = height - 1;

    // The window covers radius pixels on each side, e.g. radius 2 gives 5.
    int kernelSize = radius + radius + 1;
    int[] r = new int[pixelCount];
    int[] g = new int[pixelCount];
    int[] b = new int[pixelCount];

    int[] clipLookupTable = new int[Math.max(width, height)];
    // kernelHalf equals radius + 1, so divisor is the sum of the triangular weights: radius 2
    // gives weights 1,2,3,2,1, which sum to 9 = 3*3.
    int kernelHalf = (kernelSize + 1) >> 1;
    int divisor = kernelHalf * kernelHalf;
    int lookupSize = divisor * 256;
    // Each weighted sum is at most 255 * divisor, so a table of divisor * 256 entries maps every
    // possible sum to its average without a division per pixel.
    int[] divSums = new int[lookupSize];
    for (int i = 0; i < lookupSize; i++) {
      divSums[i] = i / divisor;
    }

    // Circular buffer holding the RGB of each pixel currently in the window.
    int[][] stackStart = new int[kernelSize][3];
    int stackPointer = 0;
    int stackSize = radius + 1;
    int pixelIndex = 0;
    int rSum;
    int gSum;
    int bSum;
    int rOutSum;
    int gOutSum;
    int bOutSum;
    int rInSum;
    int gInSum;
    int bInSum;
    int p;
    int[] sir;
    int rbs;
    int y = 0;
    // Horizontal pass: each row is blurred into r, g and b. yw walks the output index and
    // pixelIndex marks the row start.
    for (int yw = 0; y < height; ++y) {
      rSum = gSum = bSum = rOutSum = gOutSum = bOutSum = rInSum = gInSum = bInSum = 0;

      // Fills the first window with the edge clamped, so positions left of column 0 repeat the
      // first pixel. The weight is radius + 1 - |i|. The left half and centre go to the out sums,
      // and the right half goes to the in sums.
      for (int i = -radius; i <= radius; ++i) {
        p = pixels[yw + Math.min(widthMinus, Math.max(i, 0))];
        sir = stackStart[i + radius];
        // The masks pull out red, green and blue from a packed ARGB int.
        sir[0] = (p & 16711680) >> 16;
        sir[1] = (p & '\uff00') >> 8;
        sir[2] = (p & 255);
        rbs = stackSize - Math.abs(i);
        rSum += sir[0] * rbs;
        gSum += sir[1] * rbs;
        bSum += sir[2] * rbs;
        if (i > 0) {
          rInSum += sir[0];
          gInSum += sir[1];
          bInSum += sir[2];
        } else {
          rOutSum += sir[0];
          gOutSum += sir[1];
          bOutSum += sir[2];
        }
      }

      stackPointer = radius;

      for (int x = 0; x < width; ++x) {
        r[yw] = divSums[rSum];
        g[yw] = divSums[gSum];
        b[yw] = divSums[bSum];
        // Sliding one step removes one weight from every pixel in the left half. Adding rInSum
        // after the new pixel joins raises every pixel in the right half by one.
        rSum -= rOutSum;
        gSum -= gOutSum;
        bSum -= bOutSum;
        // The oldest slot in the stack is overwritten by the incoming pixel.
        sir = stackStart[(stackPointer - radius + kernelSize) % kernelSize];
        rOutSum -= sir[0];
        gOutSum -= sir[1];
        bOutSum -= sir[2];
        if (y == 0) {
          // Filled on the first row and reused for every later row; it clamps the incoming column
          // to the last one.
          clipLookupTable[x] = Math.min(x + radius + 1, widthMinus);
        }

        p = pixels[pixelIndex + clipLookupTable[x]];
        sir[0] = (p & 16711680) >> 16;
        sir[1] = (p & '\uff00') >> 8;
        sir[2] = (p & 255);
        rInSum += sir[0];
        gInSum += sir[1];
        bInSum += sir[2];
        rSum += rInSum;
        gSum += gInSum;
        bSum += bInSum;
        // The new centre moves from the in sums to the out sums.
        stackPointer = (stackPointer + 1) % kernelSize;
        sir = stackStart[stackPointer % kernelSize];
        rOutSum += sir[0];
        gOutSum += sir[1];
        bOutSum += sir[2];
        rInSum -= sir[0];
        gInSum -= sir[1];
        bInSum -= sir[2];
        ++yw;
      }

      pixelIndex += width;
    }

    int yi;
    for (int x = 0; x < width; ++x) {
      rSum = gSum = bSum = rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = 0;
      // Vertical pass over the r, g and b arrays. Starting at -radius rows and clamping with
      // Math.max(0, ...) repeats the top row above the image.
      pixelIndex = -radius * width;

      for (p = -radius; p <= radius; ++p) {
        yi = Math.max(0, pixelIndex) + x;
        sir = stackStart[radius + p];
        sir[0] = r[yi];
        sir[1] = g[yi];
        sir[2] = b[yi];
        rbs = stackSize - Math.abs(p);
        rSum += r[yi] * rbs;
        gSum += g[yi] * rbs;
        bSum += b[yi] * rbs;
        if (p > 0) {
          rInSum += sir[0];
          gInSum += sir[1];
          bInSum += sir[2];
        } else {
          rOutSum += sir[0];
          gOutSum += sir[1];
          bOutSum += sir[2];
        }

        // Stops advancing at the bottom row, so the window repeats the last rows when the radius
        // reaches past the image.
        if (p < heightMinus) {
          pixelIndex += width;
        }
      }

      yi = x;
      stackPointer = radius;

      for (int y2 = 0; y2 < height; ++y2) {
        // Keeps each pixel's original alpha and replaces only its colour channels.
        pixels[yi] = pixels[yi] & -16777216 | divSums[rSum] << 16 | divSums[gSum] << 8 | divSums[bSum];
        rSum -= rOutSum;
        gSum -= gOutSum;
        bSum -= bOutSum;
        sir = stackStart[(stackPointer - radius + kernelSize) % kernelSize];
        rOutSum -= sir[0];
        gOutSum -= sir[1];
        bOutSum -= sir[2];
        if (x == 0) {
          // Stores row offsets (row times width) for the clamped incoming row.
          clipLookupTable[y2] = Math.min(y2 + (radius + 1), heightMinus) * width;
        }

        p = x + clipLookupTable[y2];
        sir[0] = r[p];
        sir[1] = g[p];
        sir[2] = b[p];
        rInSum += sir[0];
        gInSum += sir[1];
        bInSum += sir[2];
        rSum += rInSum;
        gSum += gInSum;
        bSum += bInSum;
        stackPointer = (stackPointer + 1) % kernelSize;
        sir = stackStart[stackPointer];
        rOutSum += sir[0];
        gOutSum += sir[1];
        bOutSum += sir[2];
        rInSum -= sir[0];
        gInSum -= sir[1];
        bInSum -= sir[2];
        yi += width;
      }
    }

    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }

  /**
   * Scales the bitmap by scale and rounds the size, e.g. 400x800 at 0.25 gives 100x200, then blurs
   * the copy and returns it; the input bitmap is not changed. ScriptIntrinsicBlur accepts radii
   * above 0 and up to 25.
   */
  public static Bitmap scaleAndBlur(Context context, Bitmap bitmap, int radius, float scale) {
    Log.i("FastBlurFilter", "origin size:" + bitmap.getWidth() + "*" + bitmap.getHeight());
    int width = Math.round((float) bitmap.getWidth() * scale);
    int height = Math.round((float) bitmap.getHeight() * scale);
    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
    Bitmap outputBitmap = copyBitmap(scaledBitmap);

    RenderScript renderScript = RenderScript.create(context);
    Log.i("FastBlurFilter", "scale size:" + outputBitmap.getWidth() + "*" + outputBitmap.getHeight());

    Allocation input = Allocation.createFromBitmap(renderScript, outputBitmap);
    Allocation output = Allocation.createTyped(renderScript, input.getType());
    ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    scriptIntrinsicBlur.setInput(input);
    scriptIntrinsicBlur.setRadius((float) radius);
    scriptIntrinsicBlur.forEach(output);
    output.copyTo(outputBitmap);
    renderScript.destroy();
    return outputBitmap;
  }
}
