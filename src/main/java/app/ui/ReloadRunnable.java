package app.ui;

import uk.hebe3.comm.App;

/**
 * Posted by onResume: once the player has taken up its track, shows that track on the screen.
 */
final class ReloadRunnable implements Runnable {
	private final HostActivity2 owner;

	ReloadRunnable(HostActivity2 owner) {
		this.owner = owner;
	}

	public void run() {
		// While App.playbackManager is still null nothing is shown, and this runnable does not
		// repost itself.
		if (App.playbackManager != null) {
			owner.refreshNowPlaying();
		}
	}
}
