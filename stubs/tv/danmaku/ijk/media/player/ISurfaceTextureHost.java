// Stand-in for ijkplayer-java's tv.danmaku.ijk.media.player.ISurfaceTextureHost (not on Maven Central).
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
