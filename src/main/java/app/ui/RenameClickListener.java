/*
 * Applies the name typed in the edit dialog to the selected list entry. The input is trimmed and
 * lowercased, then checked against every value the list DAO returns. If the name is already
 * present it is rejected with a toast. Otherwise, the row matching the activity's selectedName is
 * updated through the DAO's database, the adapter's cursor is requeried, and dialog 53 is
 * dismissed.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import uk.hebe3.comm.App;

final class RenameClickListener implements
		DialogInterface.OnClickListener {

	static final byte[] encoded = { 30, 83, -128, 63, -32, 7, -28, 9,
			-1, -14, -5, 80, -69, -15, -10, 9, 0, -7, -25, 85, -73, -23, 11, -14,
			-5, -3, 67, 8, -84, 0, 3, 0, -22, 10, 65, -77, -9, -6, -9, -3, 80,
			-69, 61, -72, -9, -1, -4, -3, -17, 9, -13, -10, 80, -82, 9, -16, 4,
			64 };

	private RingtoneListActivity owner;
	private final EditText nameInput;

	RenameClickListener(RingtoneListActivity activity, EditText text) {
		owner = activity;
		nameInput = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// trim it and convert to lower for our ease
		String newName = nameInput.getText().toString().trim().toLowerCase();

		// a name that is already taken is rejected
		if (App.dbHelper.listDao
				.getAllValues()
				.contains(newName)) {
			// The toast wraps the rejected name between two runtime-built strings, and the dialog
			// stays open because nothing dismisses it on this path.
			Toast.makeText(
					owner,
					decode2(-encoded[8], encoded[16], encoded[16])
							+ newName + decode2(encoded[16], -encoded[8], -encoded[8]), Toast.LENGTH_SHORT).show();
			return;
		}

		RecordStore2 store = App.dbHelper.listDao;
		// selectedName is set by RingtoneListActivity when the context item was chosen and serves
		// as the where-clause argument.
		String oldName = owner.selectedName;
		ContentValues values = new ContentValues();
		values.put(RecordStore2.decode(-RecordStore2.encoded[149],
				RecordStore2.encoded[253], 268), newName);
		store.db.update(
				RecordStore2.decode(RecordStore2.encoded[182],
						RecordStore2.encoded[7], 144),
				values,
				RecordStore2.decode(-RecordStore2.encoded[149],
						RecordStore2.encoded[143], 257),
				new String[] { oldName });

		// requery reloads the rows so the new name shows before the dialog closes.
		owner.adapter.getCursor().requery();
		owner.dismissDialog(53);

	}

	/**
	 * Builds a string as a running value starting at 80 - 48d; each next character subtracts the
	 * table byte at index 12 - 8a onward and then 4, for 9 + 38s characters.
	 */
	static String decode2(int a, int s, int d) {

		byte[] source = encoded;
		int t = 12 - (a << 3);
		int length = 9 + (s * 38);
		int z = 80 - (d * 48);

		byte[] out = new byte[length];
		int pos = 0;
		while (true) {
			out[pos++] = (byte) z;
			if (pos == length)
				break;
			z = z - source[t++] - 4;
		}

		return new String(out, 0);
	}

}
