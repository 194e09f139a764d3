/*
 * MediaPlayer error handler that resets PlaybackManager's player and returns true, so the player
 * does not go on to call its completion listener.
 */
package app.ui;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	PlayerErrorListener(PlaybackManager manager) {
		owner = manager;
	}

	public final boolean onError(MediaPlayer mp, int what, int extra) {
		PlaybackManager.resetPlayer();
		return true;
	}

	private PlaybackManager owner;
}
