/*
 * Playback completion listener that hands the follow-up to a StartTask posted on the owning
 * PlaybackManager's handler.
 */
package app.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    PlaybackManager owner = null;

    PlaybackCompletionListener(PlaybackManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Posting instead of running inline runs StartTask on the handler's thread after this
        // callback returns.
        owner.handler.post(new StartTask(this));
    }

}
