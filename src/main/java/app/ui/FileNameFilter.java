/*
 * Accepts a file only when its lowercased name ends with one of two suffixes that decode rebuilds
 * from the byte table. Any other name is rejected, and accept reads neither the directory argument
 * nor the stored task.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

final class FileNameFilter implements FilenameFilter {
    private static final byte[] textBytes = {20, 47, 108, -36, -62, 58, -44, -62, -2, 62};
    private ScanMediaTask task;

    FileNameFilter(ScanMediaTask scanMediaTask) {
        this.task = scanMediaTask;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        // Matching runs on the lowercased name, so the case of the incoming name never affects the
        // result.
        String lowerCase = name.toLowerCase();
        int offset = -textBytes[8];
        int size = offset - 2;
        // When the first suffix misses, the second is tried, and the name passes if either one
        // matches.
        if (!lowerCase.endsWith(decode(offset, size, size))) {
            int nextOffset = textBytes[8] + 1;
            int nextSize = nextOffset + 1;
            if (!lowerCase.endsWith(decode(nextOffset, nextSize, nextSize))) {
                return false;
            }
        }
        return true;
    }

    // Decodes a string from the byte table.
    private static String decode(int offset, int size, int start) {
        // Builds the string one byte at a time. The first byte is start*4+46, and each later byte
        // is the previous one minus the next table entry plus one, starting at index offset+5
        // because index is bumped before each read. The output has 4-size*2 bytes, so a size above
        // 1 throws. String(byte[], 0) turns each byte into one char from 0 to 255.
        int value = (start * 4) + 46;
        int count = 0;
        byte[] source = textBytes;
        int index = offset + 4;
        int length = 4 - (size * 2);
        byte[] out = new byte[length];
        int last = length - 1;
        while (true) {
            out[count] = (byte) value;
            if (count == last) {
                return new String(out, 0);
            }
            index++;
            count++;
            value = (value - source[index]) + 1;
        }
    }
}
