/*
 * Lists the playback service's queue and passes the current queue position to the adapter. A tap
 * or long press on a row jumps playback to that entry. onResume refills the list from the queue
 * each time the screen returns, so it matches the service, and then scrolls the current entry to
 * the top.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import uk.hebe3.PlaybackService;
import uk.hebe3.R;

public class QueueActivity extends Activity
{
    private ListView listView;
    /**
     * Package-private so the long-press listener can set currentPosition and redraw the list.
     */
    QueueAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.queue);

        setContentView(R.layout.showqueue_listview);

        listView = (ListView) findViewById(R.id.list);
        adapter = new QueueAdapter(this, R.layout.showqueue_row);
        listView.setAdapter(adapter);
        listView.setFastScrollAlwaysVisible(true);
        listView.setOnItemClickListener(new QueueItemClickListener(this));
        listView.setOnItemLongClickListener(new QueueItemLongClickListener(this));
    }

    /**
     * Any options item closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        finish();
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        PlaybackService service = PlaybackService.get(this);
        int max = service.queue.items.size();
        int index = service.queue.position;

        int i;
        // Cleared and refilled on every resume, so entries added or removed while the screen was
        // away are shown.
        adapter.clear();
        adapter.currentPosition = index;

        for (i = 0; i < max; i++)
        {
            QueueItem item = service.queue.items.get(i);
            adapter.add(item);
        }

        listView.setSelectionFromTop(index, 0);
    }
}
