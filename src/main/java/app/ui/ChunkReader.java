package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Walks a sequence of chunks, each opened by a 27-byte header and a table of fragment sizes,
 * looking for the chunk whose contents start with type byte 3.
 */
public final class ChunkReader extends BaseReader
{
	public static HashMap readMetadata(RandomAccessFile file) throws IOException {
		HashMap result = new HashMap();
		// Caps the scan at 64 chunks, so a file without a type-3 chunk returns an empty map
		// instead of looping forever.
		int chunksToExamine = 64;
		long currentOffset = 0;
		
		while(chunksToExamine > 0) {

			long[] info = readHeader(file, currentOffset);
			
			int chunkType = (int) info[2];
			if (chunkType != 3) {
				// Skip the rest of this chunk
				currentOffset += info[0] + info[1];
			} else {
				// info[0] is relative to currentOffset, so this is the absolute start of the chunk
				// contents.
				long fileOffset = currentOffset + info[0];
				long length = info[1];
				byte[] buffer = new byte[7];
				// The 7-byte marker must fit inside the contents, otherwise length - 7 would go
				// negative.
				if (length < 7) {
					int hr1 = (seed & 0x75);
					byte hr5 = strTable[57];
					throw new IOException(decodeString(hr1,hr5 ,hr5));
				}
				
				file.seek(fileOffset);
				file.read(buffer);
				if (!(new String(buffer,0,7)).equals(decodeString(-strTable[17], 108, -strTable[10]))) {
					throw new IOException(decodeString(-strTable[50], (seed & 0x7f),strTable[0]));
				} else {
					fileOffset += 7;
					// The remaining length - 7 bytes after the marker are handed to the
					// three-argument readMetadata; the first match ends the scan.
					result = readMetadata(file, fileOffset, length - 7);
					break;
				}
			}
			chunksToExamine--;
		}

		return result;
	}

	/*
	 * Get basic information about the current chunk.
	 * The return value is an array of three long values.
	 * The first value is the offset for the chunk contents relative to currentOffset
	 * The second array element is the size of the contents.
	 * The third element, on success, is the chunk type.
	 * If the chunk has no contents or its first byte cannot be read,
	 * the third array element is set to -1.
	 */
	private static long[] readHeader (RandomAccessFile file, long currentOffset) throws IOException {
		long[] result = new long[3];
		byte[] buffer = new byte[27];
		file.seek(currentOffset);
		if (file.read(buffer) != buffer.length) {
			throw new IOException(decodeString(-strTable[12], -strTable[150], -strTable[34]));
		}
		if (!(new String(buffer,0,5)).equals(decodeString(strTable[57], strTable[2], 77))) {
			throw new IOException(decodeString(-strTable[12],-strTable[90], 114));
		}
		// The last header byte counts fragments, read unsigned, so 0 to 255 size bytes follow.
		int numFragments = buffer[26] & 0xFF;
		int totalSize = 0;
		if (numFragments > 0) {
			byte[] sizes = new byte[numFragments];
			if (file.read(sizes) != sizes.length) {
				throw new IOException(decodeString(-strTable[8], (seed & 0x7d),strTable[4]));
			}
			for (int i = 0; i < numFragments; i++) {
				// Each size byte is unsigned; for example sizes 255 and 10 give a content size of
				// 265.
				totalSize += sizes[i] & 0xFF;
			}
		}

		// Header plus size table length, e.g. 27 + 2 = 29 bytes past currentOffset.
		result[0] = file.getFilePointer() - currentOffset;
		result[1] = totalSize;
		result[2] = -1;

		if (totalSize > 0) {
			// Get chunk type from first byte of chunk data
			if (file.read(buffer,0,1) == 1) {
				result[2] = (long) buffer[0] & 0xFF;
			}
		}
		return result;

	}
	private static int seed = 171;
	private static final byte[] strTable = {
	73, 15, 32, -20, 22, -7, -36, -4, -18, -20, -83, 62, -27, -9, -13, -21, -82, -2, -28, 63, -14, -10, -99,
	50, -2, -93, 64, -23, -15, -86, 55, -12, -12, -22, -53, 100, -22, -12, -31, -8, -5, 9, -15, -35, -98, 14,
	-3, -27, -9, -17, -16, -83, 65, -30, -13, -7, -21, 0, -99, 55, -6, -9, -22, -25, -82, 10, -28, -14, -5, -22,
	-84, 69, -20, -94, 67, -28, -19, -12, -75, -14, -24, 32, -23, -15, 9, -30, -30, -9, -17, 11, -38, -18,-19,
	-12, -14, -2, 12, -7, -12, -22, -16, -83, 69, -20, -94, 67, -28, -19, -12, -83, 68, -29, -13, -2, -34, -14,
	-5, -22, -23, -15, -86, 71, -22, -12, -31, -8, -5, -98, 52, -3, -17, -15, -23, -6, -9, -99, 55, -12, -19,
	-8, -23, -83, 58, -5, -98, 69, -20, -15, -94, 68, -26, -8, -12, -13, -98};
	private static String decodeString(int length, int start, int offset) {
			int current = 111 - start;
			int count = length + 5;
			int index = 0;
			int tablePos = 117 - offset;
			byte[] table = strTable;
			byte[] chars = new byte[count];
			int last = count - 1;

			while(true) {
				tablePos++;
				chars[index] = (byte) current;
				if (index == last) {
					return new String(chars, 0);
				}
				byte delta = table[tablePos];
				index++;
				current = delta + current + 15;
			}
		}
}
