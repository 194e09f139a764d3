/*
 * Dialog button handler for a ResultActivity dialog that only dismisses the dialog, whichever
 * button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private ResultActivity owner;

    CancelClickListener(ResultActivity owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
