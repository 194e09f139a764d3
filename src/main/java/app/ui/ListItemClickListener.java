/*
 * Item click handler for a FeedActivity list. A directory entry opens ListActivity. Any other
 * entry first copies its type and sort into the activity's filter fields, then reopens
 * FeedActivity. Both paths pass the activity's current type, its sort and the item's URL as extras
 * whose keys are decoded from a private byte table.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

    private static final byte[] encodedBytes = new byte[]{94, -123, 60, 61, 21, -5, -8, 10, -5, -4, 6, 7, -5, 19, 4, -19, 6, 7, 3, 5, -6, 21, -5, -8, 10, -5, -4, 6, 7, -5, 19, 4, -19, 10, 13, -1, 8, -3, -4, 22, -24, 6, 7, -5, 19, 4, -19, 24, -1, -4};
    private static int seed = 143;
    private FeedActivity activity = null;

    ListItemClickListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

        // access the chosen item
        if (index < activity.items.size()) {

            // get the selected item
            FileInfo item = activity.items.get(index);

            Intent intent = null;


            // For directories the filters are not updated, so the extras carry whatever type and
            // sort the activity already had.
            if (item.directory) {

                intent = new Intent(activity, ListActivity.class);

            } else {

                // update filters
                activity.type = item.type;
                activity.sort = item.sort;

                // compose intent
                intent = new Intent(activity, FeedActivity.class);

            }

            // launch activity
            intent.putExtra(ListItemClickListener.decodeString(-encodedBytes[35] , -encodedBytes[35] - 1, - encodedBytes[35]), Integer.valueOf(activity.type));
            // With encodedBytes[35] = -1 and seed & 2 = 2, the three keys use decodeString(1,0,1),
            // decodeString(2,0,1) and decodeString(0,1,0). These read entries 21 to 37, 4 to 20
            // and 38 to 49, giving 18, 18 and 13 bytes.
            intent.putExtra(ListItemClickListener.decodeString(seed & 2, (seed & 2) - 2, -encodedBytes[35]), Integer.valueOf(activity.sort));
            intent.putExtra(ListItemClickListener.decodeString(encodedBytes[35] + 1 , -encodedBytes[35] , -encodedBytes[35] - 1), item.url);
            activity.startActivity(intent);

        }

    }

    /**
     * The length is 18 - 5 * len, reading starts just after 37 - 17 * key, and the start value is
     * 107 - 9 * src2. Each later byte adds the next entry minus 2.
     */
    private static String decodeString(int key, int len, int src2) {
        byte[] data = encodedBytes;
        byte[] barr = new byte[18 - (len * 5)];
        int src = 37 - (key * 17);
        int key2 = 107 - (src2 * 9);
        int i = 0;
        while (i != barr.length - 1) {
            barr[i] = (byte) key2;
            src++;
            key2 = (key2 + data[src]) - 2;
            i++;
        }
        barr[barr.length - 1] = (byte) key2;
        return new String(barr, 0);
    }

}
