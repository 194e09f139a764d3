/*
 * Records a download's new length, its resume offset plus a delta, in the database row matching
 * the download's id. It then requeries the shared download cursor so that views bound to it
 * refresh.
 */
package app.ui;

import android.content.ContentValues;

import uk.hebe3.comm.App;

final class LengthUpdateRunnable implements Runnable {
    private BackgroundService.DownloadTask task;
    private final long delta;

    LengthUpdateRunnable(BackgroundService.DownloadTask downloadTask, long delta) {
        this.task = downloadTask;
        this.delta = delta;
    }

    @Override
    public final void run() {
        MediaCache downloads = App.dbHelper.downloadDao;
        int downloadId = this.task.downloadId;
        // For example, a resume offset of 1000 and a delta of 500 stores 1500; the task's own
        // offset is not changed here.
        long newLength = this.task.resumeOffset + this.delta;
        ContentValues values = new ContentValues();
        values.put(MediaCache.decode(MediaCache.keys[40], MediaCache.keys[7], 229), Long.valueOf(newLength));
        // The column, table and where clause all come from MediaCache.decode, and the download id
        // is bound as the only selection argument.
        downloads.db.update(MediaCache.decode(MediaCache.keys[192], MediaCache.keys[30], MediaCache.keys[21]), values,
                MediaCache.decode(-MediaCache.keys[85], MediaCache.keys[134], 185), new String[]{String.valueOf(downloadId)});
        App.downloadCursor.requery();
    }
}
