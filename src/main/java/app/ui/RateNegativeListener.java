/*
 * Dialog button handler for MainActivity2 that only dismisses the dialog and leaves the activity
 * unchanged.
 */
package app.ui;

import android.content.DialogInterface;

final class RateNegativeListener implements DialogInterface.OnClickListener {
    private MainActivity2 owner;

    RateNegativeListener(MainActivity2 owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
