package app.ui;

import android.view.View;

/**
 * The share button of ResultActivity: shares the last tapped track.
 */
final class ShareClickListener2 implements View.OnClickListener {
	private ResultActivity owner;

	ShareClickListener2(ResultActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			owner.shareResult();
		}
		catch (Exception ex) {}
	}
}
