/*
 * Dialog button listener whose click does nothing; any closing is left to the dialog's default
 * behaviour.
 */
package app.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    private HostActivity owner = null;

    NoOpClickListener(HostActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // do nothing
    }

}
