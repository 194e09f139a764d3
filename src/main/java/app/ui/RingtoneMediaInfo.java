/*
 * Looks up media-store details for one audio file path: a genre, a title, two further text fields
 * and an integer tag. The constructor sets defaults and a title taken from the file name, then
 * runs loadInfo and discards its exceptions, so any field not yet reached keeps its earlier value.
 * loadInfo maps every genre row, then probes each genre's member list for the path, then queries
 * the audio row for the path itself. Column names, URI pieces and selection prefixes all come from
 * decode over the static byte table.
 */
package app.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class RingtoneMediaInfo {
    private static final byte[] encodedData = {
        91, -71, 113, 14, 3, -22, -2, 10, -6, -27, -15, -7, -29, 9,
        -20, -5, -27, -12, 1, -20, -11, -2, -18, 1, -13, -23, -11, -15,
        -7, -29, 9, 55, -54, -7, -12, -4, 27, -12, -21, 0,
        -29, -2, 1, -21, -2, -3
    };
    /**
     * Only read, as decodeSeed & 111, in two decode calls, and never written, so that mask is
     * fixed.
     */
    private static int decodeSeed = 177;

    public String secondaryText;
    private String tertiaryText;
    private int numericTag;
    private String filePath;
    private String genre;
    private RingtoneEditActivity owner;
    public String title;
    private Uri uri;

    public RingtoneMediaInfo(RingtoneEditActivity activity, String path) {
        uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        owner = null;
        filePath = "";
        title = "";
        secondaryText = "";
        tertiaryText = "";
        genre = "";
        numericTag = -1;
        owner = activity;
        filePath = path;
        // The path needs a dot after its last slash, or substring throws out of the constructor;
        // for example "/music/song.mp3" gives "song".
        title = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        try {
            loadInfo();
        } catch (Exception e) {
        }
    }

    private void loadInfo() {
        int keyA = encodedData[36] - 1;
        byte keyB = encodedData[13];
        String keyColumn = decode(keyA, keyB, keyB);
        int keyC = -encodedData[20];
        int keyD = -encodedData[18];
        String valueColumn = decode(keyC, keyD, keyD & 8);
        String[] cols = new String[]{keyColumn, valueColumn};
        HashMap<String, String> genreMap = new HashMap<>();
        var cur = owner.getContentResolver().query(uri, cols, null, null, null);
        // Rows are read from the first until isAfterLast. An empty result leaves genreMap empty
        // and skips the search loop, and a repeated key keeps its later row's value.
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            genreMap.put(cur.getString(0), cur.getString(1));
            cur.moveToNext();
        }
        cur.close();
        genre = "";
        // The file's genre is the first one whose entries match the file path
        for (String genreKey : genreMap.keySet()) {
            var r = owner.getContentResolver();
            int keyE = -encodedData[17];
            String pathSegment = decode(keyE, keyE + 4, -encodedData[15]);
            // The lookup URI is the base genre URI, a decoded piece, the genre key, the same
            // decoded piece again and a decoded trailing segment.
            Uri lookupUri = Uri.parse(new StringBuilder().append(uri.toString())
                                                         .append(decode(74, -encodedData[18],
                                                                 -encodedData[20])).append(genreKey)
                                                         .append(decode(74, -encodedData[18],
                                                                 -encodedData[20])).append(pathSegment)
                                                         .toString());
            // The decoded prefix is taken one character shorter, without its opening quote, so the
            // path is bound as a parameter instead of spliced into the text.
            String selection = new StringBuilder().append(decode(encodedData[36] - 1,
                                                           -encodedData[5], encodedData[39] + 1))
                                                  .append('?').toString();
            String projectionColumn = decode(encodedData[36] - 1, -encodedData[15], -encodedData[11]);
            Cursor c = r.query(lookupUri, new String[]{projectionColumn}, selection, new String[]{filePath}, null);
            // Any returned row ends the search with that genre's mapped value. Because HashMap
            // order is unspecified, "first" means first in hash order, and the cursor is closed on
            // both branches.
            if (c.getCount() != 0) {
                genre = genreMap.get(genreKey);
                c.close();
                break;
            }
            c.close();
        }
        // getContentUriForPath picks the internal or external audio table from the path.
        Uri ctUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
        ContentResolver cr = owner.getContentResolver();
        // selCols[0] decodes with the same arguments as the genre-key column and selCols[5] with
        // the same as the genre-lookup projection, so both name those same columns.
        String[] selCols = new String[6];
        int keyF = encodedData[36] - 1;
        byte keyG = encodedData[13];
        selCols[0] = decode(keyF, keyG, keyG);
        int keyH = -encodedData[15];
        selCols[1] = decode(keyH, keyH | 32, -encodedData[11]);
        selCols[2] = decode(24, -encodedData[20], -encodedData[8]);
        selCols[3] = decode(24, decodeSeed & 111, -encodedData[11]);
        byte keyI = encodedData[39];
        int keyJ = -encodedData[6];
        selCols[4] = decode(keyI, keyJ, keyJ << 2);
        selCols[5] = decode(encodedData[36] - 1, -encodedData[15], -encodedData[11]);
        // Built as the selection above, with the path bound as a parameter.
        String filter = new StringBuilder().append(decode(encodedData[36] - 1,
                                                   -encodedData[5], encodedData[39] + 1)).append('?')
                                          .toString();
        Cursor c = cr.query(ctUri, selCols, filter, new String[]{filePath}, null);
        // With no matching audio row, the fields go back to the constructor's defaults: the
        // file-name title, empty texts and tag -1.
        if (c.getCount() == 0) {
            String path = filePath;
            title = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
            secondaryText = "";
            tertiaryText = "";
            numericTag = -1;
            c.close();
            return;
        }
        c.moveToFirst();
        // Each read below decodes with the same arguments as one of selCols[1] to selCols[4], so
        // it names a requested column. getColumnIndexOrThrow throws otherwise, and the constructor
        // discards that.
        String v = c.getString(c.getColumnIndexOrThrow(decode(-encodedData[15],
                -encodedData[15] | 32, -encodedData[11])));
        String str = (v == null || v.length() <= 0) ? null : v;
        title = str;
        if (str == null || str.length() == 0) {
            String path = filePath;
            title = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        }
        String v2 = c.getString(c.getColumnIndexOrThrow(decode(24, -encodedData[20],
                -encodedData[8])));
        // Unlike the no-row branch, blank text fields here are stored as null, not empty.
        secondaryText = (v2 == null || v2.length() <= 0) ? null : v2;
        String v3 = c.getString(c.getColumnIndexOrThrow(decode(24, decodeSeed & 111, -encodedData[11])));
        tertiaryText = (v3 == null || v3.length() <= 0) ? null : v3;
        numericTag = c.getInt(c.getColumnIndexOrThrow(decode(encodedData[39],
                -encodedData[6], -encodedData[6] << 2)));
        c.close();
    }

    // Rebuilds a string from the byte table, each character offset from the previous one
    private static String decode(int p1, int p2, int p3) {
        // The output length is 12 - p3, and the first character is 121 - p1. Each next character
        // subtracts the table byte at index p2 + 5 onward, plus 10, from the previous one; for
        // example the second is 121 - encodedData[p2 + 5] - 10. p3 must be below 12, because
        // out[0] is always written.
        int a = p2 + 4;
        int b = 12 - p3;
        int c = 0;
        int d = 121 - p1;
        byte[] arr = encodedData;
        byte[] out = new byte[b];
        int end = b - 1;
        while (true) {
            out[c] = (byte) d;
            int idx = a + 1;
            if (c == end) break;
            d = d - arr[idx] - 10;
            c++;
            a = idx;
        }
        // With hibyte 0, each char is the unsigned value, 0 to 255, of the low 8 bits kept by the
        // (byte) cast.
        return new String(out, 0);
    }
}
