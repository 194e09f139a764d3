package app.ui;

/**
 * Stops and releases the stream task's player, then cancels and drops the activity's stream task
 * reference.
 */
final class PlaybackThread extends Thread {
    private AppContext.StreamTask holder;

    PlaybackThread(AppContext.StreamTask task) {
        super();
        holder = task;
    }

    @Override
    public final void run() {
        super.run();
        
        if (holder.player != null) {
            try {
                // stop throws in some states, such as before prepare or after an error; the
                // player is released all the same.
                try {
                    holder.player.stop();
                } catch (IllegalStateException e) {
                }
                holder.player.release();
                // The reference is cleared once release succeeds.
                holder.player = null;
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
        
        // The reference may be set but already empty, so both are checked before cancelling.
        if (holder.activity.streamTaskRef != null && 
            holder.activity.streamTaskRef.get() != null) {
            holder.activity.streamTaskRef.get().cancel(true);
            holder.activity.streamTaskRef.clear();
        }
        
        holder.activity.streamTaskRef = null;
    }
}
