/*
 * Shows one track's title, artist and album from the launching intent, and lets the user download,
 * play, cut or share it. When the intent says the track is already downloaded, extractFileName
 * turns sourceUrl into targetPath straight away. Otherwise LinkFetchTask first fetches the source
 * page, replaces sourceUrl and sets mediaUrl, and only then derives targetPath. The download
 * button starts MediaDownloadTask, which saves sourceUrl to targetPath if that file is absent and
 * then plays it. While it runs, it pauses the app-wide PlaybackManager player and resumes it
 * later. Every fixed text comes from a decoder over a static numeric table.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import uk.hebe3.comm.App;

public class DownloadActivity extends Activity {
	/**
	 * Absolute folder under external storage; onCreate creates it, and extractFileName keeps every
	 * targetPath inside it.
	 */
	private String saveDir;
	private MoPubView adView;
	String title;
	private String artist;
	private String album;
	String sourceUrl = null;
	String mediaUrl;
	String targetPath;
	TextView statusView;

	/**
	 * Both task references are weak so the activity does not keep a finished task alive;
	 * LinkFetchTask clears fetchTask itself when it ends.
	 */
	WeakReference<LinkFetchTask> fetchTask;
	WeakReference<MediaDownloadTask> downloadTask;

	private static final byte[] stringBytes = {62, 123, -102, 62, -31, -20, 14, -3, -9, -4, 8, 3, -15, 56, 25, -29, -4, -1, -8,
			76, 11, -85, 11, 2, 68, -77, 2, -6, 2, 74, -88, 21, -19, 82, -67, -17, 2, 3, 5, -10, 65, 11, -81, 3, 6, 3,
			-19, 13, 68, -85, 1, -8, 88, -80, -6, 11, 2, -14, 81, -83, 8, -6, 6, -14, 4, 0, 8, 67, -14, -7, -13, 56, 25,
			-22, -12, 7, 6, 42, 25, -20, 6, 9, -9, 6, 5, -3, -12, 9, -20, 7, 13, -16, 12, -13, 7, -24, -6, 6, -14, 4, 0,
			8, 68, -14, 12, -49, -35, 12, -18, 12, 3, -19, -20, 6, 9, -9, 6, 5, -6, -12, -9, 8, 1, -4, 13, -4, 4, -14,
			2, -6, 2, -7, 4, 1, -8, 2, -46, 46, -1, -51, 49, 2, -1, -1, -53, 50, -48, 43, -45, -2, 48, -2, -2, 1, -3,
			-7, 8, -1, -53, 42, 5, 0, -20, 6, 9, -9, 6, 5, -3, -18, -3, 10, -11, -2, 20, -16, 12, -13, 7, -20, 6, 9, -9,
			6, 5, -21, 3, 0, 6, 7, -16, 12, -13, 7, -63, 7, 0, -6, 7, 49, -68, 8, -6, 6, -14, 4, 0, 8, 53, -22, 6, -18,
			12, -35, 12, -18, 12, 3, -19, 86, -7, 5, -37, -44, -9, 8, 1, -4, 13, -4, -20, 6, 9, -9, 6, 5, -14, 2, -6, 2,
			11, -14, -4, 13, -4, -2, 0, -32, -6, -12};
	private static int seed = 6;
	/**
	 * Builds a string of len + 1 characters, each from one byte, with the high byte zero. The
	 * first byte is 98 - key. Each later byte is the previous one minus (table byte + 1), reading
	 * the table from index pos + 5 onward. For example, with key 3 the first byte is 95, and if
	 * the first table byte read is 4, the second is 95 - 5 = 90.
	 */
	private static String decodeString(int len, int key, int pos) {
		byte[] res = new byte[len + 1];
		int i = 0; final byte[] bytes = stringBytes;
		int keyByte = 98 - key; pos+=4;
		while (true) {
			res[i++] = (byte) keyByte;
			if (i == res.length) {
				return new String(res, 0);
			}
			keyByte -= bytes[++pos] + 1;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// adView is created before the storage check can call finish, so it is set on every path
		// that reaches here.
		adView.destroy();
		if (downloadTask != null && downloadTask.get() != null) {
			// Runs the task's cleanup: it stops its own player and restarts the shared player if
			// the task paused it, so leaving the screen never keeps the app's music paused.
			downloadTask.get().resumePlayback();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] colors = new int[] {0xfff48300, 0xff307d7e, 0xff357ec7};
		RelativeLayout layout = new RelativeLayout(this);
		int padding = FileUtils.dpToPx(this, 2);
		layout.setPadding(padding, padding, padding, padding);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		TextView titleItem = new TextView(this);
		// The ids 10001 to 10005 are the anchors that the BELOW and RIGHT_OF rules below use. They
		// stack the text rows in order, with the buttons on one row under the status line.
		titleItem.setId(10001);
		titleItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleItem.setTextColor(Color.WHITE);
		titleItem.setSingleLine(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleItem.setLayoutParams(params);
		layout.addView(titleItem);

		TextView artistItem = new TextView(this);
		artistItem.setId(10002);
		artistItem.setTextColor(colors[2]);
		artistItem.setSingleLine(true);
		artistItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		artistItem.setLayoutParams(params);
		layout.addView(artistItem);
		
		TextView albumItem = new TextView(this);
		albumItem.setId(10003);
		albumItem.setTextColor(colors[1]);
		albumItem.setSingleLine(true);
		albumItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 10002);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		albumItem.setLayoutParams(params);
		layout.addView(albumItem);
		
		statusView = new TextView(this);
		statusView.setId(10004);
		statusView.setTextColor(colors[0]);
		statusView.setSingleLine(true);
		statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 10003);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		statusView.setLayoutParams(params);
		layout.addView(statusView);
		
		Button btnDownload = new Button(this);
		btnDownload.setId(10005);
		btnDownload.setText(decodeString(-stringBytes[35], -stringBytes[108], 208));
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 10004);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnDownload.setLayoutParams(params);
		layout.addView(btnDownload);

		Button btnCut = new Button(this);
		btnCut.setId(10006);
		btnCut.setText(decodeString(stringBytes[11], -stringBytes[15], 242));
		params = new RelativeLayout.LayoutParams(FileUtils.dpToPx(this, 100), LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 10004);
		params.addRule(RelativeLayout.RIGHT_OF, 10005);
		btnCut.setLayoutParams(params);
		layout.addView(btnCut);
		
		Button btnShare = new Button(this);
		btnShare.setText(decodeString(stringBytes[64], -stringBytes[12], 204));
		params = new RelativeLayout.LayoutParams(FileUtils.dpToPx(this, 100), LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 10004);
		params.addRule(RelativeLayout.RIGHT_OF, 10006);
		btnShare.setLayoutParams(params);
		layout.addView(btnShare);

		adView = new MoPubView(this);
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, FileUtils.dpToPx(this, 250));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adView.setLayoutParams(params);
		// The ad unit id is decoded from the static seed, so changing seed changes this value and
		// the ad unit loaded.
		adView.setAdUnitId(decodeString(-stringBytes[4], seed|0x29, seed|0x78));
		adView.loadAd();
		layout.addView(adView);
		
		setContentView(layout);
		setTitle(decodeString(-stringBytes[35], -stringBytes[91], 90));

		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		saveDir = rootDir + decodeString(-stringBytes[12], -stringBytes[139], 189);
		// Without ready external storage the screen closes at once, before any listener or task is
		// set up.
		if (FileUtils.isExternalStorageReady(getApplicationContext())) {
			File newDir = new File(saveDir);
			if (!newDir.exists()) {
				newDir.mkdirs();
			}
		} else {
			finish();
			return;
		}

		btnDownload.setOnClickListener(new DownloadClickListener(this));
		btnCut.setOnClickListener(new EditRingtoneClickListener(this));
		btnShare.setOnClickListener(new ShareClickListener3(this));
		final Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				title = extras.getString(decodeString(-stringBytes[12], stringBytes[65], 174));
				artist = extras.getString(decodeString(-stringBytes[35], stringBytes[65], 157));
				album = extras.getString(decodeString(-stringBytes[91], stringBytes[65], stringBytes[29]));
				final boolean downloaded = extras.getBoolean(decodeString(-stringBytes[35], stringBytes[65], 225));
				// sourceUrl set here is also what onKeyDown returns, unless LinkFetchTask replaces
				// it first.
				sourceUrl = extras.getString(decodeString(-stringBytes[32], stringBytes[65], 107));
				
				titleItem.setText(decodeString(seed, stringBytes[6], stringBytes[24]) + title);
				artistItem.setText(decodeString(stringBytes[20], -stringBytes[4], stringBytes[17]) + artist);
				albumItem.setText(decodeString(stringBytes[38], stringBytes[6], -stringBytes[194]) + album);
				
				// A track already on disk needs no page lookup, so the status line is hidden and
				// targetPath is derived directly from sourceUrl.
				if (downloaded) {
					statusView.setVisibility(View.INVISIBLE);
					// On failure the screen closes with RESULT_CANCELED after a long toast.
					if (!extractFileName()) {
						Toast.makeText(this, decodeString(stringBytes[208], -stringBytes[12], stringBytes[171]), Toast.LENGTH_LONG).show();
						setResult(RESULT_CANCELED);
						finish();
						return;
					}
				} else {
					LinkFetchTask task = new LinkFetchTask();
					fetchTask = new WeakReference<LinkFetchTask>(task);
					task.execute();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hands the current sourceUrl to the caller as RESULT_OK when it is non-empty. After
		// a successful lookup that is the rewritten URL, not the one received.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sourceUrl != null && !sourceUrl.equals("")) {
				Intent intent = new Intent();
				intent.putExtra(decodeString(-stringBytes[32], stringBytes[65], 107), sourceUrl);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes the text of sourceUrl between the last positions of two decoded markers and appends it
	 * to saveDir. For example, start 10 and end 20 give characters 11 to 19. The path is accepted
	 * only if its canonical form lies under saveDir's canonical form plus a separator, so a name
	 * that climbs out of the folder returns false. A null sourceUrl or a marker that is not found
	 * raises an exception, which also gives false.
	 */
	final boolean extractFileName() {
		try {
			int startIndex = sourceUrl.lastIndexOf(decodeString(stringBytes[65], -stringBytes[139], stringBytes[17]));
			int endIndex = sourceUrl.lastIndexOf(decodeString(stringBytes[65], -stringBytes[106], stringBytes[17]));
			final String path = saveDir + sourceUrl.substring(startIndex + 1, endIndex);
			final String basePath = new File(saveDir).getCanonicalPath();
			final String resolvedPath = new File(path).getCanonicalPath();
			// The base gets a trailing separator before the prefix test, so a sibling folder whose
			// name only starts with the same text does not pass.
			if (!resolvedPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
				return false;
			}
			targetPath = path;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Plays the track at targetPath, downloading it first if needed. doInBackground returns a
	 * boxed Boolean, which onPostExecute casts back.
	 */
	final class MediaDownloadTask extends AsyncTask<Object, Boolean, Object> {
		ProgressDialog progressDialog;
		MediaPlayer player;
		final DownloadActivity downloadActivity = DownloadActivity.this;
		boolean downloading = false;
		/**
		 * Set only when onPreExecute paused the shared player, so resumePlayback restarts only
		 * what this task stopped.
		 */
		private boolean resumeAfter = false;

		@Override
		protected final Object doInBackground(Object... params) {
			// The network is used only when targetPath is missing; an existing file goes straight
			// to playback.
			if (!FileUtils.fileExists(targetPath)) {
				if (downloadFile(sourceUrl)) {
					return preparePlayback(targetPath);
				}
				return false;
			}
			return preparePlayback(targetPath);
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Only failure is handled here. On success the dialog stays up while the player
			// prepares asynchronously.
			if (!(Boolean) result) {
				progressDialog.dismiss();
				resumePlayback();
				// The toast text depends on whether the network is available at failure time.
				if (FileUtils.isNetworkAvailable(DownloadActivity.this)) {
					Toast.makeText(DownloadActivity.this, decodeChars(offset | 0x13, 119, 16), Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(DownloadActivity.this, decodeChars(0, 220, 16), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected final void onPreExecute() {
			// Runs on the UI thread before the download. A pause failure is ignored, and
			// resumeAfter stays true either way.
			if (App.playbackManager != null && PlaybackManager.isPlaying()) {
				resumeAfter = true;
				try {
					PlaybackManager.player.pause();
				} catch (Exception e) {}
			}
			// The player is created once per task and reused by preparePlayback through reset.
			if (player == null) {
				player = new MediaPlayer();
			}
			progressDialog = new ProgressDialog(DownloadActivity.this);
			progressDialog.setTitle(decodeChars(74, 168, offset + 1));
			progressDialog.setMessage(decodeChars(36, strings[2], strings[2] & 84));
			progressDialog.setIndeterminate(true);
			// The dialog cannot be dismissed by back; only its negative button, through
			// CancelListener, can stop the task.
			progressDialog.setCancelable(false);
			progressDialog.setButton(Dialog.BUTTON_NEGATIVE, decodeChars(75, 203, 0), new CancelListener(this));
			progressDialog.show();
		}

		/**
		 * Streams the response body to targetPath in 1024-byte chunks until read returns -1. It
		 * then starts MediaStoreUpdateThread to register the file. The finally block closes both
		 * streams and clears downloading on every exit, including the early content-type return.
		 */
		private boolean downloadFile(final String urlForDownload) {
			downloading = true;
			BufferedInputStream bin = null; RandomAccessFile out = null;

			try {
				HttpGet httpGet = new HttpGet(urlForDownload);
				HttpResponse response = App.httpClient.execute(httpGet);
				final HttpEntity entity = response.getEntity();
				final Header contentType = entity.getContentType();
				// A response without a Content-Type header is accepted. With one, the trimmed
				// value must equal one of two decoded types, or the method returns false before
				// any file is opened.
				if (contentType != null) {
					final String type = contentType.getValue().trim();
					if (!type.equals(decodeChars(strings[2], strings[2] & 14, (strings[2] & 14) | 22))
							&& !type.equals(decodeChars(71, -1, 30)))
						return false;
				}

				bin= new BufferedInputStream(entity.getContent(), 1024);
				out = new RandomAccessFile(targetPath, decodeChars(offset | 0x43, 202, offset | 0x23));
				byte[] chunk = new byte[1024]; int count = 0;
				while ((count = bin.read(chunk)) > 0) {
					out.write(chunk, 0, count);
				}

				new MediaStoreUpdateThread(this).start();
			} catch (Exception e) {
				// A transfer cut off partway leaves no file behind, so a retry fetches it again
				// instead of playing the truncated part.
				new File(targetPath).delete();
				return false;
			} finally {
				if (bin != null) try{bin.close();}catch(IOException e){}
				if (out != null) try{out.close();}catch(IOException e){}
				downloading = false;
			}

			return true;
		}

		/**
		 * Returns true once asynchronous preparation has started, and also when player is null.
		 * The listeners set here handle start, error and completion later.
		 */
		private boolean preparePlayback(String path) {
			try {
				if (player != null) {
					player.reset();
					player.setDataSource(path);
					player.setOnPreparedListener(new PlayOnPreparedListener(this));
					player.setOnErrorListener(new ErrorListener2(this));
					player.setOnCompletionListener(new CompletionListener2(this));
					player.prepareAsync();
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		
		/**
		 * Stops this task's player on a separate thread, then restarts the shared player only if
		 * this task paused it and that player reports ready.
		 */
		final void resumePlayback() {
			new PlayerStopThread(this).start();
			if (resumeAfter && App.playbackManager != null && PlaybackManager.isReady()) {
				try {
					PlaybackManager.player.start();
				} catch (Exception e) {}
			}
		}

		/**
		 * Builds a string of 81 - lenKey characters. The first character is 67 + pos. Each later
		 * one adds (table value + 4012) to the previous code, reading strings from index key + 5
		 * onward. For example, lenKey 75 gives 6 characters.
		 */
		static String decodeChars(final int lenKey, int key, final int pos) {
	        int e = 67 + pos;
	        char t[] = new char[81 - lenKey]; final short tt[] = strings;
	        int p = 0, c = 4 + key;
	        while (true) {
	            t[p++] = (char) e;
	            if (p == t.length) {
	                return new String(t);
	            }
	            e += tt[++c] + 4012;
	        }
		}

		static int offset = 12;
		static final short[] strings = {102, 39, 57, 45, -3992, -4029, -4007, -4006, -4076, -3950, -4009, -4023, -4010,
				-3997, -4012, -4016, -4015, -4018, -4014, -3993, -4023, -4006, -4013, -4075, -3948, -4024, -3995, -4027,
				-3997, -4083, -3942, -4011, -4014, -4025, -4016, -4000, -4007, -4015, -3993, -4031, -3992, -4022, -3995,
				-4033, -4007, -4015, -3993, -4031, -4048, -4010, -4043, -4000, -4013, -4006, -4027, -4003, -4006, -4044,
				-3975, -4021, -4023, -4055, -3979, -4014, -4025, -4016, -4000, -4016, -4007, -4019, -4083, -3930, -4021,
				-4007, -4019, -3999, -4017, -4013, -4021, -4081, -3942, -4000, -4015, -4014, -4089, -3934, -4021, -3997,
				-4009, -4020, -4009, -4019, -4075, -4024, -3932, -4016, -4019, -4016, -3994, -4026, -4081, -3925, -4034,
				-4004, -4001, 4102, -4002, -4032, -3993, -4021, -4007, -4019, -3999, -4017, -4013, -4021, -3992, -4029,
				-4007, -4006, -4076, -3950, -4009, -4073, -3979, -4014, -4025, -4016, -4000, -4016, -4007, -4019, -4083,
				-3942, -4017, -4004, -4009, -4019, -4013, -4068, -4024, -3932, -4016, -4019, -4016, -3994, -4026, -4081,
				-3928, -4014, -4005, -4101, -3933, -4007, -4024, -4015, -3999, -4094, -3929, -4026, -4016, -3995, -4027,
				-4007, -4084, -3930, -4025, -3998, -4010, -4021, -4004, -4013, -4094, -3978, -4025, -3995, -4025, -4016,
				-3994, -3978, -4025, -3995, -4025, -4016, -3994, -4049, -3978, -4063, -3978, -3995, -4023, -3999, -4025,
				-4001, -4007, -4007, -4007, -4002, -4015, -4016, -4023, -3988, -4038, -3997, -4025, -4000, -4020, -4007,
				-3982, -3999, -4023, -4010, -4005, -4016, -4008, -4020, -4018, -3991, -4007, -4021, -4023, -4023, -4001,
				-4020, -4019, -3979, -4014, -4025, -4016, -4000, -4016, -4007, -4019, -4083, -3942, -4017, -4004, -4009,
				-4019, -4013, -4068, -4024, -3932, -4016, -4019, -4016, -3994, -4026, -4081, -3928, -4014, -4005, -4101,
				-3933, -4007, -4024, -4015, -3999, -4094, -3929, -4026, -4016, -3995, -4027, -4007, -4084, -3930, -4025,
				-3998, -4010, -4021, -4004, -4013, -4095, -3947, -4007, -3998, -4027, -3999, -4094, -3928, -4011, -4015,
				-4016, -4090, -3933, -4013, -4090, -3957, -3994, -4047, -3977, -4085, -3939, -4015, -4082, -3932, -4013,
				-4008, -4012, -4022, -4019, -4002, -4019, -4080};
	}

	/**
	 * Loads the page at sourceUrl, then pulls a new sourceUrl and mediaUrl out of it by regex on a
	 * background thread, under a modal progress dialog.
	 */
	final class LinkFetchTask extends AsyncTask<Object, Object, Boolean> {
		private ProgressDialog progressDialog;
		private BufferedReader reader;

		@Override
		protected final void onPreExecute() {
			progressDialog = new ProgressDialog(DownloadActivity.this);
			progressDialog.setMessage(decodeText(32, stringBytes[165], stringBytes[0] - 1));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected final Boolean doInBackground(final Object... params) {
			return fetchMediaUrl();
		}

		@Override
		protected final void onPostExecute(final Boolean result) {
			// UI work is skipped once the activity is finishing, but the fetchTask reference below
			// is cleared in every case.
			if (!isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {}
				}
				if (result) {
					statusView.setText(decodeText(stringBytes[164], stringBytes[165], seed + 5) + mediaUrl);
				}
				// extractFileName runs only when the lookup succeeded, so targetPath comes from
				// the rewritten sourceUrl. Either failure closes the screen with RESULT_CANCELED.
				if (!result || !DownloadActivity.this.extractFileName()) {
					Toast.makeText(DownloadActivity.this, decodeText(stringBytes[26], stringBytes[60], 113), Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
			if (DownloadActivity.this.fetchTask != null) {
				DownloadActivity.this.fetchTask.clear();
				DownloadActivity.this.fetchTask = null;
			}
		}

		/**
		 * Joins all lines with their terminators removed, then needs two regex matches: the first
		 * rebuilds sourceUrl, and the second yields mediaUrl. If either find fails, group throws
		 * IllegalStateException, which returns false.
		 */
		private boolean fetchMediaUrl() {
			try {
				HttpGet httpGet = new HttpGet(sourceUrl);
				HttpResponse response = App.httpClient.execute(httpGet);
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),
						decodeText(stringBytes[158], stringBytes[158] & 0x5f, 117)), 4096);
				String line;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				final Matcher matcher = Pattern.compile(decodeText(stringBytes[52], -stringBytes[84], 171), Pattern.CASE_INSENSITIVE).matcher(sb.toString());
				matcher.find();
				final String extracted = matcher.group();
				// Keeps the first match from the start of one marker to one character before a
				// second marker, then appends a decoded suffix.
				sourceUrl = extracted.substring(extracted.indexOf(decodeText(stringBytes[28], stringBytes[26], stringBytes[26] | 0xae)),
							extracted.indexOf(decodeText(-stringBytes[23], stringBytes[146] - 1, (stringBytes[146] - 1) | 0x84)) - 1)
						   + decodeText(stringBytes[146], stringBytes[59] - 1, stringBytes[95]);
				matcher.find();
				final String secondMatch = matcher.group();
				// mediaUrl starts just after the same marker used for the end above and runs up
				// to, but not including, a third marker.
				mediaUrl = secondMatch.substring(secondMatch.indexOf(decodeText(-stringBytes[23], stringBytes[146] - 1, (stringBytes[146] - 1) | 0x84)) + 1,
						  secondMatch.indexOf(decodeText(-stringBytes[23], stringBytes[49] - 1, (stringBytes[49] - 1) | 0x82)));
			} catch (Exception e) {
				return false;
			} catch (Error e) {
				return false;
			} finally {
				FileUtils.closeReader(reader);
			}
			return true;
		}

		/**
		 * Builds a string of 56 - lengthKey bytes, starting at 104 - key. Each step adds 2 minus
		 * the next table byte, reading from index 178 - pos onward. For example, a table byte of 5
		 * lowers the value by 3.
		 */
		private static String decodeText(int lengthKey, int key, int pos) {
		        int value = 104 - key;
		        byte out[] = new byte[56 - lengthKey];
		        int count = 0;
		        int index = 178 - pos;
		        while (true) {
		            out[count++] = (byte) value;
		            if (count == out.length) {
		                return new String(out, 0);
		            }
		            byte step = stringBytes[index++];
		            value += 2 - step;
		        }
		    }

		private static final byte[] stringBytes = {59, -10, 22, -91, -10, 2, 6, -57, -7, 13, -16, 2, 56, 29, -78, 11, -3, 9, -11,
				7, 3, 11, 69, -55, -1, 36, 0, -29, 52, -17, 23, -81, 86, -57, -7, 13, -16, 2, 56, 29, -72, 9, -7, 9,
				-11, 14, 72, -26, -27, 45, 5, -10, 1, -33, -28, 74, 9, -7, -70, 67, 21, 3, 16, 27, -9, -26, -1, 2, -5,
				79, 14, -82, 14, 5, 71, -74, 5, -3, 5, 77, -85, 24, -16, 85, -64, -14, 5, 6, 8, -7, 80, -77, -1, 84,
				-87, 12, -4, 5, 84, -76, 11, -13, -1, 10, -1, 9, 77, -70, 9, -16, 85, -78, 0, 5, 15, -8, 9, -6, -4, 84,
				-33, 16, -1, -3, -3, 9, 73, -80, 11, -3, 9, -11, 7, 3, 11, 71, -74, 5, -3, 5, 63, 2, 2, -8, 57, -62, 43,
				-41, -6, 11, 4, -1, 16, -1, 26, -27, -3, 5, 51, -23, -7, 9, -11, 14, 48, 28, -57, -17, 2, 21, 0, -3, -3,
				10, -7, -4, 57, 14, -8, 57, -62, 35, -23, -7, 9, -11, 14, 48};
		private static int seed = 14;
	}
}
