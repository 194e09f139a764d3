package app.ui;

/**
 * Stops and releases the download task's player, then cancels and drops the activity's task
 * reference, all off the calling thread.
 */
final class PlayerStopThread extends Thread {
    private DownloadActivity.MediaDownloadTask task;

    PlayerStopThread(DownloadActivity.MediaDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        super.run();
        
        if (task.player != null) {
            try {
                task.player.stop();
            } catch (Exception e) {
                // A player that cannot stop in its state, e.g. one never prepared, is still
                // released below.
            }
            try {
                task.player.release();
                // The player is nulled only after a successful release. If release throws, the
                // reference stays set.
                task.player = null;
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
        
        // The reference can be set but already empty, so both levels are checked before
        // cancelling.
        if (task.downloadActivity.downloadTask != null && 
            task.downloadActivity.downloadTask.get() != null) {
            task.downloadActivity.downloadTask.get().cancel(true);
            task.downloadActivity.downloadTask.clear();
        }
        
        task.downloadActivity.downloadTask = null;
    }
}
