/*
 * Handles a tap on a result row by copying the row's path, title, artist, album and genre columns
 * into ResultActivity fields, with each column name produced by decode. When external storage is
 * ready, the listener checks the file. If the file exists, dialog 46 is shown. If it is gone, its
 * records are deleted through both DAOs, the cursor is requeried and a toast is shown.
 */
package app.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import uk.hebe3.comm.App;

final class RecordClickListener implements AdapterView.OnItemClickListener {

    private ResultActivity activity;

    RecordClickListener(final ResultActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // getItem moves the cursor to the tapped row; left alone it sits on whichever row was
        // bound or selected last.
        final Cursor cursor = (Cursor) activity.adapter.getItem(position);
        activity.filePath = cursor.getString(cursor.getColumnIndex(decode(-data[1], data[44] + 1, data[17])));
        activity.trackTitle = cursor.getString(cursor.getColumnIndex(decode(data[100], data[100] & 0x54, 31)));
        activity.artist = cursor.getString(cursor.getColumnIndex(decode(112, data[40], data[60])));
        activity.album = cursor.getString(cursor.getColumnIndex(decode(key & 382, data[44], data[60])));
        activity.genre = cursor.getString(cursor.getColumnIndex(decode(121, data[91] - 1, -data[68])));
        // Returning here keeps the records, so a file on unavailable storage is not mistaken for a
        // deleted one.
        if (!FileUtils.isExternalStorageReady(activity))
            return;
        if (!FileUtils.fileExists(activity.filePath)) {
            // The file is gone, so drop its records
            App.dbHelper.trackDao.deleteByPath(activity.filePath);
            App.dbHelper.listDao.removeByPath(activity.filePath);
            // Requery refreshes the list so the removed record disappears.
            cursor.requery();
            Toast.makeText(activity, decode(data[6], data[5], data[5]), Toast.LENGTH_LONG).show();
        } else {
            // Removing the dialog first makes showDialog build it again through onCreateDialog, so
            // it reflects the fields just set rather than a cached copy.
            activity.removeDialog(46);
            activity.showDialog(46);
        }
    }
    static final byte[] data = {29, -97, -16, 95, 3, 0, 6, -8, 12, -13, 7, -21, 2, 68, -78, -4, 60, 18, -71, -4,
            -4, 6, 68, -80, 8, 69, -85, 11, 2, 68, -85, 1, 16, -3, -9, 74, -69, -12, 9, -15, 82, -79, -2, -6, 83, -70,
            -20, 14, -11, -2, 83, -80, 0, 77, -52, 14, 35, -68, 1, -18, 13, 55, 11, -74, -12, 83, -88, 21, -19, 82, -69,
            -2, -8, 6, -16, 14, 0, 67, -80, -4, 81, -83, 12, -10, 12, -13, 7, 0, 67, -67, -24, 88, -80, -6, 11, 2, -14,
            81, -66, -16, -1, 78, -4, -4, 6, -12, 14, -20, 11, -12, 9, -20, 7, -2, 12, -13, 7, -18, -3, 10, -11, -2, 5,
            12, -13, 7, 1, -10, -5, 12};
    /**
     * The album lookup masks this mutable static with 382, so changing it changes the album column
     * name.
     */
    static int key = 233;
    /**
     * Builds 92 - f bytes. The first byte is c + 84. Each following byte is the previous one minus
     * data[h + 5 + i] minus 1, where i counts steps from 0.
     */
    static String decode(int h, int f, int c) {
        int c2 = 92 - f;

        byte[] q = new byte[c2];
        int i = 0;
        c2--;
        for(c += 84; ;) {
            q[i] = (byte) c;
            if(i == c2) break;
            c -= data[++h + 4];
            ++i;
            --c;
        }
        return new String(q, 0);
    }
}
