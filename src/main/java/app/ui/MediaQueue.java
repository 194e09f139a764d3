package app.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import junit.framework.Assert;

/**
 * A class that encapsulates the algorithm to shuffle and play random songs
 */
public final class MediaQueue {

    private static final int CACHE_SIZE = 20;
    /**
     * position counts ids already handed out from trackIds; end is the position at which the song
     * cache runs dry.
     */
    private static int position;
    private static int end;
    private static long[] trackIds;
    private static Random random;
    /**
     * -1 means the library has not been counted yet; reset() puts it back to -1.
     */
    private static int total = -1;
    private static int index;

    // Source data for decodeString()
    private static final byte[] encodedBytes = {28, -16, -57, -14, -20, 3, 14, -14, 3, 12, -12, 10, -12, 7, 6, 5, -13,
            5, -21, -36, 6, -1, 4, -6, 6, 70, -67, -20, 11, -4, 7, 29, -36, -4, 6, 19, -37, 15, -14, -8, 88, -71, -10,
            -4, 81, -64, -6, 2, -20, 18, 64, -45, 2, -3, 5, 36, -32, 30, -34, -14, 9, 35, -74, -11, 19, -15, -9, 1, 9,
            5, 66, -88, 13, -12, 11, 71, -34, -18, 10, 9, 21, 4, 35, -42, -6, 45, -9, -30, 10, 1, -7, 2, -4, 3, 0, 67,
            -85, -6, 8, 10, 68, -79, -2, -6, 83, -87, 20, -12, 2, 4, 41, 25, -12, 9, -20, 7, 13, -11, 4, -34, -14, 9,
            35, -77, 6, -10, 6, -14, 11, 63, -56, -6, 2, -20, 18, 55, -11, 19, -15, -9, 1, 9, 5, -6, 2, -20, 18, 64,
            -45, 2, -3, 5, 36, -32, 30, -34, -14, 9, 35, -74, -11, 19, -15, -9, 1, 9, 5, 3, 10, -25, 25, -17, -4, 13,
            -2, -14, -34, -14, 9, 35, -74, -11, 19, -15, -9, 1, 9, 5, 66, -34, -14, 9, 35, -77, 6, -10, 6, -14, 11, 63,
            -56, -6, 2, -20, 18, 55, -11, 4, -18, -3, 10, -11, -2, 20, -13, 5, -21, 76, -54, -12, 9, -20, 7, 13, -13, 5,
            -21, 76, -73, 1, 16, -3, -9, -13, -7, 6, -7, 75, -56, -11, 4, 58, -18, -3, 10, -11, -2, 20, -11, 4, -12,
            -14, 4, -4, -1, 10, 19, -41, 1, 9, 5, -19, -46, 9, -15, 2, 5, 4, -34, -14, 9, 35, -38, -9, 20, -12, 2, 4,
            67, -85, -6, 8, 10, 68, -84, 2, 10, 1, -7, 2, -4, 3, 0, 41, 25};
    private static int state = 157;
    /**
     * Holds the current batch of up to CACHE_SIZE loaded tracks; index is the next slot to hand
     * out.
     */
    private static final QueueItem[] songCache = new QueueItem[CACHE_SIZE];

    public static MediaQuery getPlaylistMembers(long playlistId, String[] projection, String selection) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(decodeString(encodedBytes[94], encodedBytes[13],
            encodedBytes[37]), playlistId);
        MediaQuery query = new MediaQuery(uri, projection, selection, null, decodeString(163, encodedBytes[60],
            encodedBytes[22]));
        query.type = 3;
        return query;
    }

    public static MediaQuery getGenreMembers(long genreId, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri(decodeString(encodedBytes[94], encodedBytes[13],
            encodedBytes[37]), genreId);
        MediaQuery query = new MediaQuery(uri, projection, selection, selectionArgs, sortOrder);
        query.type = 4;
        return query;
    }

    /**
     * Get a query for the members of the given group type (0 to 4) with the given group id. The extra selection,
     * if not null, is combined with the group condition.
     */
    public static MediaQuery getQueryForType(int type, long grouperId, String[] projection, String orderBy) {
        switch (type) {
            case 0:
            case 1:
            case 2: {
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                StringBuilder sb = new StringBuilder();

                // Column that holds the group id
                switch (type) {
                    case 0:
                        sb.append(decodeString(238, encodedBytes[98], encodedBytes[35])); break;
                    case 1:
                        sb.append(decodeString(108, encodedBytes[13], encodedBytes[35])); break;
                    case 2:
                        sb.append(decodeString(202, encodedBytes[47], encodedBytes[80])); break;
                    default: throw new IllegalArgumentException(decodeString(268, 23, 43) + type);
                }

                sb.append('=');
                sb.append(grouperId);
                sb.append(decodeString(172, encodedBytes[57], -encodedBytes[284]));
                if (orderBy != null) {
                    sb.append(decodeString(264, encodedBytes[22], -encodedBytes[284]));
                    sb.append(orderBy);
                }
                String selection = sb.toString();
                String sortOrder = decodeString(204, encodedBytes[111], encodedBytes[35]);

                MediaQuery query = new MediaQuery(uri, projection, selection, null, sortOrder);
                // The query type is the same group type that was passed in.
                query.type = type;
                return query;
            }
            case 3: return getPlaylistMembers(grouperId, projection, orderBy);
            case 4: return getGenreMembers(grouperId, projection, orderBy, null,
                decodeString(encodedBytes[13], encodedBytes[98], encodedBytes[94]));
        }

        throw new IllegalArgumentException(decodeString(encodedBytes[104], encodedBytes[111], 33) + type);
    }

    /**
     * Get the genre ID for an audio file, or 0 if none was found.
     */
    public static long getGenreIdForAudio(ContentResolver resolver, long audioId) {
        String columnAudioId = decodeString(202, encodedBytes[47], encodedBytes[80]);
        String[] projection = {columnAudioId};

        // The audio id is narrowed to int before the genre URI is built.
        Uri uri = ActionBarTabs.getGenreUri((int) audioId);

        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            // Only the first row is read when the audio belongs to several genres.
            if (cursor.moveToNext()) {
                long genreId = cursor.getLong(0);
                cursor.close();
                return genreId;
            }
            cursor.close();
        }

        return 0;
    }

    /**
     * In-place Fisher-Yates shuffle; an empty array leaves the loop at once because i goes
     * straight to -1.
     */
    private static void shuffleLongs(long[] xs) {
        int i = xs.length;
        // The Random is created lazily and shared by all shuffles.
        if (random == null)
            random = new Random();
        Random rnd = random;
        while (--i != -1) {
            // Get position in the array to move an unshuffled value upward, then eliminate it
            int j = rnd.nextInt(i + 1);
            long unshuffled = xs[j];
            xs[j] = xs[i];
            xs[i] = unshuffled;
        }
    }

    private static void shuffleSongs(QueueItem[] songs, int n) {
        // Only the first n slots are shuffled; the rest of the array is left alone.
        Assert.assertTrue(n <= songs.length && n >= 0);
        if (random == null)
            random = new Random();
        Random rnd = random;
        while (--n != -1) {
            // Get position in the array to move an unshuffled value upward, then eliminate it
            int j = rnd.nextInt(n + 1);
            QueueItem unshuffled = songs[j];
            songs[j] = songs[n];
            songs[n] = unshuffled;
        }
    }

    /**
     * Shuffles the list in place. If shuffleGroups is set, the items are sorted first and runs of items with the
     * same sort key are moved around as whole groups, keeping their inner order.
     */
    public static void shuffleList(List<QueueItem> list, boolean shuffleGroups) {
        // Empty and single-item lists are already in every possible order.
        final int n = list.size();
        if (n < 2)
            return;
        if (random == null)
            random = new Random();
        Random rnd = random;

        if (shuffleGroups) {
            QueueItem[] xs = list.toArray(new QueueItem[n]);
            QueueItem[] gs = new QueueItem[n];
            // Sorting puts items with the same dateAdded next to each other, so each group is one
            // run.
            Arrays.sort(xs);

            for (int i = n; --i != -1;) {
                QueueItem nextGroup = xs[i];
                // The loop walks downward and acts only on the first item of each group; later
                // items of the same run are skipped.
                if ((i > 0 && xs[i - 1].dateAdded == nextGroup.dateAdded))
                    continue;

                // Pick a random position and move it back to the start of its group
                int j = rnd.nextInt(i + 1);
                // The random pick is moved back to the start of its run, so whole groups are
                // swapped.
                while (j > 0 && xs[j - 1].dateAdded == xs[j].dateAdded)
                    --j;

                // j is never above i, so first is j and last is i; the min and max only make that
                // explicit.
                final int first = Math.min(i, j);
                final int last = Math.max(i, j);

                if (first == last)
                    continue;

                // Find the end of both groups
                long prevGroup = xs[first].dateAdded;
                int firstEnd = first;
                while (firstEnd + 1 < n && xs[firstEnd + 1].dateAdded == prevGroup)
                    ++firstEnd;

                long nextKey = xs[last].dateAdded;
                int lastEnd = last;
                while (lastEnd + 1 < n && xs[lastEnd + 1].dateAdded == nextKey)
                    ++lastEnd;

                int pg = firstEnd - first + 1, ng = lastEnd - last + 1;
                // With groups A at first (pg items) and B at last (ng items) the new array is
                // prefix, B, middle, A, tail. For example pg = 2, ng = 1 turns [A A m B] into [B m
                // A A].
                if (pg != 1 || ng != 1) {
                    // Swap the two groups by copying into the spare array
                    System.arraycopy(xs, 0, gs, 0, first);
                    System.arraycopy(xs, last, gs, first, ng);
                    System.arraycopy(xs, firstEnd + 1, gs, first + ng, last - firstEnd - 1);
                    System.arraycopy(xs, first, gs, first + lastEnd - firstEnd, pg);
                    System.arraycopy(xs, lastEnd + 1, gs, lastEnd + 1, n - lastEnd - 1);
                    // The arrays swap roles, so gs keeps serving as scratch for the next exchange.
                    QueueItem[] swap = xs;
                    xs = gs;
                    gs = swap;
                } else {
                    // Two single items need only a plain swap, with no copying.
                    QueueItem v = xs[first];
                    xs[first] = xs[last];
                    xs[last] = v;
                }
            }

            list.clear();
            // The caller's list is refilled in place, so the same list object holds the new order.
            list.addAll(Arrays.asList(xs));
        } else
            Collections.shuffle(list, rnd);
    }

    /**
     * Test if we've got any media
     */
    public static boolean hasMedia(ContentResolver resolver) {
        // The count is queried once and cached; reset() forces a new query.
        if (total == -1) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = decodeString(state & 0x3e6, encodedBytes[13], encodedBytes[28]) +
                decodeString(115, -encodedBytes[171], -encodedBytes[284]);
            String[] projection = { decodeString(229, encodedBytes[60], -encodedBytes[171]) };
            Cursor cursor = resolver.query(uri, projection, selection, null, null);

            // A null cursor is counted as an empty library.
            if (cursor == null)
                total = 0;
            else {
                cursor.moveToFirst();
                total = cursor.getInt(0);
                cursor.close();
            }
        }
        return total != 0;
    }

    /**
     * Reset the library count
     */
    public static void reset() {
        total = -1;
        trackIds = null;
    }

    /**
     * Returns the next random track of the library, or null if the library can't be read. The track ids are
     * loaded and shuffled once, the tracks themselves are loaded in batches of CACHE_SIZE.
     */
    public static QueueItem next(ContentResolver resolver) {
        // First call, or first after reset(): all matching ids are loaded and shuffled once.
        boolean reloaded = trackIds == null;
        if (trackIds == null) {
            long[] ids = null;
            position = 0;
            end = -1;

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String selection = decodeString(state & 0x3e6, encodedBytes[13], encodedBytes[28]) +
                decodeString(115, -encodedBytes[171], -encodedBytes[284]);

            Cursor cursor = resolver.query(uri, QueueItem.albumProjection, selection, null, null);
            if (cursor == null || cursor.getCount() == 0)
                total = 0;
            else {
                int n = cursor.getCount();
                ids = new long[n];

                for (int j = 0; j != n; ++j) {
                    // If the cursor gives fewer rows than it reported, the load is dropped and
                    // null is returned.
                    if (!cursor.moveToNext()) {
                        ids = null;
                        break;
                    }

                    ids[j] = cursor.getLong(0);
                }

                if (ids != null) {
                    total = n;
                    shuffleLongs(ids);
                }
            }
            if (cursor != null)
                cursor.close();

            if (ids == null)
                return null;

            trackIds = ids;
        } else if (position == trackIds.length) {
            position = 0;
            // end = -1 forces a fresh batch load below.
            end = -1;
            shuffleLongs(trackIds);
        }

        // Load the next batch of tracks into the cache
        if (position >= end) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            StringBuilder sb = new StringBuilder(decodeString(encodedBytes[217], encodedBytes[13], encodedBytes[80]));
            boolean first = true;

            // Builds a comma-separated list of up to CACHE_SIZE ids starting at position; the ')'
            // appended after the loop closes it.
            for (int j = position, last = Math.min(j + CACHE_SIZE, trackIds.length); j != last; ++j) {
                if (!first)
                    sb.append(',');
                first = false;
                sb.append(trackIds[j]);
            }

            String selection = sb.append(')').toString();
            Cursor cursor = resolver.query(uri, QueueItem.songProjection, selection, null, null);
            if (cursor == null) {
                trackIds = null; // reload the ids on the next call
                return null;
            }

            // Rows can come back in any order and some ids may not match, so the count can fall
            // short of the batch size.
            int cachedCount = cursor.getCount();
            if (cachedCount == 0) {
                // Every track of the batch is gone: reload the ids and take the next track from
                // them, or give null if the batch was loaded from ids just reloaded.
                cursor.close();
                trackIds = null;
                return reloaded ? null : next(resolver);
            }
            if (cachedCount > 0) {
                Assert.assertTrue(cachedCount <= CACHE_SIZE);
                for (int j = 0; j != cachedCount; ++j) {
                    cursor.moveToNext();
                    QueueItem item = new QueueItem(-1L);
                    item.readCursor(cursor);
                    // Sets bit 1 on every item handed out by this queue.
                    item.flags |= 1;
                    songCache[j] = item;
                }
            }

            cursor.close();
            // Shuffling the batch again undoes whatever order the query returned.
            shuffleSongs(songCache, cachedCount);
            index = 0;
            // end covers only the rows actually loaded.
            end = position + cachedCount;
        }

        QueueItem item = songCache[index++];
        ++position;
        return item;
    }

    /**
     * Children are deleted first because a directory must be empty before it can be deleted. Only
     * the top file's result is returned.
     */
    public static boolean deleteRecursive(File file) {
        File[] files;
        if ((files = file.listFiles()) != null) {
            for (File child : files)
                deleteRecursive(child);
        }

        return file.delete();
    }

    /**
     * Maps a path onto the external storage directory: looks for the ancestor of the path whose decoded sub-path has
     * the same lastModified time as the one under external storage, and swaps that prefix if the result exists.
     */
    private static String resolvePath(String path) {
        String prefix = Environment.getExternalStorageDirectory().getAbsolutePath();
        long date;

        // Path mapping runs only when the marker under external storage exists (lastModified above
        // 0) and a path is given.
        if ((date = new File(prefix + decodeString(257, encodedBytes[13], encodedBytes[25] - 1)).
            lastModified()) > 0 && path != null)
        {
            String dirname = path;
            do {
                if ((new File(dirname + decodeString(257, encodedBytes[13], encodedBytes[25] - 1))).
                    lastModified() == date)
                {
                    String remountResolved = prefix + path.substring(dirname.length());
                    File file = new File(remountResolved);
                    if (file.exists()) {
                        path = remountResolved;
                        break;
                    }
                }
                // Walks up one parent at a time and stops at the root, where getParent returns
                // null.
                if ((dirname = (new File(dirname)).getParent()) == null)
                   break;
            } while (true);
        }

        return path;
    }

    /**
     * Get query for audio files that are inside directory given in path
     */
    public static MediaQuery getFileQuery(String path, String[] projection) {
        path = resolvePath(path);

        // A directory path gets a trailing separator added; an empty path is left as it is.
        if (path.length() > 0 && path.charAt(path.length() - 1) != '/')
        {
            File file = new File(path);
            if (file.isDirectory())
                path = path + decodeString(encodedBytes[13], encodedBytes[94], encodedBytes[94] | 0x45);
        }

        String[] args = new String[] { path + decodeString(encodedBytes[13], encodedBytes[94],
            -encodedBytes[101]) };
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = decodeString(139, state & 0x7a, encodedBytes[80]);
        String sortOrder = decodeString(204, encodedBytes[111], encodedBytes[35]);
        MediaQuery query = new MediaQuery(uri, projection, selection, args, sortOrder);
        // Type 5 marks a directory query, after the group types 0 to 4.
        query.type = 5;

        return query;
    }

    /**
     * Decodes a string of len + 1 characters from encodedBytes, starting at off + 4.
     */
    private static String decodeString(int off, int len, int deepKey) {
        byte[] s = encodedBytes;
        byte[] buf = new byte[len + 1];
        // Each character is the previous one minus the next source byte minus 1, starting from 116
        // - deepKey.
        int iterator = -1, bound = len, channel = off + 4, modulation = 116 - deepKey;
        while (true) {
            buf[++iterator] = (byte) modulation;
            if (iterator == bound) {
                return new String(buf, 0);
            }
            modulation = modulation - s[channel++] - 1;
        }
    }
}
