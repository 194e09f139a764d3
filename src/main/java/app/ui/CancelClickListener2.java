/*
 * Closes the dialog whose button was clicked, whichever button it was; RingtoneListActivity sets
 * it as its name-edit dialog's negative button.
 */
package app.ui;

import android.content.DialogInterface;

final class CancelClickListener2 implements
		DialogInterface.OnClickListener {

	private RingtoneListActivity owner;

	CancelClickListener2(RingtoneListActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

	}

}
