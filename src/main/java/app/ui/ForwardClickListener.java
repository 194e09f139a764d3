/*
 * Forward button of the editor: while playing it seeks 5000 ms ahead, clamped to playEndMsec;
 * otherwise it gives focus to the end marker.
 */
package app.ui;

import android.view.View;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class ForwardClickListener implements View.OnClickListener {
	public ForwardClickListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	private RingtoneEditActivity activity;

	public final void onClick(View view) {
		if (activity.isPlaying) {
			int newPos = activity.player.getCurrentPosition() + 5000;
			// For example, at 58000 ms with playEndMsec 60000, the seek goes to 60000.
			if (newPos > activity.playEndMsec) {
				newPos = activity.playEndMsec;
			}
			activity.player.seekTo(newPos);
		} else {
			activity.endMarker.requestFocus();
			activity.markerFocus(activity.endMarker);
		}
	}
}
