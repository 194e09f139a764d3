/*
 * Toggles playback from a button on the host screen. A click is ignored while no playback manager
 * exists. While playing, it pauses, changes the label and stops progress updates. Otherwise, if
 * the play index is still within the track cursor, it starts playback, changes the label and
 * schedules an update one second later; past the end, it shows a short toast.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import uk.hebe3.comm.App;

final class PlayPauseClickListener implements View.OnClickListener {

  /* Reference Data */

  private HostActivity2 screen;

  /* Constant Data */

  private static final byte[] encodedStrings = {
    10, -53, 27, 19, 28, -11, 24, -13, -3, 10, 1, -84, 73, 10, -83, 69, 8, 3, 4, 5, -88, 92, 0, -92, -62
  };

  PlayPauseClickListener(final HostActivity2 screen) {
    super();
    this.screen = screen;
  }

  /* OnClickListener Implementation */

  @Override
  public final void onClick(final View v) {
    if (App.playbackManager == null) {
      return;
    }

    if (PlaybackManager.isPlaying()) {
      try {
        PlaybackManager.player.pause();
      } catch (final Exception ignored) {}
      screen.playButton.setText(decodeString(encodedStrings[3] + 1, encodedStrings[22], encodedStrings[22]));
      // Removes any pending progress update so none runs while paused; the play branch posts it
      // again.
      screen.handler.removeCallbacks(screen.progressUpdater);
    } else if (App.playbackManager.playIndex < App.trackCursor.getCount()) {
      try {
        PlaybackManager.player.start();
      } catch (final Exception ignored) {}
      screen.playButton.setText(decodeString(17, 23, encodedStrings[10]));
      screen.handler.postDelayed(screen.progressUpdater, 1000L);
    } else {
      Toast.makeText(screen, decodeString(encodedStrings[22], -encodedStrings[5], encodedStrings[16]), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Auxiliary function for decoding static string contents.
   * @param a  first decoding parameter
   * @param b  second decoding parameter
   * @param c  third decoding parameter
   * @return  decoded textual contents
   */
  private static String decodeString(final int a, final int b, final int c) {
    // Writes 2 + 2c bytes. The first byte is 124 - 4b, and each later byte adds the table entry,
    // starting at index a + 4.
    int index = a + 4, count = 0, value = 124 - b * 4, length = 2 + c * 2;
    final byte[] textBuffer = new byte[length];
    while (true) {
      textBuffer[count] = (byte)value;
      count++;
      if (count == length) {
        return new String(textBuffer, 0);
      }
      value += encodedStrings[index];
      index++;
    }
  }

}
