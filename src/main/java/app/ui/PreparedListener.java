/*
 * Starts playback of the player held by an AppContext.StreamTask once that player reports it is
 * prepared.
 */
package app.ui;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener
{
    private AppContext.StreamTask task;

    PreparedListener(final AppContext.StreamTask task) {
        this.task = task;
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        this.task.player.start();
    }
}
