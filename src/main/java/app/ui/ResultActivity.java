/*
 * Builds a screen in code: a list of track records above a button and a banner ad, and refills the
 * list every time the screen resumes. onResume reads an int type from preferences and a mode and
 * query from the intent extras. It picks one of the track store's queries by mode and type, binds
 * the cursor into a ResultAdapter and sets the window title. onCreateDialog builds one dialog per
 * id; several of them read the record fields filePath, trackTitle, artist, album and genre and
 * pass input to listener classes. decodeString produces every displayed string, preference key,
 * intent action and the ad unit id from the byte table.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubView;

import java.io.File;

import uk.hebe3.comm.App;

/**
 * 
 * Lists the records selected by the mode and query passed in the intent, with a button and a banner ad below the
 * list.
 * 
 */
public class ResultActivity extends Activity
{
	/**
	 * Delta table read by decodeString; one call reads a run that starts at index 977 minus its
	 * offset argument. Single entries such as encoded[26] or encoded[281] are also passed in as
	 * the first character value, and a few serve as length or offset keys.
	 */
	static final byte[] encoded = {10, -53, 27, 19, -4, -11, 24, -13, -3, 10, 1, -6, -13, 12, -8, -4, 3, 2, -21, 3,
			23, 28, -1, -7, -71, 36, 33, 15, -19, 8, 3, 7, 37, 7, 0, 4, -14, -69, 67, 9, -3, -4, 9, 6, 19, -7, -10, 8,
			-7, -6, 4, -2, 19, -15, 2, 8, 3, 7, -26, 4, 12, -11, 1, 35, 0, -68, 84, -5, -79, 80, -4, -11, 24, -13, -3,
			10, 1, 28, -11, 24, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 55, 19, -4, -2, -17, -51, 37, 2,
			-19, 8, -5, -2, 17, 44, -1, -8, 3, 9, -5, -77, 36, 33, 7, -7, 15, -15, 28, 19, 8, 2, 7, -17, -69, 70, 12,
			-3, -2, -77, 80, -4, -11, 24, -13, -3, 10, 1, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 55,
			19, -4, -2, -17, -51, 23, 8, -12, 8, 3, 43, -10, 19, -8, -51, 19, 8, 2, 7, -17, -69, 70, 12, -3, -2, -77,
			76, -3, -7, 16, -17, 17, 7, 2, -13, 1, 13, -20, 8, 6, -1, 28, 3, 2, -84, 66, 23, -89, 65, 11, -10, 19, -8,
			33, 5, -15, -43, 9, 37, -7, 17, -17, 2, 17, -15, 13, 1, -83, 67, -2, 13, -78, 78, 1, 5, -84, 73, 5, -11, 9,
			9, -17, 1, -69, 15, 11, -16, 21, -29, 26, 2, 62, -92, 23, 18, -87, 48, 28, -11, 24, -13, -3, 10, 1, 28, -1,
			-7, -71, 68, 1, 15, -19, 8, 3, 7, 33, 7, -7, 15, -15, -69, 70, 12, -3, -2, -77, 51, -15, -36, 67, -2, 17,
			-14, 14, 21, -17, 49, -13, -69, 89, -10, 6, -85, 83, 2, -3, -13, -69, 89, -10, 6, -85, 87, -22, 13, 6, -84,
			84, -5, -79, 68, 1, 7, -7, 15, -15, -69, 84, -12, -3, -69, 45, 3, -29, -19, 70, 3, 3, -7, -69, 13, -10, 14,
			-3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 55, 19, -4, -2, -17, -51, 37, 1, -2, -13, -4, 12, 31, 5, 11, -84,
			45, 3, -29, -19, 52, 13, 6, 12, 43, 0, -76, 51, 28, -1, -7, 12, 30, 9, 4, -13, 14, -83, 13, 17, -30, 49, 2,
			-11, 10, 1, -1, -83, 13, 17, -30, 49, 2, -11, 10, 1, -58, 28, 3, 2, -84, 66, 23, -89, 65, 17, 2, -11, 10, 1,
			-47, -7, 54, -46, -5, 0, 48, -47, 50, -51, 49, -51, 0, 52, -51, 47, -46, -3, 7, -6, 1, 1, -2, 2, 47, -49, 1,
			52, -48, 1, 46, 28, 3, 2, -84, 66, 23, -89, 84, -11, 11, -8, -7, 30, 9, 4, -13, -43, 70, 12, -3, -2, -77,
			83, -15, -1, -2, 17, -14, -68, 80, -11, 13, -5, -12, 13, -9, 9, 6, -8, 13, -58, 18, 9, -10, -68, 84, -5, 28,
			-1, -7, -45, -26, 20, -3, -69, 65, 19, 0, -19, 2, 5, 5, -8, 9, 6, -84, 73, 10, -83, 84, -12, -3, -69, 83,
			-4, -1, -7, -64, 76, -83, 45, 3, -29, -19, 70, 3, 3, -7, -55, -36, 0, 63, 43, -84, 87, -22, 18, -83, 68, 11,
			8, -9, -2, 3, -14, 3, 1, -1, -68, 66, 23, -89, 39, 9, 31, -11, -68, 45, 40, -2, -10, -6, -53, 13, -10, 14,
			-3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 55, 19, -4, -2, -17, -51, 38, -15, 19, -4, 19, -7, -10, 8, -7,
			-6, 19, -3, 8, -24, 21, -11, 11, -8, -7, 21, 11, -8, -7, -43, 40, -2, -10, -6, -67, 13, -13, 44, 29, -7, 16,
			-17, 17, 7, -63, -26, 28, 3, 2, -84, 66, 23, -89, 68, 11, 8, -9, -2, 3, -14, 3, -68, 84, -11, 4, -8, 28, -1,
			-7, -71, 79, 1, 4, -11, 6, -1, 5, 28, -11, 24, -13, -3, 10, 1, -1, -83, 13, 17, -30, 33, 7, -7, 15, -15, 13,
			-10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 37, -14, 9, -10, 43, -10,
			19, -8, 6, -83, 13, 17, -30, 21, 7, 3, -57, -26, 52, 13, 15, -80, 84, -12, -3, -69, 83, -4, -1, -7, -71, 84,
			-5, -79, 83, -11, 7, 8, -87, 79, 1, 4, -11, 6, -1, 5, 28, 3, 2, -84, 51, 28, -1, -7, 12, -69, 0, 0, 31, 5,
			11, -84, 84, -19, 6, 12, 28, -11, 24, -13, -3, 10, 1, -84, 78, -13, 12, -8, -43, 33, 5, -15, -43, 9, 37, -7,
			17, -17, 2, 17, -15, 13, 1, -83, 67, -2, 13, -78, 78, 1, 5, -84, 73, 5, -11, 9, 9, -17, 1, -69, 15, -15, 26,
			-26, 10, -10, 31, -31, 2, -2, 28, -28, 30, -30, 92, -92, -22, 0, 74, 20, -3, -69, 76, 13, -7, -9, -6, 16,
			-83, 65, 13, -10, -68, 65, 11, -10, 19, -8, -77, 67, 12, 7, -17, 13, -82, 87, -14, 3, 0, -76, 66, 3, -69,
			83, -14, -4, 17, -15, 5, -3, -1, -68, 65, 13, -10, -68, 68, 11, 8, -9, -2, 3, -14, 3, 1, -1, -68, 65, 2, 0,
			12, 3, -14, 5, 5, -7, -71, 84, -5, -79, 84, -12, -3, 14, -14, -69, 84, -19, 6, 12, -71, -12, 83, -4, -79,
			77, 2, -11, 5, -3, 19, -89, 84, -12, -3, 8, -77, 67, 12, 3, 0, -13, -2, 17, -8, 13, -89, 65, 18, -83, 80,
			-1, 4, 0, -10, -7, 10, -7, -69, 65, 18, -83, 89, -10, 6, -85, 67, -2, 13, -77, 30, 13, -11, 2, 7, 41, -3,
			-8, 1, 13, 1, -83, 13, 17, -30, 20, -17, 5, 6, -64, -5};
	/**
	 * Read only in shareResult, where seed & 0x1ee gives the length key of one decodeString call.
	 */
	private static int seed = 127;
	/**
	 * Replaced on every resume; the old adapter first gets changeCursor(null), so only the newest
	 * cursor stays open.
	 */
	ResultAdapter adapter;
	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Created in onCreate and destroyed in onDestroy, so onDestroy depends on onCreate having run.
	 */
	private MoPubView adView;
	/**
	 * Set in onResume from the extras and defaults to 40 when the key is absent; case 46 of
	 * onCreateDialog shows the longer menu only when it is 45.
	 */
	private int mode;
	String artist;
	/**
	 * Path of the current record; the delete confirmation, the info dialog and shareResult all
	 * read it.
	 */
	String filePath;
	/**
	 * Passed as the single selection argument of the mode 41 to 45 queries and appended to their
	 * titles.
	 */
	String query;
	/**
	 * Per-mode title suffix; it keeps its old value when the mode matches none of 40 to 45.
	 */
	String title;
	String album;
	String trackTitle;
	String genre;
	int genreIndex;
	ListView listView;
	private TrackTagReader helper = new TrackTagReader();

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// adView is only set in onCreate, so this call needs onCreate to have completed.
		this.adView.destroy();
		// changeCursor(null) closes the list's last cursor.
		if (this.adapter != null)
			this.adapter.changeCursor(null);
	}

	/**
	 * Only builds views and listeners; loading the data is left to onResume, which runs after
	 * this.
	 */
	@Override
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout.setWeightSum(1f);
		this.listView = new ListView(ResultActivity.this);
		// A height of 0 with weight 1 out of the weight sum 1 gives the list all the height left
		// after the button and the 50 dp banner, so the banner stays on screen however long the
		// list gets.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				FileUtils.dpToPx(ResultActivity.this, 0), 1f);
		this.listView.setLayoutParams(params);
		layout.addView(this.listView);
		Button sortButton = new Button(ResultActivity.this);
		sortButton.setText(decodeString(169, 229, encoded[281]));
		sortButton.setTextColor(Color.GRAY);
		sortButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// With a transparent background the button shows as plain gray text.
		sortButton.setBackgroundResource(android.R.color.transparent);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 5 dp above and below separate the button from the list and the banner.
		buttonParams.setMargins(0, FileUtils.dpToPx(ResultActivity.this, 5), 0, FileUtils.dpToPx(ResultActivity.this, 5));
		sortButton.setLayoutParams(buttonParams);
		layout.addView(sortButton);
		this.adView = new MoPubView(this);
		LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				FileUtils.dpToPx(ResultActivity.this, 50));
		adParams.gravity = Gravity.CENTER;
		this.adView.setLayoutParams(adParams);
		// The unit id has to be in place before loadAd, which requests the banner even before the
		// view is attached to the layout.
		this.adView.setAdUnitId(decodeString(150, 558, encoded[127]));
		adView.loadAd();

		layout.addView(this.adView);
		setContentView(layout);

		this.listView.setOnItemClickListener(new RecordClickListener(this));
		// Shown on each creation, which includes a recreation after a configuration change.
		Toast.makeText(ResultActivity.this, decodeString(148, 262, encoded[369]),
				Toast.LENGTH_SHORT).show();
		sortButton.setOnClickListener(new ShareClickListener2(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The preferences are read again on every resume, so a type stored while the screen was
		// paused takes effect here.
		SharedPreferences pref = this.getSharedPreferences(decodeString(173, 789, encoded[69]),
				Context.MODE_PRIVATE);
		// In modes 41 to 45, types 1, 2 and 3 each have their own query, and any other value
		// (including the default 0) takes the fourth; mode 40 hands the type to queryByType.
		final int type = pref.getInt(decodeString(175, 962, encoded[298]), 0);
		final Bundle extras = getIntent().getExtras();

		// Without extras nothing is loaded, and the list keeps its previous adapter or stays empty
		// on the first resume.
		if (extras != null)
		{
			// With extras but no mode key, the mode is 40, which lists by type alone and ignores
			// the query.
			mode = extras.getInt(decodeString(162, 933, encoded[200]),
					40);
			query = extras.getString(decodeString(166, 380, encoded[200]));
			Cursor cursor = null;

			// The mode checks are separate ifs, but mode holds one value, so at most one branch
			// runs; a mode outside 40 to 45 leaves cursor null and title unchanged.
			if (mode == 40)
			{
				cursor = App.dbHelper.trackDao.queryByType(type);
				title = decodeString(173, 604, encoded[26]);
			}

			if (mode == 41)
			{
				final RecordStore tracks = App.dbHelper.trackDao;
				final String arg = query;
				// Types 1, 2 and 3 run one of three SQL strings from RecordStore.decode and any
				// other type runs a fourth, each directly on the track store's database with the
				// query as its one selection argument.
				cursor = type == 1 ? tracks.database.rawQuery(
						RecordStore.decode(1638, 119, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 2 ? tracks.database.rawQuery(
						RecordStore.decode(119, 118, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 3 ? tracks.database.rawQuery(
						RecordStore.decode(2678, RecordStore.seed | 0x54, -RecordStore.encoded[1446]), new String[]
						{ arg }) : tracks.database.rawQuery(
						RecordStore.decode(3019, 117, -RecordStore.encoded[1446]), new String[]
						{ arg });
				// The title is a fixed prefix for the mode followed by the raw query text.
				title = decodeString(171, 587, encoded[26]) + query;
			}

			if (mode == 42)
			{
				final RecordStore tracks = App.dbHelper.trackDao;
				final String arg = query;
				// Modes 42 to 45 repeat the four-way choice on type from mode 41, each with its
				// own four SQL strings.
				cursor = type == 1 ? tracks.database.rawQuery(
						RecordStore.decode(RecordStore.seed | 0xd51, 118, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 2 ? tracks.database.rawQuery(
						RecordStore.decode(3137, 117, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 3 ? tracks.database.rawQuery(
						RecordStore.decode(2144, RecordStore.seed | 0x53, -RecordStore.encoded[1446]), new String[]
						{ arg }) : tracks.database.rawQuery(
						RecordStore.decode(2432, 116, -RecordStore.encoded[1446]), new String[]
						{ arg });
				title = decodeString(172, 271, encoded[26]) + query;
			}

			if (mode == 43)
			{
				final RecordStore tracks = App.dbHelper.trackDao;
				final String arg = query;
				cursor = type == 1 ? tracks.database.rawQuery(
						RecordStore.decode(1753, 114, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 2 ? tracks.database.rawQuery(
						RecordStore.decode(RecordStore.seed | 0x253, (RecordStore.seed | 0x253) & 0x1f5,
								-RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 3 ? tracks.database.rawQuery(
						RecordStore.decode(2315, 119, -RecordStore.encoded[1446]), new String[]
						{ arg }) : tracks.database.rawQuery(
						RecordStore.decode(RecordStore.seed | 0x340, 112, -RecordStore.encoded[1446]), new String[]
						{ arg });
				title = decodeString(172, 596, encoded[562]) + query;
			}

			if (mode == 44)
			{
				final RecordStore tracks = App.dbHelper.trackDao;
				final String arg = query;
				cursor = type == 1 ? tracks.database.rawQuery(
						RecordStore.decode(1882, 115, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 2 ? tracks.database.rawQuery(
						RecordStore.decode(759, 114, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 3 ? tracks.database.rawQuery(
						RecordStore.decode(2003, RecordStore.seed | 0x50, -RecordStore.encoded[1446]), new String[]
						{ arg }) : tracks.database.rawQuery(
						RecordStore.decode(RecordStore.seed | 0xac0, 113, -RecordStore.encoded[1446]), new String[]
						{ arg });
				title = decodeString(171, encoded[0], encoded[593]) + query;
			}

			if (mode == 45)
			{
				final RecordStore tracks = App.dbHelper.trackDao;
				final String arg = query;
				cursor = type == 1 ? tracks.database.rawQuery(
						RecordStore.decode(RecordStore.seed | 0x5c6, (RecordStore.seed | 0x5c6) & 0x2d0,
								-RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 2 ? tracks.database.rawQuery(
						RecordStore.decode(414, RecordStore.seed | 0x97, -RecordStore.encoded[1446]), new String[]
						{ arg }) : type == 3 ? tracks.database.rawQuery(
						RecordStore.decode(3330, 192, -RecordStore.encoded[1446]), new String[]
						{ arg }) : tracks.database.rawQuery(
						RecordStore.decode(1167, RecordStore.seed | 0x96, -RecordStore.encoded[1446]), new String[]
						{ arg });
				title = decodeString(169, 313, encoded[251]) + query;
			}

			// A new adapter and cursor are built on every resume, so the list reflects changes
			// made while the activity was paused. The cursor of the adapter replaced is closed.
			if (this.adapter != null)
				this.adapter.changeCursor(null);
			// The adapter receives the cursor as is, which is null when no mode matched.
			this.adapter = new ResultAdapter(ResultActivity.this, cursor);
			this.listView.setAdapter(adapter);
			// A fixed prefix plus the mode's title; if title was never set, string concatenation
			// appends "null".
			setTitle(decodeString(165, 360, encoded[326]) + title);
		}
	}

	/**
	 * The activity's managed dialog mechanism calls this the first time an id is shown and reuses
	 * the returned dialog for later shows of that id. Record fields read here therefore keep their
	 * values from the first build unless the dialog is removed. Any other id goes to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		switch (id)
		{
			case 46:
			{
				/*
				 * Action menu; mode 45 gets the longer list.
				 */
				AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
				// menuFull is menuBase with one extra item in third place, so from position 2
				// onward the two lists are offset by one. A position only identifies an item
				// together with inNamedList, which ChoiceListener receives.
				String[] menuFull = new String[]
				{ decodeString(178, 900, encoded[251]), decodeString(167, 914, encoded[26]),
						decodeString(162, 856, encoded[427]), decodeString(173, 217, encoded[32]),
						decodeString(175, 486, encoded[281]), decodeString(163, 807, encoded[427]),
						decodeString(163, 707, encoded[25]), decodeString(170, 718, encoded[281]),

				};
				String[] menuBase = new String[]
				{ decodeString(178, 900, encoded[251]), decodeString(167, 914, encoded[26]),
						decodeString(173, 217, encoded[32]), decodeString(175, 486, encoded[281]),
						decodeString(163, 807, encoded[427]), decodeString(163, 707, encoded[25]),
						decodeString(170, 718, encoded[281])

				};
				String[] menu;
				boolean inNamedList = mode == 45;
				menu = inNamedList ? menuFull : menuBase;
				return builder.setTitle(decodeString(170, 324, encoded[281])).setItems(menu,
						new ChoiceListener(ResultActivity.this, inNamedList)).create();
			}

			case 47:
			{
				/*
				 * Creates a single choice list filled from a database query.
				 */
				Cursor cursor = App.dbHelper.listDao.db.rawQuery(RecordStore2.decode(
						RecordStore2.encoded[309], 107, RecordStore2.encoded[107]), null);
				// Managed, so the activity closes it at destroy.
				startManagingCursor(cursor);
				// The cursor's rows become the choices, labelled by the column whose name is
				// decoded here, and -1 leaves none checked. SetRingtoneClickListener gets the same
				// cursor, which is why it stays open until destroy.
				return new AlertDialog.Builder(ResultActivity.this).setTitle(decodeString(167, 914, encoded[26]))
						.setSingleChoiceItems(cursor, -1, decodeString(170, 973, encoded[69]),

						new SetRingtoneClickListener(ResultActivity.this, cursor))
						.setNegativeButton(decodeString(170, 729, encoded[449]), new ShowDialogClickListener2(this)).create();
			}

			case 48:
			{
				/*
				 * Dialog with a single-line text field.
				 */
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout layout = new LinearLayout(ResultActivity.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				// 5 dp of padding on every side, the same as the dialog of id 49.
				int padding = FileUtils.dpToPx(ResultActivity.this, 5);
				layout.setPadding(padding, padding, padding, padding);
				layout.setLayoutParams(params);

				TextView txtView = new TextView(ResultActivity.this);
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				txtView.setText(decodeString(168, 209, encoded[251]));
				txtView.setLayoutParams(params);
				layout.addView(txtView);

				// Single-line mode keeps Enter from adding a newline to the entered name;
				// SaveListener is given this field itself, not its current text.
				final EditText nameInput = new EditText(ResultActivity.this);
				nameInput.setSingleLine(true);
				nameInput.setLayoutParams(params);
				layout.addView(nameInput);

				TextView txtTip = new TextView(ResultActivity.this);
				txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				txtTip.setText(decodeString(141, 769, encoded[449]));
				txtTip.setLayoutParams(params);
				layout.addView(txtTip);

				return new AlertDialog.Builder(ResultActivity.this).setTitle(decodeString(170, 729, encoded[449]))
						.setView(layout).setPositiveButton(decodeString(178, 689, encoded[281]),
								new SaveListener(ResultActivity.this, nameInput)).setNegativeButton(
								decodeString(176, encoded[27], encoded[63]), new DismissListener(this)).create();
			}
			case 49:
			{
				/*
				 * Three text fields and a spinner, prefilled from the current record fields.
				 */
				ScrollView scroll = new ScrollView(ResultActivity.this);
				// The scroll view lets the four labelled inputs and the tip scroll on short
				// screens.
				scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout layout = new LinearLayout(ResultActivity.this);

				layout.setOrientation(LinearLayout.VERTICAL);
				int padding = FileUtils.dpToPx(ResultActivity.this, 5);
				layout.setPadding(padding, padding, padding, padding);
				layout.setLayoutParams(params);

				TextView txtTrackTitle = new TextView(ResultActivity.this);
				txtTrackTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				txtTrackTitle.setText(decodeString(176, 365, encoded[369]));
				txtTrackTitle.setLayoutParams(params);
				layout.addView(txtTrackTitle);
				final EditText trackTitleView = new EditText(ResultActivity.this);
				trackTitleView.setLayoutParams(params);
				layout.addView(trackTitleView);

				TextView txtArtist = new TextView(ResultActivity.this);
				txtArtist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				txtArtist.setText(decodeString(175, 577, encoded[26]));
				txtArtist.setLayoutParams(params);
				layout.addView(txtArtist);
				final EditText artistView = new EditText(ResultActivity.this);
				artistView.setLayoutParams(params);
				layout.addView(artistView);

				TextView txtAlbum = new TextView(ResultActivity.this);
				txtAlbum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				txtAlbum.setText(decodeString(176, 812, encoded[26]));
				txtAlbum.setLayoutParams(params);
				layout.addView(txtAlbum);
				final EditText albumView = new EditText(ResultActivity.this);
				albumView.setLayoutParams(params);
				layout.addView(albumView);

				TextView txtGenre = new TextView(ResultActivity.this);
				txtGenre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				txtGenre.setText(decodeString(176, 515, encoded[562]));
				txtGenre.setLayoutParams(params);
				layout.addView(txtGenre);
				final Spinner genreView = new Spinner(ResultActivity.this);
				genreView.setLayoutParams(params);
				layout.addView(genreView);

				TextView txtTip = new TextView(ResultActivity.this);
				// Both the length key and the offset come from the same table entry, the offset by
				// OR-ing it with 0xc4.
				txtTip.setText(decodeString(encoded[34], encoded[34] | 0xc4, encoded[449]));
				txtTip.setLayoutParams(params);
				layout.addView(txtTip);
				scroll.addView(layout);

				// Prefilled with the record fields as they stand when the dialog is first built; a
				// null field shows as empty text.
				trackTitleView.setText(trackTitle);
				artistView.setText(artist);
				albumView.setText(album);

				// The spinner lists TrackTagReader.genres in order, so a spinner position equals
				// an index into that array.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ResultActivity.this,
						android.R.layout.simple_spinner_item, TrackTagReader.genres);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				genreView.setAdapter(dataAdapter);
				// The genre choice travels through this selection listener, because the positive
				// button's RenameDialogListener is given only the three text fields.
				genreView.setOnItemSelectedListener(new SpinnerSelectListener2(this));

				// Selects the first entry equal to the current genre
				for (int i = 0; i < 127; i++)
				{
					// Only indexes 0 to 126 are compared, and only when genre is non-null; with no
					// match the spinner stays on its first entry.
					if (genre != null && genre.equals(TrackTagReader.genres[i]))
					{
						genreView.setSelection(i, true);
						break;
					}
				}

				// The positive and negative labels use the same decodeString arguments as the
				// dialog of id 48, so both dialogs show the same button texts.
				return new AlertDialog.Builder(ResultActivity.this).setTitle(decodeString(
						169, 616, encoded[32])).setView(scroll).setPositiveButton(decodeString(
						178, 689, encoded[281]), new RenameDialogListener(ResultActivity.this, trackTitleView,
						artistView, albumView)).setNegativeButton(
						decodeString(176, encoded[27], encoded[63]), new DismissListener(this)).create();
			}
			// The message is a prefix, filePath and a suffix joined together; a null path shows as
			// "null".
			case 51:
			{
				/*
				 * Confirmation dialog showing the file path.
				 */
				return new AlertDialog.Builder(ResultActivity.this).setIcon(
						android.R.drawable.ic_dialog_alert).setTitle(decodeString(168, 870, encoded[63])).setMessage(
						decodeString(137, 686, encoded[26]) + filePath + decodeString(157, 510, encoded[34]))
						.setPositiveButton(decodeString(176, 301, encoded[25]),
								new ConfirmDeleteListener(ResultActivity.this)).setNegativeButton(
								decodeString(176, encoded[27], encoded[63]), new CancelClickListener(this)).create();
			}
			// TrackTagReader.describeFile receives the path and the four tag fields as they are
			// when the dialog is first built.
			case 52:
			{
				/*
				 * Information built from the file path and the current record fields.
				 */
				return new AlertDialog.Builder(ResultActivity.this).setIcon(
						android.R.drawable.ic_dialog_info).setTitle(decodeString(170, 956, encoded[281]))
						.setMessage(TrackTagReader.describeFile(filePath, trackTitle, artist, album,
								genre)).setPositiveButton(decodeString(180, 857, encoded[434]),
								new OkClickListener(this)).create();
			}
			case 54:
			{
				/*
				 * Single choice of the preference that selects the query type.
				 */
				SharedPreferences pref = this.getSharedPreferences(decodeString(173, 789, encoded[69]),
						Context.MODE_PRIVATE);
				// Uses the same decodeString arguments as onResume, so this reads the same file
				// and key; the stored type is pre-checked, and the default 0 checks the first of
				// the four items.
				int selectedPosition = pref.getInt(decodeString(175, 962, encoded[298]), 0);
				String[] items = new String[]
				{ decodeString(169, 527, encoded[281]), decodeString(168, 571, encoded[281]),
						decodeString(169, 781, encoded[281]), decodeString(161, 344, encoded[281]) };
				// The dialog has no buttons; PrefChoiceListener receives the preferences object
				// along with each choice.
				return new AlertDialog.Builder(ResultActivity.this).setSingleChoiceItems(items,
						selectedPosition, new PrefChoiceListener(ResultActivity.this, pref)).create();
			}
			default:
				return super.onCreateDialog(id);
		}
	}

	/**
	 * Builds a send intent with a decoded action, extra keys and MIME type. It attaches an empty
	 * extra, a prefix plus trackTitle, a fixed text and the record's file Uri, then lets the user
	 * pick a target through a chooser.
	 */
	final void shareResult()
	{
		Intent sendIntent = new Intent(decodeString(156, 296, encoded[203]));
		sendIntent.putExtra(decodeString(156, 837, encoded[203]), "");
		sendIntent.putExtra(decodeString(154, 897, encoded[203]),
				decodeString(176, 480, encoded[281]) + trackTitle);
		// seed & 0x1ee is 127 & 494 = 110, so this string is 182 - 110 = 72 characters long.
		sendIntent.putExtra(decodeString(157, 404, encoded[203]),
				decodeString(seed & 0x1ee, 475, encoded[369]));
		// new File throws NullPointerException for a null path, so sharing needs filePath set.
		sendIntent.putExtra(decodeString(155, 642, encoded[203]), Uri.fromFile(new File(filePath)));
		sendIntent.setType(decodeString(175, encoded[34], encoded[203]));
		startActivity(Intent.createChooser(sendIntent, decodeString(169, 945, encoded[63])));
	}

	/**
	 * Rebuilds a string from the encoded table: each byte after the first is the difference to the previous one.
	 */
	static String decodeString(int lengthKey, int offset, int first)
	{
		int index = 0;
		byte[] data = encoded;
		// Position starts one before the first delta. For decodeString(169, 229, encoded[281]),
		// 976 - 229 = 747, and the first delta added is encoded[748].
		int position = 976 - offset;
		// For lengthKey 169 the length is 182 - 169 = 13. lengthKey must be below 182: 182 gives
		// an empty array that the first write overruns, and larger values give a negative size.
		int length = 182 - lengthKey;
		// The first character is the passed table entry plus 32; each later one adds the next
		// delta.
		int value = first + 32;
		byte[] out = new byte[length];
		int last = length - 1;
		while (true)
		{
			position++;
			// The cast keeps the low 8 bits, so running sums outside the byte range wrap around.
			out[index] = (byte) value;
			if (index == last)
			{
				// The String(byte[], int) constructor uses its second argument as the high byte of
				// every char, so with 0 each byte maps directly to a char from 0 to 255 without a
				// charset.
				return new String(out, 0);
			}
			index++;
			// The delta is added only after the end check, so length - 1 deltas are read, from 977
			// - offset to 975 - offset + length; in the example, 748 to 759.
			value += data[position];
		}
	}
}
