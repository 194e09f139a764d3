/*
 * Dialog button listener whose only effect is to dismiss the dialog that was clicked, whatever
 * button index it receives.
 */
package app.ui;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

    private MainActivity2 owner = null;

    ExitCancelListener(MainActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
