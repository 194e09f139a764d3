/*
 * Maps a tap on one of the six home menu rows to a screen. Row 0 opens ResultActivity with the
 * code 40 and an empty string. Rows 1 to 5 open RingtoneListActivity with codes 41 to 45. The
 * codes are sent as extras under keys decoded from a private byte table, and taps past the list's
 * end are ignored.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class MenuClickListener implements AdapterView.OnItemClickListener {

    private static final byte[] encodedBytes = new byte[]{125, -118, 33, 58, -21, 5, 8, -10, 5, 4, -6, 0, -21, 13, -4, -10, -5, -9, 24, -6, -14, 9, -3, -21, 5, 8, -10, 5, 4, -21, 1, -10, 22, -23, 9, -13, 6, 5};

    private final ArrayList items;
    private MainActivity activity = null;

    MenuClickListener(MainActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

        // access the chosen item
        if (index < items.size()) {

            // Each row's code is its index plus 40. Only row 0 goes to a different activity and
            // adds the second extra.
            if (index == 0) {
                Intent intent = new Intent(activity, ResultActivity.class);
                // decodeString(0, 0, 0) yields a 20-byte key from entries 4 to 22. All six
                // branches use it for the code, so the receiver reads one key.
                intent.putExtra(MenuClickListener.decodeString(0, (byte) 0, (byte) 0), 40);
                intent.putExtra(MenuClickListener.decodeString(1, (byte) 0, (byte) 1), "");
                activity.startActivity(intent);
            }

            if (index == 1) {
                // Rows 1 to 5 differ only in the code they send, from 41 to 45.
                Intent intent = new Intent(activity, RingtoneListActivity.class);
                intent.putExtra(MenuClickListener.decodeString(0, (byte) 0, (byte) 0), 41);
                activity.startActivity(intent);
            }

            if (index == 2) {
                Intent intent = new Intent(activity, RingtoneListActivity.class);
                intent.putExtra(MenuClickListener.decodeString(0, (byte) 0, (byte) 0), 42);
                activity.startActivity(intent);
            }

            if (index == 3) {
                Intent intent = new Intent(activity, RingtoneListActivity.class);
                intent.putExtra(MenuClickListener.decodeString(0, (byte) 0, (byte) 0), 43);
                activity.startActivity(intent);
            }

            if (index == 4) {
                Intent intent = new Intent(activity, RingtoneListActivity.class);
                intent.putExtra(MenuClickListener.decodeString(0, (byte) 0, (byte) 0), 44);
                activity.startActivity(intent);
            }

            if (index == 5) {
                Intent intent = new Intent(activity, RingtoneListActivity.class);
                intent.putExtra(MenuClickListener.decodeString(0, (byte) 0, (byte) 0), 45);
                activity.startActivity(intent);
            }
        }

    }

    /**
     * The start value is 98 - 3 * off, and each next byte subtracts one entry plus 2. The length
     * is 20 - 4 * key2, and reading starts at 4 + 19 * src1. For (1, 0, 1) this gives 16 bytes
     * from entries 23 to 37, the end of the table.
     */
    private static String decodeString(int src1, int off, int key2) {
        int src = 4 + (src1 * 19);
        byte[] data = encodedBytes;
        int key = 98 - (off * 3);
        byte[] barr = new byte[20 - (key2 * 4)];
        int i = 0;
        while (i != barr.length - 1) {
            barr[i] = (byte) key;
            key = (key - data[src]) - 2;
            src++;
            i++;
        }
        barr[barr.length - 1] = (byte) key;
        return new String(barr, 0);
    }

}
