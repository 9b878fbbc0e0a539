// Stand-in for ijkplayer-java's tv.danmaku.ijk.media.player.ISurfaceTextureHolder (not on Maven Central).
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
