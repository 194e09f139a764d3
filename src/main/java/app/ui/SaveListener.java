package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import uk.hebe3.comm.App;

/**
 * Dialog 48: adds the current track to a new list under the typed name. The name is handled as
 * RenameClickListener handles it, and a taken name is rejected with the same toast; the toast
 * after adding is the one of SetRingtoneClickListener.
 */
final class SaveListener implements DialogInterface.OnClickListener {
	/**
	 * Used as the toast context and for filePath, the track that gets added.
	 */
	private ResultActivity owner;
	private final EditText nameInput;

	SaveListener(ResultActivity activity, EditText text) {
		owner = activity;
		nameInput = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Names are trimmed and lower-cased before the duplicate check, so names that differ only
		// in case or surrounding spaces count as taken.
		String name = nameInput.getText().toString().trim().toLowerCase();
		if (App.dbHelper.listDao.getAllValues().contains(name)) {
			Toast.makeText(owner,
					RenameClickListener.decode2(-RenameClickListener.encoded[8], RenameClickListener.encoded[16], RenameClickListener.encoded[16])
							+ name + RenameClickListener.decode2(RenameClickListener.encoded[16], -RenameClickListener.encoded[8], -RenameClickListener.encoded[8]),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// This point is reached only when no stored list has this name.
		App.dbHelper.listDao.insertEntry(owner.filePath, name);
		Toast.makeText(owner, SetRingtoneClickListener.decode(SetRingtoneClickListener.encoded[23], SetRingtoneClickListener.encoded[23], SetRingtoneClickListener.encoded[23]),
				Toast.LENGTH_SHORT).show();
	}
}
