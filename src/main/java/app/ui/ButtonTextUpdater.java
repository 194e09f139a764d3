/*
 * Sets the mode button's label on the activity reached through a ResultsLoadTask to one of four
 * texts, chosen by the mode given at construction, when run as a Runnable. Each text is rebuilt
 * from the static byte table by decodeString instead of being stored as a literal.
 */
package app.ui;

import android.widget.Button;

final class ButtonTextUpdater implements Runnable {
    private SearchActivity.ResultsLoadTask holder;
    private final int mode;

    private static final byte[] encodedText = { 86, 70, -58, -34, 48, 0, 9, 12, -2, -49, 30, 48, 0, 9, 12, -2, -49, 29, 48, 0, 9, 12, -2, -49, 28, 48, 0, 9, 12, -2, -49, 27 };

    ButtonTextUpdater(SearchActivity.ResultsLoadTask holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    /**
     * Mode 0 takes the final branch, and modes 1 to 3 each pass a different offset into the table;
     * any other mode returns without touching the label.
     */
    public final void run() {
        if(this.mode != 0) {
            if(this.mode == 1) {
                holder.activity.modeButton.setText(decodeString(encodedText[5], encodedText[5] + 1, encodedText[5]));
            }
            else {
                if(this.mode == 2) {
                    holder.activity.modeButton.setText(decodeString(encodedText[5], -encodedText[8], encodedText[5]));
                }
                else {
                    if(this.mode == 3) {
                        holder.activity.modeButton.setText(decodeString(encodedText[5], encodedText[5] + 3, encodedText[5]));
                    }
                }
            }

            return;
        }

        holder.activity.modeButton.setText(decodeString(encodedText[5], encodedText[5], encodedText[5]));
    }

    // Builds a string from the byte table
    private static String decodeString(int seed, int offset, int count) {
        // Output length is count*3+8, so a count of 0 gives 8 bytes and a count of 1 gives 11.
        byte[] out = new byte[(count * 3 + 8)];
        int pos = -1;
        int value = 69 - seed * 3;
        // The read position starts at 24 - offset*7 and is incremented before each read, so a
        // larger offset reads from earlier in the table.
        int index = 24 - offset * 7;
        int last = out.length - 1;
        while (true) {
            ++pos;
            ++index;
            out[pos] = ((byte) value);
            if (pos == last) {
                break;
            }

            // Each later byte is the previous byte plus the next table entry minus 7; the loop
            // stops right after writing the last byte, so it reads exactly length - 1 entries.
            value += encodedText[index] - 7;
        }

        // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into the char
        // with the same low 8 bits.
        return new String(out, 0);
    }
}
