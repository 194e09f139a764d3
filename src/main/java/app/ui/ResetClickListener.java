/*
 * On click it resets the edit activity's playback, sets the play position back to zero, and then
 * redraws the display, in that order.
 */
package app.ui;

import android.view.View;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class ResetClickListener implements View.OnClickListener {
	private RingtoneEditActivity activity;

	public ResetClickListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		RingtoneEditActivity.resetPlayback(this.activity);
		this.activity.playPosition = 0;
		this.activity.updateDisplay();
	}
}
