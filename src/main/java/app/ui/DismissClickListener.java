/*
 * Dialog click handler that closes its dialog whichever button was pressed, without looking at the
 * button index.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * dismiss click listener
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(HostActivity activity) {
		owner = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private HostActivity owner;
}
