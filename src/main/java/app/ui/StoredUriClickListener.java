/*
 * On a dialog button click, reads a stored string from private shared preferences and appends it
 * to a decoded prefix to form a URI. It then starts an activity for that URI with a decoded intent
 * action and commits a boolean flag to the same preferences. The file name, keys, default, prefix
 * and action all come from decode. Any exception, including no activity matching the intent, is
 * discarded, and the flag is then left unwritten.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class StoredUriClickListener implements DialogInterface.OnClickListener {
    private static final byte[] encodedData = {
        68, -77, -51, 65, -7, -58, 61, 0, 0, 6, -47, -2, 60, -3, 15, -5,
        -52, 60, 11, 0, -5, 12, -1, 8, -6, 16, -61, 5, -10, 4, 16, -17,
        11, 9, 2, 5, -10, 4, -4, 22, -10, 1, 15, 1, -11, 20,
        -12, 5, 11, 5, -10, 4, -4, 22, -10, 1, 15, 1, -11, 7,
        8, 0, 1, 11, -3, 2, 15, 3, -1, -51, -8, 3, 68, -1,
        -8, 27, -72, 60, 11, 3, -5, 8, -4, -52, 56, 15, 1, -59,
        71, 4, -2, 6, -10, -51, 53, 18, 3, 6, -65, 56, 4, 18,
        -16, 11, 6, 10, -49, 45, -2, -36, 16, -7, 17, 0, -3, -2,
        -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20, -8, 9, 2,
        -61, 43, -10, -1, 21
    };

    private MainActivity2 owner;

    StoredUriClickListener(MainActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            var pref = owner.getSharedPreferences(decode(encodedData[27], encodedData[7], encodedData[39]), Context.MODE_PRIVATE);
            // If the key is absent, the decoded default is used, so a URI is still built.
            var storedValue = pref.getString(decode(encodedData[27], encodedData[9], encodedData[9] | 24),
                                             decode(encodedData[7], encodedData[14], encodedData[22])
                                            );
            var uri = Uri.parse(decode(encodedData[21] + 1, -encodedData[109],
                                       encodedData[6]) + storedValue
                               );
            var intent = new Intent(decode(encodedData[45], encodedData[112], 105), uri);
            owner.startActivity(intent);
            var editor = pref.edit();
            editor.putBoolean(decode(encodedData[27], encodedData[33], encodedData[107] - 1), true);
            // commit writes synchronously on this thread, and it is only reached after
            // startActivity returned without throwing.
            editor.commit();
        } catch (Exception e) {
        }
    }

    // Rebuilds a string from the byte table, each character offset from the previous one
    private static String decode(int p1, int p2, int p3) {
        // The output length is 9 + p2, and the first character is 117 - p1. Each next character
        // adds the table byte from index p3 + 5 onward, minus 3, so p2 must be at least -8 for the
        // first write to fit.
        int len = 9 + p2;
        int key = 117 - p1;
        byte[] buf = new byte[len];
        int i = 0;
        byte[] data = encodedData;
        int offset = p3 + 4;
        int counter = len - 1;
        while (true) {
            buf[i] = (byte) key;
            if (i == counter) break;
            key += data[++offset] - 3;
            i++;
        }
        return new String(buf, 0);
    }
}
