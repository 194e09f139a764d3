package app.ui;

import android.content.DialogInterface;

/**
 * Dismisses the dialog. The stored task is not used.
 */
final class CancelListener implements DialogInterface.OnClickListener {   
    private DownloadActivity.MediaDownloadTask task;
    CancelListener(DownloadActivity.MediaDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
