/*
 * Identifies a file's format from its first four bytes and hands it to a matching reader that
 * returns metadata as a HashMap. Two signatures are compared as strings, one by two raw bytes and
 * one by the first three characters. For that last kind, it reads the ten-byte header, unpacks the
 * tag size and may merge two entries from a trailer at a position the tag reader reports. Unless
 * reading fails, the four signature bytes are stored in the result.
 */
package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * HeaderParser reads meta-data stored within a file and returns it as a map.
 * The kind of header is detected from the first bytes of the file.
 */
public final class HeaderParser {

  /* Constant Data */

  static final byte[] encodedTable = {
    67, 55, -59, 29, -12, 1, -17, 3, 4, -12, 10, -14, 1, 8, -27, 15, 3, -11, -8, -20, 8, -1, 14,
    -5, -11, -23, 21, 3, -11, -8, 2, 14, 23, -24, 27, -17, 9, -9, -5, 3, 10, -14, 1, 8, -27, 15,
    3, -11, -8, -20, 27, -14, 7, -22, 5, -21, 21, 3, -11, -8, -27, -3, 17
  };

  /**
   * Used only as a decoding argument below: shifted right by one for the first signature and
   * passed unchanged for the second.
   */
  private static int seed = 56;

  /* File Metadata Composition Methods */

  public static HashMap readMetadata(final String path) {
    HashMap map = new HashMap();
    // try-with-resources closes the file on every path; the open mode is built from the table.
    try (final RandomAccessFile file = new RandomAccessFile(path, decodeString(41, -encodedTable[19], encodedTable[5] - 1))) {
      map = parseFile(file);
    } catch (final Exception ignored) {}
    return map;
  }

  private static HashMap parseFile(final RandomAccessFile file) {
    HashMap map = new HashMap();
    // Four bytes are read; a shorter file leaves the remaining bytes zero.
    final byte[] buf = new byte[4];
    try {
      file.read(buf);
      final String header = new String(buf);
      if (header.equals(decodeString(encodedTable[3], encodedTable[62], seed >>> 1))) {
        map = HeaderSectionReader.readSection(file);
      } else if (header.equals(decodeString(encodedTable[52] - 1, encodedTable[62], seed))) {
        map = ChunkReader.readMetadata(file);
      } else if ((buf[0] == -1) && (buf[1] == -5)) {
        map = TrailerReader.readTrailer(file, 0L);
      } else if (header.substring(0, 3).equals(decodeString(encodedTable[5] - 1, (encodedTable[5] - 1) | 0x12, (encodedTable[5] - 1) | 0x12 | 0x8))) {
        final byte[] tagHeader = new byte[10];
        // Seeks back to the start because the signature bytes were already consumed; the size
        // field starts at offset 6 of the ten-byte header.
        file.seek(0L);
        file.read(tagHeader);
        final int rawSize = TaggedReader.readInt(tagHeader, 6);
        // The size is packed with seven bits per byte
        final int tagSize = ((rawSize & 0x7F000000) >> 3) | ((rawSize & 0x7F0000) >> 2) | ((rawSize & 0x7F00) >> 1) | (rawSize & 0x7F);
        map = TaggedReader.readTags(file, tagSize);
        // The stored size adds the ten header bytes, so 257 becomes 267.
        map.put(TaggedReader.decodeString(TaggedReader.encodedTable[5] - 1, TaggedReader.encodedTable[5] - 1, TaggedReader.encodedTable[51]), tagSize + 10);
        // A reported trailer position is parsed as decimal. A non-numeric value throws
        // NumberFormatException, which escapes parseFile and makes readMetadata return an empty
        // map.
        if (map.containsKey(decodeString(-encodedTable[53], encodedTable[22], encodedTable[5] - 1))) {
          final Long pos = Long.parseLong(map.get(decodeString(-encodedTable[53], encodedTable[22], encodedTable[5] - 1)).toString(), 10);
          final HashMap metaData = TrailerReader.readTrailer(file, pos);
          // The two keys are copied from the trailer only when the tag block lacks them, so tag
          // values win.
          if (!map.containsKey(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x6)) && metaData.containsKey(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x6))) {
            map.put(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x6), metaData.get(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x6)));
          }
          if (!map.containsKey(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x24)) && metaData.containsKey(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x24))) {
            map.put(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x24), metaData.get(decodeString(encodedTable[36], encodedTable[5] - 1, (encodedTable[5] - 1) | 0x24)));
          }
        }
      }
      // Stored for unrecognised formats too; it is skipped only when an IOException is thrown
      // earlier.
      map.put(decodeString(-encodedTable[53], encodedTable[15], encodedTable[15] | 0x10), header);
    } catch (final IOException ignored) {}

    return map;
  }

  /* Auxiliary Methods */

  /**
   * Auxiliary function for decoding static string contents.
   * @param a  first decoding parameter
   * @param b  second decoding parameter
   * @param c  third decoding parameter
   * @return  decoded textual contents
   */
  static String decodeString(final int a, final int b, final int c) {
    // Writes 21 - b bytes. The first byte is 73 + a, and each later byte subtracts the table
    // entry, starting at index 4 + c, and then subtracts 3.
    int j = 73 + a, k = 0, l = 21 - b, m = 4 + c;
    final byte[] textBuffer = new byte[l];
    while (true) {
      textBuffer[k] = (byte)j;
      k++;
      if (k == l) {
        return new String(textBuffer, 0);
      }
      j += -encodedTable[m] - 3;
      m++;
    }
  }

}
