/*
 * On confirmation, removes the owner's current file path from the track and list tables, refreshes
 * the owner's list cursor, then deletes the file from storage if it still exists.
 */
package app.ui;

import android.content.DialogInterface;

import java.io.File;

import uk.hebe3.comm.App;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private ResultActivity owner;

    ConfirmDeleteListener(ResultActivity owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        App.dbHelper.trackDao.deleteByPath(this.owner.filePath);
        App.dbHelper.listDao.removeByPath(this.owner.filePath);
        // The rows are removed before the requery, so the refreshed cursor no longer contains the
        // entry.
        this.owner.adapter.getCursor().requery();
        File file = new File(this.owner.filePath);
        if(file.exists()) {
            file.delete();
        }
    }
}
