/*
 * Dialog button listener that, whichever button is pressed, has the ResultActivity host show its
 * dialog with id 48.
 */
package app.ui;

import android.content.DialogInterface;

final class ShowDialogClickListener2 implements DialogInterface.OnClickListener {
	private ResultActivity dialogHost;

	ShowDialogClickListener2(ResultActivity dialogHost) {
		this.dialogHost = dialogHost;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialogHost.showDialog(48);
	}
}
