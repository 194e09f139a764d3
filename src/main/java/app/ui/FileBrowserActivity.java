package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import uk.hebe3.R;

/**
 * The folder picker: lists the visible folders of a folder, starting at the external storage
 * root, with ".." for its parent first; a tapped row opens that folder. The result is the folder
 * shown when the picker is left.
 */
public class FileBrowserActivity extends Activity {
    private File dir;
    private final ArrayList<File> folders = new ArrayList<File>();
    private FolderRowAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new FolderRowAdapter(this, R.layout.showqueue_row);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new BrowserItemClickListener(this));
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        dir = folder;
        setTitle(folder.getPath());
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        ArrayList<String> names = new ArrayList<String>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        folders.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            folders.add(folder.getParentFile());
            adapter.add("..");
        }
        for (String name : names) {
            folders.add(new File(folder, name));
            adapter.add(name);
        }
    }

    void openItem(int position) {
        show(folders.get(position));
    }
}
