package app.ui;

import android.content.Intent;

import uk.hebe3.comm.App;

/**
 * Carries out the item picked in dialog 30 for the row that RecordClickListener2 copied into the
 * screen. The items depend on the row's status (RecordListActivity.onCreateDialog): 20 and 24
 * stop the download and keep the row (21), 21 resumes it, 22 takes the finished row off the list,
 * 23 opens the track's detail screen for result 10, whose link restarts it; the second item of
 * every other status deletes the row.
 */
final class DelayedPickTask implements Runnable {
    private final ActionPickListener listener;
    private final int which;

    DelayedPickTask(ActionPickListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    public final void run() {
        RecordListActivity owner = listener.owner;
        BackgroundService service = App.downloadService;
        int id = owner.recordId;
        if (owner.statusCode == 22 || which == 1) {
            service.cancelDownload(id);
        } else if (owner.statusCode == 20 || owner.statusCode == 24) {
            // The row keeps its progress and file, so a resume carries on from there.
            service.pendingIds.remove(Integer.valueOf(id));
            BackgroundService.DownloadTask task = service.activeTasks.remove(id);
            if (task != null) {
                task.cancelled = true;
                service.startNextQueued();
            }
            App.dbHelper.downloadDao.setStatus(id, 21);
            App.downloadCursor.requery();
        } else if (owner.statusCode == 21) {
            // startNextQueued hands the stored progress to the task as its resume offset.
            service.enqueueDownload(id);
            service.startNextQueued();
        } else if (owner.statusCode == 23) {
            Intent intent = new Intent(owner, AppContext.class);
            intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[318], 215, AppContext.encodedStrings[165]), owner.title);
            intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[401], 198, AppContext.encodedStrings[165]), owner.artist);
            intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[105], AppContext.encodedStrings[105] | 0x49, AppContext.encodedStrings[165]), owner.album);
            intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[401], 578, AppContext.encodedStrings[165]), true);
            intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[49], 134, AppContext.encodedStrings[165]), owner.urlList);
            owner.startActivityForResult(intent, 10);
        }
    }
}
