/*
 * Runs off the main thread after a successful download to index the file. It reads the file's
 * tags, adds a track row if the path is not yet known and writes the tags back. It then builds one
 * set of values from the task's path, title, size, artist and album and applies it to the media
 * store row matching the path. MediaScanClient is then started for the file whether that update
 * succeeds or throws, provided a content URI exists for the path.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import uk.hebe3.comm.App;

final class MediaIndexThread extends Thread {
	/**
	 * The finished task, read for its path, its metadata and the service context.
	 */
	private BackgroundService.DownloadTask task;

	MediaIndexThread(BackgroundService.DownloadTask task) {
		this.task = task;
	}

	public final void run() {
		super.run();
		BackgroundService.DownloadTask dt = task;

		File file = new File(dt.filePath);
		String[] info = TrackTagReader.readTags(file);
		// If the tags cannot be read, no track row is added and no tags are written, but the media
		// store update still runs.
		if (info != null) {
			// A repeated download to the same path does not add a second track row.
			if (!App.dbHelper.trackDao.hasTrack(dt.filePath)) {
				App.dbHelper.trackDao.addTrack(dt.filePath, info[0],
						info[1], info[2], App.downloadDir,
						info[4], info[5], file.lastModified());
			}

			TrackTagReader.writeTags(dt.filePath,
					info[0], info[1], info[2], info[4]);
		}

		File musicFile = new File(dt.filePath);

		ContentValues values = new ContentValues();
		// The title is stored under two different keys, and the size is taken from the file as it
		// now is on disk.
		values.put(BackgroundService.DownloadTask.decodeString(
				BackgroundService.DownloadTask.encodedTable[59],
				BackgroundService.DownloadTask.encodedTable[59] | 0x62,
				BackgroundService.DownloadTask.encodedTable[117]),
				dt.filePath);
		values.put(BackgroundService.DownloadTask.decodeString(
				BackgroundService.DownloadTask.encodedTable[59],
				BackgroundService.DownloadTask.encodedTable[59],
				BackgroundService.DownloadTask.encodedTable[176]),
				dt.title);
		values.put(BackgroundService.DownloadTask.decodeString(
				BackgroundService.DownloadTask.encodedTable[4],
				-BackgroundService.DownloadTask.encodedTable[28],
				BackgroundService.DownloadTask.encodedTable[117]),
				dt.title);
		values.put(BackgroundService.DownloadTask.decodeString(
				BackgroundService.DownloadTask.encodedTable[59],
				98, BackgroundService.DownloadTask.encodedTable[117]),
				musicFile.length());
		// One of two strings is chosen by whether the lowercased path ends with a fixed suffix.
		values.put(BackgroundService.DownloadTask.decodeString(
				BackgroundService.DownloadTask.encodedTable[205],
				-BackgroundService.DownloadTask.encodedTable[12],
				BackgroundService.DownloadTask.encodedTable[106]),
				(dt.filePath.toLowerCase().endsWith(BackgroundService.DownloadTask.decodeString(
						BackgroundService.DownloadTask.encodedTable[65],
						BackgroundService.DownloadTask.seed & 0x65,
						BackgroundService.DownloadTask.encodedTable[211]))) ? BackgroundService.DownloadTask.decodeString(
						BackgroundService.DownloadTask.encodedTable[205],
						-BackgroundService.DownloadTask.encodedTable[88],
						-BackgroundService.DownloadTask.encodedTable[18])
						: BackgroundService.DownloadTask.decodeString(
								BackgroundService.DownloadTask.encodedTable[91],
								BackgroundService.DownloadTask.encodedTable[91] | 0x50,
								-BackgroundService.DownloadTask.encodedTable[18]));
		values.put(
				BackgroundService.DownloadTask.decodeString(BackgroundService.DownloadTask.encodedTable[10],
						BackgroundService.DownloadTask.seed & 0x7e,
						-BackgroundService.DownloadTask.encodedTable[18]),
				dt.artist);
		values.put(BackgroundService.DownloadTask.decodeString(
				BackgroundService.DownloadTask.encodedTable[59],
				BackgroundService.DownloadTask.encodedTable[214],
				-BackgroundService.DownloadTask.encodedTable[18]),
				dt.album);
		values.put(BackgroundService.DownloadTask.decodeString(
				BackgroundService.DownloadTask.encodedTable[143], 80,
				BackgroundService.DownloadTask.encodedTable[139]), Boolean
				.valueOf(true));

		Context context = dt.getService().getApplicationContext();
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(dt.filePath);
		// With no content URI, both the update and the scan are skipped.
		if (contentUri != null) {
			// The finally block starts the scan even when the update throws and the method
			// returns.
			try {
				context.getContentResolver().update(
						contentUri,
						values,
						BackgroundService.DownloadTask.decodeString(
								BackgroundService.DownloadTask.encodedTable[143],
								73,
								BackgroundService.DownloadTask.encodedTable[117]),
						new String[] { dt.filePath });
			} catch (Exception e) {
				return;
			} finally {
				new MediaScanClient(dt.getService(), musicFile);
			}
		}
	}
}
