/*
 * Runs audio downloads as a started service: each request becomes an AsyncTask, at most
 * maxConcurrent run at once, and the rest wait as record ids in pendingIds. activeTasks maps a
 * record id to its running task; it is filled in onPreExecute and emptied in onPostExecute or
 * cancelDownload, which then call startNextQueued to fill the freed slot. Tasks fetch on the
 * thread pool, write into their target file and report progress. Status, progress and new records
 * go through App.dbHelper.downloadDao, each change followed by a requery of the shared
 * App.downloadCursor, and a finished download is handed to MediaIndexThread.
 */
package app.ui;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import uk.hebe3.comm.App;

public class BackgroundService extends Service {
	/**
	 * Keyed by download record id and changed in service callbacks and in the task's onPreExecute
	 * and onPostExecute, which all run on the main thread.
	 */
	final HashMap<Integer, DownloadTask> activeTasks = new HashMap<Integer, DownloadTask>();
	/**
	 * Record ids waiting for a free slot in first-in first-out order: enqueueDownload appends, and
	 * startNextQueued takes index 0.
	 */
	final ArrayList<Integer> pendingIds = new ArrayList<Integer>();
	/**
	 * Created with the service on the main thread, so runnables posted here run there rather than
	 * on a download thread.
	 */
	final Handler handler = new Handler();

	/**
	 * Compared with activeTasks.size(); with 3, a fourth request is queued until one of the three
	 * ends.
	 */
	private int maxConcurrent = 3;
	private TrackTagReader tagReader = new TrackTagReader();

	public void onCreate() {
		super.onCreate();

		// isInDownloadDir later compares every target path against this same directory.
		File dir = new File(App.downloadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Reuses the shared cursor while it is open; otherwise opens a new query over all download
		// records.
		if (App.downloadCursor == null || App.downloadCursor.isClosed()) {
			App.downloadCursor = App.dbHelper.downloadDao.queryAll();
		}

		App.dbHelper.downloadDao.deleteStale();

		MediaCache mediaCache = App.dbHelper.downloadDao;
		ContentValues values = new ContentValues();
		values.put(MediaCache.decode(MediaCache.keys[40],
				MediaCache.keys[28], 146), 21);

		// The same update runs twice, differing only in the selection argument "20" or "24", the
		// numbers that onPreExecute and enqueueDownload pass to setStatus.
		mediaCache.db.update(
				MediaCache.decode(MediaCache.keys[192],
						MediaCache.keys[30], MediaCache.keys[21]), values,
				MediaCache.decode(MediaCache.keys[40], MediaCache.keys[6],
						MediaCache.keys[44] - 1), new String[] { "20" });

		mediaCache.db.update(
				MediaCache.decode(MediaCache.keys[192],
						MediaCache.keys[30], MediaCache.keys[21]), values,
				MediaCache.decode(MediaCache.keys[40], MediaCache.keys[6],
						MediaCache.keys[44] - 1), new String[] { "24" });

		App.downloadCursor.requery();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDestroy() {
		super.onDestroy();
		// Only raises the flag: each download loop stops at its next read, and onPostExecute then
		// returns without touching the database.
		for (DownloadTask t : activeTasks.values()) {
			t.cancelled = true;
		}
		if (App.downloadCursor != null) {
			App.downloadCursor.close();
		}
	}

	private static final byte[] encodedTable = { 91, -116, 57, 65, 18, -8, -11,
			7, -8, -7, 1, 10, -11, 18, -9, -15, 14, -14, 11, -9, 18, -8, -11, 7,
			-8, -7, 4, 10, 7, -10, -3, 2, -15, 2, -6, 12, -4, 4, -4, 18, -8,
			-11, 7, -8, -7, 1, 16, 1, -12, 9, 0, -22, 14, -14, 11, -9, 18, -8,
			-11, 7, -8, -7, 19, -5, -2, -8, -9, 14, -14, 11, -9, 21, 5, -86,
			66, -3, 12, -79, 67, 10, 7, -10, -3, 2, -15, 2, -69, 18, -20, 82,
			-5, -2, -8, 11, -84, 64, 18, -85, 76, 1, 3, 0, -85, 64, 18, -85,
			83, -13, -4, -70, 82, -19, 11, -9, -70, 83, -12, 3, -9, -70, 69, 8,
			2, -83, 79, -12, 12, -13, 8, 2, -6, -13, 12, -12, 1, -69, -2, 51,
			19, -4, -70, 68, 18, -5, -3, -18, -66, 67, 10, 7, -10, -3, 2, -15,
			2, -69, 83, -20, 17, -9, -76, 86, -23, 17, -84, 80, 3, -17, 15, -17,
			-2, -68, 18, -8, -11, 7, -8, -7, 6, 2, 2, -8, -7, 16, -16, 18, -13 };

	private static int seed = 215;

	/**
	 * Builds the string one byte at a time: the length is 102 - offset, the first byte is 89 + 9 *
	 * step, and each later byte adds encodedTable[++index] + 1 to the previous one, starting from
	 * index 171 - start. new String(array, 0) gives each char a zero high byte.
	 */
	private static String decodeFromTable(int start, int offset, int step) {
		byte[] array = new byte[102 - offset];
		byte[] table = encodedTable;
		int value = 89 + step * 9;
		int index = 171 - start;
		for (int i = 0, space = array.length - 1;; i++) {
			array[i] = (byte) value;
			if (i == space)
				break;
			value = value + table[++index] + 1;
		}

		return new String(array, 0);
	}

	/**
	 * Registers this instance as App.downloadService only when none is set yet.
	 */
	public void onStart(Intent intent, int flag) {
		super.onStart(intent, flag);

		if (App.downloadService == null) {
			App.downloadService = this;
		}
		// A restart whose result reached the record list before the service ran starts now.
		Runnable restart = RecordListActivity.pendingRestart;
		// Cleared before it runs, so the same runnable runs at most once even if onStart is called
		// again.
		RecordListActivity.pendingRestart = null;
		if (restart != null) {
			restart.run();
		}

		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Five request fields are read from the extras; getString yields null for any
				// missing key.
				String title = extras.getString(decodeFromTable(
						-encodedTable[1], encodedTable[161],
						encodedTable[10]));
				String artist = extras.getString(decodeFromTable(
						seed & 0x3ad, -encodedTable[94], encodedTable[10]));
				String album = extras.getString(decodeFromTable(
						168, -encodedTable[97], encodedTable[10]));
				String filePath = extras.getString(decodeFromTable(
						encodedTable[50], encodedTable[161],
						encodedTable[10]));
				String urlList = extras
						.getString(decodeFromTable(152, encodedTable[89],
								encodedTable[10]));

				// When all slots are busy, the record is created now so there is an id to queue.
				// Otherwise the task gets id -1 and creates its own record in onPreExecute.
				// executeOnExecutor calls onPreExecute before returning, so activeTasks already
				// counts the task when the next request arrives.
				if (activeTasks.size() >= maxConcurrent) {
					int id = App.dbHelper.downloadDao.insertEntry(title, artist, album, filePath,
							urlList);
					enqueueDownload(id);
				} else {
					DownloadTask t = new DownloadTask(-1, title, artist,
							album, filePath, urlList, 0);
					t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}

				Intent i = new Intent(this, RecordListActivity.class);
				// A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}

	}

	/**
	 * Restarts an existing record. With a free slot, its progress is set to 0 and the task starts
	 * from byte 0; otherwise the id is queued.
	 */
	public final void startDownload(int id, String title, String artist,
			String album, String filePath, String urlList) {
		if (activeTasks.size() >= maxConcurrent) {
			enqueueDownload(id);
		} else {
			App.dbHelper.downloadDao.setProgress(id, 0);
			App.downloadCursor.requery();
			DownloadTask t = new DownloadTask(id, title, artist, album,
					filePath, urlList, 0);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	/**
	 * A running task is flagged and removed first, so its slot can go to the next queued id at
	 * once. The record is then deleted whether it was running, queued or neither.
	 */
	public final void cancelDownload(int id) {
		DownloadTask t = activeTasks.get(id);
		if (t != null) {
			t.cancelled = true;
			activeTasks.remove(id);
			startNextQueued();
		}

		if (pendingIds.contains(id)) {
			// Integer.valueOf makes this remove(Object), dropping the id itself; remove with an
			// int would remove by position.
			pendingIds.remove(Integer.valueOf(id));
		}

		App.dbHelper.downloadDao.deleteById(id);
		App.downloadCursor.requery();
	}

	/**
	 * The record's status becomes 24; startNextQueued later reads the record back by this id.
	 */
	final void enqueueDownload(int id) {
		pendingIds.add(id);
		Toast toast = Toast.makeText(this, decodeFromTable(
				101, encodedTable[50], encodedTable[50]), Toast.LENGTH_LONG);
		toast.show();
		App.dbHelper.downloadDao.setStatus(id, 24);
		App.downloadCursor.requery();
	}

	final void startNextQueued() {
		// Returns with no effect while all slots are busy or the queue is empty, so it can be
		// called after every task ends.
		if (activeTasks.size() >= maxConcurrent || pendingIds.size() <= 0)
			return;

		int nextId = pendingIds.get(0);
		// The fields are passed in the order of the DownloadTask constructor, and the text at
		// index 5 is parsed as the resume offset.
		String[] data = App.dbHelper.downloadDao.getRow(nextId);
		// An id whose record is gone is dropped and the next one is tried.
		if (data == null) {
			pendingIds.remove(0);
			startNextQueued();
			return;
		}
		DownloadTask t = new DownloadTask(nextId, data[0], data[1], data[2],
				data[3], data[4], Integer.valueOf(data[5]));
		t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		// The head is removed only after the task has started; by then onPreExecute has put the id
		// into activeTasks.
		pendingIds.remove(0);
	}

/**
 * One download: onPreExecute registers it, doInBackground tries the candidate URLs,
 * onProgressUpdate stores progress, and onPostExecute records the outcome and frees the slot. As
 * an inner class it uses the service's activeTasks, handler and startNextQueued.
 */
final class DownloadTask extends AsyncTask { 
	static final byte[] encodedTable = { 76, -127, -32, 100, 12, 10,
			-10, -5, -3, -7, 5, -5, -13, -9, -7, 19, -15, 2, -52, -15, -2, -2,
			-2, -2, -2, -2, -2, 0, -30, 78, -3, -7, 5, -5, -13, -9, -7, 9, -9,
			17, -63, -15, -2, -2, -2, -2, -2, -2, -2, 0, -30, 78, -3, -7, 5, -5,
			-13, -9, -7, 4, 9, -6, -5, 4, -22, 3, -45, -13, -6, 17, -20, 2, 3,
			-67, 59, 0, -14, -1, 12, -3, -7, -6, -9, -5, 16, -14, 3, -4, -66,
			61, -15, 14, -18, 12, -74, 67, -2, -5, -16, -7, 9, 41, -3, -7, -5,
			-7, 64, -3, -7, 5, -5, -13, -9, -56, 64, -3, -70, 50, 9, -5, -65, 2,
			-6, 16, -22, 17, -13, 14, -24, 17, -20, 2, 3, -67, 59, 0, -63, 42,
			-55, 60, -14, 16, -10, 7, -23, 11, 5, -5, -13, -9, 2, -6, 16, -22,
			-39, -1, -34, 17, -20, 2, 3, -67, 59, 0, -64, 14, -1, -14, 7, -2, 9,
			-3, -7, -57, -14, -3, 71, -78, 64, -3, -70, 50, 9, -5, -65, 20, -8,
			-18, 11, -57, 60, 0, -64, 2, 2, 7, -6, -7, -14, 21, -29, 12, -16, 9,
			-11, 8, -13, 16, -11, 2, -7, 1, -11, -9, 18, 2, -12, -14, -3, -14,
			8, -11, -10, 16, -2, -4, 10, -16, 10 };

	static int seed = 187;

	/**
	 * Same scheme as decodeFromTable with other constants: start + 1 bytes, a first byte of 45 +
	 * length, and each next byte adding table[index++] + 3, beginning at index 223 - offset.
	 */
	static String decodeString(int start, int offset, int length) {
		byte[] array = new byte[start + 1];
		byte[] table = encodedTable;

		int value = 45 + length;
		int index = 223 - offset;

		for (int i = 0;; i++) {
			array[i] = (byte) value;
			if (i == array.length - 1)
				break;
			value = value + table[index++] + 3;
		}

		return new String(array, 0);
	}

	int downloadId; 

	String title;  
	String filePath; 
	/**
	 * tryUrls resets this to 0 after a failed URL, so the next candidate starts from the
	 * beginning.
	 */
	int resumeOffset;  

	/**
	 * Candidates joined by a separator, with the main URL last; tryUrls rewrites it when it moves
	 * to another candidate.
	 */
	String urlList;
	String artist;   
	String album;   
	/**
	 * Set on the main thread and read by the download loop on a pool thread, hence volatile.
	 */
	volatile boolean cancelled = false;

	public DownloadTask(int downloadId, String title, String artist,
			String album, String filePath, String urlList,
			int resumeOffset) {
		this.downloadId = downloadId;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.filePath = filePath;
		this.urlList = urlList;
		this.resumeOffset = resumeOffset;
	}

	// the service that runs this task
	BackgroundService getService() {
		return BackgroundService.this;
	}

	/**
	 * Runs inside executeOnExecutor on the calling thread, before any background work, so the id
	 * is registered in activeTasks immediately.
	 */
	protected void onPreExecute() {
		if (downloadId == -1) { 
			// create record
			downloadId = App.dbHelper.downloadDao.insertEntry(title, artist,
					album, filePath, urlList);
		} else {
			App.dbHelper.downloadDao.setStatus(downloadId, 20); 
		}
		App.downloadCursor.requery(); 
		activeTasks.put(downloadId, this);
	}

	protected final Object doInBackground(Object[] params) {
		return tryUrls();
	} 

	/**
	 * Runs on the main thread; once the task is cancelled, updates are skipped because
	 * cancelDownload may already have deleted the record.
	 */
	protected final void onProgressUpdate(Object[] progress) { 
		int progressValue = ((Integer[]) progress)[0];
		if (!cancelled) {
			App.dbHelper.downloadDao
					.setProgress(downloadId, progressValue);
			App.downloadCursor.requery();
		}
	}

	protected final void onPostExecute(Object pResult) {
		Boolean result = (Boolean) pResult;

		try {
			if (cancelled)
				return;

			// On success, the status becomes 22 and tag and media-store work runs on its own
			// thread. On failure, the status becomes 23 and the file is deleted, but only if its
			// canonical path lies inside the download directory.
			if (result) { 
				MediaIndexThread t = new MediaIndexThread(this);
				t.start();
				App.dbHelper.downloadDao.setStatus(downloadId,
						22); 
			} else {
				App.dbHelper.downloadDao.setStatus(downloadId, 23); 

				File f = new File(filePath);
				if (f.exists() && isInDownloadDir()) {
					f.delete();
				}
			}

			App.downloadCursor.requery();
			// The slot is freed before startNextQueued so the next queued id can take it.
			activeTasks.remove(downloadId);
			startNextQueued();
		} catch (Exception e) {
			// If any step above throws, the slot is still freed, but no queued id is started.
			activeTasks.remove(downloadId);
		}
	} 

	/**
	 * Tries every entry except the last, in turn, until one succeeds, the task is cancelled or
	 * memory runs out. With [a, b, c, m], m stays last and is never fetched here. If a fails, i =
	 * 1 swaps b to the front, giving [b, a, c, m]; urlList is rebuilt in that order and a
	 * TagUpdateRunnable is posted before b is tried. Then i = 2 gives [c, a, b, m]. A one-entry
	 * list tries nothing and returns false.
	 */
	private Boolean tryUrls() {
		String[] urls = urlList
				.split(decodeString(encodedTable[211], encodedTable[10],
						encodedTable[91]));
		String mainUrl = urls[urls.length - 1];
		for (int i = 0; (i < urls.length - 1) && (!cancelled); i++) {
			try {
				if (cancelled)
					return false;

				if (i > 0) { 
					String temp = urls[0];
					urls[0] = urls[i];
					urls[i] = temp;

					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < urls.length - 1; j++) {
						sb.append(urls[j])
								.append(decodeString(encodedTable[211],
										encodedTable[10], encodedTable[91]));
					}
					sb.append(mainUrl);
					urlList = sb.toString();
 
					TagUpdateRunnable r = new TagUpdateRunnable(this);
					handler.post(r);
				}
				boolean result = downloadFrom(urls[0]);

				if (result == true) { 
					return true; 
				} else {
					// Each new URL starts from byte 0 rather than at the previous source's offset.
					resumeOffset = 0;
				}
			} catch (OutOfMemoryError e) {
				return false;
			}
		}

		return false;
	} 

	/**
	 * Compares canonical paths, so dot segments and links are resolved first. The trailing
	 * separator stops /a/dl from matching /a/dl2/x, and any IOException counts as outside.
	 */
	private boolean isInDownloadDir() {
		try {
			String base = new File(App.downloadDir).getCanonicalPath();
			String path = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fetches one URL into filePath from resumeOffset. Returns true only when the body is written
	 * in full or the task is cancelled.
	 */
	private boolean downloadFrom(String url) {
		BufferedInputStream in = null;
		RandomAccessFile out = null;

		try {
			if (!isInDownloadDir()) {
				return false;
			}

			HttpGet httpGet = new HttpGet(url);

			// The first header carries resumeOffset between two fixed strings. The extra headers
			// below are added only when the URL contains a given substring after its first
			// character.
			httpGet.setHeader(decodeString(encodedTable[59], 219, 37),
					decodeString(encodedTable[10], 38, 53) + resumeOffset
							+ decodeString(encodedTable[27],
									219 | encodedTable[27],
									encodedTable[27]));

			if (url.indexOf(decodeString(-encodedTable[16], 117,
					encodedTable[211])) > 0) {
				httpGet.setHeader(
						decodeString(encodedTable[10], 122, -encodedTable[64]),
						decodeString(encodedTable[89], 215, 68));

				httpGet.addHeader(
						decodeString(-encodedTable[61],
								encodedTable[27], 37 | encodedTable[27]),
						decodeString(-encodedTable[16], 53, encodedTable[74]));
			}

			HttpResponse response = App.httpClient
					.execute(httpGet);
			// A resume needs the requested range (206); a whole body (200) is taken only from byte 0.
			int status = response.getStatusLine().getStatusCode();
			// For example, resumeOffset 5000 with status 200 is rejected, while resumeOffset 0
			// with status 200 is accepted.
			if (status != 206 && (resumeOffset > 0 || status != 200)) {
				httpGet.abort();
				return false;
			}

			HttpEntity entity = response.getEntity();
			Header contentTypeHeader = entity.getContentType();
			// With no Content-Type header the body is accepted; otherwise the trimmed value must
			// equal one of two fixed strings.
			if (contentTypeHeader != null) {
				String contentType = contentTypeHeader.getValue().trim();
				if ((contentType.equals(decodeString(
						-encodedTable[144], seed & 0x3d5,
						-encodedTable[18])))
						|| (contentType.equals(decodeString(
								encodedTable[37], seed & 0x3de, -encodedTable[18])))) {
				} else {
					httpGet.abort();
					return false;
				}
			}

			// This is the length of this response only, -1 when unknown. The final check compares
			// it with the bytes read in this attempt.
			long totalSize = entity.getContentLength();
			LengthUpdateRunnable r = new LengthUpdateRunnable(this, totalSize);
			handler.post(r);

			InputStream is = entity.getContent();
			in = new BufferedInputStream(is, 1024);

			// RandomAccessFile does not truncate, so bytes before resumeOffset stay in place.
			out = new RandomAccessFile(filePath, decodeString(
					encodedTable[211], encodedTable[91], 69));
			if (resumeOffset > 0) {
				out.seek(resumeOffset);
			}

			byte[] buffer = new byte[1024];
			int size = 0;
			int count = 0;
			int downloadSize = 0;
			// Progress is published every 100 reads of up to 1024 bytes each, so at most about
			// every 100 KB. The value counts from the start of the file: resuming at 5000 after
			// reading 204800 bytes reports 209800.
			while ((size = in.read(buffer)) > 0 && (!cancelled)) {
				out.write(buffer, 0, size);
				downloadSize += size;
				count++;
				if (count == 100) {
					publishProgress(new Integer[] { Integer
							.valueOf((int) (downloadSize + resumeOffset)) });
					count = 0;
				}
			}

			// A cancelled transfer returns true, so tryUrls stops, and onPostExecute ignores the
			// result. Otherwise the byte count must equal the content length, so an unknown length
			// of -1 counts as failure.
			if (cancelled) {
				return true;
			} else {
				if (downloadSize == totalSize) {
					publishProgress(new Integer[] { Integer
							.valueOf((int) (downloadSize + resumeOffset)) });
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			// Both streams are closed on every path, and close errors are ignored so they cannot
			// replace the return value.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}

			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	} 
}
}
