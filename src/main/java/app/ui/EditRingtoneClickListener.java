/*
 * Opens RingtoneEditActivity for the download activity's target file when a view is clicked. If
 * FileUtils reports that targetPath exists, an intent with a decoded action and the path parsed as
 * a Uri is sent to the editor; otherwise a long toast with a decoded message is shown. Any
 * exception is dropped without feedback.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import uk.hebe3.ringtone.RingtoneEditActivity;

final class EditRingtoneClickListener implements View.OnClickListener {
    private static final byte[] encodedBytes = {74, 59, 63, -95, 17, -6, 18, 1, -2, -1, -50, 63, 9, 10, -11, 13, 10, -66, 55, 6, 21, -7, 10, 3, -60, 27, 3, 9, 15, 0, -3, 0, 22, -10, -65, 84, 6, -9, 21, -9, 0, 22, -83, 10, -2, 72, 15, 12, -5, 2, 7, -10, 7, -64, 74, 7, 13, 5, 5, -4, 17, -84};
    private DownloadActivity activity;

    EditRingtoneClickListener(final DownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        try {
            if (FileUtils.fileExists(this.activity.targetPath)) {
                final Intent intent = new Intent(decode(EditRingtoneClickListener.encodedBytes[29], EditRingtoneClickListener.encodedBytes[7], EditRingtoneClickListener.encodedBytes[29]), Uri.parse(this.activity.targetPath));
                // setClass makes the intent explicit, so it reaches the editor whatever the action
                // is.
                intent.setClass(this.activity, RingtoneEditActivity.class);
                this.activity.startActivity(intent);
            }
            else {
                Toast.makeText(this.activity.getApplicationContext(), decode(EditRingtoneClickListener.encodedBytes[7], EditRingtoneClickListener.encodedBytes[29], EditRingtoneClickListener.encodedBytes[7]), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex) {}
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(final int n, final int n3, final int n2) {
        // The read index starts at 28 - 25 * n3 and is advanced before each read; the first byte
        // is 15 * n2 + 97 and the length is 26 + 8 * n; each later byte adds the table entry minus
        // 4.
        int n4 = 28 - n3 * 25;
        int b = n2 * 15 + 97;
        final byte[] array = new byte[26 + (n << 3)];
        int n5 = 0;
        while (true) {
            array[n5] = (byte) b;
            ++n4;
            if (n5 == array.length - 1) {
                break;
            }
            ++n5;
            b += EditRingtoneClickListener.encodedBytes[n4] - 4;
        }
        return new String(array, 0);
    }
}
