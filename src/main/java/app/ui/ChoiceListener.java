package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import uk.hebe3.comm.App;

/**
 * Items of action dialog 46 on the tapped track, in the order the dialog shows them: 0 play,
 * 1 add to a list (47), 2 edit tags (49), 3 send, 4 remove from the library, 5 delete the file
 * (51), 6 details (52). The menu of mode 45 (one named list) has an extra item 2 that takes the
 * track out of that list, and the later items shift by one.
 */
final class ChoiceListener implements DialogInterface.OnClickListener {
	private ResultActivity owner;
	private final boolean inNamedList;

	ChoiceListener(ResultActivity activity, boolean inNamedList) {
		owner = activity;
		this.inNamedList = inNamedList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (inNamedList) {
			if (which == 2) {
				App.dbHelper.listDao.removeEntry(owner.filePath, owner.query);
				owner.adapter.getCursor().requery();
				return;
			}
			if (which > 2) {
				which--;
			}
		}
		switch (which) {
		case 0:
			play();
			break;
		case 1:
			show(47);
			break;
		case 2:
			show(49);
			break;
		case 3:
			owner.shareResult();
			break;
		case 4:
			App.dbHelper.trackDao.deleteByPath(owner.filePath);
			App.dbHelper.listDao.removeByPath(owner.filePath);
			owner.adapter.getCursor().requery();
			break;
		case 5:
			show(51);
			break;
		case 6:
			show(52);
			break;
		}
	}

	// Dialogs built from the current track are removed first, so they are rebuilt with its fields.
	private void show(int id) {
		owner.removeDialog(id);
		owner.showDialog(id);
	}

	// Hands the track to the player: its position in the player's list, and the start flag.
	private void play() {
		if (App.trackCursor == null) {
			App.trackCursor = App.dbHelper.trackDao.queryByType(3);
		} else {
			App.trackCursor.requery();
		}
		Cursor c = App.trackCursor;
		int position = -1;
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (c.getString(1).equals(owner.filePath)) {
				position = c.getPosition();
				break;
			}
		}
		Intent intent = new Intent(owner, PlaybackManager.class);
		intent.putExtra(PlaybackManager.decodeString(-PlaybackManager.stringTable[78], -PlaybackManager.stringTable[3], PlaybackManager.stringTable[40]), position);
		intent.putExtra(PlaybackManager.decodeString(-PlaybackManager.stringTable[78], (-PlaybackManager.stringTable[78]) | 6, PlaybackManager.stringTable[8]), true);
		owner.startService(intent);
	}
}
