package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.ui.DownloadActivity.MediaDownloadTask;

/**
 * Writes the downloaded file's metadata into the media store, then asks for a media scan.
 */
final class MediaStoreUpdateThread extends Thread {

	private MediaDownloadTask owner;

	MediaStoreUpdateThread(MediaDownloadTask task) {
		owner = task;
	}

	@Override
	public final void run() {

		super.run();

		MediaDownloadTask image = owner;

		File toUpdate = new File(image.downloadActivity.targetPath);
		ContentValues v = new ContentValues();
		v.put(MediaDownloadTask.decodeChars(64 | MediaDownloadTask.offset,
						19 | MediaDownloadTask.offset, (19 | MediaDownloadTask.offset) - 3),
				image.downloadActivity.targetPath);
		v.put(MediaDownloadTask.decodeChars(
				MediaDownloadTask.offset | 64, 216, 49), image.downloadActivity.title);
		v.put(MediaDownloadTask.decodeChars(68, MediaDownloadTask.offset | 178,
				(MediaDownloadTask.offset | 178) & 93), image.downloadActivity.title);
		// Stores the file size in bytes at the time this runs.
		v.put(MediaDownloadTask.decodeChars(
				MediaDownloadTask.offset | 64, 35, 16 | MediaDownloadTask.offset),
				toUpdate.length());
		v.put(MediaDownloadTask.decodeChars(72, 208, 42),
				MediaDownloadTask.decodeChars(72, 111, 18 | MediaDownloadTask.offset));
		v.put(MediaDownloadTask.decodeChars(70,
				MediaDownloadTask.strings[0] - 1,
				MediaDownloadTask.strings[1] - 1),
				Boolean.valueOf(true));
		Context cx = image.downloadActivity.getApplicationContext();
		Uri u = MediaStore.Audio.Media
				.getContentUriForPath(image.downloadActivity.targetPath);

		// The path may have no audio content URI; then nothing is written and no scan is started.
		if (u != null) {
			try {
				cx.getContentResolver()
					.update(u,
							v,
							MediaDownloadTask.decodeChars(
									73, MediaDownloadTask.strings[1],
									16 | MediaDownloadTask.offset),
							new String[] { image.downloadActivity.targetPath });
			}
			catch (Exception e) {
				// The finally block still runs after this return, so the scan starts even when the
				// update fails.
				return;
			}
			finally {

				new MediaScanClient(image.downloadActivity, toUpdate);
			}
		}

	}

}
