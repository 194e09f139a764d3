package app.ui;

/**
 * Stops and releases the download task's player, then cancels and drops the activity's task
 * reference, all off the calling thread.
 */
final class PlayerStopThread extends Thread {
    private DownloadActivity.MediaDownloadTask holder;

    PlayerStopThread(DownloadActivity.MediaDownloadTask param1) {
        super();
        holder = param1;
    }

    @Override
    public final void run() {
        super.run();
        
        if (holder.player != null) {
            try {
                holder.player.stop();
            } catch (Exception e) {
                // A player that cannot stop in its state, e.g. one never prepared, is still
                // released below.
            }
            try {
                holder.player.release();
                // The player is nulled only after a successful release. If release throws, the
                // reference stays set.
                holder.player = null;
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
        
        // The reference can be set but already empty, so both levels are checked before
        // cancelling.
        if (holder.downloadActivity.downloadTask != null && 
            holder.downloadActivity.downloadTask.get() != null) {
            holder.downloadActivity.downloadTask.get().cancel(true);
            holder.downloadActivity.downloadTask.clear();
        }
        
        holder.downloadActivity.downloadTask = null;
    }
}
