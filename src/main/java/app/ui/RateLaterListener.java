package app.ui;

import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {

	private BaseActivity owner;

	/**
	 * The owner is stored but not used by onClick.
	 */
	RateLaterListener(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int val) {
		dlg.dismiss();
	}
}
