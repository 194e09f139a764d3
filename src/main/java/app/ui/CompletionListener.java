/*
 * Dismisses the stream task's progress dialog when the player finishes, then hands control back
 * through the task's resumePlayback method.
 */
package app.ui;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    private AppContext.StreamTask holder;

    CompletionListener(AppContext.StreamTask task) {
        holder = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        holder.progress.dismiss();
        holder.resumePlayback();
    }
}
