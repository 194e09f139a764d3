package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Storage browser: lists the folders and files of currentDir; tapping a folder lists it.
 */
public class BrowseActivity extends Activity implements AdapterView.OnItemClickListener {
    // The string table is not in the source: only its shape is kept, and decode gives "".
    static final byte[] encodedBytes = new byte[76];

    final ArrayList<FileItem> items = new ArrayList<FileItem>();
    ItemListAdapter adapter;
    File currentDir;

    static String decode(int n, int n2, int n3) {
        return "";
    }

    static String formatSize(double size) {
        return new DecimalFormat("0.##").format(size);
    }

    static String formatDate(long time) {
        return DateFormat.getDateTimeInstance().format(new Date(time));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ItemListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        currentDir = Environment.getExternalStorageDirectory();
        new CacheListingTask(this).run();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = items.get(position);
        if (item.type == 1) {
            currentDir = new File(currentDir, item.title);
            new CacheListingTask(this).run();
        }
    }
}
