package app.ui;

import android.view.View;

import uk.hebe3.comm.App;

/**
 * Turns shuffle on or off: with it on, the next track is a random one not played yet.
 */
final class BackClickListener implements View.OnClickListener {
	private final HostActivity2 owner;

	BackClickListener(HostActivity2 owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		App.shuffle = !App.shuffle;
	}
}
