/*
 * On any button, passes choice 1 and the message stored at construction to
 * RingtoneEditActivity.sendChoice; the dialog and the button index are ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Message;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class CancelRingtoneListener implements DialogInterface.OnClickListener {

	private RingtoneEditActivity activity;
	private final Message message;

	CancelRingtoneListener(final RingtoneEditActivity activity, final Message message) {

		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		RingtoneEditActivity.sendChoice(1, message);
	}
}
