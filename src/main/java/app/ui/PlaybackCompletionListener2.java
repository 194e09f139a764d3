/*
 * Stores the wall-clock time at which any player finishes in TrialChecker.completionTime.
 */
package app.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener
{
  public final synchronized void onCompletion(MediaPlayer player)
  {
    TrialChecker.completionTime = System.currentTimeMillis();
  }
}
