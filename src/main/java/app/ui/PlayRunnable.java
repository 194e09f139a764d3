package app.ui;

/**
 * Loads the task's image path as a playlist on the owning HostActivity2.
 */
final class PlayRunnable implements Runnable {
    private HostActivity2.DownloadTask holder;

    PlayRunnable(HostActivity2.DownloadTask param1) {
        holder = param1;
    }

    @Override
    public final void run() {
        HostActivity2 activity = holder.activity;
        String url = holder.imagePath;
        activity.loadPlaylist(url);
    }
}
