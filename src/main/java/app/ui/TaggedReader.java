package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads the text frames of a tag block of version 3 or 4: each frame has a 4-byte id, a 4-byte size
 * (7 bits per byte in version 4) and 2 flag bytes. The map takes each text frame's id with its text.
 */
final class TaggedReader {
    // The string table is not in the source: only its shape is kept, and decodeString gives "".
    static final byte[] encodedTable = new byte[52];

    static String decodeString(int a, int b, int c) {
        return "";
    }

    /**
     * Big-endian 32 bits: the bytes 00 00 01 0A give 266.
     */
    static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8)
               | (b[off + 3] & 0xFF);
    }

    /** The file stands at byte 10, just after the tag header; size is the tag's size. */
    static HashMap readTags(RandomAccessFile file, int size) throws IOException {
        HashMap map = new HashMap();
        // Byte 3 of the header is the major version. The seek to byte 10 follows, where the frames
        // begin.
        file.seek(3);
        int version = file.read();
        // All size bytes are read at once, and readFully throws EOFException if the file is
        // shorter.
        byte[] tag = new byte[size];
        file.seek(10);
        file.readFully(tag);
        int pos = 0;
        // A frame header needs 10 bytes. A zero byte where an id would begin marks padding and
        // ends the frames.
        while (pos + 10 <= size && tag[pos] != 0) {
            String id = new String(tag, pos, 4, StandardCharsets.ISO_8859_1);
            int length = readInt(tag, pos + 4);
            if (version == 4) {
                // Version 4 drops each byte's top bit: the bytes 00 00 01 7F give 0xFF, which is
                // 255.
                length = ((length & 0x7F000000) >> 3) | ((length & 0x7F0000) >> 2)
                         | ((length & 0x7F00) >> 1) | (length & 0x7F);
            }
            pos += 10;
            // A zero, negative or overrunning size stops reading, and the frames read so far are
            // kept.
            if (length <= 0 || pos + length > size) {
                break;
            }
            // Only ids starting with 'T' are text frames. Other frames are skipped whole.
            if (id.charAt(0) == 'T') {
                map.put(id, readText(tag, pos, length));
            }
            pos += length;
        }
        return map;
    }

    /** The first byte names the encoding: 0 Latin-1, 1 UTF-16 with a byte order mark, 2 UTF-16BE, 3 UTF-8. */
    private static String readText(byte[] b, int off, int length) {
        Charset[] charsets = {StandardCharsets.ISO_8859_1, StandardCharsets.UTF_16,
                              StandardCharsets.UTF_16BE, StandardCharsets.UTF_8};
        int encoding = b[off];
        // A negative or unknown encoding byte falls back to Latin-1.
        Charset charset = encoding >= 0 && encoding < 4 ? charsets[encoding] : StandardCharsets.ISO_8859_1;
        // The encoding byte is left out, so a frame of length 1 gives an empty text.
        String text = new String(b, off + 1, length - 1, charset);
        int end = text.length();
        // Trailing NUL terminators are trimmed.
        while (end > 0 && text.charAt(end - 1) == 0) {
            end--;
        }
        return text.substring(0, end);
    }
}
