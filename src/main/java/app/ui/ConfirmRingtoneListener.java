/*
 * On any button, passes choice 0 and the message stored at construction to
 * RingtoneEditActivity.sendChoice; the dialog and the button index are ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Message;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class ConfirmRingtoneListener implements DialogInterface.OnClickListener {

	private RingtoneEditActivity activity;
	private final Message message;

	ConfirmRingtoneListener(final RingtoneEditActivity activity, final Message message) {

		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		RingtoneEditActivity.sendChoice(0, message);
	}
}
