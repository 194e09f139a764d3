/*
 * Click handler for the list in SearchActivity. Each click first increments and stores a usage
 * counter in private preferences. It then may stop by showing dialog 15 when no total is recorded
 * and the counter passes 600, or dialog 71 on every 23rd click when a stored package name differs
 * from the app's own. Otherwise it records the selected index and opens AppContext for result code
 * 10, passing six fields of the chosen entry.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class RingtoneItemClickListener implements AdapterView.OnItemClickListener {

    private static final byte[] encodedBytes = new byte[]{100, 43, -73, 87, 21, -5, -8, 10, -5, -4, 22, -12, -2, 19, -13, 7, -7, 8, 11, -5, 4, 7, -7, 4, -11, 3, -5, 7, 13, 10, -7, 0, 5, -12, 5, -3, 17, 9, -6, -9, 5, 15, 4, -11, 3, 15, -18, 10, 8, 1, 21, -5, -8, 10, -5, -4, 4, 13, -8, 21, -6, -12, 17, -11, 14, -6, 21, -5, -8, 10, -5, -4, 7, 13, 10, -7, 0, 5, -12, 5, -3, 15, -1, 7, -1, 21, -5, -8, 10, -5, -4, 4, 19, 4, -9, 12, 3, -19, 17, -11, 14, -6, 4, -11, 3, -5, 17, -7, 20, -22, 19, -13, 4, 10, 21, -5, -8, 10, -5, -4, 22, -2, 1, -5, -6, 17, -11, 14, -6, 21, -5, -8, 10, -5, -4, 15, -1, 7, -1, -10, 15, 5, -12, 5, 3, 1};
    private static int seed = 46;
    private SearchActivity activity = null;

    RingtoneItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

        // access the chosen item
        if (index < activity.items.size()) {

            // get preferences
            SharedPreferences pm = activity.getSharedPreferences(RingtoneItemClickListener.decodeString(37, encodedBytes[31], encodedBytes[49]), Activity.MODE_PRIVATE);
            SharedPreferences.Editor ed = pm.edit();

            // increase last seen count
            activity.lastSeenCount++;
            // The counter is saved before the checks below, so clicks that end in a dialog are
            // still counted.
            ed.putInt(RingtoneItemClickListener.decodeString(-encodedBytes[46], encodedBytes[18], encodedBytes[49]), activity.lastSeenCount);
            ed.commit();

            // Once totalCount is 0 or less, every click after the 600th shows dialog 15 and opens
            // nothing.
            if ((activity.totalCount <= 0) && (activity.lastSeenCount > 600)) {
                activity.showDialog(15);
                return;
            }

            // compare the stored package name with ours
            String packageName = pm.getString(RingtoneItemClickListener.decodeString(97, encodedBytes[20], encodedBytes[49]), "");
            // Runs only when the count is a multiple of 23, such as 23 or 46. A missing stored
            // name defaults to an empty string, which never equals a real package name, so the
            // dialog appears.
            if ((activity.lastSeenCount % 23 == 0) && (!packageName.equals(activity.getPackageName()))) {
                activity.showDialog(71);
                return;
            }

            // keep track of current index
            activity.selectedIndex = index;

            // compose intent
            ListEntry entry = activity.items.get(index);
            // The index recorded above lets the result handler know which entry was opened.
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), AppContext.class);
            intent.putExtra(RingtoneItemClickListener.decodeString(109, encodedBytes[15], encodedBytes[31]), entry.label);
            intent.putExtra(RingtoneItemClickListener.decodeString(80, encodedBytes[37], encodedBytes[31]), entry.value);
            intent.putExtra(RingtoneItemClickListener.decodeString(seed - 1, encodedBytes[17], encodedBytes[31]), entry.hint);
            intent.putExtra(RingtoneItemClickListener.decodeString(124, encodedBytes[37], encodedBytes[31]), entry.selected);
            intent.putExtra(RingtoneItemClickListener.decodeString(61, encodedBytes[18], encodedBytes[31]), entry.subtitle);
            intent.putExtra(RingtoneItemClickListener.decodeString(encodedBytes[82], encodedBytes[18], encodedBytes[31]), entry.index);
            // Started for result with request code 10, so SearchActivity receives the outcome in
            // onActivityResult.
            activity.startActivityForResult(intent, 10);

        }

    }

    /**
     * The string is 9 + key bytes long, and reading starts at entry off + 5. The start value is 98
     * + 14 * len: preference keys pass encodedBytes[49] = 1 for 112, and extra keys pass
     * encodedBytes[31] = 0 for 98. Each next byte adds one entry minus 2.
     */
    private static String decodeString(int off, int key, int len) {
        int key2 = 98 + (len * 14);
        int src = 4 + off;
        byte[] data = encodedBytes;
        byte[] barr = new byte[9 + key];
        int i = 0;
        while (true) {
            src++;
            barr[i] = (byte) key2;
            if (i == barr.length - 1) {
                return new String(barr, 0);
            }
            i++;
            key2 = (key2 + data[src]) - 2;
        }
    }

}
