/*
 * Closes the dialog when any of its buttons is clicked, whatever button the which argument names.
 */
package app.ui;

import android.content.DialogInterface;

final class DismissListener2 implements DialogInterface.OnClickListener 
{
	private HostActivity owner;
	DismissListener2 (HostActivity activity) {
		this.owner=activity;
	}
    @Override
    public final void onClick(DialogInterface dialog, int which) 
    {
        dialog.dismiss();
    }
}
