package app.ui;

import android.view.View;

/**
 * Opens dialog 49, where the title, subtitle and detail are edited before the download is queued.
 */
final class SecondButtonListener implements View.OnClickListener {
    private AppContext owner;

    SecondButtonListener(AppContext appContext) {
        owner = appContext;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is shown on the owner, which holds it between clicks.
        owner.showDialog(49);
    }
}
