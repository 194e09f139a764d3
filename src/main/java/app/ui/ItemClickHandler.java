/*
 * When a row of the ListActivity is tapped, records the position, copies six fields of the
 * matching ListEntry into an Intent as extras, and starts the AppContext activity for a result.
 * Every extra key is rebuilt from the byte table by decodeString, so the receiving activity has to
 * read them under the same decoded names.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
    private ListActivity activity;
    private static final byte[] encodedData = { 100, -21, 125, 123, 19, -7, -10, 8, -7, -6, 20, -14, -4, 17, -15, 5, -9, 6, 9, -7, 2, 5, -9, 19, -7, -10, 8, -7, -6, 2, 11, -10, 19, -8, -14, 15, -13, 12, -8, 19, -7, -10, 8, -7, -6, 5, 11, 8, -9, -2, 3, -14, 3, -5, 13, -3, 5, -3, 19, -7, -10, 8, -7, -6, 2, 17, 2, -11, 10, 1, -21, 15, -13, 12, -8, 19, -7, -10, 8, -7, -6, 20, -4, -1, -7, -8, 15, -13, 12, -8, 19, -7, -10, 8, -7, -6, 13, -3, 5, -3, -12, 13, 3, -14, 3, 1, -1 };
    private static int maskValue = 61;

    ItemClickHandler(ListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the size of the items list are ignored, so nothing is launched
        // for them.
        if(position < this.activity.items.size()) {
            this.activity.selectedPosition = position;
            ListEntry entry = this.activity.items.get(position);
            Intent intent = new Intent();
            intent.setClass(this.activity.getApplicationContext(), AppContext.class);
            intent.putExtra(decodeString(encodedData[69] - 1, -encodedData[12], encodedData[35]), entry.label);
            intent.putExtra(decodeString(encodedData[69] - 1, encodedData[20], maskValue & 224), entry.value);
            intent.putExtra(decodeString(encodedData[69] - 1, encodedData[50], encodedData[50] | 64), entry.hint);
            intent.putExtra(decodeString(encodedData[69] - 1, encodedData[20], encodedData[20] - 2), entry.selected);
            intent.putExtra(decodeString(encodedData[69] - 1, encodedData[69] - 1, (encodedData[69] - 1) | 51), entry.subtitle);
            intent.putExtra(decodeString(encodedData[69] - 1, encodedData[69] - 1, (encodedData[69] - 1) | 86), entry.index);
            // Request code 10 identifies this launch when the result comes back to the activity's
            // onActivityResult.
            this.activity.startActivityForResult(intent, 10);
        }
    }

    // Builds a string from the byte table
    private static String decodeString(int seed, int length, int offset) {
        // Each read advances the index first, so the first table entry used is at 90 - offset.
        int index = 89 - offset;
        // Output length is 20 - length; for example, a length of 5 gives 15 bytes. The length must
        // stay below 20, because the first byte is written before the end check.
        byte[] out = new byte[20 - length];
        int pos = -1;
        int value = 98 - seed * 2;
        int last = out.length - 1;
        while (true) {
            ++pos;
            out[pos] = ((byte) value);
            if (pos == last) {
                break;
            }

            ++index;
            // The bytes form a running sum that starts at 98 - seed*2 and adds one table entry per
            // step.
            value += encodedData[index];
        }

        return new String(out, 0);
    }
}
