/*
 * Task run when the app exits: it closes the shared database helper, copies one database file from
 * the app's database directory into App.dataDir, renames the copy, then shuts down the connection
 * manager and kills the process. Any exception while copying is printed and shutdown still goes
 * ahead.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import uk.hebe3.comm.App;

final class ExitRunnable implements Runnable {
	ExitRunnable(ExitConfirmListener listener) {
		host = listener;
	}

	public final void run() {
		// The helper is closed first so no open connection is left on the database file while it
		// is copied.
		if (App.dbHelper != null) {
			App.dbHelper.close();
		}
		try {
			File in = host.activity.getApplicationContext()
					.getDatabasePath(decode(nameBytes[17]-1,-nameBytes[17],-nameBytes[17]+1));
			File out = new File(App.dataDir, decode(nameBytes[17]-1,nameBytes[17]-1+4,nameBytes[17]));
			final FileInputStream streamIn = new FileInputStream(in);
			final FileOutputStream streamOut = new FileOutputStream(out);
			FileUtils.copyFileChannel(streamIn, streamOut);
			// The copy is written under a second name and renamed to the source file's own name
			// only after copyFileChannel returns.
			out.renameTo(new File(App.dataDir, decode(nameBytes[17]-1,-nameBytes[17],-nameBytes[17]+1)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		App.connectionManager.shutdown();
		FileUtils.killApp();
	}

	/**
	 * Builds c*4+6 bytes: the first is 103-2a, and each next one is the previous minus
	 * nameBytes[s] plus 4, with s starting at b+5. The deprecated String(byte[], int) constructor
	 * turns them into chars with high byte 0.
	 */
	private static String decode(int a, int b, int c) {
		int len = c * 4 + 6;
		int s = b + 4;
		int j = 0;
		int k = 103 - a * 2;
		byte[] rv = new byte[len];
		int last = len - 1;
		while (true) {
			s++;
			rv[j] = (byte) (k);
			if (j++ == last) {
				return new String(rv, 0);
			}
			k = k - nameBytes[s] + 4;
		}
	}

	private static final byte[] nameBytes = new byte[]{68,
			-77, -51, 65, -2, 5,
			66, -50, 6, -2, 5, 66,
			-50, 6, 56, -66, 11,
			1};

	private ExitConfirmListener host;
}
