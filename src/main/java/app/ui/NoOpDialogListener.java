/*
 * Dialog click handler whose onClick does nothing; the stored BrowserActivity is never read.
 */
package app.ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    private BrowserActivity browser;

    NoOpDialogListener(final BrowserActivity browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
