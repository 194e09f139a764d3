package app.ui;

import android.media.MediaPlayer;

/**
 * On a playback error of the downloaded file, closes the progress dialog and resumes playback.
 */
final class ErrorListener2 implements MediaPlayer.OnErrorListener {
    private DownloadActivity.MediaDownloadTask holder;

    ErrorListener2(DownloadActivity.MediaDownloadTask param1) {
        holder = param1;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        holder.progressDialog.dismiss();
        holder.resumePlayback();
        return true;
    }
}
