package app.ui;

import android.content.DialogInterface;

/**
 * Positive button of the preview's progress dialog: stops the preview and goes on to the download
 * dialog 49, as the screen's second button does.
 */
final class PositiveStreamListener implements DialogInterface.OnClickListener {
    private AppContext.StreamTask holder;

    PositiveStreamListener(AppContext.StreamTask task) {
        holder = task;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        holder.progress.dismiss();
        holder.resumePlayback();
        // The download dialog opens only after the preview has been stopped.
        holder.activity.showDialog(49);
    }
}
