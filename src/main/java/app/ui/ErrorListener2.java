package app.ui;

import android.media.MediaPlayer;

/**
 * On a playback error of the downloaded file, closes the progress dialog and resumes playback.
 */
final class ErrorListener2 implements MediaPlayer.OnErrorListener {
    private DownloadActivity.MediaDownloadTask task;

    ErrorListener2(DownloadActivity.MediaDownloadTask task) {
        this.task = task;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        task.progressDialog.dismiss();
        task.resumePlayback();
        return true;
    }
}
