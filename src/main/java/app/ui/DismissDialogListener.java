/*
 * Dialog button handler that only dismisses the dialog; the stored HostActivity and the button
 * index are not used.
 */
package app.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private HostActivity activity;

    DismissDialogListener(final HostActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
