/*
 * Tapping a queue row makes it the queue's current position, clears the cached item, notifies the
 * change, updates the service's current track and starts playback, then closes the queue screen.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import uk.hebe3.PlaybackService;

final class QueueItemClickListener implements AdapterView.OnItemClickListener {
    private QueueActivity owner;

    QueueItemClickListener(QueueActivity owner) {
        super();
        this.owner = owner;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PlaybackService service = PlaybackService.get(this.owner);
        PlaybackQueue queue = service.queue;
        queue.position = position;
        queue.cachedItem = null;
        queue.notifyChanged(0);
        service.updateCurrent(0);
        service.play();
        this.owner.finish();
    }
}
