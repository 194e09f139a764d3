/*
 * On click, builds a Uri string from a decoded prefix, the activity's subtitle, a decoded
 * separator and the activity's title, in that order, and starts an activity for it with a decoded
 * action. Any exception, including no app found to handle the intent, is ignored.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class FourthButtonListener implements View.OnClickListener {
    /**
     * Set to 82 below; 82 & 0x1EF is 66, because bit 16 of 82 is cleared by the mask.
     */
    private static int flags;
    private static final byte[] encodedBytes = {80, 59, 43, 24, 12, 0, -4, -54, -11, 0, 72, 0, 0, -73, 68, -9, 5, -7, 13, -5, -1, -9, 8, -12, 19, -17, 5, -3, 13, -68, 53, 12, -2, -62, 56, 8, -64, 16, 52, -10, -5, -39, 26, -2, -14, 13, 30, -3, 4, -77, 59, 17, 2, -11, 10, 1, -55, 77, -4, -1, -7, -42, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 40, -13, -4, 18};

    static {
        FourthButtonListener.flags = 82;
    }

    private AppContext activity;

    FourthButtonListener(final AppContext activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        try {
            final byte b2;
            final StringBuilder sb = new StringBuilder(decode(b2 = FourthButtonListener.encodedBytes[5], b2, FourthButtonListener.encodedBytes[4]));
            // Subtitle and title are appended as they are, with no escaping.
            sb.append(this.activity.subtitle).append(decode(FourthButtonListener.encodedBytes[30], FourthButtonListener.flags & 0x1EF, FourthButtonListener.encodedBytes[5])).append(this.activity.title);
            this.activity.startActivity(new Intent(decode(FourthButtonListener.encodedBytes[1] - 1, -FourthButtonListener.encodedBytes[17], FourthButtonListener.encodedBytes[16]), Uri.parse(sb.toString())));
        }
        catch (Exception ex) {}
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(final int n, final int n3, final int n2) {
        // The index starts at n + 4, the first byte is 104 - n3 and the length is 4 * n2 + 6; each
        // later byte adds the next table entry.
        int index = n + 4;
        int value = 104 - n3;
        final byte[] array = new byte[n2 * 4 + 6];
        int i = 0;
        while (true) {
            array[i++] = (byte) value;
            if (i == array.length) {
                break;
            }
            value += FourthButtonListener.encodedBytes[index];
            ++index;
        }
        return new String(array, 0);
    }
}
