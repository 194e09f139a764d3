package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.HandlerThread;

/**
 * Shows the members of one playlist (id in the extra "playlist"); a member dragged by its grabber
 * moves to the row where it is dropped, and the playlist is saved in that order.
 */
public class PlaylistActivity extends Activity {
    private HandlerThread worker;
    PlaylistAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The member query runs on the worker's looper; the adapter takes the cursor on this thread.
        worker = new HandlerThread("playlist");
        worker.start();
        adapter = new PlaylistAdapter(this, worker.getLooper());
        // playlistId is -1 when the intent has no "playlist" extra.
        adapter.playlistId = getIntent().getLongExtra("playlist", -1L);
        adapter.showGrabber = true;

        DragSort list = new DragSort(this, null);
        list.setAdapter(adapter);
        setContentView(list);

        // This is sent last, once playlistId is set and the adapter is attached to the list.
        adapter.uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        // The worker's looper is stopped first so no new query starts, then the shown cursor is
        // released.
        worker.quit();
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
