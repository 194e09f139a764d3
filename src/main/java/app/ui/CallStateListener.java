/*
 * Pauses the player while a phone call rings or is in progress and toggles it back once the phone
 * is idle again. Ringing sets inCall, so the off-hook state that follows an answered call does not
 * run syncPlayback a second time; an outgoing call goes off-hook without ringing and still does.
 * pausedByCall links the two halves by remembering whether playback was running when the call
 * began.
 */
package app.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener
{
  private boolean pausedByCall = false;
  private boolean inCall = false;
  private PlaybackManager player;

  CallStateListener(PlaybackManager manager)
  {
    player = manager;
  }

  public final void onCallStateChanged(int state, String incomingNumber)
  {
    switch (state) {
    case TelephonyManager.CALL_STATE_IDLE:
      inCall = false;
      // On idle nothing changes unless a call itself stopped the player.
      if (pausedByCall)
      {
        pausedByCall = false;
        if (PlaybackManager.isPlaying()) {
          try {
            PlaybackManager.player.pause();
          } catch (Exception e) {
          }
        } else {
          try {
            PlaybackManager.player.start();
          } catch (Exception e) { }
        }
      }
      break;
    case TelephonyManager.CALL_STATE_RINGING:
      inCall = true;
      syncPlayback();
      break;
    case TelephonyManager.CALL_STATE_OFFHOOK:
      if (!inCall)
        syncPlayback();
      break;
    }
  }

  private void syncPlayback()
  {
    pausedByCall = PlaybackManager.isPlaying();
    if (pausedByCall) {
      if (PlaybackManager.isPlaying()) {
        try {
          PlaybackManager.player.pause();
        } catch (Exception e) {
        }
      } else {
        try {
          PlaybackManager.player.start();
        } catch (Exception e) { }
      }
    }
  }
}
