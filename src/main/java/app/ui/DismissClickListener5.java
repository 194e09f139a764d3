/*
 * Handles a dialog button click by dismissing that dialog, whatever button index is passed in.
 */
package app.ui;

import android.content.DialogInterface;

final class DismissClickListener5 implements DialogInterface.OnClickListener {

	private HostActivity owner;

	DismissClickListener5(HostActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

	}

}
