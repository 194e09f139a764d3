package app.ui;

import android.media.MediaPlayer;

/**
 * When the downloaded file finishes playing, closes the progress dialog and resumes playback.
 */
final class CompletionListener2 implements MediaPlayer.OnCompletionListener {
    private DownloadActivity.MediaDownloadTask task;

    CompletionListener2(DownloadActivity.MediaDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        task.progressDialog.dismiss();
        task.resumePlayback();
    }
}
