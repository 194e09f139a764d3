package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Reads the audio that trails the tag block: the frame header at pos gives the bitrate, and with
 * the bytes left in the file, the length in seconds. The two keys are HeaderParser's.
 */
final class TrailerReader {

    static HashMap readTrailer(RandomAccessFile file, long pos) throws IOException {
        HashMap map = new HashMap();
        byte[] header = new byte[4];
        file.seek(pos);
        int[] info = new int[3];
        // Nothing is stored when fewer than 4 bytes remain or the header is not a frame.
        if (file.read(header) == 4 && FileHandler.frameLength(header, info) > 0) {
            // Takes info[2] as kbit/s at a constant rate: 1,000,000 bytes at 128 give 8,000,000 /
            // 128,000 = 62 s, truncated.
            long seconds = (file.length() - pos) * 8 / (info[2] * 1000L);
            map.put(HeaderParser.decodeString(HeaderParser.encodedTable[36], HeaderParser.encodedTable[5] - 1, (HeaderParser.encodedTable[5] - 1) | 0x6), String.valueOf(info[2]));
            map.put(HeaderParser.decodeString(HeaderParser.encodedTable[36], HeaderParser.encodedTable[5] - 1, (HeaderParser.encodedTable[5] - 1) | 0x24), String.valueOf(seconds));
        }
        return map;
    }
}
