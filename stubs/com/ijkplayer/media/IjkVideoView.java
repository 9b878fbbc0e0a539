// Stand-in for the ijkplayer video widget com.ijkplayer.media.IjkVideoView (not on Maven Central):
// a FrameLayout holding a TextureView that renders the player VideoController attaches to it.
package com.ijkplayer.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.ISurfaceTextureHost;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, ISurfaceTextureHost {
    /** Stretches the picture over the whole view; any other scale type keeps the video's aspect ratio. */
    public static final String SCALE_FILL_PARENT = "fillParent";

    private final TextureView textureView;
    private TextureMediaPlayer player;
    private String scaleType = "fitParent";
    private int videoWidth;
    private int videoHeight;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        textureView.setOpaque(false);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The player draws into this view's texture from now on (at once if the texture already exists). */
    public void attachPlayer(TextureMediaPlayer mediaPlayer) {
        player = mediaPlayer;
        if (player != null) {
            player.setSurfaceTextureHost(this);
        }
        if (player != null && textureView.isAvailable()) {
            player.setSurfaceTexture(textureView.getSurfaceTexture());
        }
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
        applyScale(getWidth(), getHeight());
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyScale(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScale(w, h);
    }

    private void applyScale(int w, int h) {
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        if (SCALE_FILL_PARENT.equals(scaleType) || videoWidth == 0 || videoHeight == 0 || w == 0 || h == 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else if ((long) w * videoHeight > (long) h * videoWidth) {
            lp.height = h;
            lp.width = h * videoWidth / videoHeight;
        } else {
            lp.width = w;
            lp.height = w * videoHeight / videoWidth;
        }
        textureView.setLayoutParams(lp);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) {
            player.setSurfaceTexture(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        applyScale(getWidth(), getHeight());
    }

    /** While a player holds the texture, it hands it back through releaseSurfaceTexture later. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return player == null || player.getSurfaceTexture() != surface;
    }

    /** A texture the view still shows stays alive for the next player; any other is released. */
    @Override
    public void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (!textureView.isAvailable() || textureView.getSurfaceTexture() != surfaceTexture) {
            surfaceTexture.release();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // A new frame needs nothing more than the redraw the TextureView does by itself.
    }
}
