package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads a comment block: a vendor string, then a count of NAME=value entries, every length a
 * little-endian 32-bit number. The map takes each name with its value.
 */
public class BaseReader {

    static HashMap readMetadata(RandomAccessFile file, long offset, long length) throws IOException {
        HashMap map = new HashMap();
        byte[] block = new byte[(int) length];
        file.seek(offset);
        file.readFully(block);
        int pos = 4 + readLength(block, 0);
        int count = readLength(block, pos);
        pos += 4;
        for (int i = 0; i < count && pos + 4 <= block.length; i++) {
            int size = readLength(block, pos);
            pos += 4;
            if (size < 0 || pos + size > block.length) {
                break;
            }
            String entry = new String(block, pos, size, StandardCharsets.UTF_8);
            pos += size;
            int split = entry.indexOf('=');
            if (split > 0) {
                map.put(entry.substring(0, split), entry.substring(split + 1));
            }
        }
        return map;
    }

    private static int readLength(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16)
               | ((b[off + 3] & 0xFF) << 24);
    }
}
