/*
 * When its dialog button is clicked, this listener builds an Intent from two strings decoded out
 * of a private byte table: one for the action and one for the category. It adds the new-task flag
 * and starts the Intent through the owner activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitNeutralListener implements DialogInterface.OnClickListener {

    private static final byte[] encodedBytes = new byte[]{71, 126, -29, 67, -21, 2, -22, -5, -2, -3, 46, -67, -13, -14, 7, -17, -14, 62, -59, -10, -25, 3, -14, -7, 56, -39, 4, -16, -13, -21, 2, -22, -5, -2, -3, 46, -67, -13, -14, 7, -17, -14, 62, -61, -6, -27, 7, -10, -16, -11, -15, 67, -34, -15, -6, 0};

    private MainActivity2 owner = null;

    ExitNeutralListener(MainActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The action uses decodeString(0, 1, 1) and the category uses decodeString(0, 0, 0), so
        // the two calls read separate, adjoining ranges of the table.
        final Intent intent = new Intent(ExitNeutralListener.decodeString(0, (byte) 1, (byte) 1));
        intent.addCategory(ExitNeutralListener.decodeString(0, (byte) 0, (byte) 0));
        // The new-task flag lets the target start in its own task instead of joining the owner's
        // back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.startActivity(intent);
    }

    /**
     * Builds a string from a start value of off * 2 + 97. Each later byte subtracts the next table
     * entry plus 8. The string is 28 - 2 * src1 bytes long, and reading begins at 28 - 25 * len +
     * 1. For (0,1,1): 26 bytes, reading entries 4 to 28. For (0,0,0): 28 bytes, reading 29 to 55,
     * the last entry.
     */
    private static String decodeString(int off, int len, int src1) {
        byte[] data = encodedBytes;
        int off2 = 28 - (len * 25);
        byte[] barr = new byte[28 - (src1 * 2)];
        int key = (off * 2) + 97;
        int i = 0;
        while (i != barr.length - 1) {
            barr[i] = (byte) key;
            off2++;
            key = (key - data[off2]) - 8;
            i++;
        }
        barr[barr.length - 1] = (byte) key;
        return new String(barr, 0);
    }

}
