/*
 * Shares text about the current item through the system chooser. On click it builds a message from
 * runtime-built strings placed around the activity's title and detail. It then creates an intent
 * whose action, MIME type and extra keys are also built at runtime, and adds a fixed extra value
 * and the message. Finally it starts a chooser with a built title.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

final class ThirdButtonListener implements View.OnClickListener {

	private static final byte[] encoded = { 105, 96, 29, -53, -2, 67, -2, 13, -78,
			66, 3, -69, 68, 11, 8, -9, -2, 3, -14, 3, 1, -1, -68, 66, 23, -89,
			39, 13, 33, -7, -9, 14, -83, 45, 40, -2, -10, -6, -67, 70, 9, 3,
			-82, 33, 45, -10, 14, -3, -6, -5, -54, -36, 13, -10, 14, -3, -6, -5,
			-54, 59, 5, 6, -15, 9, 6, -70, 55, 19, -4, -2, -17, -51, 37, 2, -19,
			8, -5, -2, 17, 21, -7, 17, -13, -69, 86, -13, -8, 44, -13, 0, -69,
			45, 3, -29, -19, 45, 40, -2, -10, -6, -67, 2, 44, -13, 0, -69, 45,
			40, -2, -10, -6, -67, 70, 12, -3, -2, -77, 89, -10, 6, -3, -82, 70,
			12, -9, -4, 9, -10, -67, 13, -13, 13, -10, 14, -3, -6, -5, -54, 59,
			5, 6, -15, 9, 6, -70, 55, 19, -4, -2, -17, -51, 38, -15, 19, -4, 13,
			-10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11,
			6, -1, -64, 37, -14, 9, -10, 12, 0, -4, -54, -11, 0, 72, 0, 0, -73,
			56, -5, 2, 2, -3, 13, 0, -4, -61, 53, 12, -2, -62, 56, 13, 1, -7, -9,
			14, -6, 8, -2, -10, -6, 3, 12, -13, 0, 0, 73, 18, 9, 6, -84, 70, 12,
			-3, -2, -77, 39, 13, 33, -7, -9, 14, -83, 45, 40, -2, -10, -6, -59,
			71, 7, -17, 13, -82, 17, -5, 4, 0, 0, -4, 4, 0, 0, -16, 38, 44, -13,
			0, -69, 45, 3, -29, -19, 77, 8, -2, -10, -6, -58, -31, 0, -15, 19,
			-4, -69, 65, -4, -11, 8, 5 };

	/**
	 * ORed into several decode arguments, so changing it changes which strings are produced.
	 */
	private static int offset = 1;

	/**
	 * Supplies the title and detail placed in the message and the context used to start the
	 * chooser.
	 */
	private AppContext activity;

	ThirdButtonListener(AppContext activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// Create the text message with a string
		StringBuilder sb;
		Intent sendIntent;

		// The message order is a prefix, the title, a separator, the detail, then three more built
		// pieces.
		sb = new StringBuilder(decode(186 | offset, encoded[7], encoded[59] + 1));
		sb.append(activity.title);
		sb.append(decode(144 | offset, encoded[89], encoded[89] | 22))
				.append(activity.detail)
				.append(decode(270, encoded[33] + 1, encoded[24] + 1))
				.append(decode(encoded[190], -encoded[50], encoded[89]))
				.append(decode(94, -encoded[51], 94));

		sendIntent = new Intent(decode(offset | 118, encoded[24], encoded[24] | 64));

		sendIntent.setType(decode(encoded[89], encoded[243], encoded[0] + 1));
		sendIntent.putExtra(
				decode(222, 24 | offset, offset | 86),
				decode(172, offset | 24, encoded[59] + 1));
		// The assembled message is attached here, so every append must be done before this point.
		sendIntent.putExtra(decode(offset | 142, encoded[24] - 1,
				encoded[24] - 1 | 65), sb.toString());
		// createChooser wraps the intent so the user picks the target app each time.
		this.activity.startActivity(Intent.createChooser(sendIntent,
				decode(194 | offset, encoded[61], encoded[219])));
	}

	/**
	 * Builds a string as a running value starting at 10 + p, adding table bytes from index 274 -
	 * bk onward, for y + 3 characters.
	 */
	private static String decode(int bk, int y, int p) {

		byte[] b = encoded;

		int z1 = 10 + p;
		int z2 = 0, x = 0;
		int B = 273 - bk;

		byte[] u = new byte[y + 3];

		do {
			u[z2++] = (byte) z1;

			if (z2 == u.length)
				break;
			z1 = z1 + b[++B];
		} while (true);

		return new String(u, x);
	}

}
