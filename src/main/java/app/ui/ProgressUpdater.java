package app.ui;

/**
 * Runs every second while the screen shows and the player plays: moves the bar and the elapsed
 * time to the player's position and the list to the line that started last.
 */
final class ProgressUpdater implements Runnable {
	private final HostActivity2 owner;

	ProgressUpdater(HostActivity2 owner) {
		this.owner = owner;
	}

	public void run() {
		int pos = PlaybackManager.getCurrentPosition();
		owner.seekBar.setProgress(pos);
		// pos is in milliseconds and is shown as whole seconds: 61500 gives 61.
		owner.timeText.setText(FileUtils.formatTime(pos / 1000));
		int[] starts = HostActivity2.positions;
		if (starts != null) {
			int line = -1;
			// line ends at the last start at or before pos, or -1 before the first. Starts {0,
			// 5000, 9000} with pos 6000 give 1. starts must be ascending.
			while (line + 1 < starts.length && starts[line + 1] <= pos) {
				line++;
			}
			TrackAdapter adapter = (TrackAdapter) owner.trackList.getAdapter();
			// The list is redrawn only when the line changes, not every second.
			if (line != adapter.current) {
				adapter.current = line;
				adapter.notifyDataSetChanged();
				if (line >= 0) {
					owner.trackList.setSelection(line);
				}
			}
		}
		// The runnable reposts itself, so removing it from the handler ends the loop.
		owner.handler.postDelayed(this, 1000);
	}
}
