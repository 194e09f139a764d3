/*
 * Click handler for the photo grid of a GalleryActivity. When external storage is ready and the
 * tapped position is in range, it opens DownloadActivity2 with the photo's page URL and image URL
 * as extras. The extra keys are decoded from a private byte table.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ItemOpenListener implements AdapterView.OnItemClickListener {

    private static final byte[] encodedBytes = new byte[]{120, 110, -50, -117, 18, -3, 5, 9, -19, 6, 9, 15, -10, 11, 14, 6, -19, 6, 9};

    private GalleryActivity activity = null;

    ItemOpenListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // A tap does nothing while storage is unavailable; the target presumably needs storage, so
        // the check comes first.
        if (FileUtils.isExternalStorageReady(activity)) {

            // Guards against a click on a position that is no longer backed by the activity's
            // list.
            if (position < activity.items.size()) {

                // get current photo
                Photo photo = activity.items.get(position);

                // start sub app
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), DownloadActivity2.class);
                // decodeString(0, 1, 0) gives 8 bytes from entries 4 to 10; decodeString(1, 0, 1)
                // gives 9 bytes from entries 11 to 18.
                intent.putExtra(ItemOpenListener.decodeString(0, (byte) 1, (byte) 0), photo.pageUrl);
                intent.putExtra(ItemOpenListener.decodeString(1, (byte) 0, (byte) 1), photo.imageUrl);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The first byte is key * 4 + 112, and each next byte subtracts one table entry and adds 3.
     * The length is 9 - len, and reading starts at src2 * 7 + 4.
     */
    private static String decodeString(int key, int len, int src2) {
        byte[] data = encodedBytes;
        int key2 = (key * 4) + 112;
        byte[] barr = new byte[9 - len];
        int src = (src2 * 7) + 4;
        int i = 0;
        while (i != barr.length - 1) {
            barr[i] = (byte) key2;
            key2 = -data[src] + key2 + 3;
            src++;
            i++;
        }
        barr[barr.length - 1] = (byte) key2;
        return new String(barr, 0);
    }

}
