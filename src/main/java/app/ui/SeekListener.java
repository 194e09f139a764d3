package app.ui;

import android.widget.SeekBar;

/**
 * Moves the player to the point the user drags the bar to; the bar's max is the duration in ms.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	private final HostActivity2 owner;

	SeekListener(HostActivity2 owner) {
		this.owner = owner;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user seek; progress set by code to follow playback must not seek the
		// player back.
		if (fromUser) {
			PlaybackManager.seekTo(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
