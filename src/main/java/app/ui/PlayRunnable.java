/*
 * When run, makes the download task's activity load a playlist from the task's textPath.
 */
package app.ui;

final class PlayRunnable implements Runnable {
    private HostActivity2.DownloadTask holder;

    PlayRunnable(HostActivity2.DownloadTask task) {
        holder = task;
    }

    @Override
    public final void run() {
        holder.activity.loadPlaylist(holder.textPath);
    }
}
