/*
 * Handles a click by posting a new PlaylistAdvanceTask, wrapping this listener, to the owning
 * activity's handler.
 */
package app.ui;

import android.view.View;

final class MainScreen implements View.OnClickListener {

	HostActivity2 owner;

	MainScreen(HostActivity2 activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		owner.handler.post(new PlaylistAdvanceTask(this));
	}

}
