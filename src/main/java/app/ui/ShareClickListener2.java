package app.ui;

import android.view.View;

/**
 * The button below ResultActivity's list: opens dialog 54, the choice of the list order.
 */
final class ShareClickListener2 implements View.OnClickListener {
	private ResultActivity owner;

	ShareClickListener2(ResultActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		// The order choice is shown on the owning activity, not built here.
		owner.showDialog(54);
	}
}
