package app.ui;

import android.content.DialogInterface;

/**
 * Negative button of the preview's progress dialog: closes it and stops the preview, as the end of
 * the stream does.
 */
final class NegativeStreamListener implements DialogInterface.OnClickListener {
    private AppContext.StreamTask holder;

    NegativeStreamListener(AppContext.StreamTask task) {
        holder = task;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // The task's progress dialog is closed first, then resumePlayback takes the same step the
        // end of the stream takes.
        holder.progress.dismiss();
        holder.resumePlayback();
    }
}
