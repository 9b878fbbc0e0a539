// Stand-in for ijkplayer-java's tv.danmaku.ijk.media.player.IMediaPlayer (not on Maven Central):
// only the members the app's TextureMediaPlayer uses.
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IMediaPlayer {
    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void release();

    void reset();
}
