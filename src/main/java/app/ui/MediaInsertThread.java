/*
 * Background thread that registers a downloaded file in the MediaStore external images table and
 * then starts a media scan for it. It reads the path from the task's activity and takes a title
 * from that path. It then fills a ContentValues row whose column names, and one value, come from
 * DownloadTask.decode, inserts the row through the content resolver, and hands the file to
 * MediaScanClient. Any failure is printed and swallowed.
 */
package app.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.ui.DownloadActivity2.DownloadTask;

final class MediaInsertThread extends Thread {
	MediaInsertThread(DownloadTask task) {
		this.task = task;
	}

	public final void run() {
		super.run();
		final DownloadTask task = this.task;
		try {
			ContentValues values = new ContentValues();

			File file = new File(task.activity.filePath);

			// The title lies between the last match of one decoded separator and the last match of
			// another, and the +1 skips the first separator. If the second separator is missing,
			// endIndex is -1 and substring throws, which ends the run in the catch.
			int beginIndex = task.activity.filePath.lastIndexOf(DownloadTask.decode(DownloadTask.encodedData[13], DownloadTask.encodedData[43], 261)) + 1;
			int endIndex = task.activity.filePath.lastIndexOf(DownloadTask.decode(DownloadTask.encodedData[13], DownloadTask.encodedData[21], 261));
			String title = task.activity.filePath.substring(beginIndex, endIndex);

			values.put(DownloadTask.decode(DownloadTask.encodedData[39], DownloadTask.encodedData[14], 207), task.activity.filePath);
			values.put(DownloadTask.decode(DownloadTask.encodedData[39], -DownloadTask.encodedData[270], -DownloadTask.encodedData[270] >>> 1), title);
			values.put(DownloadTask.decode(DownloadTask.encodedData[21], DownloadTask.encodedData[14], DownloadTask.encodedData[117]), title);
			values.put(DownloadTask.decode(DownloadTask.encodedData[84], DownloadTask.encodedData[74], 261), title);

			byte b = DownloadTask.encodedData[9];
			int arg = b | 67;
			String column = DownloadTask.decode(b, arg, -DownloadTask.encodedData[95]);

			values.put(column, DownloadTask.decode(DownloadTask.encodedData[36], 71, 72));

			// File.length() gives 0 for a missing file, so the row is still inserted.
			values.put(DownloadTask.decode(DownloadTask.encodedData[39], DownloadTask.encodedData[14], 169), file.length());

			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			task.activity.getContentResolver().insert(uri, values);

			new MediaScanClient(task.activity, file);
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	private DownloadTask task;
}
