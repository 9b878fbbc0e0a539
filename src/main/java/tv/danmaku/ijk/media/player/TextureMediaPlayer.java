/*
 * Wraps another IMediaPlayer so that a SurfaceTexture can own its video output. setSurfaceTexture
 * wraps the texture in a new Surface and passes it to the wrapped player. While a texture is held,
 * plain setSurface and setDisplay calls are ignored. The held texture is let go on replacement,
 * reset and release, either through a registered ISurfaceTextureHost or by releasing it directly.
 */
package tv.danmaku.ijk.media.player;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureMediaPlayer extends MediaPlayerProxy implements IMediaPlayer, ISurfaceTextureHolder {
    private SurfaceTexture surfaceTexture;
    private ISurfaceTextureHost surfaceTextureHost;

    public TextureMediaPlayer(IMediaPlayer mediaPlayer) {
        super(mediaPlayer);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Passing the texture already held returns early, so re-setting it does not release it.
        if (this.surfaceTexture == surfaceTexture) return;
        // The old texture is released before the new one is stored; passing null clears the
        // player's output.
        releaseSurfaceTexture();
        this.surfaceTexture = surfaceTexture;
        if (surfaceTexture == null) {
            super.setSurface(null);
        } else {
            super.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // While a texture is attached, other surfaces are ignored so they cannot displace its
        // Surface.
        if (surfaceTexture == null)
            super.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (surfaceTexture == null)
            super.setDisplay(holder);
    }

    @Override
    public void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost) {
        this.surfaceTextureHost = surfaceTextureHost;
    }

    /**
     * 资源回收
     */
    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            // A registered host takes over releasing the texture; without one, it is released
            // here.
            if (surfaceTextureHost != null)
                surfaceTextureHost.releaseSurfaceTexture(surfaceTexture);
            else
                surfaceTexture.release();
            // Clearing the field makes a second call a no-op.
            surfaceTexture = null;
        }
    }

    @Override
    public void release() {
        // The wrapped player is released first, then the texture it was drawing into.
        super.release();
        releaseSurfaceTexture();
    }

    @Override
    public void reset() {
        super.reset();
        releaseSurfaceTexture();
    }
}
