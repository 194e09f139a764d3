package app.ui;

import uk.hebe3.comm.App;

final class TagUpdateRunnable implements Runnable {
    private BackgroundService.DownloadTask item;

    TagUpdateRunnable(BackgroundService.DownloadTask downloadTask) {
        this.item = downloadTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Requerying the shared download cursor afterwards lets views bound to it show the updated
        // name.
        App.instance.historyDao.setUrlList(this.item.downloadId, this.item.urlList);
        App.downloadCursor.requery();
    }
}
