/*
 * Shows a database-backed list above a banner ad, building its layout in code. onResume reads a
 * list type from the launching intent and runs one of five raw queries: types 41 to 44 go against
 * the track DAO's database and type 45 against the list DAO's. The resulting cursor is bound
 * through EntryCursorAdapter. Tapping a row opens ResultActivity through ItemClickListener2. Only
 * type 45 gets a long-press menu, which either deletes the entry or opens dialog 53 to rename it
 * through RenameClickListener.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import uk.hebe3.comm.App;

public class RingtoneListActivity extends Activity {

	private static final byte[] encoded = { 69, 28, 85, -2, 25, 15, -7, 18, -2,
			25, -1, -4, 14, -1, 0, 10, 4, 25, -9, 8, 14, 9, 13, -20, 10, 18, -5,
			7, 25, 15, -7, 18, -2, -63, 86, 2, -5, 30, -7, 3, 16, 7, 39, 11, -9,
			-37, 15, 43, -1, 23, -11, 8, 23, -9, 19, 7, -77, 73, 4, 19, -72, 84,
			7, 11, -78, 79, 11, -5, 15, 15, -11, 7, -63, 21, 17, -10, 27, -23,
			32, 8, 68, -86, 20, 27, -11, 34, -5, 30, -7, 3, 16, 7, -78, 85, 7,
			10, -5, 12, 5, 11, -41, -1, 60, -40, 1, 6, 54, -41, 56, -45, 55, -45,
			6, 58, -45, 53, -40, 3, 13, 0, 7, 7, 4, 8, 53, -43, 7, 58, -42, 7, 52,
			46, 4, -4, 0, -61, 19, -7, 50, 35, -1, 22, -11, 23, 13, 39, 13, -1,
			21, -9, 34, -5, 30, -7, 3, 16, 7, -78, 84, -7, 18, -2, -37, 36, 19,
			-5, 8, 13 };

	/**
	 * Added or ORed into several decode arguments, so changing it changes the strings produced.
	 */
	private static int offset = 22;

	/**
	 * Set in onResume from the intent extra, defaulting to 40; the context-menu code reads it, and
	 * ItemClickListener2 passes it on.
	 */
	int listType;	
	private MoPubView adView;

	private ListView listView;
	/**
	 * Stays null until onResume runs with extras; item clicks and context actions read rows
	 * through it.
	 */
	EntryCursorAdapter adapter;
	/**
	 * selectedName holds the long-pressed row's name for delete and rename, and clickedName holds
	 * the tapped row's name, set by ItemClickListener2.
	 */
	String selectedName, clickedName;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LinearLayout linear = new LinearLayout(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(param);
		linear.setWeightSum(1.0f);

		listView = new ListView(this);
		// Height 0 with weight 1.0 makes the list fill the space left over after the fixed 50dp
		// ad.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, FileUtils.dpToPx(this, 0), 1.0f);
		listParams.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
		listView.setLayoutParams(listParams);
		linear.addView(listView);
		adView = new MoPubView(this);
		LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, FileUtils.dpToPx(this, 50));
		adParams.gravity = Gravity.CENTER;
		adView.setLayoutParams(adParams);
		adView.setAdUnitId(decode(encoded[21], encoded[14], encoded[14] | 95) );
		adView.loadAd();
		linear.addView(adView);
		setContentView(linear);
		
		// Listeners are attached here, but the adapter is only attached later, in onResume.
		listView.setOnItemClickListener(new ItemClickListener2(this));
		registerForContextMenu(listView);
		setTitle(decode(offset + 4, encoded[4], offset | 104));
	}

	@Override
	protected void onResume() {

		super.onResume();

		Bundle extras = getIntent().getExtras();
		// Without extras no query runs, no adapter is created, and the list stays empty.
		if (extras != null) {

			// The default 40 matches none of the branches below, so c stays null in that case.
			listType = extras.getInt(decode(encoded[73], encoded[16], encoded[16]), 40);

			String sql;
			Cursor c = null;

			// These are independent ifs, but at most one can match because listType holds a single
			// value.
			if (listType == 41) {
				sql = RecordStore.decodeString(2530, 90,
						-RecordStore.encodedBytes[1446]);
				c = App.dbHelper.trackDao.database.rawQuery(sql, null);
			}

			if (listType == 42) {
				sql = RecordStore.decodeString(503, 88,
						-RecordStore.encodedBytes[1446]);
				c = App.dbHelper.trackDao.database.rawQuery(sql, null);
			}

			if (listType == 43) {
				sql = RecordStore.decodeString(RecordStore.offset | 1285,
						RecordStore.encodedBytes[65],
						-RecordStore.encodedBytes[1446]);
				c = App.dbHelper.trackDao.database.rawQuery(sql, null);
			}

			if (listType == 44) {
				sql = RecordStore.decodeString(1247, 79,
						-RecordStore.encodedBytes[1446]);
				c = App.dbHelper.trackDao.database.rawQuery(sql, null);
			}

			if (listType == 45) {
				sql = RecordStore2.decode(
						RecordStore2.encoded[309], 107,
						RecordStore2.encoded[107]);
				c = App.dbHelper.listDao.db.rawQuery(sql, null);
			}	

			// A new cursor and adapter are built on every resume; startManagingCursor ties the
			// cursor to the activity lifecycle.
			adapter = new EntryCursorAdapter(this, c);
			this.startManagingCursor(c);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Context actions exist only for type 45, and they act on the long-pressed row, to which
		// getItem moves the cursor.
		if (listType == 45) {
			int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			// Column 1 of that row is the name used as the delete argument and as the edit box's
			// initial text.
			selectedName = ((Cursor) adapter.getItem(position)).getString(1);

			switch (item.getItemId()) {

			case 0: {
				RecordStore2 store = App.dbHelper.listDao;
				// Deletes the rows whose matched column equals selectedName, then requery
				// refreshes the list.
				store.db.delete(
						RecordStore2.decode(RecordStore2.encoded[182],
								RecordStore2.encoded[7], 144),
						RecordStore2.decode(-RecordStore2.encoded[149],
								RecordStore2.encoded[34], 162),
						new String[] { this.selectedName });
				adapter.getCursor().requery();
				return true;
			}
			case 1:
				// removeDialog forces onCreateDialog to run again, so the edit box is filled with
				// the current selectedName rather than a cached dialog's old text.
				removeDialog(53);
				showDialog(53);
				return true;
			}

		}

		// Other list types or unknown item ids return false so the system can handle the item.
		return false;

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (listType == 45) {
			menu.setHeaderTitle(decode(encoded[4], offset, encoded[65] + 1));
			// Item ids 0 and 1 must match the cases in onContextItemSelected.
			menu.add(
				0,
				0,
				0,
				decode(encoded[139], encoded[85], 140));
			menu.add(
				0,
				1,
				0,
				decode(encoded[139], encoded[82], encoded[10]));
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {

		// Built fresh on each show, because the context action removes it first; the EditText is
		// handed to RenameClickListener, which reads it on the positive click.
		case 53:

			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Converts 5dp to pixels for the current screen density, so the padding looks the same
			// on every display.
			int dp5 = FileUtils.dpToPx(this, 5);
			layout.setPadding(dp5, dp5, dp5, dp5);
			layout.setLayoutParams(lparams);

			TextView label = new TextView(this);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			label.setText(decode(encoded[76], offset, 145));
			label.setLayoutParams(lparams);
			layout.addView(label);

			EditText nameInput = new EditText(this);
			nameInput.setSingleLine(true);
			nameInput.setText(selectedName);
			nameInput.setLayoutParams(lparams);
			layout.addView(nameInput);

			label = new TextView(this);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			label.setText(decode(encoded[14], encoded[14] | 24, -encoded[45]));
			label.setLayoutParams(lparams);
			layout.addView(label);

			return new AlertDialog.Builder(this).
					setTitle(decode(4 + offset, encoded[82], encoded[49])).
					setView(layout).

					setPositiveButton(decode(-encoded[45], encoded[54], -encoded[56]),
							new RenameClickListener(this, nameInput)).

							setNegativeButton(
									decode(encoded[139], encoded[139], offset | 136),
									new CancelClickListener2(this)).create();

		}

		return super.onCreateDialog(id);
	}

	/**
	 * Builds a string as a running value: the first character is 102 - cache, each next adds the
	 * table byte at index z + 5 onward and subtracts 6, for 41 - ca characters.
	 */
	private static String decode(int ca, int cache, int z) {

		byte[] b = encoded;

		int x = z + 4;
		int z1 = 0;
		int u = 41 - ca,
		y = 102 - cache;
		byte[] t = new byte[u];

		do {
			t[z1++] = (byte) y;

			if (z1 == t.length)
				break;
			y = b[++x] + y - 6;
		} while (true);

		return new String(t, 0);
	}

}
