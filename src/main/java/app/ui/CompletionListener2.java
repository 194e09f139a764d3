package app.ui;

import android.media.MediaPlayer;

/**
 * When the downloaded file finishes playing, closes the progress dialog and resumes playback.
 */
final class CompletionListener2 implements MediaPlayer.OnCompletionListener {
    private DownloadActivity.MediaDownloadTask holder;

    CompletionListener2(DownloadActivity.MediaDownloadTask param1) {
        holder = param1;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        holder.progressDialog.dismiss();
        holder.resumePlayback();
    }
}
