/*
 * Rewind button of the editor: while playing it seeks 5000 ms back, never before playStartMsec;
 * otherwise it gives focus to the start marker.
 */
package app.ui;

import android.view.View;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class RewindClickListener implements View.OnClickListener {
	public RewindClickListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	private RingtoneEditActivity activity;

	public final void onClick(View view) {
		if (activity.isPlaying) {
			int newPos = activity.player.getCurrentPosition() - 5000;
			// For example, at 3000 ms with playStartMsec 0, the result 3000 - 5000 = -2000 is
			// clamped to 0.
			if (newPos < activity.playStartMsec) {
				newPos = activity.playStartMsec;
			}
			activity.player.seekTo(newPos);
		} else {
			activity.startMarker.requestFocus();
			activity.markerFocus(activity.startMarker);
		}
	}
}
