/*
 * Dialog button listener that decodes a link address and an intent action from its byte table and
 * starts an activity for that link from the stored SearchActivity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenLinkClickListener implements DialogInterface.OnClickListener {

    private SearchActivity activity;

    OpenLinkClickListener(final SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // Any failure is swallowed, so the click quietly does nothing. One such failure is when no
        // installed activity can handle the intent.
        try {
            final Uri uri = Uri.parse(decode(data[19], data[19], data[29]));
            final Intent intent = new Intent(decode(data[29], data[29], data[19]), uri);
            activity.startActivity(intent);
        } catch (final Exception e) {
        }
    }
    private static final byte[] data = {27, 105, -120, -29, 14, 2, -2, -52, -9, 2, 58, 15, 3, -5, -7, 16, -68, 66, 10, 0,
            -8, -4, -51, 55, 14, 0, -60, 55, 13, 1, -11, 21, -13, -52, 58, 8, 5, -64, 68, -6, 10, 15, -8, 16, -1, -4,
            -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 42, -11, -2, 20};
    /**
     * Builds a string of 38 - 12*k bytes. The first byte is 104 - 7*k3. Each following byte is the
     * previous one plus the next table entry, minus 2, reading from index 41 - 37*k2 onward.
     */
    private static String decode(final int k, final int k3, final int k2) {
        int i = 0;
        int r = 40 - k2 * 37;
        int a = 38 - k * 12;
        int l = 104 - k3 * 7;
        final byte[] bytes = new byte[a];
        a--;
        for (; ;) {
            bytes[i] = (byte) l;
            if (i == a) break;
            int k6 = data[++r];
            l += k6;
            l -= 2;
            ++i;
        }
        // With the hibyte argument 0, this String constructor turns each byte into one char in the
        // range 0 to 255, with no charset decoding.
        return new String(bytes, 0);
    }

}
