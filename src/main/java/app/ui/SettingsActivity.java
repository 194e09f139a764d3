/*
 * Shows the settings as headers read from a preference XML, with matching Activity and
 * PreferenceFragment classes for most sections that load the same XML, so a section can open as
 * its own screen or as a fragment under a header. Two web-page classes show a WebView with
 * JavaScript on, a transparent background and a URL rebuilt at run time from a byte table. The
 * library fragment and the replay-gain activity also rebuild preference keys from byte tables. The
 * fragment uses its key to remove one preference, and the activity uses its keys to make two
 * gain-level settings follow two checkboxes.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewFragment;

import java.util.List;

import uk.hebe3.R;

public class SettingsActivity extends android.preference.PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		// The target list passed in is filled in place from preference_headers.
		loadHeadersFromResource(R.xml.preference_headers, target);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// Only the home (up) button closes this screen here. Other items go to the default
		// handling.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class WebPageActivity extends Activity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			final WebView v = new WebView(this);
			v.getSettings().setJavaScriptEnabled(true);
			// One table entry is passed as length, offset and step, so all three inputs to
			// decodeUrl come from a single stored byte.
			final byte b = encodedBytes[16];
			v.loadUrl(decodeUrl(b, b, b));
			v.setBackgroundColor(Color.TRANSPARENT);
			setContentView(v);
		}

		private static final byte encodedBytes[] = new byte[]{67, 55, -59, 29, 9, 9, -1, -37, -5, 6, 6, 56, 19, -4, 20, 3, 0, 1, 1, 8, 24, 6, -8, 21, -63, 56, 7, 19, 12, 5, -64, 64, 18, -1, 5};

		// Rebuilds the obfuscated string from encodedBytes
		private static String decodeUrl(final int len, final int ofs, final int step) {
			final int random = ofs;
			// Reading starts at table index step*3+4 and advances by one for each output byte
			// after the first. The table must therefore hold at least step*3+4+length-1 entries,
			// or the loop throws ArrayIndexOutOfBoundsException.
			int seed = (step * 3) + 4;
			// The output is 32 bytes, plus three more for each unit of len.
			final int length = (len * 3) + 32;
			int index = 0;
			byte ch = 102;
			// The first byte is 102 minus twice ofs. Each later byte is the previous one plus the
			// next table entry minus 6, wrapping within the byte range.
			ch -= random * 2;
			final byte dst[] = new byte[length];
			do {
				dst[index++] = ch;
				if (index == length) {
					break;
				}
				ch += encodedBytes[seed++];
				ch -= 6;
			} while (true);
			// The hibyte constructor turns each byte into one char with a zero high byte, so
			// negative bytes become chars 128 to 255.
			return new String(dst, 0);
		}
	}

	public static class WebPageFragment extends WebViewFragment {
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			final WebView v = (WebView) super.onCreateView(inflater, container, savedInstanceState);
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			v.getSettings().setJavaScriptEnabled(true);
			final byte b = encodedBytes[16];
			// The byte rule is the same as in decodeUrl: add the next entry, then subtract 6. The
			// first byte here is 3b+102, though, and reading starts at index 4-4b, so b must keep
			// that index at zero or above and within the table.
			final int length = (b * 3) + 32;
			byte ch = (byte) ((b * 3) + 102);
			int step = 4 - (b * 4);
			int i = 0;
			final byte dst[] = new byte[length];
			// Rebuilds the obfuscated string from encodedBytes
			do {
				dst[i++] = ch;
				if (i == length) {
					break;
				}
				ch += encodedBytes[step++];
				ch -= 6;
			} while (true);
			v.loadUrl(new String(dst, 0));
			v.setBackgroundColor(Color.TRANSPARENT);
			return v;
		}

		private static final byte encodedBytes[] = new byte[]{62, -2, 5, 24, 9, 9, -1, -37, -5, 6, 6, 56, 19, -4, 20, 3, 0, 1, 1, 8, 24, 6, -8, 21, -63, 56, 7, 19, 12, 5, -64, 64, 18, -1, 5};
	}

	public static class AudioPrefsActivity extends android.preference.PreferenceActivity {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_audio);
		}
	}

	public static class AudioPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_audio);
		}
	}

	public static class LibraryPrefsActivity extends android.preference.PreferenceActivity {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_library);
		}
	}

	public static class LibraryPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_library);

			final PreferenceGroup screen = getPreferenceScreen();
			// k comes from the table. The length 20-3k and the start index 4-3k must both stay
			// non-negative, and the reads must stay inside this class's own table.
			final int k = encodedBytes[5] + 1;
			final int length = 20 - (k * 3);
			int pos = 4 - (k * 3);
			byte ch = (byte) ((k * 2) + 99);
			final byte dst[] = new byte[length];
			int i = 0;
			// Rebuilds the obfuscated preference key from encodedBytes
			do {
				dst[i++] = ch;
				if (i == length) {
					break;
				}
				// Unlike the web-page decoders, there is no -6 step here: each byte is just the
				// previous one plus the next entry.
				ch += encodedBytes[pos++];
			} while (true);
			// preference_library holds its preference without this key (a hidden string), so
			// findPreference can return null; then there is nothing to remove.
			final Preference pref = screen.findPreference(new String(dst, 0));
			if (pref != null) {
				screen.removePreference(pref);
			}
		}

		private static final byte encodedBytes[] = new byte[]{17, -47, -83, 123, 12, -1, 6, -2, -3, -3, 7, -20, 10, 5, -15, 20, -14, 7, -7, -2, 17, -5, 3};
	}

	public static class MiscPrefsActivity extends android.preference.PreferenceActivity {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_misc);
		}
	}

	public static class MiscPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_misc);
		}
	}

	public static class NotificationsPrefsActivity extends android.preference.PreferenceActivity {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_notifications);
		}
	}

	public static class NotificationsPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_notifications);
		}
	}

	public static class PlaybackPrefsActivity extends android.preference.PreferenceActivity {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_playback);
		}
	}

	public static class PlaybackPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_playback);
		}
	}

	public static class ReplayGainPrefsActivity extends android.preference.PreferenceActivity {
		/**
		 * All four are looked up once in onCreate and then read by updateEnabled.
		 */
		private CheckBoxPreference albumGainPref;
		private CheckBoxPreference trackGainPref;
		private GainPreference trackGainLevelPref;
		private GainPreference albumGainLevelPref;

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTitle(R.string.replaygain);
			addPreferencesFromResource(R.xml.preference_replaygain);

			// Each key is rebuilt by decodeKey from entries of the table. If a key found a
			// preference of another type, these casts would throw ClassCastException.
			albumGainPref = (CheckBoxPreference) findPreference(decodeKey(encodedBytes[7], encodedBytes[50], encodedBytes[50] | 60));
			trackGainPref = (CheckBoxPreference) findPreference(decodeKey(encodedBytes[7], encodedBytes[50], encodedBytes[13]));
			trackGainLevelPref = (GainPreference) findPreference(decodeKey(encodedBytes[13], encodedBytes[13], -encodedBytes[15]));
			albumGainLevelPref = (GainPreference) findPreference(decodeKey(11, encodedBytes[13], encodedBytes[13] | 39));
			// preference_replaygain holds these preferences without their keys (hidden strings), so
			// the lookups can find nothing; then there is nothing to wire.
			if (albumGainPref == null || trackGainPref == null || trackGainLevelPref == null || albumGainLevelPref == null) {
				// updateEnabled dereferences all four fields, so it is only reached after every
				// lookup has succeeded.
				return;
			}

			// A single listener instance, given this activity, serves both checkboxes.
			final ReplayGainClickListener listener = new ReplayGainClickListener(this);
			albumGainPref.setOnPreferenceClickListener(listener);
			trackGainPref.setOnPreferenceClickListener(listener);
			// Sets the starting enabled state from the saved checkbox values before any click.
			updateEnabled();
		}

		@Override
		public boolean onOptionsItemSelected(final MenuItem item) {
			// Any menu item, not only home, closes this screen.
			finish();
			return true;
		}

		final void updateEnabled() {
			// Both level settings stay enabled while either album gain or track gain is checked,
			// and are disabled only when both are off. The method is package-private, so other
			// app.ui classes can call it.
			final boolean enabled = albumGainPref.isChecked() || trackGainPref.isChecked();
			trackGainLevelPref.setEnabled(enabled);
			albumGainLevelPref.setEnabled(enabled);
		}

		// Rebuilds an obfuscated preference key from encodedBytes
		private static String decodeKey(final int len, final int ofs, final int start) {
			// Reading starts at table index 65-start, and the output is len+15 bytes. The first
			// byte is 114-13*ofs, and each later byte is the previous one plus the next entry plus
			// 2, wrapping within the byte range.
			int seed = 65 - start;
			final int length = len + 15;
			byte ch = (byte) (114 - (ofs * 13));
			final byte dst[] = new byte[length];
			int index = 0;
			do {
				dst[index] = ch;
				// The pre-increment stops the loop after exactly length bytes, so length-1 table
				// entries are read.
				if (++index == length) {
					break;
				}
				ch += encodedBytes[seed++];
				ch += 2;
			} while (true);
			return new String(dst, 0);
		}

		private static final byte encodedBytes[] = new byte[]{102, 63, 5, 113, 7, -15, -1, 8, -9, -8, 19, -4, -19, 0, 6, -14, 17, -15, 9, -6, -13, 22, -20, -8, 6, 3, -15, 9, -6, -13, 22, -20, -8, 6, 3, -17, 20, -9, 4, -21, 4, -2, -4, -3, -7, 3, -1, -5, 17, -10, 1, -15, 9, -6, -13, 22, -20, -8, 6, 3, -17, 1, 17, -10, 1, 7, -15, -1, 8, -9, -8, 0, 9, -12, 17, -10, -16, 17, -15, 9, -6, -13, 22, -20, -8, 6, 3};
	}

	public static class ShakePrefsActivity extends android.preference.PreferenceActivity {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_shake);
		}
	}

	public static class ShakePrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the same XML as ShakePrefsActivity, for display as a fragment under a header.
			addPreferencesFromResource(R.xml.preference_shake);
		}
	}
}
