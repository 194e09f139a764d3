/*
 * Builds a music player screen in code: a scrolling title, a cover image, a list of timed entries,
 * five transport buttons, a position bar and a banner ad. On resume, if the shared App.trackCursor
 * is null, it queries tracks of type 3 and starts PlaybackManager when any exist, then schedules a
 * ProgressUpdater after one second and a ReloadRunnable after 1.5 seconds. refreshNowPlaying reads
 * the entry at the current play index, resets the position controls, empties the static tracks
 * list and posts an ImageLoadRunnable, while loadPlaylist refills tracks from a text file and
 * rebuilds the parallel positions array. DownloadTask queries metadata over HTTP in the
 * background, may save a text file and a cover image, then posts a PlayRunnable or shows the
 * cover.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.hebe3.comm.App;

public class HostActivity2 extends Activity {

	/**
	 * In onCreate and refreshNowPlaying this gets the same decoded text that positionText starts
	 * with.
	 */
	TextView timeText;
	Button playButton, repeatButton;
	SeekBar seekBar;
	private TextView positionText, titleText;
	ListView trackList;
	Button shuffleButton;
	ImageView coverImage;
	/**
	 * App.dataDir plus a decoded suffix; onCreate creates the directory if it is missing, and
	 * DownloadTask writes cover images here.
	 */
	final String rootDir =  App.dataDir + decode(key | 0x54, -cryptoBytes[71], -cryptoBytes[71] | 0x1a);
	/**
	 * Directory for the text files DownloadTask saves; onCreate creates it as well.
	 */
	final String downloadDir = App.dataDir + decode(124, cryptoBytes[92], cryptoBytes[185] - 1);
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * runnable posted here runs on the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Created once in the first onResume and then reused, so the removeCallbacks call in onPause
	 * targets the same instance that was posted.
	 */
	ProgressUpdater progressUpdater;
	private TrackAdapter trackAdapter;

	private MoPubView moPubView;
	
	WeakReference<DownloadTask> taskRef;
	
	/**
	 * Static, so the list outlives a recreated activity; TrackAdapter is built over this same
	 * list, and loadPlaylist appends to it while refreshNowPlaying clears it.
	 */
	private static ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();
	/**
	 * After loadPlaylist, positions[i] equals tracks.get(i).timeMillis for the sorted list; it is
	 * null from refreshNowPlaying until the next load.
	 */
	static int[] positions;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// moPubView is always assigned in onCreate, so it is non-null here; destroying it releases
		// the banner view.
		moPubView.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Both emptyTV and trackList use height 0 with weight 1; because emptyTV is the list's
		// empty view, only one of them is shown, and it takes the space left over.
		mainLayout.setWeightSum(1);
		
		titleText = new TextView(this);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleText.setSingleLine(true);
		// A marquee-ellipsized TextView only scrolls while it is selected or focused, so the title
		// must be focusable for long text to move.
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleText.setPadding(FileUtils.dpToPx(this, 8), 0, FileUtils.dpToPx(this, 8), 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		titleText.setLayoutParams(params);
		mainLayout.addView(titleText);
		
		coverImage = new ImageView(this);
		coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int padding = FileUtils.dpToPx(this, 3);
		coverImage.setPadding(padding, padding, padding, padding);
		// The cover is a fixed 160 dp square, and FIT_CENTER scales any image to fit inside it
		// without cropping.
		int coverSize = FileUtils.dpToPx(this, 160);
		params = new LinearLayout.LayoutParams(coverSize, coverSize);
		params.setMargins(0, FileUtils.dpToPx(this, 10), 0, FileUtils.dpToPx(this, 10));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		coverImage.setLayoutParams(params);
		mainLayout.addView(coverImage);

		TextView emptyTV = new TextView(this);
		emptyTV.setGravity(Gravity.CENTER);
		emptyTV.setPadding(padding, padding, padding, padding);
		emptyTV.setText(decode(231, cryptoBytes[286], cryptoBytes[12]));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				FileUtils.dpToPx(this, 0), 1);
		emptyTV.setLayoutParams(params2);
		mainLayout.addView(emptyTV);

		trackList = new ListView(this);
		trackList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		trackList.setVerticalFadingEdgeEnabled(true);
		trackList.setFadingEdgeLength(FileUtils.dpToPx(this, 10));
		trackList.setFocusable(false);
		trackList.setFocusableInTouchMode(false);
		trackList.setVerticalScrollBarEnabled(false);
		trackList.setDivider(null);
		// When the adapter holds no rows, ListView shows emptyTV and hides itself, and it swaps
		// back once tracks are added.
		trackList.setEmptyView(emptyTV);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 0), 1);
		params.setMargins(FileUtils.dpToPx(this, 10), 0, 0, FileUtils.dpToPx(this, 10));
		trackList.setLayoutParams(params);
		mainLayout.addView(trackList);
		
		LinearLayout controlLayout = new LinearLayout(this);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, FileUtils.dpToPx(this, 10));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		controlLayout.setLayoutParams(params);

		shuffleButton = new Button(this);
		shuffleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// Each button label is a decoded string; shuffle and repeat use 11 sp text, previous and
		// next 16 sp, and play 22 sp.
		shuffleButton.setText(decode(133, cryptoBytes[223], 87));
		shuffleButton.setTextColor(Color.GRAY);
		shuffleButton.setBackgroundResource(android.R.color.transparent);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shuffleButton.setLayoutParams(params);
		controlLayout.addView(shuffleButton);

		Button previousButton = new Button(this);
		previousButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		previousButton.setText(decode(cryptoBytes[79], cryptoBytes[185], cryptoBytes[185] + 2));
		previousButton.setTextColor(Color.GRAY);
		previousButton.setBackgroundResource(android.R.color.transparent);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(FileUtils.dpToPx(this, 10), 0, 0, 0);
		previousButton.setLayoutParams(params);
		controlLayout.addView(previousButton);

		playButton = new Button(this);
		playButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		playButton.setText(decode(94, cryptoBytes[12], cryptoBytes[12] | 0x5d));
		playButton.setTextColor(Color.GRAY);
		playButton.setBackgroundResource(android.R.color.transparent);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(FileUtils.dpToPx(this, 10), 0, 0, 0);
		playButton.setLayoutParams(params);
		controlLayout.addView(playButton);
		
		Button nextButton = new Button(this);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		nextButton.setText(decode(22, cryptoBytes[174], cryptoBytes[174] | 0x40));
		nextButton.setTextColor(Color.GRAY);
		nextButton.setBackgroundResource(android.R.color.transparent);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(FileUtils.dpToPx(this, 10), 0, 0, 0);
		nextButton.setLayoutParams(params);
		controlLayout.addView(nextButton);
		
		repeatButton = new Button(this);
		repeatButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		repeatButton.setText(decode(273, -cryptoBytes[3], 87));
		repeatButton.setTextColor(Color.GRAY);
		repeatButton.setBackgroundResource(android.R.color.transparent);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(FileUtils.dpToPx(this, 10), 0, 0, 0);
		repeatButton.setLayoutParams(params);
		controlLayout.addView(repeatButton);

		mainLayout.addView(controlLayout);
		
		LinearLayout timerLayout = new LinearLayout(this);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
		timerLayout.setLayoutParams(params);
		timerLayout.setWeightSum(1);
		
		positionText = new TextView(this);
		positionText.setText(decode(cryptoBytes[169], -cryptoBytes[66], -cryptoBytes[66] | 0x4d));
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		positionText.setLayoutParams(params);
		timerLayout.addView(positionText);

		seekBar = new SeekBar(this);
		seekBar.setPadding(FileUtils.dpToPx(this, 4), 0, 
				FileUtils.dpToPx(this, 4), 0);
		params = new LinearLayout.LayoutParams(FileUtils.dpToPx(this, 0), 
				LayoutParams.WRAP_CONTENT, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		seekBar.setLayoutParams(params);
		timerLayout.addView(seekBar);

		timeText = new TextView(this);
		timeText.setText(decode(cryptoBytes[169], -cryptoBytes[66], -cryptoBytes[66] | 0x4d));
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		timeText.setLayoutParams(params);
		timerLayout.addView(timeText);

		mainLayout.addView(timerLayout);

		moPubView = new MoPubView(this);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 50));
		params.gravity = Gravity.CENTER;
		moPubView.setLayoutParams(params);
		moPubView.setAdUnitId(decode(cryptoBytes[275] - 1, cryptoBytes[59] - 1, -cryptoBytes[71]));
		// The ad request starts during onCreate, before setContentView attaches the layout.
		moPubView.loadAd();
		mainLayout.addView(moPubView);

		setContentView(mainLayout);
		setTitle(decode(119, -cryptoBytes[299], cryptoBytes[171]));

		trackAdapter = new TrackAdapter(this, tracks);
		trackList.setAdapter(trackAdapter);
		
		File f = new File(rootDir);
		// The return value of mkdirs is ignored, so a failed create only shows up later when a
		// file write fails.
		if(!f.exists()) {
			f.mkdirs();
		}
		
		f = new File(downloadDir);
		if(!f.exists()) {
			f.mkdirs();
		}

		// Each listener gets a reference to this activity so it can reach its fields and methods.
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		seekBar.setOnSeekBarChangeListener(new SeekListener(this));
		previousButton.setOnClickListener(new PanelClickListener(this));
		nextButton.setOnClickListener(new MainScreen(this));
		repeatButton.setOnClickListener(new ReplayClickListener(this));
		shuffleButton.setOnClickListener(new BackClickListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();

		App.inForeground = true;

        // App.trackCursor is shared across the app, so the query and the service start happen only
        // while no cursor is held.
        if(App.trackCursor == null) {
			if (!FileUtils.isExternalStorageReady(this)) {
				// Returning here also skips both postDelayed calls below, so no progress updates
				// or reload run until a later resume finds storage ready.
				return;
			}

			App.trackCursor = App.dbHelper.trackDao.queryByType(3);
			if (App.trackCursor.getCount() > 0) {
				// Starts PlaybackManager with three extras: an int 0, a decoded string and the
				// boolean false.
				Intent intent = new Intent(getApplicationContext(), PlaybackManager.class);
				intent.putExtra(decode(250, 66, cryptoBytes[115]), 0);
				int start = cryptoBytes[185] - 1;
				intent.putExtra(decode(start, start & 0x1e6, cryptoBytes[171] - 1), decode(102, -cryptoBytes[10], cryptoBytes[70] - 1));
				intent.putExtra(decode(cryptoBytes[67], cryptoBytes[162] - 1, cryptoBytes[171] - 1), false);
				
				startService(intent);
			} else {
				// An empty query result is closed and discarded, so the next onResume queries again.
				App.trackCursor.close();
				App.trackCursor = null;
			}
		}
        
        if(progressUpdater == null) {
        	progressUpdater = new ProgressUpdater(this);
        }
        
        handler.postDelayed(progressUpdater, 1000);
        // onPause removes only progressUpdater, so a ReloadRunnable posted here still runs if the
        // activity pauses within 1.5 seconds.
        handler.postDelayed(new ReloadRunnable(this), 1500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		App.inForeground = false;
		handler.removeCallbacks(progressUpdater);
	}

	/**
	 * Requires non-null App.playbackManager and App.trackCursor, since both are dereferenced
	 * without checks.
	 */
	final void refreshNowPlaying() {
		PlaybackManager pm = App.playbackManager;
		final String[] titleTokens;
		// An in-range playIndex moves the cursor and reads three columns; otherwise playback stops
		// and the title becomes empty.
		if (pm.playIndex < App.trackCursor.getCount()) {
			App.trackCursor.moveToPosition(pm.playIndex);
			titleTokens = new String[] {
					App.trackCursor.getString(App.trackCursor.getColumnIndex(PlaybackManager.decodeString(PlaybackManager.stringTable[5] + 1, (PlaybackManager.stringTable[5] + 1) | 0x5b, PlaybackManager.stringTable[18]))),
					App.trackCursor.getString(App.trackCursor.getColumnIndex(PlaybackManager.decodeString(18, PlaybackManager.stringTable[5] + 1, PlaybackManager.stringTable[6]))),
					App.trackCursor.getString(App.trackCursor.getColumnIndex(PlaybackManager.decodeString(18, PlaybackManager.stringTable[51], PlaybackManager.stringTable[54])))
				};
		} else {
			try {
				// Any exception from stop is swallowed, and resetPlayer runs in finally whether or
				// not stop succeeded.
				PlaybackManager.player.stop();
			} catch (Exception e) {
			} finally {
				PlaybackManager.resetPlayer();
			}
			titleTokens = new String[] {"", "", ""};
		}
		
		// The three tokens are joined with the same decoded separator, so out-of-range indexes
		// give just two separators.
		titleText.setText(titleTokens[0] 
				+ decode(135, cryptoBytes[12], cryptoBytes[12] | 0x5e) 
				+ titleTokens[1] 
				+ decode(135, cryptoBytes[12], cryptoBytes[12] | 0x5e) + titleTokens[2]);
		
		int duration = PlaybackManager.getDuration();
		// positionText shows the total length in seconds while the seek bar counts milliseconds;
		// for example, 215000 ms gives formatTime(215) and a bar maximum of 215000.
		positionText.setText(FileUtils.formatTime(duration / 1000));
		seekBar.setMax(duration);
		seekBar.setProgress(0);
		timeText.setText(decode(cryptoBytes[169], -cryptoBytes[66], -cryptoBytes[66] | 0x4d));

		// The old entries and their positions are dropped here, so the list stays empty until
		// loadPlaylist runs for the new track.
		tracks.clear();
		trackAdapter.notifyDataSetChanged();
		positions = null;

		coverImage.setImageDrawable(null);
		
		// The cover load is posted rather than run inline, so it starts after the current UI work
		// ends.
		handler.post(new ImageLoadRunnable(this, titleTokens));
	}
	
	/**
	 * Adds entries to tracks without clearing it first; the file is read in a decoded charset with
	 * a 4128-character buffer.
	 */
	final void loadPlaylist(String path) {
		Pattern pattern = Pattern.compile(decode(cryptoBytes[12], cryptoBytes[12] | 0x3b, cryptoBytes[275]), 
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = null;
		String line = null;
		String trackTime = null;
		String trackName = null;
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
					decode(cryptoBytes[92], key >>> 1, cryptoBytes[185])), 4096 + 32);
            while ((line = reader.readLine()) != null) { 
                // The name is the text after the last separator; when the separator is absent,
                // lastIndexOf gives -1 and the whole line is used.
                trackName = line.substring(line.lastIndexOf(decode(273, cryptoBytes[26] - 1, 96)) + 1);
   
                if(!trackName.trim().equals("")) {
                	matcher = pattern.matcher(line);
                	// Every regex match in a line adds its own entry, so a line with two times
                	// gives two entries with the same name.
                	while(matcher.find()) {
        				trackTime = matcher.group();
        				TrackItem item = new TrackItem(trackName, FileUtils.parseTimeToMillis(trackTime));
        				tracks.add(item);
        				trackAdapter.notifyDataSetChanged();
        			}
                }
	        }
		} catch (Exception e) {
			// Entries added before an exception are kept, and the sort and positions rebuild below
			// still run.
			e.printStackTrace();
		} finally {
			try {
				if(reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// positions is rebuilt only after sorting, so positions[i] lines up with the sorted list;
		// a missing file gives an array sized to whatever tracks already held.
		Collections.sort(tracks, new TrackComparator(this));
		trackAdapter.notifyDataSetChanged();
		int size = tracks.size();
		positions = new int[size];
		for(int i = 0; i < size; ++i)
			positions[i] = tracks.get(i).timeMillis;
	}
	
	/**
	 * Table of running differences read by decode; several of its entries also serve as the
	 * numeric arguments passed to decode.
	 */
	static final byte[] cryptoBytes = {79, -21, -25, -50, -19, -11, 11, 4, -19, 84, -33, -43, 0, -19, -11, 11, 4, -19, 84,
		-47, -23, 0, -11, 10, -19, 8, 62, -19, 7, 10, -8, 7, 6, -17, 4, 11, -24, 26, -17, 1, -4,
		10, -11, 11, -6, 1, -41, 3, 6, -8, 75, -84, 12, 3, 69, -83, 4, 1, 7, 71, -73, -5, 78, -76,
		3, 7, -16, 17, -17, -7, 89, -65, -13, 10, 68, -83, 14, -7, 7, 2, -17, 84, -7, -30, -31, -5,
		-11, 84, -84, 19, -6, -12, 76, 7, -79, -1, -4, 11, -6, 1, 78, -84, 5, 79, -77, -2, 11, -5,
		3, -19, 89, -84, 12, 3, -8, 77, -67, -12, -3, 0, 13, 2, -17, 8, -13, 77, 12, -84, 12, 3, -9,
		78, -82, 13, -11, 4, 11, -24, 89, -73, -11, 83, -13, 13, -21, -13, 15, 0, -6, 7, 69, -47, -31, -13,
		7, 9, 6, 52, -40, 2, 10, 6, 67, -13, 13, -80, 4, 11, -24, 20, -13, 82, -92,
		62, 30, -43, 0, 76, -51, -28, 1, 7, -12, -92, 0, 92, -19, 7, 10, -8, 7, 6, -17, 4, 11, -24, 26,
		-17, 15, -19, 12, 1, 14, 57, -11, -19, -11, 11, 4, -19, 84, -47, -31, 9, 47, 7, -54, 46, 5, 0, -48,
		47, -50, 51, -49, 51, 0, -52, 51, -47, 46, 3, -7, 6, -1, -1, 2, -2, -47, 49, -1, -52, 48, -1, -46, -21,
		-13, 15, 0, -6, 7, 69, -47, -23, 0, 0, -62, -10, 10, 0, -19, 7, 10, -8, 7, 6, -15, 9, 0, 1, 5,
		-17, 4, 11, -24, 64, 0, 43, 3, -12, -36, 2, 43, 3, -12, -36, 35, -33, 43, 3, -12, -36, 2, 43, 3, -12, -36,
		1, 46, -45, 43, 3, -12, -36, 2, 43, 3, -12, -36};
	/**
	 * Evaluates to 171; callers pass values derived from it, such as key >>> 1, which is 85.
	 */
	static int key = 83 + 52 + 36;
	
	// Builds a string from the running differences stored in cryptoBytes.
	static String decode(int zero, int key, int waste) {
		// The parameter named key shadows the static field. Output length is 97 - waste, the first
		// byte is key + 32, and each later byte subtracts the next table entry starting at index
		// 277 - zero. For example, waste 87 gives 10 bytes from 9 table reads. waste must be at
		// most 96, or buffer[0] is out of bounds.
		byte[] table = cryptoBytes; int mask = zero; int count = 276 - mask; int limit = 97 - waste; int salt = key + 32; byte[] buffer = new byte[limit];
		int index = 0;
		int counter = limit - 1;
		while(true) {
			buffer[index] = (byte) salt;
			if(index == counter)
				break;
			salt -= table[++count];
			++index;
		}
		// This String constructor uses 0 as the high byte, so each byte becomes one char in the
		// range 0 to 255.
		return new String(buffer, (char) 0);
	}

	private static final byte[] bytesKey = {108, -103, 92, -98, -61, -5, 16, -11, 1, 5, 55, 12, 1, -68, 12, -4, 8, 7,
		-14, 8, 60, -69, 12, -4, 8, 58, -51, 2, -7, 6, -16, 72, -52, -11, 3, 63, -70, 70, 3, -66, 14, -13, 0, 2,
		15, -12, -3, 18, -12, 68, -68, 12, -4, 8, 41, -45, 9, -14, 13, -6, 12, 40, -36, 2, -7, 6, -16, 72, -69,
		12, -4, 8, 58, -50, -10, 11, -18, 9, 64, -56, 3, -14, 52, -42, 11, -18, 9, 37, -36, 9, -8, 74, -63, -8,
		-2, 6, 13, -18, 56, -58, 12, 2, 71, -58, -10, 11, -18, 9, 15, -9, 6, 40, -59, -5, 10, -11, 1, 5, 55, 12,
		1, -61, -7, 3, 11, 7, 54, -51, 2, -7, 6, -16, 72, -52, -11, 3, -10, 11, -18, 9, 15, -9, 6, 2, 15, 26,
		-10, 5, 2, 8, 2, 15, 58, -10, -11, 1, 5, 55, 12, 1, -68, 12, -4, 8, 7, -14, 8, 60, -69, 12, -4, 8, 58,
		-51, 2, -7, 6, -16, 72, -52, -11, 3, 63, -70, 70, 3, -66, 14, -13, 0, 2, 15, -12, -3, 18, -12, 68, -68,
		12, -4, 8, 41, -45, 9, -14, 13, -6, 12, 40, -36, 2, -7, 6, -16, 72, -69, 12, -4, 8, 58, -68, 15, 5, -16,
		16, -4, 59, -52, -11, 3, 1, -1, 2, 73, -63, -8, -2, 6, 13, -18, 56, -58, 12, 2, 71, -74, -3, 17, -12,
		-6, 61, 8, 7, 5, -2, -6, 3, -10, 11, -18, 9, 37, -36, 9, -8, -73, 16, -5, 3, 7, -19, 11, -16, 22, 41,
		13, -5, 16, -8, 4, -4, 4, -3, 13, -5, 3, 55};
	/**
	 * Masked before use as a decodeTask start index; for example, pos & 0x3ab is 138 and pos &
	 * 0x175 is 84.
	 */
	private static int pos = 222;


	/**
	 * payload[0] asks for the text file and payload[1] for the cover; callers pass two booleans,
	 * because payload[1] is read whenever payload[0] is false or the metadata fetch succeeds.
	 */
	final class DownloadTask extends AsyncTask<Boolean, Void, Object> {
		
		final HostActivity2 activity = HostActivity2.this;
		final String textPath;
		private final String artist;
		private final String title;
		private final String imagePath;
		private String textUrl;
		private String imageUrl;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes these writes
		 * visible to the UI thread.
		 */
		private boolean textSaved;
		private boolean imageLoaded;
		/**
		 * One reader shared by every request method; each method reassigns or reuses it and closes
		 * it in its finally block.
		 */
		private BufferedReader responseReader;

		@Override
		protected final Object doInBackground(Boolean... payload) {
			// With both flags false, no request is made and onPostExecute does nothing.
			if(payload[0] || payload[1]) {
				if(fetchMetadata()) {
					// The text is downloaded only when the URL ends with the same decoded suffix
					// that ends textPath.
					if(payload[0] && textUrl != null && textUrl.trim().endsWith(
							decodeTask(bytesKey[231], bytesKey[40], 102))) {
						textSaved = downloadFile(textUrl, textPath);
					}
					// fetchImageUrl replaces imageUrl with the value from a second response, so it
					// must run after fetchMetadata has set it.
					if(payload[1] && fetchImageUrl()) {
						// The image is downloaded only when the second response's URL ends with
						// the suffix that ends imagePath.
						if(imageUrl != null && imageUrl.endsWith(
								decodeTask(bytesKey[0] - 1, bytesKey[40], 102))) {
							imageLoaded = downloadImage(imageUrl); 
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected final void onPostExecute(Object res) { 
			if(textSaved) {
				// onPostExecute runs on the UI thread; the PlayRunnable receives this task.
				handler.post(new PlayRunnable(this)); 
			}
			if(imageLoaded) {
				Drawable d = null;
				try {
					// createFromPath can return null, and a caught Error also leaves d null, so a
					// failed decode clears the cover instead of keeping the old one.
					d = Drawable.createFromPath(imagePath);
				} catch(Error e) {}
				coverImage.setImageDrawable(d);
			}
		}
		
		public DownloadTask(String artist, String title) {
			super();
			this.artist = artist;
			this.title = title;
			// Both paths are directory + artist + separator + title + separator + suffix; they
			// differ only in directory and suffix, so one artist and title pair always maps to the
			// same two files.
			this.textPath = HostActivity2.this.downloadDir + artist + decodeTask(bytesKey[27], bytesKey[34], 105) + title
				+ decodeTask(bytesKey[27], bytesKey[34], 105) + decodeTask(bytesKey[231], bytesKey[40], 102);
			this.imagePath = HostActivity2.this.rootDir + artist + decodeTask(bytesKey[27], bytesKey[34], 105) + title
				+ decodeTask(bytesKey[27], bytesKey[34], 105) + decodeTask(bytesKey[0] - 1, bytesKey[40], 102);
		}

		/**
		 * Returns true only when the response holds at least one matching element. Any Exception
		 * or Error, including a parse failure or a non-numeric field in parseInt, returns false
		 * and leaves textUrl and imageUrl as they were.
		 */
		private boolean fetchMetadata() {
			boolean result = false;
			try {
				StringBuilder url = new StringBuilder(decodeTask(149, bytesKey[31], bytesKey[16]));
				// Before URL encoding, one decoded substring in artist and in title is replaced by
				// another, and the same charset is used for the later file writes.
				String param = URLEncoder.encode(artist.replace(decodeTask(bytesKey[27], bytesKey[35], 105), 
						decodeTask(bytesKey[27], bytesKey[42], bytesKey[42] | 0x69)), decodeTask(145, 85, 101));
				url.append(param).append(decodeTask(bytesKey[27], bytesKey[75], 105))
				.append(URLEncoder.encode(title.replace(decodeTask(bytesKey[27], bytesKey[35], 105), 
				decodeTask(bytesKey[27], bytesKey[42], bytesKey[42] | 0x69)), 
				decodeTask(145, 85, 101))).append(decodeTask(260, bytesKey[29], bytesKey[29] | 0x58));
				HttpGet get = new HttpGet(url.toString());
				HttpResponse res = App.httpClient.execute(get);
				// Lines are joined without newlines before XML parsing, so any line breaks in text
				// content are lost.
				responseReader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), 
						decodeTask(pos & 0x3ab, bytesKey[126] - 1, 101)), 1024);
				StringBuilder xmlBuilder = new StringBuilder();
				String line;
				while ((line = responseReader.readLine()) != null) {
					xmlBuilder.append(line);
				}
				String xml = xmlBuilder.toString();
				Document d = MediaQuery.parseDocument(xml);
				// Only the first element with the decoded tag name is used; any later matches are
				// ignored.
				NodeList nl = d.getElementsByTagName(decodeTask(pos & 0x3af, 83, 102));
				if(nl.getLength() > 0) {
					Element item = (Element) nl.item(0);
					textUrl = new StringBuilder(decodeTask(110, bytesKey[31], pos & 0x175)).append(MediaQuery.getChildText(item, decodeTask(271, pos & 0x16d, 99))).toString();
					// The child text goes through parseInt before being appended, so "0042"
					// becomes "42" in the URL.
					imageUrl = new StringBuilder(decodeTask(bytesKey[27], bytesKey[31], bytesKey[42])).
							append(Integer.parseInt(MediaQuery.getChildText(item, decodeTask(131, 65, -bytesKey[3])))).toString();
					result = true;
				}
			} catch (Exception e) { 
				result = false;
			} catch (Error e) { 
				result = false;
			} finally {
				FileUtils.closeReader(responseReader);
			}
			return result;
		}

		/**
		 * Reads imageUrl as the request address and overwrites it on success. On failure it keeps
		 * the old value but returns false, so the caller skips the download.
		 */
		private boolean fetchImageUrl() {
			boolean result = false;
			try {
				// The status code is not checked here; any body is parsed, and only a matching
				// element updates imageUrl.
				HttpGet get = new HttpGet(imageUrl);
				HttpResponse res = App.httpClient.execute(get);
				responseReader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), 
						decodeTask(145, 85, 101)), 4096);
				StringBuilder xmlBuilder = new StringBuilder();
				String line;
				while ((line = responseReader.readLine()) != null) {
					xmlBuilder.append(line);
				}
				String xml = xmlBuilder.toString();
				Document d = MediaQuery.parseDocument(xml);
				NodeList nl = d.getElementsByTagName(decodeTask(252, bytesKey[78] + 1, (bytesKey[78] + 1) | 0x20));
				if(nl.getLength() > 0) {
					Element item = (Element) nl.item(0);
					imageUrl = MediaQuery.getChildText(item, decodeTask(246, 80, 99));
					result = true;
				}
			} catch (Exception e) {
				result = false;
			} finally {
				FileUtils.closeReader(responseReader);
			}
			return result;
		}
		
		private boolean downloadFile(String url, String path) {
			BufferedWriter writer = null;
			boolean savedData = false;
			try {
				HttpGet get = new HttpGet(url);
				HttpResponse res = App.httpClient.execute(get);
				// A response other than 200 returns false and leaves no file at path.
				if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					responseReader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), 
							decodeTask(145, 85, 101)), 4096);
					// The path is trimmed before the file is opened, and output uses the same
					// charset as the response reader.
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path.trim()), 
							decodeTask(145, 85, 101)), 4096);
					String content = null;
					while ((content = responseReader.readLine()) != null) {
						writer.write(content);
						// readLine drops the original line endings and newLine writes the platform
						// separator, so the file always ends with a line break.
						writer.newLine();
					}
					writer.flush();
					savedData = true;
				}
			} catch (Exception e) { 
				savedData = false;
			} finally {
				// On a non-200 response the writer is null; the NullPointerException from close is
				// caught by the empty handler.
				try { writer.close(); } catch(Exception ee) {}
				FileUtils.closeReader(responseReader);
			}
			return savedData;
		}
		
		/**
		 * Saves the raw bytes to imagePath, which is not the url parameter's path. It proceeds
		 * when the response has no content type or when the type starts with the expected prefix.
		 */
		private boolean downloadImage(String url) {
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			boolean done = false;
			try {
				HttpGet get = new HttpGet(url);
				HttpResponse res = App.httpClient.execute(get);
				HttpEntity entity = res.getEntity();
				Header ct = entity.getContentType();
				// The prefix is compared against the trimmed header value, so leading spaces in
				// the content type do not block the download.
				if(ct == null || ct.getValue().trim().startsWith(decodeTask(277, bytesKey[233], 100))) {
					byte[] buffer = new byte[4096];
					bis = new BufferedInputStream(entity.getContent(), 4096);
					bos = new BufferedOutputStream(new FileOutputStream(imagePath));
					int read;
					// Copies in 4096-byte chunks until read returns a value of 0 or less; an empty
					// body still sets done to true and leaves an empty file.
					while((read = bis.read(buffer)) > 0) {
						bos.write(buffer, 0, read);
					}
					done = true;
				}
			} catch (Exception e) {
				done = false;
			} finally {
				// Either stream can still be null when the type check fails or the request throws;
				// the empty handlers absorb the resulting exceptions.
				try { bis.close(); } catch(Exception ee) {}
				try { bos.close(); } catch(Exception ee) {}
				FileUtils.closeReader(responseReader);
			}
			return done;
		}
		
		// Builds a string from the running differences stored in bytesKey.
		private static String decodeTask(int binary, int glyphs, int elans) {
			 // Output length is 106 - elans and the first byte is glyphs + 32; each later byte is
			 // the previous one minus bytesKey[index] plus 1, starting at index binary + 5. With
			 // elans 105 the result is one byte and no table entry is read. elans must stay at or
			 // below 105.
			 int p = glyphs + 32; byte[] c = bytesKey;
			 int i = 0; int index = binary + 4; int l = 106 - elans; byte[] ky2 = new byte[l];
			 while(true) {
				 index++;
				 ky2[i++] = (byte) p;
				 if(i == l) break;
				 p = (p - c[index]) + 1;
			 }
			 return new String(ky2, 0);
		}
		

	}
}
