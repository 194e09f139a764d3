/*
 * Dialog button handler that calls openRatePage on the owning MainActivity2 and does not dismiss
 * the dialog itself.
 */
package app.ui;

import android.content.DialogInterface;

final class RatePositiveListener implements DialogInterface.OnClickListener {
    private MainActivity2 owner;

    RatePositiveListener(MainActivity2 owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.owner.openRatePage();
    }
}
