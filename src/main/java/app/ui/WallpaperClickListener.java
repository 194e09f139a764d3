/*
 * One DownloadActivity2 button does two jobs depending on its current label. When the text equals
 * a decoded label, the click starts a new DownloadTask. Otherwise, once the activity has a
 * filePath, it sets that file as the system wallpaper and shows a decoded toast. Failures are
 * printed and show no toast, and the stream is closed in finally.
 */
package app.ui;

import android.app.WallpaperManager;
import android.view.View;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Wallpaper click listener
 */
final class WallpaperClickListener implements View.OnClickListener {
	WallpaperClickListener(DownloadActivity2 activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		CharSequence text = activity.button.getText();
		byte b = encodedBytes[6];
		String downloadLabel = decode(b, b, b - 1);
		if (text.equals(downloadLabel)) {
			// The activity keeps only a weak reference to the task, so it is executed through
			// the local.
			DownloadActivity2.DownloadTask task = activity.new DownloadTask();
			activity.taskRef = new WeakReference<>(task);
			task.execute();
		} else if (activity.filePath != null) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(activity.filePath);
				WallpaperManager.getInstance(activity).setStream(in);
				final String toastText = decode(encodedBytes[6] - 1, encodedBytes[6] - 1, encodedBytes[6]);
				Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) try {in.close();} catch (IOException e) {}
			}
		}
	}

	private DownloadActivity2 activity;

	private static final byte[] encodedBytes = new byte[]{43,
			-128, -108, 45, -9, -10, 1, -3, 16,
			-14, 12, -12, 83, -84, 6, 13, 4, -18, 16, 2,
			68, -42, -7, 10, 3, -2, 15, -2};

	/**
	 * Produces 18-10b bytes, so b must be at most 1 for a usable length. The first byte is 87-19a,
	 * and each next one adds 1-encodedBytes[s], with s starting at 21-17c.
	 */
	private static String decode(int a, int b, int c) {
		int s = 20 - c * 17;
		int len = 18 - b * 10;
		int j = 0;
		int k = 87 - a * 19;
		byte[] rv = new byte[len];
		int last = len - 1;
		while (true) {
			rv[j] = (byte) (k);
			int prev = j;
			s++;
			j++;
			if (prev == last) {
				return new String(rv, 0);
			}
			k = k - encodedBytes[s] + 1;
		}
	}
}
