/*
 * Subclasses Glide's AppGlideModule with no overrides, so every inherited default stays in effect.
 */
package com.video.light.best.callflash.glide;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
}
