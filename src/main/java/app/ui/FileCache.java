/*
 * Chooses a folder under external storage and makes sure it exists. The constructor compares the
 * external storage state with a decoded value and, only when they match, appends a decoded
 * relative path to the external storage root. Otherwise storageDir stays null, and mkdirs runs
 * only when it is set.
 */
package app.ui;

import android.os.Environment;

import java.io.File;

public final class FileCache
{
    private static final byte[] encodedBytes = {74, 59, 63, -95, -4, -8, 5, -8, 13, -1, -21, -33, -4, -10, 2, -13, 1, -8, 5, 8, -17, 47,
        -47, -11, 71, -71, 10, -15, 6, 9, -19, 66
    };
    /**
     * Null when the storage state check fails, so users of this field must check for null.
     */
    File storageDir;

    public FileCache()
    {
        if (Environment.getExternalStorageState().equals(decode(encodedBytes[16], encodedBytes[9], encodedBytes[16])))
        {
            byte byte0 = encodedBytes[6];
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()));
            String s = decode(encodedBytes[16] - 1, byte0, byte0 - 5);
            stringbuilder.append(s);
            storageDir = new File(stringbuilder.toString());
        }
        if (storageDir != null && !storageDir.exists())
        {
            storageDir.mkdirs();
        }
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(int i, int j, int k)
    {
        byte abyte0[] = encodedBytes;
        int l = j + 4;
        // The first byte is 62 * i + 47 and the length is 23 - 16 * k; the index starts at j + 4
        // and advances before each read, and each later byte is the previous one minus the entry
        // minus 2.
        int i1 = i * 62 + 47;
        byte abyte1[] = new byte[23 - (k << 4)];
        j = 0;
        do
        {
            abyte1[j] = (byte)i1;
            l++;
            if (j == abyte1.length - 1)
            {
                break;
            }
            i1 = i1 - abyte0[l] - 2;
            j++;
        } while (true);
        return new String(abyte1, 0);
    }
}
