/*
 * Dialog button handler for a ResultActivity dialog that only closes the dialog when its button is
 * pressed.
 */
package app.ui;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    private ResultActivity owner;

    OkClickListener(ResultActivity owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
