/*
 * On a player error, moves the stream task to its next URL and plays it. Once the URL list is used
 * up, it dismisses the progress dialog and resumes playback instead.
 */
package app.ui;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    private AppContext.StreamTask holder;

    ErrorListener(AppContext.StreamTask task) {
        holder = task;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        holder.index++;
        
        if (holder.index < holder.urls.length) {
            String nextUrl = holder.urls[holder.index];
            holder.playUrl(nextUrl);
        } else {
            holder.progress.dismiss();
            holder.resumePlayback();
        }
        
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
