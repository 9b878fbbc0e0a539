// Stand-in for the ijkplayer wrapper's com.ijkplayer.player.VideoController (not on Maven Central):
// plays a URL in an IjkVideoView through tv.danmaku's TextureMediaPlayer over android.media.MediaPlayer.
package com.ijkplayer.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.ijkplayer.media.IjkVideoView;
import com.ijkplayer.player.listener.PlayerListener;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

/**
 * Each play first releases any earlier player, then builds an AndroidMediaPlayer wrapped in a
 * TextureMediaPlayer, attaches it to the view and prepares it asynchronously. Playback starts in
 * onPrepared, and errors, including a failed setDataSource, reach the listener's onError. onResume
 * restarts only playback that onPause itself paused.
 */
public class VideoController {
    private static final String TAG = "VideoController";

    private final IjkVideoView videoView;
    private PlayerListener playerListener = new PlayerListener();
    private int playerType;
    private TextureMediaPlayer player;
    private MediaPlayer engine;
    private boolean pausedByHost;

    public VideoController(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    /** The real library picks its decoder by type; this stand-in has only android.media.MediaPlayer and logs the type asked for. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setScaleType(String scaleType) {
        videoView.setScaleType(scaleType);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void play(String url) {
        release();
        Log.d(TAG, "play " + url + " (player type " + playerType + ", android.media.MediaPlayer)");
        AndroidMediaPlayer androidPlayer = new AndroidMediaPlayer();
        engine = androidPlayer.getInternalMediaPlayer();
        player = new TextureMediaPlayer(androidPlayer);
        videoView.attachPlayer(player);
        engine.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                playerListener.onPlay();
            }
        });
        engine.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoView.setVideoSize(width, height);
            }
        });
        engine.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerListener.onComplete();
            }
        });
        engine.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playerListener.onError(what, extra);
                return true;
            }
        });
        try {
            engine.setDataSource(videoView.getContext(), Uri.parse(url));
            engine.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url, e);
            playerListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void onPause() {
        if (engine != null && engine.isPlaying()) {
            engine.pause();
            pausedByHost = true;
        }
    }

    public void onResume() {
        if (engine != null && pausedByHost) {
            pausedByHost = false;
            engine.start();
        }
    }

    public void onDestroy() {
        release();
    }

    private void release() {
        if (player != null) {
            videoView.attachPlayer(null);
            player.release();
            player = null;
            engine = null;
        }
    }
}
