/*
 * Shares the download activity's target file through the system chooser. When FileUtils reports
 * that targetPath exists, it builds a text from a decoded prefix, the activity's title and two
 * decoded parts. It then fills an intent with a decoded action and MIME type, an extra holding the
 * path parsed as a Uri, and two more extras, one of them that text. When the file is missing, a
 * long toast is shown instead.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class ShareClickListener3 implements View.OnClickListener {
    private static final byte[] encodedBytes = {67, -40, -92, -115, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -55, -19, 4, 2, 17, 51, -37, -2, 19, -8, 5, 2, -17, -44, 0, 3, 76, -82, 9, -5, 7, -13, 5, 1, 9, 69, -2, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -55, -19, 4, 2, 17, 51, -37, -1, 2, 13, 4, -12, -20, 17, -5, -6, 64, -62, -3, 61, 2, -67, 2, -13, 78, -66, -3, 69, -68, -11, -8, 9, 2, -3, 14, -3, -1, 1, 68, -66, -23, 89, -39, -13, -33, 7, 9, -14, 83, -45, -40, 2, 10, 6, 53, 36, 0, -21, 7, -17, 13, 69, -82, 9, -5, 7, -13, 5, 1, 9, 69, -85, 2, 10, -5, 7, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -55, -19, 4, 2, 17, 51, -38, 15, -19, 4, -44, 0, 3, 76, -82, 9, -5, 7, -13, 5, 1, 9, 69, -70, -12, 3, 2, 77, -89, 10, -6, 3, 82, -70, -12, 9, 4, -9, 10, 67, 1, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -37, 14, -9, 10, -12, 0, 4, 54, 11, 0, -72, 0, 0, 73, -56, 5, -2, -2, 3, -13, 0, 4, 61, -53, -12, 2, 62, -56, -13, -1, 7, 9, -14, 6, -8, 2, 10, 6, -3, -12, 13, 0, 4, 7, 4, -18, 14, 69, -80, -2, 13, -17, 13, 4, -18, 87, -70, -3, -9, -1, -1, 8, -13, 88};
    private DownloadActivity activity;

    ShareClickListener3(final DownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        try {
            if (FileUtils.fileExists(this.activity.targetPath)) {
                final byte b;
                // Each decode argument comes from a table entry, a negated entry or an entry with
                // bits OR-ed in; decode treats them as length, start index and first byte.
                final StringBuilder sb = new StringBuilder(decode(b = ShareClickListener3.encodedBytes[8], b | 0xD8, -ShareClickListener3.encodedBytes[108]));
                // decode(29, 174, ...) gives 38 bytes read from index 79 onward, and decode(30,
                // ...) gives 39 bytes.
                sb.append(this.activity.title).append(decode(29, 174, ShareClickListener3.encodedBytes[83])).append(decode(30, -ShareClickListener3.encodedBytes[155], ShareClickListener3.encodedBytes[272]));
                final byte b2;
                final Intent intent = new Intent(decode(b2 = ShareClickListener3.encodedBytes[22], b2 | 0x2E, ShareClickListener3.encodedBytes[14]));
                final byte b3;
                intent.setType(decode(b3 = ShareClickListener3.encodedBytes[32], b3 | 0xB6, ShareClickListener3.encodedBytes[14]));
                intent.putExtra(decode(-ShareClickListener3.encodedBytes[256], 208, ShareClickListener3.encodedBytes[14]), Uri.parse(this.activity.targetPath));
                intent.putExtra(decode(ShareClickListener3.encodedBytes[26], 249, ShareClickListener3.encodedBytes[14]), decode(-ShareClickListener3.encodedBytes[99], 94, -ShareClickListener3.encodedBytes[108]));
                // The same value is the length argument and, with bits 0x66 set, the start index
                // argument.
                final int n = ShareClickListener3.encodedBytes[22] - 1;
                intent.putExtra(decode(n, n | 0x66, ShareClickListener3.encodedBytes[14]), sb.toString());
                // createChooser wraps the intent so the user picks the receiving app; the chooser
                // title is decoded as well.
                this.activity.startActivity(Intent.createChooser(intent, decode(ShareClickListener3.encodedBytes[207], 137, 29)));
            }
            else {
                final Context applicationContext = this.activity.getApplicationContext();
                final byte b4 = ShareClickListener3.encodedBytes[93];
                final byte b5 = ShareClickListener3.encodedBytes[32];
                // Any exception in this method is dropped by the empty catch.
                Toast.makeText(applicationContext, decode(b4, b5, b5), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex) {}
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(final int n, final int n2, final int n3) {
        int n4 = -1;
        final byte[] encodedBytes = ShareClickListener3.encodedBytes;
        byte b = (byte)(112 - n3);
        final byte[] array = new byte[n + 9];
        // The length is n + 9, the first byte is 112 - n3 and reading starts at 253 - n2, so n2 =
        // 249 starts at index 4; each later byte subtracts the next entry.
        int n5 = 253 - n2;
        while (true) {
            array[++n4] = b;
            if (n4 == array.length - 1) {
                break;
            }
            b -= encodedBytes[n5];
            ++n5;
        }
        return new String(array, 0);
    }
}
