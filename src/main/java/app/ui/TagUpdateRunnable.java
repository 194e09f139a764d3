/*
 * Saves a download task's URL list under its id through the download DAO, then requeries the
 * shared download cursor so bound views refresh.
 */
package app.ui;

import uk.hebe3.comm.App;

final class TagUpdateRunnable implements Runnable {
    private BackgroundService.DownloadTask task;

    TagUpdateRunnable(BackgroundService.DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        App.dbHelper.downloadDao.setUrlList(this.task.downloadId, this.task.urlList);
        App.downloadCursor.requery();
    }
}
