/*
 * Writes three 104-byte MP3 frames after ten leading bytes, one of them a decoy header at byte 5,
 * and checks that FileHandler counts the frames, reads their rate and offsets, and takes each
 * frame's first global gain.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class FileHandlerTest {
    @Test
    public void framesAreFoundPastLeadingBytesWithTheirGains() throws Exception {
        // ten bytes before the first frame, holding a frame header that no frame follows
        byte[] data = new byte[10 + 3 * 104];
        data[5] = -1; data[6] = -5; data[7] = 16; data[8] = -60;
        for (int f = 0; f < 3; f++) {
            // Frames start at 10, 114 and 218, and the last ends at 10 + 3 * 104 = 322, which
            // getOffset(3) must return.
            int o = 10 + f * 104;
            data[o] = -1; data[o + 1] = -5; data[o + 2] = 16; data[o + 3] = -60;
            // the first granule's global gain, bits 71..78 of the frame
            data[o + 8] = (byte) ((50 * (f + 1)) >> 7);
            data[o + 9] = (byte) ((50 * (f + 1)) << 1);
        }
        File file = File.createTempFile("frames", ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // The progress callback always returns true, so loading is never stopped.
        FileHandler h = FileHandler.create(file.getPath(), fraction -> true);
        assertEquals(3, h.getNumFrames());
        assertEquals(44100, h.getSampleRate());
        assertEquals(1152, h.getSamplesPerFrame());
        assertEquals(10, h.getOffset(0));
        assertEquals(data.length, h.getOffset(3));
        // Only the first three entries are compared, one per frame.
        assertArrayEquals(new int[]{50, 100, 150}, java.util.Arrays.copyOf(h.getFrameGains(), 3));
        file.delete();
    }
}
