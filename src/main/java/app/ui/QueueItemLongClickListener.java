/*
 * A long press jumps the queue and starts playback the same way as a tap, but keeps the queue
 * screen open; it moves the adapter's current position and redraws the list instead.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import uk.hebe3.PlaybackService;

final class QueueItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private QueueActivity owner;

    QueueItemLongClickListener(QueueActivity owner) {
        super();
        this.owner = owner;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        PlaybackService service = PlaybackService.get(this.owner);
        PlaybackQueue queue = service.queue;
        queue.position = position;
        queue.cachedItem = null;
        queue.notifyChanged(0);
        service.updateCurrent(0);
        service.play();
        this.owner.adapter.currentPosition = position;
        this.owner.adapter.notifyDataSetChanged();
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }
}
