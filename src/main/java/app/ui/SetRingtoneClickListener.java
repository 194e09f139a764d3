/*
 * Handles a choice from a list dialog by inserting an entry for the owner's file path through the
 * list DAO. The chosen position moves the cursor, and a named column of that row supplies the
 * second value. The dialog is dismissed first, any exception silently skips the confirmation
 * toast, and the cursor is closed in every case.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import uk.hebe3.comm.App;

final class SetRingtoneClickListener implements DialogInterface.OnClickListener {

	static final byte[] encoded = { 125, (byte) 161, (byte) 172, 80,
			(byte) 252, (byte) 245, 24, (byte) 243, (byte) 253, 10, 1,
			(byte) 250, (byte) 243, 12, (byte) 248, (byte) 239, 83,
			(byte) 252, (byte) 255, (byte) 249, (byte) 185, 65, 3, 0, 1,
			(byte) 255, (byte) 188, 84, (byte) 251, (byte) 177, 80,
			(byte) 252, (byte) 245, 24, (byte) 243, (byte) 253, 10, 1,
			(byte) 173 };

	private ResultActivity owner;
	private final Cursor cursor;

	SetRingtoneClickListener(ResultActivity resultActivity, Cursor c) {
		owner = resultActivity;
		cursor = c;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		try {
			// which is the chosen item's position, so the cursor rows must be in the same order as
			// the dialog's items.
			cursor.moveToPosition(which);
			App.dbHelper.listDao
					.insertEntry(
							owner.filePath,
							cursor.getString(cursor
									.getColumnIndex(decode(encoded[10], encoded[10],
											encoded[10]))));
			Toast.makeText(owner, decode(encoded[23], encoded[23], encoded[23]),
					Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
		}
		finally {

			if (cursor != null)
				cursor.close();

		}

	}

	/**
	 * Builds a string as a running value starting at 63x + 49, adding table bytes from index 15 -
	 * 11a onward, for 25 - 13q characters.
	 */
	static String decode(int a, int x, int q) {

		int z = x * 63 + 49;
		int u = 0;
		int B = 14 - a * 11;
		byte[] m = SetRingtoneClickListener.encoded;
		byte[] n = new byte[25 - q * 13];
		int z1 = 25 - q * 13 - 1;

		do {
			n[u] = (byte) z;

			if (u++ == z1)
				break;
			z += m[++B];
		} while (true);

		return new String(n, 0);
	}

}
