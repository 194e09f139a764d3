/*
 * Click handler for the ringtone editor. While playback runs, it turns the player position plus
 * playStartOffset into a waveform pixel and refreshes the display and buttons. While stopped, a
 * click does nothing.
 */
package app.ui;

import android.view.View;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class PlayToggleListener implements View.OnClickListener {
	public PlayToggleListener(RingtoneEditActivity activity) {
		editor = activity;
	}

	public final void onClick(View v) {
		if (editor.isPlaying) {
			int msec = editor.player.getCurrentPosition() + editor.playStartOffset;
			editor.playPosition = editor.waveformView.millisToPixels(msec);
			editor.updateDisplay();
			editor.updateButtons();
		}
	}

	private RingtoneEditActivity editor;
}
