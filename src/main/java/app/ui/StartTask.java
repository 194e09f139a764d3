/*
 * Runnable that advances the owner's playlist and starts its player, or resets the player and
 * decrements the index when there is no next item.
 */
package app.ui;

final class StartTask implements Runnable {
	private PlaybackCompletionListener owner;

	StartTask(PlaybackCompletionListener listener) {
		owner = listener;
	}

	@Override
	public final void run() {
		if (owner.owner.moveToNext()) {
			// The player is started only when playCurrent returns true.
			if (owner.owner.playCurrent()) {
				try {
					owner.owner.player.start();
				} catch (Exception e) {
					// a player that fails to start is ignored
				}
			}
		} else {
			owner.owner.resetPlayer();
			owner.owner.playIndex--;
		}
	}
}
