/*
 * Reads an audio file's tags through jaudiotagger into a six-slot string array, writes title,
 * artist, album and genre back, and builds a labelled text summary of a file's header data. Every
 * label, pattern and genre name comes from decodeString, which rebuilds text from the running
 * deltas stored in encodedTable. The static initializer fills the 127-slot genres table this way
 * when the class loads, before any method can use it. readTags maps a numeric or named genre onto
 * that table, then in a finally block fills title, artist and album still empty from parts of the
 * file name and gives other empty slots a default. All three public methods catch exceptions
 * raised while reading or writing the file rather than pass them on.
 */
package app.ui;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Holds only static members, so there is no instance state; every caller shares encodedTable,
 * offset and genres.
 */
public final class TrackTagReader {

    /**
     * Source bytes for decodeString: the first character of a string comes from its arguments, and
     * each later character is the previous one plus a byte read from here, minus one. Changing any
     * byte alters every string whose delta run passes over it.
     */
    private static final byte[] encodedTable = {51, 69, 61, -4, 4, 7, -21, 6, -6, 4, 2, 8, -2, -5, 7, -11, 4, -7, 8, 0, -4, -5,
            -66, 83, -2, -11, 9, -6, 4, 9, -86, 83, -2, -11, 9, -16, 22, -16, -3, 7, -6, -9, 17, -1, -16, 3, 9, 3, -2,
            -7, 12, -12, 15, 1, -9, 14, -16, -68, 83, -2, -11, 9, -8, 26, 1, 8, -6, -1, 18, -1, -2, 0, -4, -5, 0, 19, 1,
            2, 8, -66, 60, 8, 2, 12, 4, -6, -6, -1, -75, 61, 13, 7, -6, 7, -1, 8, -2, -10, 1, -1, 6, 6, 6, 2, -1, 4, -7,
            -7, 10, 7, -18, 12, -75, 81, 0, 2, -16, 16, 44, -9, 20, -7, -50, -25, 3, 7, -4, 0, 12, 1, -10, 4, 10, -2, 0,
            2, 4, 4, -12, -2, -11, 9, -18, 14, -6, 9, -2, -14, 3, 3, 3, 7, -4, -67, 75, -8, 26, 1, 8, -1, -70, 67, 0,
            14, -9, 13, -12, 1, 15, 2, 6, -12, -6, -6, -2, 4, 2, 9, -8, 10, 10, -18, 36, -11, -1, 20, -10, 7, 0, -51,
            -25, -7, 0, 6, 12, -18, 20, -10, 14, -16, -2, -11, 9, -74, 7, -5, 83, -2, -2, 1, 0, 9, -17, 14, -81, 67, 0,
            12, 1, -10, 4, 16, -1, -9, 7, 0, 0, -2, 0, -9, -1, -16, 9, 4, -6, 14, -2, 18, -6, 13, -21, 22, -16, -64, 68,
            -1, 16, -10, 8, 1, -10, -3, 19, 7, -88, 77, -2, 11, 2, -14, 10, -4, 6, -6, 0, 2, -17, 13, -10, 0, 17, -2,
            -2, -65, 72, -14, -1, 6, 7, 2, -3, 7, -8, 0, 2, -66, 58, 10, -2, 0, -12, 20, -10, 14, -16, -68, 66, 13, -7,
            14, -8, -5, -1, 14, 0, 4, -3, -77, 72, 12, -2, 1, 8, -16, -5, 14, -6, 13, 2, -18, 22, 12, -7, -6, -42, -25,
            17, -2, -2, -10, -2, 14, -10, 3, 13, -10, 8, -3, 10, 7, -7, 16, -18, 12, 3, 13, 7, -1, 2, -10, -5, -3, 0,
            -12, 20, -18, -8, 19, -86, 88, -21, 22, -16, 10, -10, 19, 1, -9, -5, -66, 83, -2, -11, 9, 4, -65, 58, 4,
            -51, 8, 7, -1, -13, 12, -6, -6, 6, -6, 6, 11, -8, 11, 2, -10, -7, 14, -77, 83, -16, 16, -2, 14, -10, 3, 2,
            -10, 14, -16, 67, 24, -4, -14, 15, 0, 2, -64, 56, 16, -6, -2, -4, 2, -79, 21, -3, 16, -6, -2, 5, -13, 6, -6,
            -2, 14, -10, 3, -68, 73, -6, 12, 1, 3, 8, 9, -10, -5, 15, -12, -3, 13, -10, 8, 9, -2, 2, -6, -8, 15, 3, -8,
            5, 9, -1, -8, 26, 1, -78, 60, 16, -6, -2, 6, 6, 2, -1, 4, -7, -7, 10, 7, -18, 12, -75, 83, -2, -11, 9, 2,
            -5, 11, -13, -1, -8, 8, -66, 60, 8, 2, -6, 18, -13, -67, 83, -2, -11, 9, 9, 6, -11, 2, -5, 76, -8, 15, 4, 4,
            -2, 14, -12, 6, 11, -15, 13, 6, 6, 2, -1, 4, -7, -7, 10, 7, -18, 12, 11, 10, -15, 3, 12, -16, 19, 1, 12, -6,
            4, 9, -86, 75, -8, 13, 6, -6, -2, -74, 83, -2, -11, 9, -12, 20, -10, 7, 0, -12, 12, -75, 71, 10, -2, 0, 15,
            4, -7, -76, 84, -3, -2, 4, 50, 3, -10, 11, 2, -57, -25, 10, -10, 19, 1, -9, -5, -1, 12, 6, -6, 14, 6, -3, 0,
            -5, 13, -7, 2, -3, 20, -11, -71, 78, -7, 16, -18, 12, -8, 19, -86, 66, 7, -1, -1, 2, 0, 18, -12, 16, 12, 9,
            -14, 14, -3, 5, -2, -11, 9, 26, 10, -6, 14, -11, -45, -25, 4, 7, -21, 6, -2, 0, 2, 8, -2, -5, -66, 83, -2,
            -11, 9, 9, 6, -11, 2, -5, -66, 83, -2, -11, 9, 9, 5, -2, -10, 8, -12, 16, -1, -2, 11, 10, -15, 15, -3, 7, 0,
            -11, -2, 14, -3, -77, 83, -2, -11, 9, 23, 18, -20, -42, -25, -1, -16, 14, -10, 3, 9, -1, -9, -5, -1, 12, -7,
            -9, -12, 3, 1, -5, 5, 7, -11, 4, -7, 8, 0, 12, 3, -16, 14, -2, 9, 15, 13, 4, -3, -6, -18, 16, 20, -14, -42,
            -25, -4, 19, 2, -83, 71, 16, -1, -9, 7, 0, 6, 8, 4, 4, -1, 18, -15, 16, 6, -6, -2, -3, 7, -6, -9, -67, 68,
            10, -2, 8, 6, -6, 13, -10, 4, 14, -81, 78, 9, -1, -9, -5, 19, -8, 9, -6, -11, -1, 12, -9, 18, -4, -11, 6,
            -3, -5, -66, 84, -3, 7, -8, 12, 9, -14, 14, -3, -12, 20, -10, 14, -16, 38, -6, 14, 1, -8, 8, 8, -56, -25,
            -12, 18, -12, 14, -20, 12, 17, -2, -2, -65, 60, 8, 7, -1, -13, 16, -11, 7, -4, -5, -2, -7, 6, -3, 15, -17,
            20, -10, 10, -12, 31, 10, 5, -12, -42, -25, -1, -8, -6, 0, 12, 10, -2, 0, -61, 70, -2, -11, 9, -42, -2, 13,
            37, 31, -73, -4, 8, 75, 13, -1, -7, 0, 22, -14, -1, 6, 7, 2, 3, 7, -4, -67, 81, 6, -6, -2, 6, -9, 18, -1, 2,
            -1, -8, -7, 12, 40, 12, -33, 16, 20, -14, -42, -25, 14, -7, 3, 7, -2, -14, -1, 6, 7, 2, -65, 61, 6, -9, 18,
            -1, 2, -1, -8, -7, 12, 22, -20, 14, 7, -12, -5, 18, -13, 2, 6, -11, -2, 14, 14, 1, 6, 6, -88, 67, 0, 19, 1,
            8, -9, 1, 10, -2, 0, -10, 20, -10, 6};
    /**
     * Base value 0x5d (93) used in the argument arithmetic of the genre entries and several
     * decodeString calls; for example offset-4 is 89 and offset+3 is 96. It is not final, so a
     * change before class initialization finishes would alter the decoded text.
     */
    private static int offset = 0x5d;
    /**
     * Public and mutable, so callers can overwrite entries that readTags relies on. readTags
     * reaches indexes 0 to 125 by number and uses index 126 as the fallback for an unknown or
     * empty genre.
     */
    public static final String[] genres = new String[127];

    static {
        // genres
        genres[0] = (decodeString(encodedTable[0x167], encodedTable[0x32], encodedTable[0x32] | 0x110));
        // Each entry is a separate decodeString call whose arguments mix literals, offset
        // arithmetic, table bytes and bitwise ORs; for example, encodedTable[0x32] | 0x110 keeps
        // the byte's bits and sets those of 0x110. The arguments of one entry are unrelated to its
        // neighbours', so entries can be edited one by one.
        genres[1] = (decodeString((offset-4), encodedTable[0x1ac], 595));
        genres[2] = (decodeString((offset-4), encodedTable[0x6c], 868));
        genres[3] = (decodeString((offset-3), encodedTable[0x32], encodedTable[0x32] | 0x222));
        genres[4] = (decodeString((offset-3), encodedTable[0x32], 439));
        genres[5] = (decodeString((offset-1), encodedTable[0x5a], 533));
        genres[6] = (decodeString(offset, encodedTable[0x101], encodedTable[0x101] | 0x360));
        genres[7] = (decodeString((offset+1), encodedTable[0x6c], 881));
        genres[8] = (decodeString((offset+3), encodedTable[0x5a], 896));
        genres[9] = (decodeString(99, encodedTable[0x32], 618));
        genres[10] = (decodeString(100, encodedTable[0x6c], encodedTable[0x6c] | 0x150));
        genres[11] = (decodeString(101, encodedTable[0x101], 122));
        genres[12] = (decodeString(101, encodedTable[0x32], encodedTable[0x4b]));
        genres[13] = (decodeString(102, encodedTable[0x37], 694));
        genres[14] = (decodeString(104, encodedTable[0x37], 870));
        genres[15] = (decodeString(104, encodedTable[0x37], 842));
        genres[16] = (decodeString(104, encodedTable[0x101], 250));
        genres[17] = (decodeString(104, encodedTable[0x5a], 819));
        genres[18] = (decodeString(106, encodedTable[0x101], -encodedTable[0x1a6]));
        genres[19] = (decodeString((offset+2), encodedTable[0x5], encodedTable[0x128]));
        genres[20] = (decodeString(encodedTable[0x167]-1, encodedTable[0x7], 161));
        genres[21] = (decodeString(105, encodedTable[0x37], 252));
        genres[22] = (decodeString((offset-3), encodedTable[0x7], 356));
        genres[23] = (decodeString(102, encodedTable[0x101], 238));
        genres[24] = (decodeString(105, encodedTable[0x5], 920));
        genres[25] = (decodeString((offset-2), encodedTable[0x7], 688));
        genres[26] = (decodeString(encodedTable[0x167]-1, encodedTable[0x6c], 624));
        genres[27] = (decodeString(106, encodedTable[0x1a], 467));
        genres[28] = (decodeString(108, encodedTable[0x32], 177));
        genres[29] = (decodeString((offset+3), encodedTable[0xb], encodedTable[0xb] | 0x1e7));
        genres[30] = (decodeString((offset-1), encodedTable[0x101], 737));
        genres[31] = (decodeString(106, encodedTable[0x101], 263));
        genres[32] = (decodeString((offset-4), encodedTable[0xb], 373));
        genres[33] = (decodeString((offset+2), encodedTable[0x1ac], 435));
        genres[34] = (decodeString(encodedTable[0x167]-1, encodedTable[0x5a], 834));
        genres[35] = (decodeString((offset+1), encodedTable[0x32], 579));
        genres[36] = (decodeString(offset, encodedTable[0x5a], 359));
        genres[37] = (decodeString(105, encodedTable[0x5], 201));
        genres[38] = (decodeString(offset, encodedTable[0x101], 293));
        genres[39] = (decodeString(100, encodedTable[0x32], 471));
        genres[40] = (decodeString(encodedTable[0x167]-1, encodedTable[0x5], 334));
        genres[41] = (decodeString(encodedTable[0x167], encodedTable[0x5a], 884));
        genres[42] = (decodeString(105, encodedTable[0x5a], 678));
        genres[43] = (decodeString(102, encodedTable[0x5a], 204));
        genres[44] = (decodeString(105, encodedTable[0x32], encodedTable[0x32] | 0x320));
        genres[45] = (decodeString(99, encodedTable[0x5], encodedTable[0x5] | 0x2f8));
        genres[46] = (decodeString((offset+2), encodedTable[0x35], encodedTable[0x35] | 0x358));
        genres[47] = (decodeString((offset+2), encodedTable[0x13], encodedTable[0x13] | 0x1e7));
        genres[48] = (decodeString((offset-2), encodedTable[0x101], encodedTable[0x101] | 0x74));
        genres[49] = (decodeString(offset, encodedTable[0x101], 452));
        genres[50] = (decodeString((offset-3), encodedTable[0x1a], 722));
        genres[51] = (decodeString(106, encodedTable[0x13], encodedTable[0x76]));
        genres[52] = (decodeString((offset-2), encodedTable[0x5], offset | 0x320));
        genres[53] = (decodeString(102, encodedTable[0x1a], 675));
        genres[54] = (decodeString((offset-2), encodedTable[0xb], encodedTable[0xb] | 0x270));
        genres[55] = (decodeString((offset-3), encodedTable[0x32], 512));
        genres[56] = (decodeString(105, encodedTable[0x4], 280));
        genres[57] = (decodeString((offset-4), encodedTable[0x101], encodedTable[0x23e]));
        genres[58] = (decodeString((offset-4), encodedTable[0x5a], 180));
        genres[59] = (decodeString(offset, encodedTable[0x6c], 644));
        genres[60] = (decodeString(106, encodedTable[0x101], 538));
        genres[61] = (decodeString((offset-4), encodedTable[0x4], 570));
        genres[62] = (decodeString(102, encodedTable[0x1a], 545));
        genres[63] = (decodeString((offset+3), encodedTable[0x101], encodedTable[0x101] | 0x234));
        genres[64] = (decodeString(100, encodedTable[0xa], 668));
        genres[65] = (decodeString((offset-4), encodedTable[0x6c], 340));
        genres[66] = (decodeString(100, encodedTable[0x1a], 602));
        genres[67] = (decodeString(102, encodedTable[0x7], 954));
        genres[68] = (decodeString(104, encodedTable[0x5a], 923));
        genres[69] = (decodeString(105, encodedTable[0xb], encodedTable[0xb] | 0x1f4));
        genres[70] = (decodeString(106, encodedTable[0x6c], 728));
        genres[71] = (decodeString((offset+5), encodedTable[0x32], 584));
        genres[72] = (decodeString(106, encodedTable[0x101], 106));
        genres[73] = (decodeString(encodedTable[0x167]-1, encodedTable[0xb], -encodedTable[0xcb]));
        genres[74] = (decodeString(encodedTable[0x167]-1, encodedTable[0xb], encodedTable[0xb] | 0x320));
        genres[75] = (decodeString(102, encodedTable[0x32], encodedTable[0x32] | 0x2d0));
        genres[76] = (decodeString(104, encodedTable[0x32], 288));
        genres[77] = (decodeString(99, encodedTable[0x6c], 258));
        genres[78] = (decodeString(104, encodedTable[0x7], encodedTable[0x7] | 0x2f0));
        genres[79] = (decodeString((offset+1), encodedTable[0xb], encodedTable[0xb] | 0x1c4));
        genres[80] = (decodeString((offset-1), encodedTable[0x5a], encodedTable[0x2d]));
        genres[81] = (decodeString((offset-1), encodedTable[0xb], 101));
        genres[82] = (decodeString(100, encodedTable[0x4], 400));
        genres[83] = (decodeString(105, encodedTable[0x32], 530));
        genres[84] = (decodeString((offset-1), encodedTable[0x7], encodedTable[0x7] | 0xd8));
        genres[85] = (decodeString(encodedTable[0x167], encodedTable[0x32], 443));
        genres[86] = (decodeString((offset+5), encodedTable[0x32], encodedTable[0x13]));
        genres[87] = (decodeString(104, encodedTable[0x6c], encodedTable[0x6c] | 0x84));
        genres[88] = (decodeString((offset-4), encodedTable[0x101], 517));
        genres[89] = (decodeString(encodedTable[0x167], encodedTable[0xb], encodedTable[0xb] | 0x1a0));
        genres[90] = (decodeString(encodedTable[0x167]-1, encodedTable[0x5], encodedTable[0x5] << 2));
        genres[91] = (decodeString(offset, encodedTable[0x7], encodedTable[0x7] | 0x129));
        genres[92] = (decodeString(102, encodedTable[0x35], encodedTable[0x35] | 0x38e));
        genres[93] = (decodeString(102, encodedTable[0x35], 318));
        genres[94] = (decodeString(105, encodedTable[0x2d], 944));
        genres[95] = (decodeString(105, encodedTable[0xb], 931));
        genres[96] = (decodeString(encodedTable[0x167], encodedTable[0x1a], 800));
        genres[97] = (decodeString((offset-4), encodedTable[0x101], 212));
        genres[98] = (decodeString((offset-2), encodedTable[0x2d], encodedTable[0x2d] | 0x2c0));
        genres[99] = (decodeString(encodedTable[0x167]-1, encodedTable[0x1a], 614));
        genres[100] = (decodeString((offset+1), encodedTable[0x101], encodedTable[0x242] - 1));
        genres[101] = (decodeString(105, encodedTable[0x101], 862));
        genres[102] = (decodeString((offset-4), encodedTable[0x6c], 365));
        genres[103] = (decodeString(101, encodedTable[0x32], 554));
        genres[104] = (decodeString((offset-4), encodedTable[0x4], 192));
        genres[105] = (decodeString(105, encodedTable[0x101], encodedTable[0x101] | 0x254));
        genres[106] = (decodeString(105, encodedTable[0x1a], 245));
        genres[107] = (decodeString(encodedTable[0x167], encodedTable[0x5], encodedTable[0x34]));
        genres[108] = (decodeString(102, encodedTable[0x101], 500));
        genres[109] = (decodeString(102, encodedTable[0x7], encodedTable[0x7] | 0x288));
        genres[110] = (decodeString(105, encodedTable[0x101], 117));
        genres[111] = (decodeString(105, encodedTable[0x1a], encodedTable[0x1a] | 0x196));
        genres[112] = (decodeString((offset-4), encodedTable[0x5a], 779));
        genres[113] = (decodeString(106, encodedTable[0x32], 816));
        genres[114] = (decodeString(105, encodedTable[0x32], 692));
        genres[115] = (decodeString((offset-1), encodedTable[0x1a], 826));
        genres[116] = (decodeString(encodedTable[0x167], encodedTable[0x101], encodedTable[0x101] | 0x334));
        genres[117] = (decodeString(102, encodedTable[0x1ac], 748));
        genres[118] = (decodeString(104, encodedTable[0x4], encodedTable[0x4] | 0xa9));
        genres[119] = (decodeString((offset-1), encodedTable[0xb], encodedTable[0xb] | 0x311));
        genres[120] = (decodeString((offset-3), encodedTable[0x5a], encodedTable[0x5a] | 0xc2));
        genres[121] = (decodeString(102, encodedTable[0xb], encodedTable[0xb] | 0x190));
        genres[122] = (decodeString((offset-3), encodedTable[0xb], 388));
        genres[123] = (decodeString(encodedTable[0x167]-1, encodedTable[0xb], encodedTable[0xb] | 0x2c3));
        genres[124] = (decodeString((offset-2), encodedTable[0x5], 136));
        genres[125] = (decodeString((offset-3), encodedTable[0x5], 526));
        genres[126] = (decodeString(107, encodedTable[0x6c], 785));
    }

    /**
     * Returns null when the file does not exist, otherwise six strings: 0 title, 1 artist, 2
     * album, 3 the lower-cased absolute path up to the last occurrence of a decoded marker, 4
     * genre, 5 track length from FileUtils.formatTime. Tag text is trimmed and lower-cased, and
     * gaps are filled from the file name and defaults in the finally block.
     */
    public static String[] readTags(File f) {

        if (!f.exists()) {
            return null;
        }
        // idx does two jobs: first the genre number parsed from the tag (-1 when there is none),
        // later the position of the marker in the path. found flags a genre name match.
        int i, idx = -1, found = 0;
        String[] trackTags = null;
        String path = null;
        try {
            Pattern pattern;
            Matcher matcher;
            // All six slots start as empty strings, so the equals("") checks in the finally block
            // work even when reading fails before any slot is set.
            trackTags = new String[]{"", "", "", "", "", ""};
            // Lower-casing the path here makes slot 3 and the name parts used as fallbacks match
            // the lower-cased tag text.
            path = f.getAbsolutePath().toLowerCase();
            AudioFile audioFile = AudioFileIO.read(f);

            // Set before the tag is read, so a file with a header but no tag still reports its
            // length.
            trackTags[5] = FileUtils.formatTime(audioFile.getAudioHeader().getTrackLength());
            Tag tag = audioFile.getTag();
            // A file without a tag leaves slots 0, 1, 2 and 4 empty; the finally block then fills
            // them from the file name or defaults.
            if (tag != null) {
                trackTags[0] = tag.getFirst(FieldKey.TITLE).trim().toLowerCase();
                trackTags[1] = tag.getFirst(FieldKey.ARTIST).trim().toLowerCase();
                trackTags[2] = tag.getFirst(FieldKey.ALBUM).trim().toLowerCase();
                trackTags[4] = tag.getFirst(FieldKey.GENRE).trim().toLowerCase();
            }
            // Compiled again on each call; only its first match in the genre text is used below.
            pattern = Pattern.compile(decodeString(encodedTable[0x71], encodedTable[0x5], offset));

            if (!trackTags[4].equals("")) {
                matcher = pattern.matcher(trackTags[4]);
                if (matcher.find()) {
                    // A match too long for an int makes parseInt throw, and the catch below then
                    // leaves slot 4 as the tag text.
                    idx = Integer.parseInt(matcher.group());
                }
                // 126 counts as out of range even though genres has that slot, because it is kept
                // as the fallback; a number from 0 to 125 selects its entry directly.
                if (idx < 0 || idx > 125) {
                    for (i = 0; i < 127; i++) {
                        // Only the comparison uses the rewritten genre text; on a match the slot
                        // keeps the tag's own text. All 127 entries are tried, the fallback at 126
                        // included.
                        if (trackTags[4].replaceAll(decodeString(encodedTable[0x24],
                                                                encodedTable[0x34],
                                                                416),
                                decodeString(encodedTable[0x24],
                                             encodedTable[0x75],
                                             encodedTable[0x75] | 0x3a0))
                                .equals(genres[i])) {
                            found = 1;
                            break;
                        }

                    }
                    if (found == 0) {
                        // No entry matched, so an unrecognised genre name is replaced by the
                        // fallback entry.
                        trackTags[4] = genres[126];
                    }
                } else {
                    trackTags[4] = genres[idx];
                }
            } else {
                // An empty genre tag gets the fallback entry straight away, with no pattern or
                // name search.
                trackTags[4] = genres[126];
            }

        } catch (Exception ex) {
            // fall through to the file-name parsing below
        } catch (Error er) {
            // fall through to the file-name parsing below
        } finally {
            // Runs after success and after any caught Exception or Error alike. The decoded marker
            // must occur in path, because substring rejects the -1 that lastIndexOf returns
            // otherwise.
            idx = path.lastIndexOf(decodeString(encodedTable[0x364], encodedTable[0x75], 931));
            trackTags[3] = path.substring(0, idx).toLowerCase();
            // Drops the extension from the last dot of the name on; a name without a dot is kept
            // whole. For example, "song.mp3" leaves "song".
            int dot = path.lastIndexOf('.');
            // A dot inside the directory part lies before idx, so the dot > idx test ignores it
            // and the whole name is kept.
            path = path.substring(idx + 1, dot > idx ? dot : path.length());
            // The file name is normalised and then split. Parts 0, 1 and 2 fill title, artist and
            // album where those parts exist and the tag left the slot empty.
            String[] parts = path.replaceAll(decodeString(offset & 0x1f7, encodedTable[0x34], 580),
                                          decodeString(encodedTable[0x24], encodedTable[0x75], encodedTable[0x75] | 0x3a0))
                                          .split(decodeString(-encodedTable[0x7b], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            // split drops trailing empty strings, so a name made only of separators gives zero
            // parts; the length checks guard each index, and tag values already present are never
            // overwritten.
            if (parts.length>0 && trackTags[0].equals("")){
                trackTags[0]=parts[0].trim();
            }
            if (parts.length>1 && trackTags[1].equals("")) {
                trackTags[1] = parts[1].trim();
            }
            if (parts.length>2 && trackTags[2].equals("")){
                trackTags[2]=parts[2].trim();
            }
            // Title has no default and may stay empty; artist, album and genre get the same text
            // from the same call that builds genres[126].
            if (trackTags[1].equals("")) {
                trackTags[1] = decodeString(0x6b, encodedTable[0x6c], 785);
            }
            if (trackTags[2].equals("")) {
                trackTags[2] = decodeString(0x6b, encodedTable[0x6c], 785);
            }
            if (trackTags[4].equals("")) {
                trackTags[4] = decodeString(0x6b, encodedTable[0x6c], 785);
            }
            // Slot 5 is still empty when reading failed before its assignment or formatTime
            // returned empty text; it then gets its own decoded default.
            if (trackTags[5].equals("")) {
                trackTags[5] = decodeString(encodedTable[0x385] + 1, encodedTable[0x5a], encodedTable[0x7]);
            }
        }
        // Reached only if the finally block completes; any throw raised inside it propagates to
        // the caller instead.
        return trackTags;
    }

    /**
     * Overwrites title, artist, album and genre, then commits to the file. A file without a tag
     * gets a new one; any other failure is silently ignored.
     */
    public static void writeTags(String file, String trackName, String artistName, String albumName, String genreName) {
        try {
            // Reading must succeed first; a file the library cannot read reaches the empty catch
            // and nothing changes.
            AudioFile audioFile = AudioFileIO.read(new File(file));
            // Creates a tag of the library's default kind when the file has none, so the setField
            // calls below always have a target.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            // Fields are set in memory only; if any setField throws, commit is skipped and the
            // file stays unchanged.
            tag.setField(FieldKey.TITLE, trackName);
            tag.setField(FieldKey.ARTIST, artistName);
            tag.setField(FieldKey.ALBUM, albumName);
            tag.setField(FieldKey.GENRE, genreName);
            // Writes every changed field to the file in one step; a failure here is also
            // swallowed.
            audioFile.commit();
        } catch (Exception ex) {
        } catch (Error er) {
        }
    }

    /**
     * Builds a multi-line summary: title, artist, album and genre come from the arguments, while
     * length, size, bit rate, sample rate and channels come from the file. Returns an empty string
     * when the file cannot be read.
     */
    public static String describeFile(String path, String title, String artist, String album, String genre) {
        StringBuffer sb = new StringBuffer();

        try {
            File file = new File(path);
            // Read before anything is appended, so a read failure returns an empty string, while a
            // failure further down returns the lines built so far.
            AudioFile audioFile = AudioFileIO.read(file);
            AudioHeader header = audioFile.getAudioHeader();
            // Each line is a decoded label, the value, and the same decoded separator call
            // repeated on every line.
            sb.append(decodeString(-encodedTable[0xcb], encodedTable[0x6c], encodedTable[0x6c] | 0x274)).append(title).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            sb.append(decodeString(encodedTable[0x1a0] - 1, encodedTable[0x1a], 380)).append(artist).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            sb.append(decodeString(encodedTable[0x1a0] - 1, encodedTable[0x6c], 840)).append(album).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            sb.append(decodeString(encodedTable[0x128], encodedTable[0x1a], 325)).append(FileUtils.formatTime(header.getTrackLength())).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            // file.length() gives the size in bytes, followed by a decoded unit text before the
            // separator.
            sb.append(decodeString(encodedTable[0x1b5], encodedTable[0x101], 268)).append(file.length()).append(decodeString(encodedTable[0x24], encodedTable[0x101], 550)).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            // The bit rate line's separator is appended on the next statement rather than in this
            // chain.
            sb.append(decodeString(encodedTable[0x1a0], encodedTable[0xB], -encodedTable[0x247])).append(header.getBitRate()).append(decodeString(encodedTable[0x24], encodedTable[0x32], encodedTable[0x32] | 0x1b3));
            sb.append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            sb.append(decodeString(encodedTable[0x1b5], encodedTable[0x1ac], 233)).append(header.getSampleRate()).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            sb.append(decodeString(-encodedTable[0x247], encodedTable[0x5], encodedTable[0x5] | 0x90)).append(header.getChannels()).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            sb.append(decodeString(encodedTable[0x2], encodedTable[0x6c], 112)).append(genre).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
            sb.append(decodeString(encodedTable[0x128], encodedTable[0x5], 776)).append(path).append(decodeString(encodedTable[0x13], encodedTable[0x75], encodedTable[0x75] | 0x3a0));
        } catch (Exception ex) {
        }

        // Only Exception is caught here, unlike the other two methods, so an Error from the
        // library propagates.
        return sb.toString();
    }

    // Rebuilds a string from the running deltas stored in encodedTable.
    private static String decodeString(int resIdx, int resLength, int testNum) {
        // The output holds 17 - resLength bytes, so resLength must be at most 16. The first byte
        // is 10 + resIdx, and each later byte adds encodedTable at the next index minus one,
        // starting from index 958 - testNum. For example, resIdx 90, resLength 14 and testNum 900
        // give 3 bytes: 100, then reads at 58 and 59; if those held 3 and 5 the bytes would be
        // 100, 102, 106.
        int idx = 0, len = 17 - resLength, byteOffset = 0xa + resIdx;
        byte[] b = encodedTable;
        byte[] arr = new byte[len];
        // xorIdx is raised before each read, so the first delta comes from 958 - testNum; every
        // index used must lie inside the table.
        int xorIdx = 957 - testNum;
        int arrEnd = len - 1;
        while (true) {
            xorIdx++;
            // Each byte is stored before the end test, so the last byte needs no delta and len
            // bytes use only len - 1 table values.
            arr[idx] = (byte) byteOffset;
            if (idx == arrEnd) {
                break;
            }
            byte xor = b[xorIdx];
            idx++;
            // The value in xor is added, not XORed; subtracting one means a stored 1 repeats the
            // previous character.
            byteOffset += xor - 1;
        }
        // The String(byte[], int) constructor sets each char's high byte to 0 and its low byte to
        // the stored byte, so every char falls in 0 to 255 regardless of platform charset.
        return new String(arr, 0);
    }
}
