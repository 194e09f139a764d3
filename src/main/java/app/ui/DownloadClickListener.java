/*
 * Starts a new MediaDownloadTask on each click and stores it as the activity's weak downloadTask,
 * so onDestroy can resume playback.
 */
package app.ui;

import android.view.View;

import java.lang.ref.WeakReference;

final class DownloadClickListener implements View.OnClickListener {
	private DownloadActivity activity;
	
	DownloadClickListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		DownloadActivity.MediaDownloadTask task = activity.new MediaDownloadTask();
		activity.downloadTask = new WeakReference<DownloadActivity.MediaDownloadTask>(task);
		task.execute();
	}
}
