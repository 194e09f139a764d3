package app.ui;

import android.content.DialogInterface;

/**
 * Dismisses the dialog. The stored activity is not used.
 */
final class CancelListener implements DialogInterface.OnClickListener {   
    private BaseActivity activity;
    CancelListener(BaseActivity activityInstance) {
        activity = activityInstance;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
