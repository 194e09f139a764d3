/*
 * checkTrial is the only entry point and uses two static timestamps. completionTime is
 * package-visible; this method only zeroes it and then waits for another writer, such as the
 * registered completion listener, to set it. A stored flag and last-check time in
 * SharedPreferences short-circuit the check for 604800000 ms, which is 7 days. Otherwise the
 * method plays a slice of a freshly written file and times how long it takes to start and to
 * complete. Every failure after the file is written stores the check time, but earlier failures do
 * not.
 */
package app.ui;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Random;

/**
 * At most once a week, writes a short generated audio clip to a file, plays it and checks
 * that playback completes in time. The result is cached in the preferences.
 */
public final class TrialChecker {
	static long completionTime;
	private static long playStartTime;

	/**
	 * These 104 bytes are written 80 times to make the clip, and their length is the unit for the
	 * play offset and length.
	 */
	private static byte[] fileBytes = new byte[]{-1, -5, 16, -60, 0,
			3, -127, -12, 1, 38,
			96, 0, 64, 32, 89,
			-128, 35, 72, 0, 9,
			116, 0, 1, 18, 3,
			-1, -1, -1, -1, -2,
			-97, 99, -65, -47, 122,
			63, 93, 1, -1, -1, -1, -1, -2, -115, -83,
			108, 49, 66, -61, 2, -57, 12, 9, -122, -125,
			-88, 122, 58, 104, 76, 65, 77, 69, 51, 46, 57,
			56, 46, 50,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0};

	private static final byte[] keyBytes = new byte[]{47, 29,
			27, -73, 17, 3, -3, 15, -18, 18, -11, 2, 24, -2, 6,
			-16, 18, -60, 0, 64, -65, 18, 4, 5, -14, 17, 56,
			-65, 13, 0, 10, -6, 14, 1, 17, 3, -3, 15, -18, 18, -11, 2, 24, -16,
			16, -11, 1, 12, -5};

	/**
	 * Returns the cached flag while it is under a week old, and false on any file or playback
	 * failure. Otherwise it returns the stored flag, turned true if playback completed in time.
	 * Since the flag starts from the stored value, a true result is never reset to false here.
	 */
	public static boolean checkTrial(final SharedPreferences sp) {
		byte b = keyBytes[18];
		String c = decode(69, b, b);
		boolean trialEnabled = sp.getBoolean(c, false);
		b = keyBytes[11];
		c = decode(69, b, b | 28);
		long lastCheckTime = sp.getLong(c, 0);
		long now = new Date().getTime();
		// Example: a check made 3 days ago gives 259200000 < 604800000, so the cache is used. A
		// lastCheckTime in the future gives a negative difference and also uses the cache.
		if (now - lastCheckTime < 604800000L) {
			return trialEnabled;
		}
		b = keyBytes[33];
		c = decode(b, b, keyBytes[32]);
		// The random long can be negative, which puts a minus sign into the name.
		String fileName = c + new Random().nextLong() + decode(keyBytes[18], keyBytes[47], keyBytes[4]);
		File inFile = new File(fileName);
		boolean testwrite = false;
		try {
			b = keyBytes[7];
			// The method only goes on if this open throws; a file that opens makes it return false
			// without storing anything, so the check runs again on the next call.
			RandomAccessFile f = new RandomAccessFile(inFile, decode(68, b, b << 1));
		} catch (Exception ignored) {
			testwrite = true;
		}
		if (!testwrite) return false;

		try {
			inFile.createNewFile();
		} catch (Exception e) {
			return false;
		}

		try {
			FileOutputStream fos = new FileOutputStream(inFile);
			// The file is 80 × 104 = 8320 bytes. setDataSource then plays from offset 7280 (70
			// copies) for 1040 bytes (10 copies), which is exactly the last 10 copies.
			for (int i = 0; i < 80; i++) {
				fos.write(fileBytes, 0, fileBytes.length);
			}
		} catch (Exception e) {
			try {
				inFile.delete();
			} catch (Exception ignored) {
			}
			return false;
		}

		MediaPlayer mediaPlayer;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			FileInputStream streamInput = new FileInputStream(fileName);
			mediaPlayer.setDataSource(streamInput.getFD(), fileBytes.length * 70,
					fileBytes.length * 10);
			mediaPlayer.prepare();
			playStartTime = 0;
			completionTime = 0;
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener2());
			mediaPlayer.start();
			// Polls every 10 ms for up to 200 rounds, about 2 s, and records the wall time when
			// the position first passes 0.
			for (int i = 0; i < 200 && playStartTime == 0; i++) {
				if (mediaPlayer.getCurrentPosition() > 0L)
					playStartTime = System.currentTimeMillis();
				Thread.sleep(10);
			}
			// If playback never started, the check time and the unchanged flag are stored so the
			// test waits another week, and false is returned.
			if (playStartTime == 0L) {
				try {
					inFile.delete();
				} catch (Exception ignored) {
				}
				final SharedPreferences.Editor editor = sp.edit();
				b = keyBytes[11];
				c = decode(69, b, b | 28);
				editor.putLong(c, now);
				b = keyBytes[18];
				c = decode(69, b, b);
				editor.putBoolean(c, trialEnabled);
				editor.commit();
				return false;
			}
			// Waits up to 300 × 10 ms for completionTime, which counts only if it lies strictly
			// between start and start + 2000. Example: start 1000 and completion 2500 pass;
			// completion 3200 fails.
			for (int i = 0; i < 300 && completionTime == 0L; i++) Thread.sleep(10);
			if (completionTime > playStartTime && completionTime < playStartTime + 2000L) trialEnabled = true;
		} catch (Exception e) {
			try {
				inFile.delete();
			} catch (Exception ignored) {
			}
			final SharedPreferences.Editor editor = sp.edit();
			b = keyBytes[11];
			c = decode(69, b, b | 28);
			editor.putLong(c, now);
			b = keyBytes[18];
			c = decode(69, b, b);
			editor.putBoolean(c, trialEnabled);
			editor.commit();
			return false;
		}

		{
			// On the normal path the check time and the flag are stored before the temporary file
			// is deleted.
			final SharedPreferences.Editor editor = sp.edit();
			b = keyBytes[11];
			c = decode(69, b, b | 28);
			editor.putLong(c, now);
			b = keyBytes[18];
			c = decode(69, b, b);
			editor.putBoolean(c, trialEnabled);
			editor.commit();
		}

		try {
			inFile.delete();
		} catch (Exception ignored) {
		}
		return trialEnabled;
	}

	/**
	 * Produces 16-n bytes: the first is o+46, and each next one subtracts keyBytes[s] and adds 3,
	 * with s starting at 34-m.
	 */
	private static String decode(int o, int n, int m) {
		int k = o + 46;
		int j = 0;
		int len = 16 - n;
		int s = 34 - m;
		byte[] rv = new byte[len];
		while (true) {
			rv[j++] = (byte) (k);
			if (j == len) {
				return new String(rv, 0);
			}
			k = k - keyBytes[s] + 3;
			s++;
		}
	}
}
