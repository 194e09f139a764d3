/*
 * Writes a finished download's metadata into the media store on a background thread. It reads the
 * target path and title from the task's DownloadActivity. It fills ContentValues with the path,
 * the title under two keys, the file size, one more string and a true flag. Then it updates the
 * rows whose selection matches the path. After the update is attempted, a MediaScanClient is
 * created for the same file, even when the update throws.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.ui.DownloadActivity.MediaDownloadTask;

final class MediaStoreUpdateThread extends Thread {

	private MediaDownloadTask owner;

	MediaStoreUpdateThread(MediaDownloadTask task) {
		owner = task;
	}

	@Override
	public final void run() {

		super.run();

		MediaDownloadTask task = owner;

		File toUpdate = new File(task.downloadActivity.targetPath);
		ContentValues values = new ContentValues();
		values.put(MediaDownloadTask.decodeChars(64 | MediaDownloadTask.offset,
						19 | MediaDownloadTask.offset, (19 | MediaDownloadTask.offset) - 3),
				task.downloadActivity.targetPath);
		values.put(MediaDownloadTask.decodeChars(
				MediaDownloadTask.offset | 64, 216, 49), task.downloadActivity.title);
		values.put(MediaDownloadTask.decodeChars(68, MediaDownloadTask.offset | 178,
				(MediaDownloadTask.offset | 178) & 93), task.downloadActivity.title);
		// File.length() returns 0 when the file does not exist, so a missing file is recorded with
		// size zero.
		values.put(MediaDownloadTask.decodeChars(
				MediaDownloadTask.offset | 64, 35, 16 | MediaDownloadTask.offset),
				toUpdate.length());
		values.put(MediaDownloadTask.decodeChars(72, 208, 42),
				MediaDownloadTask.decodeChars(72, 111, 18 | MediaDownloadTask.offset));
		values.put(MediaDownloadTask.decodeChars(70,
				MediaDownloadTask.strings[0] - 1,
				MediaDownloadTask.strings[1] - 1),
				Boolean.valueOf(true));
		Context context = task.downloadActivity.getApplicationContext();
		Uri uri = MediaStore.Audio.Media
				.getContentUriForPath(task.downloadActivity.targetPath);

		// With a null URI nothing is updated and no scan client is created.
		if (uri != null) {
			try {
				context.getContentResolver()
					.update(uri,
							values,
							MediaDownloadTask.decodeChars(
									73, MediaDownloadTask.strings[1],
									16 | MediaDownloadTask.offset),
							new String[] { task.downloadActivity.targetPath });
			}
			catch (Exception e) {
				// The finally block still runs after this return, so a failed update still starts
				// the scan.
				return;
			}
			finally {

				new MediaScanClient(task.downloadActivity, toUpdate);
			}
		}

	}

}
