/*
 * Static helpers for an Android app: storage and network checks that may show toast messages,
 * string conversions (file-name cleaning, minute and second formatting, time parsing, word
 * capitalizing, hex digests), stream and channel copying, and a two-way lookup over a fixed string
 * map. Most strings these methods compare against, show or format with are not written as
 * literals; decodeString rebuilds them at run time from lookupTable. The static block fills
 * hexDigits and lookupMap before any method runs. digestHex reads hexDigits, and lookup,
 * reverseLookup and formatTag read lookupMap, so the class keeps no other shared state.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;

/**
 * All members are static, and no instance state is kept.
 */
public final class FileUtils {
    /**
     * Delta table read by decodeString: each decoded char is the previous char plus an entry plus
     * 1309, so an entry of -1309 repeats the previous char. The static block and
     * isExternalStorageReady also read some entries directly as numeric arguments. Editing any
     * entry can therefore change several decoded strings at once.
     */
    private static final short[] lookupTable = new short[]{(short) 29, (short) -97, (short) -16, (short) 95, (short) -2640, (short) 5075, (short) -15826,
    		(short) -1263, (short) -1318, (short) -1296, (short) -1326, (short) -1274, (short) -1310, (short) -1318, (short) -1302, (short) -1296,
    		(short) -1280, (short) -1310, (short) -1306, (short) -1307, (short) -1285, (short) -1306, (short) -1316, (short) -1318, (short) -1242,
    		(short) -15328, (short) -1316, (short) -1242, (short) -1297, (short) -1310, (short) -1309, (short) -1318, (short) -1311, (short) -1292,
    		(short) -1320, (short) -1296, (short) -1322, (short) -1298, (short) -1304, (short) -3442, (short) -1265, (short) -1302, (short) -1326,
    		(short) -1296, (short) 9353, (short) -1316, (short) 20161, (short) 521, (short) -1281, (short) -1291, (short) -1303, (short) -1398,
    		(short) -1265, (short) -1280, (short) -1299, (short) -1308, (short) -1324, (short) -1300, (short) -1314, (short) -1304, (short) -1316,
    		(short) -4304, (short) 229, (short) -13917, (short) 9528, (short) -16968, (short) -1290, (short) -1302, (short) -1320, (short) -1286,
    		(short) -1332, (short) -1290, (short) -1320, (short) -1303, (short) -1310, (short) -1270, (short) -1316, (short) -1311, (short) -1292,
    		(short) -1311, (short) -1312, (short) -1310, (short) -1314, (short) -1315, (short) -1272, (short) -1295, (short) -1324, (short) -1296,
    		(short) -1313, (short) -1308, (short) -1309, (short) -1310, (short) -1387, (short) -1257, (short) -1292, (short) -1313, (short) -733,
    		(short) -3258, (short) -1279, (short) -1326, (short) -1288, (short) -1326, (short) -1302, (short) -1268, (short) -1316, (short) -1304,
    		(short) -1320, (short) -1296, (short) -1319, (short) -1270, (short) -1312, (short) -1312, (short) -1314, (short) -1312, (short) -1285,
    		(short) -1280, (short) -1304, (short) -1316, (short) -1311, (short) -1296, (short) -1318, (short) -1304, (short) -1316, (short) -1264,
    		(short) -1314, (short) -1305, (short) -1317, (short) -7938, (short) -1426, (short) -6317, (short) -2423, (short) -1318, (short) -1324,
    		(short) -1286, (short) -1294, (short) -1306, (short) -1317, (short) -1306, (short) -1316, (short) -14568, (short) -1307, (short) -1303,
    		(short) -1316, (short) -1303, (short) -1324, (short) -1310, (short) 14003, (short) -1278, (short) -1292, (short) -14992, (short) -12916,
    		(short) -1929, (short) 698, (short) -1281, (short) -1292, (short) -1315, (short) -1296, (short) -1398, (short) -1236, (short) -1304,
    		(short) -1387, (short) -1225, (short) -1321, (short) -1312, (short) -1378, (short) -1232, (short) -1307, (short) -1306, (short) -1313,
    		(short) -1314, (short) -1304, (short) -1316, (short) -5816, (short) 10945, (short) -5949, (short) -1285, (short) -1294, (short) -1328,
    		(short) -1298, (short) 3294, (short) -1268, (short) -1320, (short) -1291, (short) -1309, (short) -1319, (short) -1315, (short) -1267,
    		(short) -1300, (short) -1325, (short) -1295, (short) -1353, (short) -1281, (short) -1328, (short) -1273, (short) -1281, (short) -1303,
    		(short) -1318, (short) -1278, (short) -1298, (short) -1309, (short) -1320, (short) -1306, (short) 5990, (short) -4422, (short) -1352,
    		(short) -4377, (short) -1268, (short) -1316, (short) -1304, (short) -1312, (short) -1299, (short) -1320, (short) -1290, (short) -1301,
    		(short) -1313, (short) -1304, (short) -1314, (short) -1299, (short) -1325, (short) -1307, (short) -1300, (short) -1320, (short) -1307,
    		(short) -1272, (short) -1308, (short) -1306, (short) -1317, (short) -1279, (short) -1297, (short) -1306, (short) -1304, (short) -1311,
    		(short) -1286, (short) -1284, (short) -1309, (short) -1280, (short) -1321, (short) -1301, (short) -5030, (short) -1281, (short) -1303,
    		(short) -1310, (short) -1321, (short) -1381, (short) -1266, (short) -1273, (short) -1306, (short) -1322, (short) -1313, (short) -1296,
    		(short) -7783, (short) 6901, (short) -1349, (short) 1398, (short) -1273, (short) -1321, (short) -1313, (short) -1294, (short) -1259,
    		(short) -1312, (short) -1322, (short) -1281, (short) -1299, (short) -1309, (short) 4715, (short) -1278, (short) -1308, (short) -1300,
    		(short) -1307, (short) -1246, (short) -1351, (short) -1330, (short) -1298, (short) -1307, (short) -1259, (short) -1265, (short) -1303,
    		(short) -1316, (short) -1303, (short) -1311, (short) -1302, (short) -5803, (short) -1317, (short) -1242, (short) -4643, (short) -1298,
    		(short) 5614, (short) -1291, (short) -1290, (short) -1308, (short) -1275, (short) -1328, (short) -1288, (short) -1331, (short) -1285,
    		(short) -1317, (short) 20161, (short) -1280, (short) -1311, (short) -1321, (short) -1296, (short) -1303, (short) -1320, (short) -1315,
    		(short) -5012, (short) -5713, (short) -1262, (short) -1321, (short) -1303, (short) -1314, (short) -1315, (short) 3914, (short) -1299,
    		(short) -1298, (short) -1310, (short) -1295, (short) -1306, (short) -4988, (short) -1061, (short) -16965, (short) 2081, (short) 202,
    		(short) 8427, (short) -3381, (short) 13186, (short) -1272, (short) -1316, (short) -1292, (short) -1307, (short) -1283, (short) -1297,
    		(short) -1317, (short) -1258, (short) -1330, (short) -1303, (short) -1298, (short) -1324, (short) -1310, (short) -3248, (short) 32,
    		(short) 10961, (short) -1279, (short) -1296, (short) -1303, (short) -1314, (short) -1310, (short) -1318, (short) -1295, (short) -1323,
    		(short) -7012, (short) -1319, (short) -1313, (short) -1295, (short) -1308, (short) -1328, (short) -1265, (short) -1322, (short) -1295,
    		(short) -1320, (short) 2604, (short) -6877, (short) -2911, (short) 859, (short) -20160, (short) -1281, (short) -1316, (short) -1313,
    		(short) -1291, (short) -1323, (short) -1378, (short) -1232, (short) -1307, (short) -1303, (short) -1316, (short) -1303, (short) -1393,
    		(short) -1220, (short) -1319, (short) -1303, (short) -1312, (short) -1391, (short) -1258, (short) -1324, (short) -1345, (short) -1242,
    		(short) -1311, (short) -1292, (short) -1323, (short) -1377, (short) -1239, (short) -1306, (short) -1300, (short) -1308, (short) -1308,
    		(short) -1392, (short) -860, (short) -1299, (short) -1292, (short) -1314, (short) -12263, (short) -1272, (short) -1316, (short) -1312,
    		(short) -1294, (short) -1294, (short) -1289, (short) -1312, (short) -1296, (short) -1322, (short) -1378, (short) -1236, (short) -1299,
    		(short) -1392, (short) -1231, (short) -1308, (short) -1304, (short) -1393, (short) -1240, (short) -1300, (short) -1308, (short) -1303,
    		(short) -1323, (short) -1308, (short) -1381, (short) -1239, (short) -1297, (short) -1322, (short) -1309, (short) -1378, (short) -1226,
    		(short) -1312, (short) -1324, (short) -1307, (short) -1307, (short) -1378, (short) -1230, (short) -1310, (short) -1387, (short) -1220,
    		(short) -1319, (short) -1303, (short) -1312, (short) -1391, (short) -1258, (short) -1324, (short) -1345, (short) -1242, (short) -1311,
    		(short) -1292, (short) -1323, (short) -1376, (short) -1284, (short) -1294, (short) -1309, (short) -1300, (short) -1268, (short) -1320,
    		(short) -1291, (short) -1309, (short) -1319, (short) -1315, (short) -1311, (short) -1298, (short) -2388, (short) -1286, (short) -1294,
    		(short) -1324, (short) -1296, (short) -1318, (short) -1295, (short) -1323, (short) -1284, (short) -1313, (short) -1292, (short) -1313,
    		(short) -1314, (short) -1304, (short) -1316, (short) -1275, (short) -1302, (short) -1322, (short) -1304, (short) -1316, (short) -1292,
    		(short) -1292, (short) -1307, (short) -1304, (short) -4149, (short) -1260, (short) -1311, (short) -1317, (short) 14452, (short) -1282,
    		(short) -1311, (short) -1308, (short) -1297, (short) -1318, (short) 20161, (short) -1272, (short) -1308, (short) -1304, (short) -1318,
    		(short) -1295, (short) -1323, (short) -1272, (short) -1304, (short) -1308, (short) -1311, (short) -1306, (short) -1317, (short) -1317,
    		(short) -1300, (short) -1303, (short) -1328, (short) -1298, (short) -1274, (short) -1306, (short) -1308, (short) -1263, (short) -1321,
    		(short) -1298, (short) -1328, (short) -1292, (short) 7530, (short) -1272, (short) -1321, (short) -1312, (short) -1296, (short) -1391,
    		(short) -1265, (short) -1288, (short) -1296, (short) -1316, (short) -1295, (short) -1329, (short) -1303, (short) -1311};
    /**
     * Not final, but nothing reassigns it. Its masked and shifted forms feed decodeString as
     * arguments: 182 & 15 is 6, 182 & 11 is 2, 182 & 120 is 48 and 182 >>> 2 is 45. Changing it
     * changes every string built from those forms.
     */
    private static int seedValue = 182;
    /**
     * Only the static block writes to this map, and later methods only read it. Because it is a
     * HashMap, reverseLookup sees the entries in unspecified order.
     */
    private static final HashMap<String, String> lookupMap = new HashMap<>();
    /**
     * Sixteen slots filled in the static block, indexed by a nibble value from 0 to 15 in
     * digestHex.
     */
    private static char[] hexDigits = new char[16];

    /**
     * Ends the current process at once through the platform's killProcess on its own pid. Code
     * after this call in the caller cannot be relied on to run.
     */
    public static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The first argument, seedValue & 15, is 6, so the string compared against the storage state
     * is seven chars long.
     */
    public static boolean isExternalStorageReady(Context context) {
        // A false result always shows the toast first, so callers should not show their own.
        if (Environment.getExternalStorageState().equals(decodeString(seedValue & 15, 384, 77))) {
            return true;
        }
        // The message and its length come from a table entry and masked seedValue (182 & 1000 is
        // 160, 182 & 120 is 48), so editing lookupTable also changes this text.
        Toast.makeText(context, decodeString(lookupTable[339] - 1, seedValue & 1000, seedValue & 120), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Returns true only when isExternalStorageReady passes and more than 10485760 bytes (10 × 1024
     * × 1024) are free. At most one toast appears: the storage-state toast or the low-space toast.
     * Any exception, for example from StatFs, is swallowed and leaves the result false.
     */
    public static boolean hasEnoughStorage(AppContext appContext) {
        boolean enough = false;
        try {
            if (isExternalStorageReady(appContext)) {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                // more than 10 MB must be free
                if (((long) statFs.getAvailableBlocks()) * statFs.getBlockSize() > 10485760L) {
                    enough = true;
                } else {
                    Toast.makeText(appContext, decodeString(46, 119, 52), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }
        return enough;
    }

    /**
     * Looks only at the network type, not at isConnected. The service name passed to
     * getSystemService is decoded as twelve chars.
     */
    public static boolean isOnWifi(Activity activity) {
        try {
            // With no active network, getActiveNetworkInfo gives null, and the resulting
            // exception is caught to return false.
            return ((ConnectivityManager) activity.getSystemService(decodeString(11, 496, 67))).getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the platform constant for the service name. The short-circuit && keeps isConnected from
     * being called on a null info, so no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Activity activity, int dp) {
        // Adding 0.5 before the int cast, which truncates toward zero, rounds positive results
        // half up. At density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5, and 10 dp gives 15.5, so 15.
        // For negative dp the truncation moves toward zero instead: -3 dp gives -4.0, so -4.
        return (int) ((dp * activity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * A null name throws NullPointerException. Each of the eight forbidden chars becomes a space.
     * The result is then trimmed, passed through the regex replacement and lowercased, in that
     * order.
     */
    public static String toSafeFileName(String name) {
        int i = 0;
        StringBuilder stringBuilder = new StringBuilder();
        // The replacement is a one-char string built by decodeString.
        String replacement = decodeString(0, 517, 0);
        char[] forbidden = new char[]{'/', ':', '*', '?', '<', '>', '|', '\"'};
        int pos = 0;
        while (pos < name.length()) {
            char charAt = name.charAt(pos);
            // Every forbidden char is checked even after a match. Later comparisons then fail
            // because a space is not among them.
            while (i < 8) {
                if (charAt == forbidden[i]) {
                    charAt = ' ';
                }
                i++;
            }
            stringBuilder.append(charAt);
            pos++;
            // Resetting i here is required. Without it, the inner loop would test only the first
            // char of the name.
            i = 0;
        }
        // Trim runs before the regex replacement, so spaces made from forbidden chars at either
        // end disappear: " /x" becomes "  x" and then "x". The pattern is a two-char decoded
        // string. toLowerCase uses the default locale.
        return stringBuilder.toString().trim().replaceAll(decodeString(1, 239, 0), replacement).toLowerCase();
    }

    /**
     * Tolerates a null reader, and swallows any exception from close.
     */
    public static void closeReader(BufferedReader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * seedValue & 15 is 6 and 6 | 249 is 255, so the format string is decodeString(6, 255, 5),
     * seven chars long. The arguments are whole minutes and the remainder: 125 seconds gives 2 and
     * 5. Java division truncates, so -65 gives -1 and -5.
     */
    public static String formatTime(int seconds) {
        int i2 = seedValue & 15;
        int i3 = i2 | 249;
        return String.format(decodeString(i2, i3, i3 & 5), new Object[]{Integer.valueOf(seconds / 60), Integer.valueOf(seconds % 60)});
    }

    /**
     * The File constructor throws NullPointerException for a null path. exists is also true for a
     * directory.
     */
    public static boolean fileExists(String path) {
        if (new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Reads fixed positions: chars 0 and 1 are minutes, 3 and 4 are seconds, and everything from 6
     * on counts in tens of milliseconds. Chars 2 and 5 are skipped whatever they are. For example,
     * "01:23.45" gives 60000 + 23000 + 450 = 83450. Input shorter than 6 chars throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public static int parseTimeToMillis(String time) {
        return (Integer.parseInt(time.substring(0, 2)) * 60000) + (Integer.parseInt(time.substring(3, 5)) * 1000) + (Integer.parseInt(time.substring(6)) * 10);
    }

    public static String digestHex(String text, String suffix) {
        // String.valueOf turns a null text into "null". A null suffix is appended as "null" too.
        String input = new StringBuilder(String.valueOf(text)).append(suffix).toString();
        try {
            // The algorithm name is decoded with 182 & 11 = 2, so it is three chars long, and with
            // a start argument of 182 >>> 2 = 45.
            MessageDigest instance = MessageDigest.getInstance(decodeString(seedValue & 11, 393, seedValue >>> 2));
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            instance.update(input.getBytes());
            byte[] digest = instance.digest();
            // Two hex chars per digest byte, so the result is twice the digest length.
            StringBuilder hex = new StringBuilder(digest.length * 2);
            int i = 0;
            while (i < digest.length) {
                // The byte is sign-extended to int, and & 240 clears the extended bits, so the
                // index stays within 0 to 15. Byte -1 gives 240 >>> 4 = 15, so 'f', and byte 58
                // gives 3 and 10, so "3a".
                hex.append(hexDigits[(digest[i] & 240) >>> 4]);
                hex.append(hexDigits[digest[i] & 15]);
                i++;
            }
            return hex.toString();
        } catch (Exception e) {
        }
        // Reached when getInstance or any other step throws. Callers get an empty string, not
        // null.
        return "";
    }

    /**
     * No stored value is null, since decodeString always returns a String. A missing key therefore
     * gives null only through the last return.
     */
    public static String lookup(String key) {
        if (lookupMap.containsKey(key)) {
            return lookupMap.get(key);
        }
        return null;
    }

    /**
     * A linear scan of every entry. A null value finds nothing and returns null.
     */
    public static String reverseLookup(String value) {
        Iterator<String> it = lookupMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // The static block stores one value under two different keys at least once. For that
            // value, the key returned depends on HashMap iteration order.
            if (lookupMap.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }

    /**
     * A tag's name as lookup takes it; a tag with no name is shown as it is.
     */
    public static String formatTag(String tag) {
        String name = reverseLookup(tag);
        return name != null ? name : tag;
    }

    /**
     * Neither stream is closed here. An IOException stops the copy and reaches the caller, whose
     * output file is then partial.
     */
    public static void copyStream(InputStream inputStream, FileOutputStream fileOutputStream) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                // The loop ends only when read returns -1. A read of 0 bytes simply loops again.
                int read = inputStream.read(buffer, 0, 1024);
                if (read != -1) {
                    // Writes only the bytes just read, so the final short chunk is not padded with
                    // stale buffer data.
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            // Rethrows unchanged. Because the try body throws only IOException, the method can
            // still declare just that type.
            throw e;
        }
    }

    public static void copyFileChannel(FileInputStream fileInputStream, FileOutputStream fileOutputStream) throws IOException {
        // Starting at null lets the finally block skip a channel that was never obtained.
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            // Transfers from position 0 of the input file, whatever the stream's current position
            // is, for the size measured at this moment.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            // Nested finally blocks make sure outChannel is still closed when inChannel.close
            // throws.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } finally {
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }
    }

    public static String capitalizeWords(String str) {
        // Null and the empty string are returned as they are.
        if (str == null || str.equals("")) {
            return str;
        }
        // Acts as a flag, 1 or 0, so the first char of the string counts as a word start.
        int atWordStart = 1;
        char[] chars = str.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            char c = chars[pos];
            // Character.isWhitespace decides the word breaks, and a non-breaking space does not
            // count. Punctuation ends the word-start state: "(abc" stays unchanged.
            if (Character.isWhitespace(c)) {
                atWordStart = 1;
            } else if (atWordStart != 0) {
                // Only the first char is changed and later chars keep their case, so "hello wORLD"
                // becomes "Hello WORLD".
                chars[pos] = Character.toTitleCase(c);
                atWordStart = 0;
            }
            pos++;
        }
        return new String(chars);
    }

    static {
        // Lowercase digits make digestHex produce lowercase hex.
        hexDigits[0] = '0';
        hexDigits[1] = '1';
        hexDigits[2] = '2';
        hexDigits[3] = '3';
        hexDigits[4] = '4';
        hexDigits[5] = '5';
        hexDigits[6] = '6';
        hexDigits[7] = '7';
        hexDigits[8] = '8';
        hexDigits[9] = '9';
        hexDigits[10] = 'a';
        hexDigits[11] = 'b';
        hexDigits[12] = 'c';
        hexDigits[13] = 'd';
        hexDigits[14] = 'e';
        hexDigits[15] = 'f';
        // Each put decodes a key and a value. Most keys use a length argument of 1 and are two
        // chars long. A later put with an equal key would replace the earlier value.
        lookupMap.put(decodeString(1, 200, 21294), decodeString(seedValue & 15, 26, 35));
        lookupMap.put(decodeString(1, 213, 27399), decodeString(seedValue & 15, (seedValue & 15) | 312, 37));
        lookupMap.put(decodeString(1, lookupTable[321], 26053), decodeString(7, 60, 42));
        lookupMap.put(decodeString(1, 319, 38857), decodeString(11, 285, 51));
        lookupMap.put(decodeString(1, 165, 31876), decodeString(8, seedValue + 1, (seedValue + 1) & 107));
        lookupMap.put(decodeString(seedValue & 11, (seedValue & 11) | 349, 23535), decodeString(13, 0, 47));
        lookupMap.put(decodeString(1, 427, 28133), decodeString(19, 371, 37));
        lookupMap.put(decodeString(1, 518, 40612), decodeString(3, seedValue & 109, seedValue & 109));
        lookupMap.put(decodeString(1, 204, 22780), decodeString(seedValue & 13, lookupTable[339], lookupTable[339] | 14));
        lookupMap.put(decodeString(1, 240, 23366), decodeString(7, 53, 44));
        lookupMap.put(decodeString(1, 286, 24005), decodeString(3, 504, 55));
        lookupMap.put(decodeString(1, 61, 21288), decodeString(5, 174, 83));
        lookupMap.put(decodeString(seedValue & 11, seedValue + 3, 19947), decodeString(12, 440, lookupTable[339] + 1));
        lookupMap.put(decodeString(1, 33, 22288), decodeString(5, 234, 51));
        lookupMap.put(decodeString(1, 37, 39518), decodeString(seedValue & 13, (seedValue & 13) | 513, seedValue & 109));
        lookupMap.put(decodeString(1, 205, 36784), decodeString(seedValue & 13, (seedValue & 13) | 504, 51));
        lookupMap.put(decodeString(1, 320, 32512), decodeString(8, 409, 44));
        lookupMap.put(decodeString(1, 461, 32826), decodeString(seedValue & 13, 41, seedValue & 120));
        lookupMap.put(decodeString(1, 207, 24198), decodeString(seedValue & 15, (seedValue & 15) | 409, 40));
        lookupMap.put(decodeString(1, 1, 26021), decodeString(5, 426, seedValue & 125));
        lookupMap.put(decodeString(1, 462, 25923), decodeString(3, 212, 55));
        lookupMap.put(decodeString(1, 219, 26625), decodeString(5, 297, 35));
        lookupMap.put(decodeString(1, 459, 37170), decodeString(seedValue & 11, 377, seedValue & 107));
        lookupMap.put(decodeString(1, 238, 27937), decodeString(seedValue & 11, (seedValue & 11) | 257, seedValue & 120));
        lookupMap.put(decodeString(1, 271, 25639), decodeString(3, 289, seedValue & 123));
        lookupMap.put(decodeString(1, 273, 27633), decodeString(5, 327, seedValue & 107));
        lookupMap.put(decodeString(1, 397, 29973), decodeString(9, 449, 37));
        lookupMap.put(decodeString(1, 499, 35796), decodeString(seedValue & 11, 121, seedValue & 123));
        lookupMap.put(decodeString(seedValue & 11, (seedValue & 11) | 160, 36699), decodeString(13, 476, 37));
        lookupMap.put(decodeString(1, 274, 29205), decodeString(3, 292, 42));
        lookupMap.put(decodeString(1, 519, 20033), decodeString(seedValue & 15, 249, 35));
        // The key and value are built with identical arguments, so this entry maps a string to
        // itself.
        lookupMap.put(decodeString(7, 334, seedValue & 123), decodeString(7, 334, seedValue & 123));
        lookupMap.put(decodeString(1, 373, 21444), decodeString(8, 69, 35));
        lookupMap.put(decodeString(1, 163, 27633), decodeString(5, 218, 37));
        lookupMap.put(decodeString(1, 385, 33489), decodeString(seedValue & 15, 421, 37));
        lookupMap.put(decodeString(1, 375, 37297), decodeString(seedValue & 13, (seedValue & 13) | 345, seedValue >>> 2));
        lookupMap.put(decodeString(1, seedValue & 1005, 26347), decodeString(3, 124, 48));
        lookupMap.put(decodeString(1, 477, 33981), decodeString(seedValue & 13, 338, seedValue & 107));
        lookupMap.put(decodeString(1, 203, 24544), decodeString(11, 312, seedValue & 123));
        lookupMap.put(decodeString(1, 485, 28133), decodeString(seedValue & 13, 169, seedValue & 111));
        lookupMap.put(decodeString(1, 129, 27978), decodeString(7, 227, seedValue & 123));
        lookupMap.put(decodeString(1, 206, 24583), decodeString(3, 237, 51));
        lookupMap.put(decodeString(1, 345, 20228), decodeString(seedValue & 11, 209, 51));
        lookupMap.put(decodeString(1, 463, 27803), decodeString(3, 266, 35));
        lookupMap.put(decodeString(1, 428, 25886), decodeString(9, 458, seedValue & 123));
        lookupMap.put(decodeString(1, 243, 24722), decodeString(seedValue & 11, 209, 51));
        lookupMap.put(decodeString(1, seedValue + 4, 28169), decodeString(3, seedValue & 960, 55));
        lookupMap.put(decodeString(1, 260, 23364), decodeString(5, 513, 44));
        lookupMap.put(decodeString(1, 220, 24831), decodeString(5, 46, 45));
        lookupMap.put(decodeString(1, 372, 20820), decodeString(seedValue & 15, 192, 37));
        lookupMap.put(decodeString(1, 352, 24523), decodeString(seedValue & 13, 73, 40));
        lookupMap.put(decodeString(1, 378, 23401), decodeString(seedValue & 13, (seedValue & 13) | 266, 49));
        lookupMap.put(decodeString(1, 272, 24573), decodeString(3, 263, seedValue >>> 2));
        lookupMap.put(decodeString(1, 322, 21128), decodeString(seedValue & 13, 401, lookupTable[339] + 1));
        lookupMap.put(decodeString(1, 460, 24401), decodeString(3, 9, seedValue & 111));
        lookupMap.put(decodeString(1, 321, 28184), decodeString(3, 195, 39));
        lookupMap.put(decodeString(seedValue & 11, (seedValue & 11) | 477, ((seedValue & 11) | 477) & 55), decodeString(seedValue & 11, (seedValue & 11) | 496, 23));
        lookupMap.put(decodeString(seedValue & 11, lookupTable[62], 24), decodeString(seedValue & 11, (seedValue & 11) | 240, 24));
        // A table entry minus one serves as the offset argument, and that value less three as the
        // start argument.
        int i = lookupTable[0] - 1;
        lookupMap.put(decodeString(seedValue & 11, i, i - 3), decodeString(seedValue & 11, 501, 25));
        lookupMap.put(decodeString(3, 396, 32561), decodeString(seedValue & 15, (seedValue & 15) | 385, 46));
        lookupMap.put(decodeString(seedValue & 11, 257, 43), decodeString(seedValue & 11, 257, 43));
        lookupMap.put(decodeString(1, 374, 32431), decodeString(seedValue & 15, 344, 35));
        lookupMap.put(decodeString(1, 125, 32731), decodeString(seedValue & 13, (seedValue & 13) | 480, 35));
        // A table entry minus one serves as the offset argument again, and that value ORed with
        // 20961 as the start argument.
        i = lookupTable[47] - 1;
        lookupMap.put(decodeString(1, i, i | 20961), decodeString(5, 6, 39));
        lookupMap.put(decodeString(1, 201, 22088), decodeString(11, seedValue & 93, 41));
        lookupMap.put(decodeString(1, 480, 20767), decodeString(seedValue & 13, (seedValue & 13) | 297, 35));
        lookupMap.put(decodeString(1, 175, 27004), decodeString(seedValue & 13, (seedValue & 13) | 195, 35));
    }

    // Builds a string of i + 1 chars by accumulating deltas from lookupTable
    private static String decodeString(int i, int i2, int i3) {
        // The first char code is i3 + 32, and the deltas start at lookupTable[524 - i2]. i must be
        // at least 0, and the offsets up to 524 - i2 + i - 1 must lie inside the table. Otherwise
        // an array index exception is thrown.
        int i4 = 0;
        int i5 = i3 + 32;
        short[] table = lookupTable;
        int offset = 524 - i2;
        int length = i + 1;
        char[] chars = new char[length];
        int last = length - 1;
        while (true) {
            // The char cast keeps only the low 16 bits, so large start arguments such as 21294 +
            // 32 wrap.
            chars[i4] = (char) i5;
            // The check comes before advancing, so i + 1 chars read only i table entries.
            if (i4 == last) {
                return new String(chars);
            }
            i4++;
            i5 = table[offset] + i5 + 1309;
            offset++;
        }
    }
}
