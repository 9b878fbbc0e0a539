// Stand-in for ijkplayer-java's tv.danmaku.ijk.media.player.AndroidMediaPlayer (not on Maven Central):
// the IMediaPlayer engine backed by android.media.MediaPlayer (the native ijk engine can't be had here).
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

public class AndroidMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public MediaPlayer getInternalMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }
}
