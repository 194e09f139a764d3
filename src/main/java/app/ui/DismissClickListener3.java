/*
 * Dialog button listener that dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package app.ui;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener {

    private SearchActivity activity;

    DismissClickListener3(final SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
