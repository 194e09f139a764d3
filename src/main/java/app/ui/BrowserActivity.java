package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import java.io.File;

import uk.hebe3.Limiter;
import uk.hebe3.PlaybackService;
import uk.hebe3.R;

/**
 * The library browser: one action bar tab per list, in the order of pagerAdapter.tabOrder, which
 * the menu's tab order editor changes. The file tab lists a folder, starting at the external
 * storage root; a tapped folder opens in its place and a tapped file is played.
 */
public class BrowserActivity extends Activity {
    PagerAdapter pagerAdapter;
    Pager pager;
    Loader loader;
    private ListView fileList;
    private FileListAdapter fileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must run before a file is opened, since openFile waits for it.
        startService(new Intent(this, PlaybackService.class));
        loader = new Loader();
        View[] pages = new View[6];
        for (int i = 0; i != pages.length; ++i) {
            pages[i] = new ListView(this);
        }
        fileList = (ListView) pages[5];
        pagerAdapter = new PagerAdapter(pages);
        pager = new Pager(this);
        setContentView(pager);
        showPages();
        showFiles(null);
    }

    @Override
    public void onDestroy() {
        stopWatching();
        loader.thread.quit();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.tab_order);
        return true;
    }

    /**
     * The only menu item opens the tab order editor.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TabOrderAdapter adapter = new TabOrderAdapter(this);
        adapter.order = pagerAdapter.tabOrder;
        DragSort list = new DragSort(this, null);
        list.setAdapter(adapter);
        new AlertDialog.Builder(this).setTitle(R.string.tab_order).setView(list).setPositiveButton(android.R.string.ok, new NoOpDialogListener(this)).show();
        return true;
    }

    /**
     * The editor has moved a tab in pagerAdapter.tabOrder: pages and tabs follow the new order.
     */
    void onTabOrderChanged() {
        showPages();
    }

    private void showPages() {
        pager.removeAllViews();
        for (int i = 0; i != pagerAdapter.getCount(); ++i) {
            pager.addView(pagerAdapter.pages[pagerAdapter.tabOrder[i]]);
        }
        ActionBarTabs.setupTabs(this);
    }

    File getRootDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    private void showFiles(Limiter limiter) {
        stopWatching();
        fileAdapter = new FileListAdapter(this, limiter);
        fileList.setAdapter(fileAdapter);
        loader.handler.sendMessage(loader.handler.obtainMessage(2, fileAdapter));
    }

    private void stopWatching() {
        if (fileAdapter != null && fileAdapter.watcher != null) {
            fileAdapter.watcher.stopWatching();
        }
    }

    private static String pathOf(Intent intent) {
        // The same key that FileListAdapter.createIntent stores the path under.
        return intent.getStringExtra(FileListAdapter.decodeString(55, -FileListAdapter.encodedStrings[41], FileListAdapter.encodedStrings[23]));
    }

    void openDirectory(Intent intent) {
        showFiles(FileListAdapter.fromFile(new File(pathOf(intent))));
    }

    /**
     * Replaces the play queue with the library's tracks of the file and plays it.
     */
    void openFile(Intent intent) {
        MediaQuery query = MediaQueue.getFileQuery(pathOf(intent), QueueItem.songProjection);
        Cursor cursor = getContentResolver().query(query.uri, query.projection, query.selection, query.selectionArgs, query.sortOrder);
        PlaybackService service = PlaybackService.get(this);
        PlaybackQueue queue = service.queue;
        queue.items.clear();
        while (cursor.moveToNext()) {
            QueueItem item = new QueueItem(-1L);
            item.readCursor(cursor);
            queue.items.add(item);
        }
        cursor.close();
        if (queue.items.isEmpty()) {
            return;
        }
        queue.position = 0;
        queue.cachedItem = null;
        queue.notifyChanged(0);
        service.updateCurrent(0);
        service.play();
    }

    /**
     * The pages by tab index, and the order in which the tabs show them.
     */
    static final class PagerAdapter {
        int[] tabOrder = {0, 1, 2, 3, 4, 5};
        final View[] pages;

        PagerAdapter(View[] pages) {
            this.pages = pages;
        }

        int getCount() {
            return tabOrder.length;
        }
    }

    /**
     * Shows one page at a time.
     */
    static final class Pager extends ViewAnimator {
        Pager(Context context) {
            super(context);
        }

        void setCurrentItem(int item) {
            setDisplayedChild(item);
        }
    }

    /**
     * Loads file lists on its own thread: message 2 with a FileListCallbacks loads its files
     * there, and message 3 hands them to it on the main thread.
     */
    static final class Loader implements Handler.Callback {
        final HandlerThread thread = new HandlerThread("browser");
        final Handler handler;
        private final Handler mainHandler = new Handler(Looper.getMainLooper(), this);

        Loader() {
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    FileListCallbacks list = (FileListCallbacks) message.obj;
                    mainHandler.sendMessage(mainHandler.obtainMessage(3, new Object[]{list, list.loadFiles()}));
                    return true;
                case 3:
                    Object[] result = (Object[]) message.obj;
                    ((FileListCallbacks) result[0]).onLoadFinished(result[1]);
                    return true;
                default:
                    return false;
            }
        }
    }
}
