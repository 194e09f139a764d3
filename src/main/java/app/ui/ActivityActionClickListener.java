/*
 * Click handler that starts playback in the editor activity from the activity's current startPos.
 */
package app.ui;

import android.view.View;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class ActivityActionClickListener implements View.OnClickListener {
	public ActivityActionClickListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	private RingtoneEditActivity activity;

	public final void onClick(View view) {
		activity.onPlay(activity.startPos);
	}
}
