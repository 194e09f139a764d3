/*
 * Reads a title from message.obj and a choice from arg1, applies the choice to the activity, then
 * saves the selection with that title.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class RingtoneEditHandler extends Handler {

	private RingtoneEditActivity activity;

	public RingtoneEditHandler(final RingtoneEditActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message message) {

		// obj must be a CharSequence or null, or this cast throws ClassCastException.
		final CharSequence title = (CharSequence) message.obj;
		RingtoneEditActivity.applyChoice(activity, message.arg1);
		RingtoneEditActivity.saveSelection(activity, title);
	}
}
