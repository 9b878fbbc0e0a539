// Stand-in for the ijkplayer wrapper's com.ijkplayer.player.listener.PlayerListener (not on Maven Central):
// playback callbacks as a class; subclasses override what they need and may call super.
package com.ijkplayer.player.listener;

import android.util.Log;

public class PlayerListener {
    private static final String TAG = "PlayerListener";

    /** Playback has started (the first frame is on its way). */
    public void onPlay() {
        Log.d(TAG, "onPlay");
    }

    /** Playback reached the end. */
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }

    /** Playback failed; by default that ends playback like reaching the end. */
    public void onError(int what, int extra) {
        Log.w(TAG, "onError " + what + "/" + extra);
        onComplete();
    }
}
