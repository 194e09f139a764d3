/*
 * Saves the index of the tapped item in dialog 54 as an int in the preferences it was given, after
 * closing the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Dialog 54: stores the chosen query type (0 to 3) under the key that ResultActivity.onResume
 * reads.
 */
final class PrefChoiceListener implements DialogInterface.OnClickListener {
	private ResultActivity owner;
	private final SharedPreferences pref;

	PrefChoiceListener(ResultActivity activity, SharedPreferences pref) {
		owner = activity;
		this.pref = pref;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SharedPreferences.Editor editor = pref.edit();
		// which is the tapped item's index and is stored unchanged, so item 0 stores 0.
		editor.putInt(ResultActivity.decodeString(175, 962, ResultActivity.encoded[298]), which);
		// commit writes synchronously, so the value is stored before ResultActivity.onResume next
		// reads it.
		editor.commit();
	}
}
