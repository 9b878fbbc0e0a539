/*
 * Temporarily routes audio to the speaker and silences the ringer, then puts the prior state back.
 * A single process-wide instance holds the AudioManager and the mode and volumes saved by
 * enableSpeakerphone. restoreAudioState writes those saved values back, so it should follow an
 * enableSpeakerphone call. Before the first enable it restores mode -1 and volume 0 on both
 * streams.
 */
package com.video.light.best.callflash.util;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {

  private static AudioFocusHelper instance;

  private final Context appContext;
  private AudioManager audioManager;
  private AudioFocusRequest focusRequest;
  /**
   * Ignores every focus change; the same listener instance must be used to request and abandon
   * focus before API 26.
   */
  private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
  };

  private int stateFlag = 0;
  private int savedRingVolume = 0;
  private int savedAlarmVolume = 0;
  private int savedMode = -1;

  private AudioFocusHelper(Context context) {
    appContext = context;
    audioManager = (AudioManager) context.getSystemService("audio");
  }

  /**
   * Keeps the application context so that no Activity is retained, and fetches the AudioManager
   * again if the stored one is null.
   */
  public static AudioFocusHelper getInstance(Context context) {
    if (instance == null) {
      instance = new AudioFocusHelper(context.getApplicationContext());
    }

    if (instance.audioManager == null) {
      instance.audioManager = (AudioManager)
          context.getApplicationContext().getSystemService("audio");
    }

    return instance;
  }

  /**
   * Any exception ends the sequence silently, so later steps such as the volume restores are
   * skipped.
   */
  public void restoreAudioState() {
    try {
      if (audioManager != null) {
        if (Build.VERSION.SDK_INT >= 26) {
          if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
            focusRequest = null;
          }
        } else {
          audioManager.abandonAudioFocus(focusListener);
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(savedMode);
        // Stream 4 is the alarm stream and stream 2 is the ring stream.
        audioManager.setStreamVolume(4, savedAlarmVolume, 0);
        audioManager.setStreamVolume(2, savedRingVolume, 0);
      }
    } catch (Exception exception) {
    }
  }

  /**
   * Requests gain focus with the builder on API 26+, or for the music stream on older APIs, then
   * switches to speaker in communication mode (3).
   */
  public void enableSpeakerphone() {
    try {
      if (audioManager != null) {
        if (Build.VERSION.SDK_INT >= 26) {
          AudioFocusRequest request = new AudioFocusRequest.Builder(1)
              .setOnAudioFocusChangeListener(focusListener)
              .build();
          focusRequest = request;
          audioManager.requestAudioFocus(request);
        } else {
          audioManager.requestAudioFocus(focusListener, 3, 1);
        }

        savedMode = audioManager.getMode();
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(3);
        savedRingVolume = audioManager.getStreamVolume(2);
        savedAlarmVolume = audioManager.getStreamVolume(4);
        // The ring volume is moved to the alarm stream and the ringer is muted. For example, ring
        // 5 and alarm 3 become alarm 5 and ring 0, and restoring sets them back to 3 and 5.
        audioManager.setStreamVolume(4, savedRingVolume, 0);
        audioManager.setStreamVolume(2, 0, 0);
      }
    } catch (Exception exception) {
    }
  }
}
