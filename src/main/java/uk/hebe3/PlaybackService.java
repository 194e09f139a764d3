package uk.hebe3;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

import app.ui.PlaybackQueue;
import app.ui.QueueItem;

/**
 * Plays the items of its queue. Screens reach the running service through get(Context).
 */
public class PlaybackService extends Service {
    private static PlaybackService instance;
    private static final Object lock = new Object();
    public final PlaybackQueue queue = new PlaybackQueue();
    private MediaPlayer player;

    /**
     * Returns the running service. If it is not running, starts it and waits until it is created,
     * which needs a caller off the main thread.
     */
    public static PlaybackService get(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // onCreate runs on the main thread, so a caller on that thread would wait here
                // forever.
                context.startService(new Intent(context, PlaybackService.class));
                // This loops because wait can return early. Only a set instance ends it.
                while (instance == null) {
                    try {
                        // Interrupts are ignored, and the wait continues until the service exists.
                        lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            return instance;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        synchronized (lock) {
            // It is set under the lock and notified, so callers waiting in get return.
            instance = this;
            lock.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        synchronized (lock) {
            // It is cleared before the player is released, so get never returns a service whose
            // player is gone.
            instance = null;
        }
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Moves the queue's position by delta and loads the item there into the player. With delta 0
     * the cached item is loaded again, unless the caller cleared it.
     */
    public void updateCurrent(int delta) {
        if (delta != 0) {
            // The new position must index an item, or get throws.
            queue.position += delta;
            queue.cachedItem = null;
        }
        if (queue.cachedItem == null) {
            queue.cachedItem = queue.items.get(queue.position);
        }
        // reset returns the player to idle, the state setDataSource needs.
        player.reset();
        try {
            player.setDataSource(queue.cachedItem.filePath);
            player.prepare();
        } catch (IOException e) {
            // A file that can't be read leaves the player idle.
            player.reset();
        }
    }

    /**
     * Starts playing the loaded item.
     */
    public void play() {
        // This needs a prepared item. After a failed load the player is idle.
        player.start();
    }
}
