/*
 * Builds a table of 27 column names when the class loads, each decoded from the keyData byte
 * table, and on first construction derives the matching MediaStore audio keys for them. Every name
 * is decoded with deepKey 0, so each one comes out a single character long.
 */
package app.ui;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * A convenience class that encapsulates some media properties built from track cursors.
 */
public final class MediaColumns {
    private final static byte[] keyData = { 68, -32, -65, 76, -117, 117 };
    /**
     * Shared by every instance. It stays null until the first constructor fills it.
     */
    static String[] columnKeys = null;
    /**
     * Read only by the columnNames initializer. It must be declared above that array, because
     * static fields initialize in source order. Here state >>> 2 is 56 and state & 0x150 is 64, so
     * after the first entry the offsets run 56 through 81.
     */
    private static int state = 224;

    /**
     * Column names, decoded when the class is loaded.
     */
    private static final String[] columnNames = {
        decodeString(23, -1, 0),
        decodeString((state >>> 2), -1, 0),
        decodeString(57, -1, 0),
        decodeString(58, -1, 0),
        decodeString(59, -1, 0),
        decodeString(60, -1, 0),
        decodeString(61, -1, 0),
        decodeString(62, -1, 0),
        decodeString(63, -1, 0),
        decodeString(state & 0x150, -1, 0),
        decodeString(-keyData[2], -1, 0),
        decodeString(66, -1, 0),
        decodeString(keyData[0] - 1, -1, 0),
        decodeString(keyData[0], -1, 0),
        decodeString(keyData[0]+1, -1, 0),
        decodeString(70, -1, 0),
        decodeString(71, -1, 0),
        decodeString(72, -1, 0),
        decodeString(73, -1, 0),
        decodeString(74, -1, 0),
        decodeString(keyData[3]-1, -1, 0),
        decodeString(keyData[3], -1, 0),
        decodeString(keyData[3]+1, -1, 0),
        decodeString(78, -1, 0),
        decodeString(79, -1, 0),
        decodeString(80, -1, 0),
        decodeString(81, -1, 0)
    };

    final int[] indexes = new int[27];

    Cursor cursor;
    private int mode = 1;

    public MediaColumns(int mediaType) {
        if (columnKeys == null) {
            String[] keys = new String[27];
            int i = 27;
            while (--i != -1)
                keys[i] = MediaStore.Audio.keyFor(columnNames[i]);
            // The keys are built in a local array and assigned only once all 27 are filled.
            columnKeys = keys;
        }
    }

    public static String[] getColumnNames() {
        // Returns the shared array itself, so a caller's writes change it for everyone.
        return columnNames;
    }

    /**
     * Decodes a string of deepKey * 2 + 1 characters, starting from off + 9 and stepping down by keyData values.
     */
    static String decodeString(int off, int len, int deepKey) {
        final byte[] s = keyData;
        byte[] buf = new byte[(deepKey << 1) + 1];
        // The first character is off + 9. Each later one subtracts keyData[len + 5], then the
        // following entries in turn.
        int iterator = -1, channel = off + 9, bound = buf.length - 1, final_value, bottom = len + 4;

        for (;;) {
            final_value = channel;
            buf[++iterator] = (byte) final_value;
            if (iterator == bound) {
                return new String(buf, 0);
            }
            channel -= s[++bottom];
        }
    }
}
