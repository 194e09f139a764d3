package app.ui;

import android.content.DialogInterface;

/**
 * Negative button of dialog 49: only closes it; the edit boxes keep their text.
 */
final class NegativeDialogListener implements DialogInterface.OnClickListener {
    private AppContext owner;

    NegativeDialogListener(AppContext appContext) {
        owner = appContext;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // The which argument is ignored, and nothing beyond the dialog is closed or reset.
        dialog.dismiss();
    }
}
