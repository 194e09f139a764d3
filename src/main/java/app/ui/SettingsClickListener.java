/*
 * Handles a dialog click: it reads a stored string from private preferences, appends it to a
 * decoded prefix to form a URI, and starts an activity with a decoded action for that URI.
 * Afterwards it stores a true boolean in the same preferences. Every literal is rebuilt by
 * decodeString from encodedBytes. Any exception is swallowed, including ActivityNotFoundException
 * when no activity handles the intent, and in that case the flag is not written.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class SettingsClickListener implements DialogInterface.OnClickListener {
	private static final byte[] encodedBytes = {80, -95, -43, -36, -7, -58, 61, (byte) 0, (byte) 0, 6, -47, -2, 60, (byte) -3, 15, (byte) -5, (byte) -52, 60, 11, (byte) 0, (byte) -5, 12, (byte) -1, 8, (byte) -6, 16, (byte) -61, 5, (byte) -10, 4, 16, (byte) -17, 11, 9, 2, 5, (byte) -10, 4, (byte) -4, 22, (byte) -10, 1, 15, 1, (byte) -11, 20, (byte) -12, 5, 11, 5, (byte) -10, 4, (byte) -4, 22, (byte) -10, 1, 15, 1, (byte) -11, 7, 8, (byte) 0, 1, 11, (byte) -3, 2, 15, 3, (byte) -1, (byte) -51, (byte) -8, 3, 68, (byte) -1, (byte) -8, 27, (byte) -72, 60, 11, 3, (byte) -5, 8, (byte) -4, (byte) -52, 56, 15, 1, (byte) -59, 71, 4, (byte) -2, 6, (byte) -10, (byte) -51, 53, 18, 3, 6, (byte) -65, 56, 4, 18, (byte) -16, 11, 6, 10, (byte) -49, 45, (byte) -2, (byte) -36, 16, (byte) -7, 17, (byte) 0, (byte) -3, (byte) -2, (byte) -51, 62, 8, 9, (byte) -12, 12, 9, (byte) -67, 54, 5, 20, (byte) -8, 9, 2, (byte) -61, 43, (byte) -10, (byte) -1, 21};
	/**
	 * The host activity is kept for the lifetime of the listener, and it supplies both the
	 * preferences and startActivity.
	 */
	private HostActivity context;

	SettingsClickListener(HostActivity hostActivity) {
		this.context = hostActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		try {
			// A missing key falls back to the decoded default string.
			SharedPreferences sharedPreferences = this.context.getSharedPreferences(decodeString(encodedBytes[27], -encodedBytes[3], 83), Context.MODE_PRIVATE);
			Uri uri = Uri.parse(new StringBuilder(decodeString(encodedBytes[21] + 1, encodedBytes[7], encodedBytes[7] | 44)).append(sharedPreferences.getString(decodeString(encodedBytes[27], 30, 75), decodeString(encodedBytes[7], encodedBytes[134], 106))).toString());
			this.context.startActivity(new Intent(decodeString(encodedBytes[45], encodedBytes[45] - 1, encodedBytes[7]), uri));
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Runs only after startActivity returned normally.
			editor.putBoolean(decodeString(encodedBytes[27], encodedBytes[75], encodedBytes[6]), true);
			editor.commit();
		} catch (Exception e) {
		}
	}

	// Builds a byte string by accumulating deltas from encodedBytes
	private static String decodeString(int i, int i2, int i3) {
		// Builds a byte string. The first byte is 117 - i, the length is 45 - i2, and the deltas
		// start at encodedBytes[110 - i3]. Each next byte is the previous byte plus an entry minus
		// 3.
		int value = 117 - i;
		int length = 45 - i2;
		int index = 0;
		int offset = 110 - i3;
		byte[] table = encodedBytes;
		byte[] bytes = new byte[length];
		int last = length - 1;
		while (true) {
			bytes[index] = (byte) value;
			if (index == last) {
				// The hibyte constructor with 0 maps each byte to a char from 0 to 255, without
				// any charset.
				return new String(bytes, 0);
			}
			index++;
			value = table[offset] + value - 3;
			offset++;
		}
	}
}
