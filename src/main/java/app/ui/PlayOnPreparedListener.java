/*
 * Starts the download task's own player field, not the mp argument, once MediaPlayer reports
 * preparation finished.
 */
package app.ui;

import android.media.MediaPlayer;

import app.ui.DownloadActivity.MediaDownloadTask;

final class PlayOnPreparedListener implements
		MediaPlayer.OnPreparedListener {

	private MediaDownloadTask owner;

	PlayOnPreparedListener(MediaDownloadTask task) {
		owner = task;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		owner.player.start();
	}

}
