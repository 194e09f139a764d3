package app.ui;

import android.view.View;

/**
 * Steps the repeat mode: 0 stops at the end of the list, 1 plays the same track again, 2 wraps
 * around (PlaybackManager.moveToNext).
 */
final class ReplayClickListener implements View.OnClickListener {
	private final HostActivity2 owner;

	ReplayClickListener(HostActivity2 owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// The mode cycles 0, 1, 2, 0, and the modulo keeps it in the range 0 to 2.
		PlaybackManager.setRepeatMode((PlaybackManager.getRepeatMode() + 1) % 3);
	}
}
