/*
 * Steps playback one track back through the shared track cursor, or to a random index in shuffle
 * mode, and plays it. Nothing happens unless App.playbackManager exists. An empty cursor gives a
 * short toast, and otherwise the owning panel's now-playing display is refreshed.
 */
package app.ui;

import android.widget.Toast;

import uk.hebe3.comm.App;

final class NextTrackRunnable implements Runnable {

	private static final byte[] encoded = { 51, -70, 39, 75, 35, -4, 31, -6, 4,
			17, 8, -77, 80, 17, -76, 76, 15, 10, 11, 12, -81 };

	private PanelClickListener owner;

	NextTrackRunnable(PanelClickListener listener) {
		owner = listener;
	}

	@Override
	public final void run() {

		if (App.playbackManager != null) {

			PlaybackManager pm = App.playbackManager;

			int size = App.trackCursor.getCount();

			boolean hasTracks = true;
			boolean wasPlaying = false;
			
			if (size == 0)
				hasTracks = false;
			else {

				// Captured before switching tracks, so the new track's state can be made to match
				// it afterwards.
				wasPlaying = PlaybackManager.isPlaying();

				// Example: with 5 tracks and playIndex 0, decrementing gives -1, which wraps to 4.
				if (!PlaybackManager.isShuffle()) {
					pm.playIndex--;
					if (pm.playIndex < 0)
						pm.playIndex = size - 1;
				}
				else
					pm.playIndex = pm.nextRandomIndex();

				pm.playCurrent();

				// start is called only if playback was running before the switch; any exception it
				// throws is ignored.
				if (wasPlaying)
					try {
						PlaybackManager.player.start();
					}
					catch (Exception e) {
					}
			}

			if (hasTracks)
				owner.panel.refreshNowPlaying();
			else {
				Toast.makeText(owner.panel,
						decode(80, 17, 4), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a string with a running value starting at bk; each next character subtracts 7 and
	 * adds the table byte at index jk onward, for y + 1 characters.
	 */
	private static String decode(int bk, int y, int jk) {

		byte[] b = encoded;

		int z = 0;

		int z1 = bk;
		int x = 0;
		int B = jk;
		byte[] c = new byte[y + 1];
		do {

			c[x] = (byte) z1;
			if (x++ == c.length - 1)
				break;
			z1 = z1 - 7 + b[B++];

		} while (true);

		return new String(c, z);
	}

}
