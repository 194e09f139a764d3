/*
 * Starts the shared App.playbackManager's player only when it exists and is idle. playCurrent is
 * called first and must succeed, and only then is the given manager's startPlaying flag checked.
 */
package app.ui;

import uk.hebe3.comm.App;

final class PlayerStartRunnable implements Runnable {
    private PlaybackManager player;

    PlayerStartRunnable(PlaybackManager manager) {
        player = manager;
    }

    @Override
    public final void run() {
        if (App.playbackManager == null) {
            return;
        }
        if (App.playbackManager.isPlaying()) {
            return;
        }
        if (!App.playbackManager.playCurrent()) {
            return;
        }
        if (!player.startPlaying) {
            return;
        }
        try {
            App.playbackManager.player.start();
        } catch (Exception e) {
        }
    }
}
