package app.ui;

import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {

	private MainActivity2 owner;

	/**
	 * The owner is stored but not used by onClick.
	 */
	RateLaterListener(MainActivity2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int val) {
		dlg.dismiss();
	}
}
