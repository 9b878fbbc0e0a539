/*
 * Treats a repeat of the same key within 800 ms as a duplicate click.
 */
package com.video.light.best.callflash.util;

public class ClickFilter {
  private static int lastKey = 0;
  private static long lastTime = 0L;

  public static boolean isValidClick(int key) {
    long now = System.currentTimeMillis();
    boolean accepted = true;
    if (key == lastKey && now - lastTime <= 800L) {
      accepted = false;
    }

    // Updated even on rejected clicks, so taps every 500 ms on one key keep being rejected.
    lastKey = key;
    lastTime = now;
    return accepted;
  }
}
