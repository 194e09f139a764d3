/*
 * Handles a tap on a download row of RecordListActivity. It reads the record's id, title, artist,
 * album, file path, URL list, status and kind from the adapter's cursor into fields of the
 * activity, then shows dialog 30, whose items depend on the status read here. The column names are
 * built at run time by decode from the static byte table, with arguments taken partly from that
 * table and partly from seed.
 */
package app.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class RecordClickListener2 implements AdapterView.OnItemClickListener {
    private static final byte[] encodedColumns;
    private static int seed = 105;
    private RecordListActivity activity;

    static {
        byte[] array = new byte[52];
        array[0] = 80;
        array[1] = -95;
        array[2] = -43;
        array[3] = -36;
        array[4] = 4;
        array[5] = 1;
        array[6] = 7;
        array[7] = -7;
        array[8] = 13;
        array[9] = -12;
        array[10] = 8;
        array[11] = -3;
        array[12] = -3;
        array[13] = 7;
        array[14] = -11;
        array[15] = 15;
        array[16] = -19;
        array[17] = 12;
        array[18] = -2;
        array[19] = 3;
        array[20] = 8;
        array[21] = -11;
        array[22] = 13;
        array[23] = -14;
        array[24] = 0;
        array[25] = 3;
        array[26] = -5;
        array[27] = 3;
        array[28] = -1;
        array[29] = 19;
        array[30] = -19;
        array[31] = -1;
        array[32] = 2;
        array[33] = -10;
        array[34] = 5;
        array[35] = -11;
        array[36] = 10;
        array[37] = -19;
        array[38] = 8;
        array[39] = -1;
        array[40] = 13;
        array[41] = -12;
        array[42] = 8;
        array[43] = -17;
        array[44] = -2;
        array[45] = 11;
        array[46] = -10;
        array[47] = -1;
        array[48] = 6;
        array[49] = 13;
        array[50] = -12;
        array[51] = 8;
        encodedColumns = array;
    }

    RecordClickListener2(RecordListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // If external storage isn't ready, the activity's fields and dialog are left as they were.
        if (!FileUtils.isExternalStorageReady(activity))
            return;

        // getItem moves the cursor to the clicked row, whose fields are copied before the dialog
        // uses them.
        Cursor cursor = (Cursor) activity.adapter.getItem(position);
        byte key = encodedColumns[36];
        String column = decode(key, key << 1, encodedColumns[6]);
        // getColumnIndex returns -1 for a column the cursor lacks, and reading index -1 throws, so
        // each decoded name must match a column of the query.
        int columnIndex = cursor.getColumnIndex(column);
        activity.recordId = cursor.getInt(columnIndex);

        column = decode(39, encodedColumns[24], encodedColumns[32]);
        columnIndex = cursor.getColumnIndex(column);
        activity.title = cursor.getString(columnIndex);

        byte value = encodedColumns[24];
        byte offset = encodedColumns[24];
        column = decode(value, offset | 18, encodedColumns[24]);
        columnIndex = cursor.getColumnIndex(column);
        activity.artist = cursor.getString(columnIndex);

        column = decode(encodedColumns[10], encodedColumns[29] - 1, encodedColumns[5]);
        columnIndex = cursor.getColumnIndex(column);
        activity.album = cursor.getString(columnIndex);

        // While seed stays 105 (0x69), masking with 0xB0 gives 0x20, so decode receives 32 as its
        // offset.
        int field = seed & 0xB0;
        column = decode(field, encodedColumns[8], encodedColumns[32]);
        columnIndex = cursor.getColumnIndex(column);
        activity.filePath = cursor.getString(columnIndex);

        column = decode(encodedColumns[29] - 1, encodedColumns[6], encodedColumns[48]);
        columnIndex = cursor.getColumnIndex(column);
        activity.urlList = cursor.getString(columnIndex);

        value = encodedColumns[15];
        column = decode(value, encodedColumns[24], encodedColumns[4]);
        columnIndex = cursor.getColumnIndex(column);
        activity.statusCode = cursor.getInt(columnIndex);

        value = 25;
        column = decode(value, encodedColumns[19], encodedColumns[32]);
        columnIndex = cursor.getColumnIndex(column);
        activity.kindCode = cursor.getInt(columnIndex);

        // removeDialog drops the managed dialog built for an earlier tap. showDialog then calls
        // onCreateDialog again, so the items follow the new statusCode.
        activity.removeDialog(30);
        activity.showDialog(30);
    }

    // Decodes an obfuscated column name from the table.
    private static String decode(int offset, int padLength, int totalLength) {
        byte[] data = encodedColumns;
        int pos = 42 - offset;
        int bias = 115 - padLength;
        int size = 10 - totalLength;
        byte[] buffer = new byte[size];

        int bufferIndex = 0;
        while (true) {
            pos++;
            buffer[bufferIndex++] = (byte) bias;
            if (bufferIndex == buffer.length) {
                break;
            }
            bias -= data[pos];
        }

        return new String(buffer, 0);
    }
}
