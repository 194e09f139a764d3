package app.ui;

import android.database.DataSetObservable;

import java.util.ArrayList;

/**
 * The play queue: its items in play order, the position of the current one and, in cachedItem,
 * the item last taken as current (null until the service takes it again from position).
 */
public final class PlaybackQueue extends DataSetObservable {
    public final ArrayList<QueueItem> items = new ArrayList<QueueItem>();
    public int position;
    public QueueItem cachedItem;

    /**
     * Tells the registered observers that the queue changed; what is the kind of change (0: the
     * position moved). Observers are told of every kind alike.
     */
    public void notifyChanged(int what) {
        // DataSetObservable.notifyChanged calls onChanged on every registered observer, and what
        // is dropped.
        notifyChanged();
    }
}
