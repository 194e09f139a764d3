/*
 * Builds a scrolling list screen in code, with a tappable footer that holds a spinner and a status
 * text, above a 50dp banner ad. Intent extras choose what to show: a list type, a sort value, a
 * source URL and a query. An AsyncTask fetches one page of JSON from one of four request paths and
 * adds each parsed entry to the shared item list while it parses. The task returns 0 when the list
 * has ended, 1 when more pages may follow, and -1 on failure. The page counter, item list and weak
 * task handle are shared between the activity and the task.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.hebe3.comm.App;

public class FeedActivity extends Activity {
	/**
	 * Byte table read only by decodeString. Each string is rebuilt from a run of consecutive
	 * entries, so any change to an entry alters every string whose run covers it.
	 */
	static final byte[] encoded = {16, 2, -27, -4, 25, -1, -4, 14, -1, 0, 10, 11, -1, 23, 8, -15, 10, 11, 7, 9, -2, 25, -1, -4, 14, -1, 0, 10, 11, -1, 23, 8, -15, 14, 17, 3, 12, 1, 46, 4, -4, 0, -61, 19, -7, 41, 43, -1, 23, 8, 5, 25, -1, -4, 14, -1, 0, 10, 11, -1, 23, 8, -15, 23, 2, -5, 30, -7, 3, 16, 7, -15, 10, 4, 25, -9, 0, 26, -20, 10, 11, -1, 23, 8, -15, 28, 3, 0, -41, -1, 60, -40, 1, 6, 54, -41, 56, -45, 55, -45, 6, 58, -45, 53, -40, 3, 13, 0, 7, 7, 4, 8, 53, -43, 7, 58, -42, 7, 52, 40, 9, -7};
	/**
	 * One-based page number. The request offset is derived from it, and onPostExecute steps it
	 * back after a failed load.
	 */
	int page;
	int type;
	int sort;
	String query;
	String url;
	/**
	 * Backs the adapter directly, so entries are added here and then announced with
	 * notifyDataSetChanged on the UI thread.
	 */
	final ArrayList<FileInfo> items = new ArrayList<>();
	/**
	 * Weak handle to the running load. It is cleared when a load finishes, when the activity is
	 * destroyed, and before a new load starts.
	 */
	WeakReference<LoadTask> taskRef;
	ListView listView;
	TrackListAdapter adapter = new TrackListAdapter(this, items);
	RelativeLayout footer;
	TextView emptyText;
	ProgressBar progressBar;
	private MoPubView adView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad view is destroyed before the load is cancelled. Each of these steps stands on its
		// own.
		adView.destroy();
		// A running task is cancelled and its first-page dialog closed before the handle is
		// dropped.
		if (taskRef != null) {
			LoadTask task = taskRef.get();
			if (task != null) {
				// A cancelled AsyncTask skips onPostExecute, so the first-page dialog that
				// onPostExecute would close is dismissed here instead.
				task.cancel(true);
				if (task.dialog != null) {
					task.dialog.dismiss();
				}
			}
			taskRef.clear();
			taskRef = null;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		contentView.setWeightSum(1);
		footer = new RelativeLayout(this);
		// A padding of 15dp above and below is converted to pixels for the current screen density.
		int padding = FileUtils.dpToPx(this, 15);
		footer.setPadding(0, padding, 0, padding);
		// AbsListView layout params are used because the footer is added to a ListView, and a list
		// rejects child params of other types.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(rp);
		footer.addView(progressBar);
		emptyText = new TextView(this);
		int start = encoded[9];
		emptyText.setText(decodeString(start, start | 0x73, encoded[9]));
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyText.setLayoutParams(rp);
		footer.addView(emptyText);
		listView = new ListView(this);
		listView.addFooterView(footer);
		listView.setItemsCanFocus(true);
		// A height of 0 with weight 1 makes the list take all the vertical space left over after
		// the fixed 50dp ad.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 0), 1.0f);
		// A 15dp bottom margin keeps the last row and the footer clear of the banner.
		lp.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
		listView.setLayoutParams(lp);
		contentView.addView(listView);

		adView = new MoPubView(this);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 50));
		lp.gravity = Gravity.CENTER;
		adView.setLayoutParams(lp);
		adView.setAdUnitId(decodeString(encoded[4], 84, encoded[85]));
		adView.loadAd();
		contentView.addView(adView);
		setContentView(contentView);
		int titleStart = encoded[9];
		setTitle(decodeString(titleStart, titleStart | 0x22, encoded[10]));
		listView.setAdapter(adapter);
		// Fast scroll lets the user jump through long lists that have grown over many pages.
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		// Tapping the footer runs RetryTaskClickListener. It is clickable only after a full or a
		// failed page, or while idle.
		footer.setOnClickListener(new RetryTaskClickListener(this));
		Intent intent = getIntent();
		if (intent != null) {
			Bundle args = intent.getExtras();
			if (args != null) {
				// Each extra is read only when its key is present, so absent keys leave the field
				// at its default: 0 for the ints, null for the strings.
				if (args.containsKey(decodeString(21, encoded[34], encoded[7]))) {
					type = args.getInt(decodeString(21, encoded[34], encoded[7]));
				}
				if (args.containsKey(decodeString(21, encoded[9], encoded[7]))) {
					sort = args.getInt(decodeString(21, encoded[9], encoded[7]));
				}
				if (args.containsKey(decodeString(encoded[66], 72, encoded[19]))) {
					url = args.getString(decodeString(encoded[66], 72, encoded[19]));
				}
				if (args.containsKey(decodeString(21, encoded[38] + 1, encoded[13] - 1))) {
					query = args.getString(decodeString(21, encoded[38] + 1, encoded[13] - 1));
				}
				// Every new set of extras restarts from the first page. This makes onPreExecute
				// show the blocking dialog.
				page = 1;
				// An earlier handle is only dropped here, not cancelled.
				if (taskRef != null) {
					taskRef.clear();
					taskRef = null;
				}
				// Old entries are removed before loading so that results from different requests
				// do not mix in one list.
				if (items.size() != 0) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				// The task is started only when extras are present. Without extras the list stays
				// empty.
				// The field holds the task only weakly, so execute is called on the local that
				// keeps it reachable until it starts.
				LoadTask task = new LoadTask();
				taskRef = new WeakReference<>(task);
				task.execute();
			}
		}
	}

	// Decodes an obfuscated string from the encoded table.
	static String decodeString(int k1, int k2, int k3) {
		// Builds the string one byte at a time from a running value. The first byte is k1 plus 77.
		// Each later byte adds the next table entry minus 6, reading from index k2 plus 4. The
		// string is k3 plus 4 bytes long.
		byte[] data = encoded;
		int i = k1 + 77;
		k3 += 4;
		int k = 0;
		k2 += 4;
		// The output length is fixed up front. The loop stops when the last slot is written, so it
		// reads exactly k3 plus 3 table entries.
		byte[] out = new byte[k3];
		int len = out.length - 1;
		while (true) {
			out[k] = (byte) i;
			if (k == len) {
				break;
			}
			// The running value keeps growing across iterations. Only its low 8 bits are kept, by
			// the byte cast on each write.
			i += data[k2++] - 6;
			k++;
		}
		// This String constructor takes a high byte of 0. Each byte therefore becomes the
		// character with the same unsigned value, from 0 to 255, with no charset decoding.
		return new String(out, 0);
	}

	/**
	 * Runs one page load on a background thread. Each parsed entry is published as a progress
	 * update, and an Integer status goes back to onPostExecute.
	 */
	final class LoadTask extends AsyncTask<Object, FileInfo, Object> {

		/**
		 * Never assigned after initialisation. It is only combined with constants to form decode
		 * arguments.
		 */
		static private int seed = 161;
		/**
		 * Byte table read only by decode. Strings are taken from runs that start at 704 minus the
		 * third argument.
		 */
		static private final byte[] data = {47, 29, 27, -73, 3, -79, 4, -6, 18, -12, 46, -56, 1, -4, 15, 62, -71, 2, -5, 3, -12, 54, 11, -2, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -54, -6, -11, 15, -13, -8, 16, -14, 66, -51, -18, -3, 10, -11, -2, 68, -53, 1, -20, 52, -43, 4, 38, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -51, -16, 6, 57, -66, 3, 10, -25, 12, 2, -11, -2, 68, -62, 2, -11, -2, 52, -49, -4, 13, -2, -14, 52, -44, -8, -6, 77, -79, 4, -6, 18, -12, 46, -56, 1, -4, 15, 62, -71, 2, -5, 3, -12, 54, 9, -3, 14, -62, 1, -20, 54, 18, -7, -13, -13, 10, -2, 12, -13, 7, -44, 9, -20, 7, 50, 25, -8, -6, 50, -44, 9, -20, 7, -7, -12, 9, -20, 7, -7, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -51, -18, -3, 10, -11, -2, 52, -43, 4, 38, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -51, -16, 6, 57, -51, -18, -3, 10, -11, -2, 68, -62, 2, -11, -2, 52, -54, 4, -6, 18, -12, 46, -56, 1, -4, 15, 62, -71, 2, -5, 3, -12, 54, 6, 5, 9, -62, 1, -20, 14, -3, -9, -4, -8, 53, -45, 10, -2, 39, -7, -8, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -51, -16, 6, 57, -51, -12, 9, -20, 7, 61, -64, 8, -19, 55, -54, 4, -6, 18, -12, 46, -56, 1, -4, 15, 62, -71, 2, -5, 3, -12, 54, 9, -3, 14, -60, -18, 12, 3, 35, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -51, -16, 6, 57, -51, -12, 9, -20, 7, 61, -14, -7, -13, 56, 25, -6, 18, -11, 2, -11, 10, 19, -22, -5, 7, -1, -1, -1, -37, -30, -20, 14, 42, 25, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -54, -6, -11, 15, -13, -8, 16, -14, 66, -66, 3, 10, -25, 12, 2, -11, -2, 68, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -51, -16, 6, 57, -51, -18, -3, 10, -11, -2, 68, -51, -12, 9, -20, 7, -7, 67, -29, 6, 3, -19, 13, 68, -88, 21, -9, -12, 83, -88, 14, -2, -4, 6, 68, -77, -4, 13, -4, -6, -6, 6, 56, -1, -1, -66, -12, 9, -20, 7, -7, 17, -33, -1, -2, -4, 70, 11, -84, 3, 1, 7, 68, -70, -14, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 55, 11, -49, -29, 6, 3, -19, 13, 68, -85, 1, -8, 88, -74, -12, 83, -77, 10, -20, 14, -14, 80, 0, 13, 56, -12, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -51, -16, 6, 57, -66, 3, 10, -25, 12, 2, -11, -2, 68, -54, -2, -16, 18, -9, -4, 44, -43, 4, 38, -50, -3, 10, -11, -2, 57, 25, -18, -3, 10, -11, -2, -12, 9, -20, 7, 25, -23, -18, 20, 11, -68, -6, 4, -12, 10, 7, -12, 46, 4, -74, 8, -1, -14, 13, -16, 54, -13, -1, 3, 53, 10, -1, -63, -9, 1, 9, 5, 52, -4, -6, 2, 4, -54, -13, 1, 61, -54, -6, -11, 15, -13, -8, 16, -14, 66, -51, -12, 9, -20, 7, 61, -18, -3, 10, -11, -2, 0, -1, -1, -1, -1, -49, -29, 10, -25, 62, 25, -1, -1, -1, 75, -33, -1, 31, -56, -1, 3, 10, -25, 53, -45, -7, 6, -7, -20, -2, 0, -14, 12, -14, 3, 10, -25, 12, 2, -11, -2, 0, -43, 4, 38};
		/**
		 * Created only for page 1. It is closed on the first published entry or when the load
		 * ends, whichever comes first.
		 */
		private ProgressDialog dialog;
		/**
		 * Shared by every fetch method and closed in each one's finally block. At most one fetch
		 * runs per task.
		 */
		private BufferedReader reader;
		/**
		 * Explicit reference to the enclosing activity. All activity state is read and written
		 * through it.
		 */
		private FeedActivity outer;

		LoadTask() {
			outer = FeedActivity.this;
		}

		@Override
		protected final Object doInBackground(final Object... unused) {
			// Type 2 is a search. The sort value, from 0 to 3, picks one of four query strings
			// built by decode.
			if (outer.type == 2) {
				String query = null;
				switch (outer.sort) {
					case 0:
						query = decode(data[679], data[12], 214);
						break;
					case 1:
						query = decode(data[35], data[12], 700);
						break;
					case 2:
						query = decode(data[0], data[12], 438);
						break;
					case 3:
						int k1 = data[10];
						int k2 = data[12];
						query = decode(k1, k2, k2 | 0x1B4);
						break;
				}

				return fetchSearch(query);
			}
			// Types 3 to 17 without a URL map to fixed request ids. When a type in that range
			// comes with a URL, control falls through to fetchFromUrl instead.
			if ((outer.url == null) && (outer.type >= 3) && (outer.type <= 17)) {
				// Map the list type to the request id used by fetchPage
				int requestId = 0;
				switch (outer.type) {
					case 3:
						requestId = 1001;
						break;
					case 4:
						requestId = 1002;
						break;
					case 5:
						requestId = 1003;
						break;
					case 6:
						requestId = 2001;
						break;
					case 7:
						requestId = 2002;
						break;
					case 8:
						requestId = 2003;
						break;
					case 9:
						requestId = 6001;
						break;
					case 10:
						requestId = 6002;
						break;
					case 11:
						requestId = 6003;
						break;
					case 12:
						requestId = 7001;
						break;
					case 13:
						requestId = 7002;
						break;
					case 14:
						requestId = 7003;
						break;
					case 15:
						requestId = 4001;
						break;
					case 16:
						requestId = 4002;
						break;
					case 17:
						requestId = 4003;
						break;
				}
				// Sort maps to the letter argument. Sort 0 gives -1, sort 27 gives 0, and anything
				// else adds 64, so sort 5 gives 69.
				return fetchPage(requestId, outer.sort == 0 ? -1 : outer.sort == 27 ? 0 : outer.sort + 64);
			} else if (outer.type >= 18) {
				return fetchTags(FileUtils.reverseLookup(outer.query));
			} else if (outer.url != null) {
				return fetchFromUrl();
			}
			// A type of 0 or 1 with no URL fetches nothing. It reports the list as ended, which
			// hides the footer.
			return 0;
		}

		@Override
		protected final void onPreExecute() {
			// Only the first page hides the list and blocks input with the dialog. Later pages
			// just show the footer spinner.
			if (outer.page == 1) {
				if (outer.listView.getVisibility() == View.VISIBLE) {
					outer.listView.setVisibility(View.GONE);
				}
				dialog = new ProgressDialog(outer);
				dialog.setMessage(decode(data[379] - 1, data[2], seed | 86));
				dialog.setIndeterminate(true);
				// Not cancelable, so the user cannot dismiss the dialog by hand while the first
				// page loads.
				dialog.setCancelable(false);
				dialog.show();
			}
			// Making the footer unclickable while loading stops a second tap from starting another
			// load on top of this one.
			outer.progressBar.setVisibility(View.VISIBLE);
			outer.emptyText.setVisibility(View.GONE);
			outer.footer.setClickable(false);
		}

		@Override
		protected final void onPostExecute(final Object res) {
			// Every branch of doInBackground returns an int, which is boxed to Integer, so this
			// cast holds for every result.
			int result = (Integer) res;
			// The dialog may already be gone, because onProgressUpdate closes it on the first
			// entry. Any error from dismissing it is ignored.
			if (outer.page == 1) {
				if ((dialog != null) && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception ignored) {
					}
				}
			}
			// onPreExecute hid the list for page 1, so it is shown again whatever the result.
			outer.listView.setVisibility(View.VISIBLE);
			// A full page keeps the footer live, and so does a failure, so the page can be
			// requested again from it. With 0 the list ended and the footer is hidden.
			if (result != 0) {
				// For 1 and -1, the spinner gives way to the status text so the footer can be
				// tapped again.
				outer.progressBar.setVisibility(View.GONE);
				outer.emptyText.setVisibility(View.VISIBLE);
				outer.footer.setClickable(true);
			} else {
				// A result of 0 hides the whole footer, so it can no longer be tapped.
				outer.footer.setVisibility(View.GONE);
			}
			if (result == -1) {
				// Tapping the footer advances the page first, so the counter steps back to
				// request the failed page again.
				outer.page--;
				Toast.makeText(outer, decode(data[379], data[0], 213), Toast.LENGTH_LONG).show();
			}
			// The task drops its own handle once it has finished.
			if (outer.taskRef != null) {
				outer.taskRef.clear();
				outer.taskRef = null;
			}
		}

		@Override
		protected final void onProgressUpdate(final FileInfo... items) {
			// Updates that arrive while the activity is finishing are discarded, so the adapter is
			// not changed on a screen that is going away.
			if (!outer.isFinishing()) {
				outer.listView.setVisibility(View.GONE);
				// publishProgress is always called with exactly one item, so only index 0 is read.
				outer.items.add(items[0]);
				outer.adapter.notifyDataSetChanged();
				// The first entry on page 1 closes the dialog, so results show before the whole
				// page has been parsed.
				if (outer.page == 1) {
					if ((dialog != null) && dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception ignored) {
						}
					}
				}
				outer.listView.setVisibility(View.VISIBLE);
			}
		}

		private int fetchPage(int requestId, int letter) {
			try {
				// The request URL is built as base, request id, separator, letter, separator,
				// offset. The header value carries the same request id.
				StringBuilder urlBuilder = new StringBuilder(decode(data[490], data[495] - 1, seed | 346));
				urlBuilder.append(requestId).append(decode(data[467], data[299], 98)).append(letter);
				// The offset counts in steps of 60. For page 3 it is 120.
				urlBuilder.append(decode(data[467], data[147], data[528] + 1)).append((outer.page - 1) * 60);
				HttpGet httpGet = new HttpGet(urlBuilder.toString());
				httpGet.setHeader(decode(data[265], data[89], data[134]), new StringBuilder(decode(data[490], -data[64], 680)).append(requestId).toString());
				HttpResponse response = App.httpClient.execute(httpGet);
				// The body is read with an 8192-char buffer. Lines are joined with no separator,
				// which JSON parsing tolerates.
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), decode(data[6], data[6], data[6] | 162)), 8192);
				String line;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				JSONObject object = new JSONObject(builder.toString());
				// The status is a 200 field inside the JSON body, not the HTTP status. Any other
				// value gives -1 without reading entries.
				if (object.getInt(decode(-data[369], data[4], 562)) == 200) {
					JSONArray files = object.getJSONArray(decode(data[153] - 1, data[89], data[0]));
					int length = files.length();
					for (int i = 0; i < length; i++) {
						JSONObject file = files.getJSONObject(i);
						String link = file.getString(decode(data[22], data[4], data[4] | 556));
						int size = file.getInt(decode(data[153] - 1, data[299], data[299] | 99));
						int id = file.getInt(decode(data[50], data[12], 90));
						StringBuilder pathBuilder = new StringBuilder();
						// The detail path has the file id inserted twice, between decoded pieces.
						pathBuilder.append(decode(data[490], data[66], 285)).append(id).append(decode(data[90] + 1, data[4], data[515])).append(id);
						pathBuilder.append(decode(data[467], data[368], data[368] | 680));
						// The subtitle is the size number followed by a decoded suffix. For size 4
						// it starts with "4".
						FileInfo item = new FileInfo(link, new StringBuilder(String.valueOf(size)).append(decode(data[528] + 1, data[89], 220)).toString());
						item.url = pathBuilder.toString();
						item.directory = false;
						// Type and sort are copied onto the item. This is the only fetch that
						// marks its items as non-directories.
						item.type = outer.type;
						item.sort = outer.sort;
						publishProgress(item);
					}
					// Fewer than 60 entries means this was the last page. Exactly 60 returns 1,
					// and if the next page then comes back empty it returns 0.
					if (length < 60) {
						return 0;
					} else {
						return 1;
					}
				} else {
					return -1;
				}
			} catch (Error | Exception e) {
				return -1;
			} finally {
				// This runs on success, on a bad status and on any caught Throwable subclass,
				// including Error.
				FileUtils.closeReader(reader);
			}
		}

		private int fetchFromUrl() {
			try {
				// The id is the text between the last occurrences of two decoded markers. A
				// missing marker makes lastIndexOf return -1, and the resulting substring failure
				// is caught and returned as -1.
				int start = outer.url.lastIndexOf(decode(-data[529], data[515], data[515] | 565)) + 1;
				int end = outer.url.lastIndexOf(decode(data[90] + 1, data[515], data[515] | 565));
				String id = outer.url.substring(start, end);
				StringBuilder urlBuilder = new StringBuilder(outer.url);
				// The page step here is 12, so page 2 appends offset 12 to the stored URL.
				urlBuilder.append(decode(data[467], data[147], data[528] + 1)).append((outer.page - 1) * 12);
				HttpGet httpGet = new HttpGet(urlBuilder.toString());
				httpGet.setHeader(decode(data[265], data[89], data[134]), new StringBuilder(decode(data[490], -data[376], 537)).append(id).toString());
				HttpResponse response = App.httpClient.execute(httpGet);
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), decode(data[6], data[6], data[6] | 162)), 8192);
				String line;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				JSONObject object = new JSONObject(builder.toString());
				if (object.getInt(decode(-data[369], data[4], 562)) == 200) {
					JSONArray files = object.getJSONArray(decode(data[490], data[299], 550));
					int length = files.length();
					for (int i = 0; i < length; i++) {
						JSONObject file = files.getJSONObject(i);
						String title = file.getString(decode(data[22], data[4], data[4] | 556));
						JSONObject user = file.getJSONObject(decode(data[153] - 1, data[34], 112));
						String usertitle = user.getString(decode(data[22], data[4], data[4] | 556));
						// A new formatter is built for each entry. The creation field is read as
						// milliseconds since the epoch.
						SimpleDateFormat sdf = new SimpleDateFormat(decode(data[515], data[33], data[679]));
						Date date = new Date(file.getLong(decode(data[33], data[28], 342)));
						String createdAt = sdf.format(date);
						int fid = file.getInt(decode(data[50], data[12], 90));
						StringBuilder pathBuilder = new StringBuilder();
						pathBuilder.append(decode(data[490], -data[376], 377)).append(fid).append(decode(data[90] + 1, data[4], data[515])).append(fid);
						FileInfo item = new FileInfo(new StringBuilder(decode(data[360], data[89], 556)).append(title).toString(),
								new StringBuilder(decode(data[360], data[147], data[147] | 112)).append(usertitle).append(decode(data[528] + 1, data[33], 332)).append(createdAt).toString());
						item.url = pathBuilder.toString();
						// Entries from this source are marked as directories, which
						// ListItemClickListener may treat differently.
						item.directory = true;
						publishProgress(item);
					}
					// Fewer than 12 entries ends the list, matching the step used in the offset.
					if (length < 12) {
						return 0;
					} else {
						return 1;
					}
				} else {
					return -1;
				}
			} catch (Exception e) {
				return -1;
			} catch (Error err) {
				return -1;
			} finally {
				FileUtils.closeReader(reader);
			}
		}

		private int fetchSearch(String query) {
			try {
				// The query chosen in doInBackground is appended directly after a decoded base.
				// The offset counts in steps of 35.
				StringBuilder urlBuilder = new StringBuilder(decode(data[490], data[490] | 42, 436));
				urlBuilder.append(query).append(decode(data[467], data[147], data[528] + 1)).append((outer.page - 1) * 35);
				HttpGet httpGet = new HttpGet(urlBuilder.toString());
				// The header value here is a fixed decoded string, not one built from an id.
				httpGet.setHeader(decode(data[265], data[89], data[134]), decode(data[490], data[326], data[467] - 1));
				HttpResponse response = App.httpClient.execute(httpGet);
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), decode(data[6], data[6], data[6] | 162)), 8192);
				String line;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				JSONObject object = new JSONObject(builder.toString());
				if (object.getInt(decode(-data[369], data[4], 562)) == 200) {
					// The parsing matches fetchFromUrl, apart from the array key and the page
					// size.
					JSONArray files = object.getJSONArray(decode(data[153] - 1, data[34], 542));
					int length = files.length();
					for (int i = 0; i < length; i++) {
						JSONObject file = files.getJSONObject(i);
						String title = file.getString(decode(data[22], data[4], data[4] | 556));
						JSONObject user = file.getJSONObject(decode(data[153] - 1, data[34], 112));
						String artist = user.getString(decode(data[22], data[4], data[4] | 556));
						SimpleDateFormat sdf = new SimpleDateFormat(decode(data[515], data[33], data[679]));
						Date date = new Date(file.getLong(decode(data[33], data[28], 342)));
						String createdAt = sdf.format(date);
						int fid = file.getInt(decode(data[50], data[12], 90));
						StringBuilder pathBuilder = new StringBuilder();
						pathBuilder.append(decode(data[490], -data[376], 377)).append(fid).append(decode(data[90] + 1, data[4], data[515])).append(fid);
						FileInfo item = new FileInfo(new StringBuilder(decode(data[360], data[89], 556)).append(title).toString(),
								new StringBuilder(decode(data[360], data[147], data[147] | 112)).append(artist).append(decode(data[528] + 1, data[33], 332)).append(createdAt).toString());
						item.url = pathBuilder.toString();
						item.directory = true;
						publishProgress(item);
					}
					// A page of 35 is full. For example, 34 entries return 0 and hide the footer.
					if (length < 35) {
						return 0;
					} else {
						return 1;
					}
				} else {
					return -1;
				}
			} catch (Exception e) {
				return -1;
			} catch (Error err) {
				return -1;
			} finally {
				FileUtils.closeReader(reader);
			}
		}

		/**
		 * The tag comes from FileUtils.reverseLookup of the query extra and is URL-encoded before
		 * it is appended.
		 */
		private int fetchTags(String tag) {
			try {
				StringBuilder urlBuilder = new StringBuilder(decode(data[490], 72, 637));
				urlBuilder.append(URLEncoder.encode(tag, decode(data[6], data[6], data[6] | 162))).append(decode(data[467], data[147], data[528] + 1)).append((outer.page - 1) * 35);
				HttpGet httpGet = new HttpGet(urlBuilder.toString());
				httpGet.setHeader(decode(data[265], data[89], data[134]), decode(data[490], data[66], 323));
				HttpResponse response = App.httpClient.execute(httpGet);
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), decode(data[6], data[6], data[6] | 162)), 8192);
				String line;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				JSONObject object = new JSONObject(builder.toString());
				if (object.getInt(decode(-data[369], data[4], 562)) == 200) {
					JSONArray files = object.getJSONArray(decode(data[33], data[299], data[299]));
					int length = files.length();
					for (int i = 0; i < length; i++) {
						JSONObject file = files.getJSONObject(i);
						String title = file.getString(decode(data[22], data[4], data[4] | 556));
						// Tags are formatted one by one. A separator goes between tags but not
						// after the last, so 3 tags get 2 separators.
						JSONArray tags = file.getJSONArray(decode(data[34], data[4], 565));
						StringBuilder tagsBuilder = new StringBuilder(decode(-data[375], data[34], 347));
						for (int j = 0; j < tags.length(); j++) {
							tagsBuilder.append(FileUtils.formatTag(tags.getString(j)));
							if (j < tags.length() - 1) {
								tagsBuilder.append(decode(data[114], data[12], data[12] | 98));
							}
						}
						// A second numeric field is appended after the tag list. The path uses
						// only fid, once.
						int id = file.getInt(decode(data[33], data[299], -data[369]));
						tagsBuilder.append(decode(data[528] + 1, data[28], data[379] - 1)).append(id);
						int fid = file.getInt(decode(data[50], data[12], 90));
						StringBuilder pathBuilder = new StringBuilder();
						pathBuilder.append(decode(data[490], -data[64], seed + 1)).append(fid);
						FileInfo item = new FileInfo(title, tagsBuilder.toString());
						item.url = pathBuilder.toString();
						item.directory = true;
						publishProgress(item);
					}
					// The page size here is 35, the same as in search.
					if (length < 35) {
						return 0;
					} else {
						return 1;
					}
				} else {
					return -1;
				}
			} catch (Error | Exception e) {
				return -1;
			} finally {
				FileUtils.closeReader(reader);
			}
		}

		// Decodes an obfuscated string from the task's encoded table.
		private static String decode(int k1, int k2, int k3) {
			// Builds the string from a running value that starts at 121 minus k1. Each later byte
			// subtracts the next table entry plus 1. The string is k2 plus 1 bytes long.
			int value = 121 - k1;
			// The read position starts at 704 minus k3, so a larger k3 reads from earlier in the
			// table.
			int pos = 704 - k3;
			int k = 0;
			byte[] out = new byte[k2 + 1];
			int len = out.length - 1;
			while (true) {
				out[k] = (byte) value;
				if (k == len) {
					break;
				}
				k++;
				value = value - data[pos++] - 1;
			}
			// As in decodeString, a high byte of 0 maps each byte to the character with the same
			// unsigned value.
			return new String(out, 0);
		}
	}
}
