/*
 * Holds one media item read from a cursor, together with a way to fetch its album art. The static
 * projections list the columns that readCursor expects in a fixed order, and decode rebuilds them
 * all when the class loads. Items sort by date added, then by their stored position. Art comes
 * from one shared ArtCache, an LruCache created on first use that opens each item's art through
 * the content resolver, downsamples it and caps total bitmap memory. An item whose lookup returned
 * nothing is flagged, so later calls skip the cache.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;

import java.io.FileDescriptor;

public final class QueueItem implements Comparable {
    private static final byte[] textBytes = {65, -109, -29, -100, -6, 15, -14, 13, 19, -5, 10, 0, 8, -14, 24, -5, 10, -12, 3, 16, -5, 4, -12, 3, 16, -5, 4, 26, -5, 10, -12, 8, 22, -14, 16, -1, 6, -6, 15, -14, 13, 7, 22, 3, -3, -58, 73, 0, -58, 73, 0, -73, 16, -6, 13, 12, -15, 22, 0, -1, 21, -5, 10};
    private static int seed = 167;
    /**
     * Single-column projection whose column is decoded with the same arguments as column 0 of
     * playlistProjection.
     */
    public static final String[] defaultProjection = {decode(textBytes[11], textBytes[60], textBytes[10])};
    public static final String[] playlistProjection;
    public static final String[] albumProjection;
    public static final String[] songProjection;
    /**
     * Created on first use by loadArt and then shared by every item.
     */
    private static ArtCache artCache = null;
    /**
     * Global switch: while it is true, loadArt returns null for every item without touching the
     * cache.
     */
    public static boolean artDisabled = false;
    public long dateAdded;
    public long dateModified;
    public String title;
    public String filePath;
    public long size;
    /**
     * Tie-breaker for compareTo, read from cursor column 8.
     */
    private int position;
    public String artist;
    public String album;
    public long id;
    /**
     * loadArt sets bit 2 after a lookup that returned nothing; the other bits come only from the
     * constructor.
     */
    public int flags;

    /**
     * Ignores its argument and sets id to -1, which makes loadArt return null without a lookup.
     */
    public QueueItem(long ignoredId) {
        this.id = -1L;
    }

    static {
        // playlistProjection and songProjection differ only in column 0. Columns 1 to 8 come from
        // identical decode calls, so readCursor's fixed indexes fit either one.
        String[] columns = new String[9];
        columns[0] = decode(textBytes[11], textBytes[60], textBytes[10]);
        columns[1] = decode(seed & 10, textBytes[60], textBytes[36]);
        columns[2] = decode(seed & 10, textBytes[11], 47 | textBytes[11]);
        columns[3] = decode(seed & 10, textBytes[8], seed & 120);
        columns[4] = decode(textBytes[18], textBytes[8], textBytes[55]);
        columns[5] = decode(-textBytes[9], textBytes[8], textBytes[35]);
        columns[6] = decode(textBytes[36], textBytes[8], textBytes[8] - 2);
        columns[7] = decode(-textBytes[9], textBytes[19], textBytes[19] | 9);
        columns[8] = decode(seed & 10, textBytes[11], 36 | textBytes[11]);
        playlistProjection = columns;
        // Its single column is decoded with the same arguments as songProjection's column 0.
        albumProjection = new String[]{decode(-textBytes[9], textBytes[8], 32 | textBytes[8])};
        String[] songColumns = new String[9];
        songColumns[0] = decode(-textBytes[9], textBytes[8], 32 | textBytes[8]);
        songColumns[1] = decode(seed & 10, textBytes[60], textBytes[36]);
        songColumns[2] = decode(seed & 10, textBytes[11], 47 | textBytes[11]);
        songColumns[3] = decode(seed & 10, textBytes[8], seed & 120);
        songColumns[4] = decode(textBytes[18], textBytes[8], textBytes[55]);
        songColumns[5] = decode(-textBytes[9], textBytes[8], textBytes[35]);
        songColumns[6] = decode(textBytes[36], textBytes[8], textBytes[8] - 2);
        songColumns[7] = decode(-textBytes[9], textBytes[19], textBytes[19] | 9);
        songColumns[8] = decode(seed & 10, textBytes[11], 36 | textBytes[11]);
        songProjection = songColumns;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        QueueItem queueItem = (QueueItem) other;
        // Equal dates fall back to the position difference; for example, positions 4 and 7 give
        // -3, so the first item sorts earlier. Different dates return only 1 or -1, so a large gap
        // between long dates is never cut down to an int.
        if (this.dateAdded == queueItem.dateAdded) {
            return this.position - queueItem.position;
        }
        return this.dateAdded > queueItem.dateAdded ? 1 : -1;
    }

    public QueueItem(long id, int flags) {
        this.id = id;
        this.flags = flags;
    }

    /**
     * Reads by fixed index, so the cursor's columns must be in this order: 0 id, 1 file path, 2
     * title, 3 album, 4 artist, 5 date added, 6 date modified, 7 size, 8 position.
     */
    public final void readCursor(Cursor cursor) {
        this.id = cursor.getLong(0);
        this.title = cursor.getString(2);
        this.artist = cursor.getString(4);
        this.album = cursor.getString(3);
        this.filePath = cursor.getString(1);
        this.dateAdded = cursor.getLong(5);
        this.dateModified = cursor.getLong(6);
        this.size = cursor.getLong(7);
        this.position = cursor.getInt(8);
    }

    /**
     * A null item reads as id 0, not -1.
     */
    public static long idOf(QueueItem queueItem) {
        if (queueItem == null) {
            return 0L;
        }
        return queueItem.id;
    }

    /**
     * Returns null without a lookup when art is disabled, when the id is -1, or when an earlier
     * lookup returned nothing.
     */
    public final Bitmap loadArt(Context context) {
        Bitmap bitmap;
        // Flag 2 marks items whose art could not be loaded.
        if (!artDisabled && this.id != -1 && (this.flags & 2) == 0) {
            if (artCache == null) {
                // The cache keeps the application context rather than the caller's context.
                artCache = new ArtCache(context.getApplicationContext());
            }
            // LruCache.get calls create on a miss and stores only non-null results, so a null from
            // create comes back here and sets the flag.
            bitmap = (Bitmap) artCache.get(Long.valueOf(this.id));
            if (bitmap == null) {
                this.flags |= 2;
            }
            return bitmap;
        }
        return null;
    }

    @Override
    public final String toString() {
        int size = -textBytes[9];
        // The decoded format string receives the id, the date added and the title, in that order.
        return String.format(decode(size, size | 74, 40), Long.valueOf(this.id), Long.valueOf(this.dateAdded), this.title);
    }

    // Decodes a string from the byte table.
    private static String decode(int size, int start, int offset) {
        // The first byte is 116-start and the length is size+3. Each later byte subtracts the next
        // table entry and adds 5, starting at index offset+5 because index is bumped before each
        // read. A size below -2 throws.
        byte[] source = textBytes;
        int length = size + 3;
        int count = -1;
        int index = offset + 4;
        int value = 116 - start;
        byte[] out = new byte[length];
        int last = length - 1;
        while (true) {
            count++;
            index++;
            out[count] = (byte) value;
            if (count == last) {
                return new String(out, 0);
            }
            value = (value - source[index]) + 5;
        }
    }

    /**
     * Memory-bounded cache from an item id to its downsampled art bitmap; a miss is filled by
     * create.
     */
    static final class ArtCache extends LruCache {
        private final Context appContext;
        private static final byte[] textBytes = {115, 51, -121, 43, 13, 0, 7, -14, 10, 7, -57, -10, 1, 63, -7, 0, 6, -7, -49, 55, 20, -3, -14, 14, -3, -12, 12, -60, 51, 21, -16, 6, 7, -63, 63, -7, 0, 6, -7, -49, 51, 12, -9, 20, -7, -11, 18, 3};

        @Override // android.util.LruCache
        public final Object create(Object key) {
            Long id = (Long) key;
            // The art URI is the id placed between two decoded pieces.
            Uri uri = Uri.parse(decode(-textBytes[42], textBytes[1] + 1, textBytes[5]) + id + decode(textBytes[47] - 1, textBytes[5], textBytes[12]));
            ContentResolver contentResolver = this.appContext.getContentResolver();
            ParcelFileDescriptor descriptor = null;
            try {
                byte modeSize = textBytes[5];
                // The open mode is also decoded, and a null descriptor falls through to the final
                // return null.
                descriptor = contentResolver.openFileDescriptor(uri, decode(modeSize, modeSize | 67, textBytes[5]));
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // This first pass reads only the image size, so no pixel memory is allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    // Downsample large images to roughly 160000 pixels.
                    long pixels = options.outHeight * options.outWidth;
                    // Example: 1000 by 800 is 800000 pixels; 800000/160000 = 5, the square root is
                    // 2.236, and the int cast gives 2. That keeps every second pixel each way,
                    // about 200000 pixels. Images of up to 160000 pixels use a sample size of 1.
                    int sampleSize = pixels > 160000L ? Math.round((int) Math.sqrt(pixels / 160000.0f)) : 1;
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                }
            } catch (Exception unused) {
                // Any failure while opening or decoding gives null, which LruCache does not store.
                return null;
            } finally {
                // The descriptor is closed whether the decode returned or threw.
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        @Override // android.util.LruCache
        protected final int sizeOf(Object key, Object value) {
            Bitmap bitmap = (Bitmap) value;
            // Weights entries by bitmap bytes; for example, a 400 by 400 RGB_565 image is 800 row
            // bytes times 400 rows, 320000 units.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        public ArtCache(Context context) {
            // The budget is 6291456 sizeOf units, which is 6 MiB when measured in bytes.
            super(6291456);
            this.appContext = context;
        }

        // Decodes a string from the byte table.
        private static String decode(int size, int start, int offset) {
            // Starts at start+47 and yields size*4+1 bytes. Each step adds the table entry at
            // index offset*36+4 onward, minus one. A negative size throws.
            byte[] source = textBytes;
            int index = (offset * 36) + 4;
            int count = 0;
            int length = (size * 4) + 1;
            int value = start + 47;
            byte[] out = new byte[length];
            int last = length - 1;
            while (true) {
                out[count] = (byte) value;
                if (count++ == last) {
                    return new String(out, 0);
                }
                value = (source[index] + value) - 1;
                index++;
            }
        }
    }
}
