package app.ui;

import android.content.DialogInterface;

/**
 * The cancel button only closes the dialog. The owner field is kept but not used here.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {

    private BaseActivity owner = null;

    ExitCancelListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
