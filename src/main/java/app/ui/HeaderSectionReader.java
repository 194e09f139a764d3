package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Walks the header sections that follow the 4-byte marker. Each opens with a byte holding a
 * last-section flag (top bit) and the section type, then a 24-bit big-endian length. The comment
 * section (type 4) is read by BaseReader.
 */
final class HeaderSectionReader {

    static HashMap readSection(RandomAccessFile file) throws IOException {
        byte[] head = new byte[4];
        // A short read at end of file ends the walk and returns an empty map.
        while (file.read(head) == 4) {
            int type = head[0] & 0x7F;
            // For example, length bytes 0x00 0x01 0x22 give 290.
            long length = ((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
            long start = file.getFilePointer();
            if (type == 4) {
                return BaseReader.readMetadata(file, start, length);
            }
            // This is checked after the comment test, so a comment section that is also the last
            // one is still read.
            if ((head[0] & 0x80) != 0) {
                break;
            }
            file.seek(start + length);
        }
        return new HashMap();
    }
}
