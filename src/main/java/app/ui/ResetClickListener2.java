/*
 * Zoom-out button of the editor: after waveformView.zoomOut, the activity's selection, frame count
 * and offset are reloaded from the view, and offsetGoal is aligned with offset, before
 * updateDisplay redraws.
 */
package app.ui;

import android.view.View;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class ResetClickListener2 implements View.OnClickListener {
	public ResetClickListener2(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	private RingtoneEditActivity activity;

	public final void onClick(View view) {
		activity.waveformView.zoomOut();
		activity.startPos = activity.waveformView.selectionStart;
		activity.endPos = activity.waveformView.selectionEnd;
		activity.maxPos = activity.waveformView.getFrameCount();
		activity.offset = activity.waveformView.offset;
		activity.offsetGoal = activity.offset;
		activity.enableZoomButtons();
		activity.updateDisplay();
	}
}
