package app.ui;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Runnable that, on whatever thread runs it, looks for a cached full file and a cached preview for
 * one item and starts a download for whichever is missing.
 */
final class ImageLoadRunnable implements Runnable
{
    private static final byte[] encodedData;
    private static int seed;
    /**
     * Item identifiers: only indexes 0 and 1 are read, so the array must hold at least two
     * entries.
     */
    private final String[] parts;
    private HostActivity2 host;

    static
    {
        encodedData = new byte[] { 59, 18, -127, 33, 39, -17, -38, 37, -17, -32 };
        seed = 3;
    }

    ImageLoadRunnable(final HostActivity2 host, final String[] parts) {
        this.host = host;
        this.parts = parts;
    }

    @Override
    public final void run() {
        // Full-file path is the host's downloadDir, then both parts with a regex replacement applied,
        // each followed by a separator, then a suffix.
        final StringBuilder textPath = new StringBuilder(this.host.downloadDir);
        textPath.append(this.parts[0].replaceAll(decode(seed - 3, seed - 3 + 2, 61 | seed - 3 + 2), decode(seed - 3, seed - 3 + 2, seed - 3 + 2 - 2)));
        textPath.append(decode(seed - 3, seed - 3 + 2, 1 + encodedData[0]));
        textPath.append(this.parts[1].replaceAll(decode(seed - 3, seed - 3 + 2, 61 | seed - 3 + 2), decode(seed - 3, seed - 3 + 2, seed - 3 + 2 - 2)));
        textPath.append(decode(seed - 3, seed - 3 + 2, 1 + encodedData[0]));
        textPath.append(decode(seed - 2, -(seed - 2), -(seed - 2) & 0x31));
        // The path is rebuilt by toString() for the open call, so it must stay equal to the one
        // checked here.
        final boolean exists = new File(textPath.toString()).exists();
        boolean fetchText = false;
        if (!exists) {
            // A missing file only triggers a download when parts[0] is not blank; a blank first
            // part never downloads.
            if (!this.parts[0].trim().equals("")) {
                fetchText = true;
            }
        }
        else {
            this.host.loadPlaylist(textPath.toString());
        }
        // Preview path uses the same layout under rootDir, with a different final suffix from
        // the full-file path.
        final StringBuilder imagePath = new StringBuilder(this.host.rootDir);
        imagePath.append(this.parts[0].replaceAll(decode(seed - 3, seed - 3 + 2, 61 | seed - 3 + 2), decode(seed - 3, seed - 3 + 2, seed - 3 + 2 - 2)));
        imagePath.append(decode(seed - 3, seed - 3 + 2, 1 + encodedData[0]));
        imagePath.append(this.parts[1].replaceAll(decode(seed - 3, seed - 3 + 2, 61 | seed - 3 + 2), decode(seed - 3, seed - 3 + 2, seed - 3 + 2 - 2)));
        imagePath.append(decode(seed - 3, seed - 3 + 2, 1 + encodedData[0]));
        imagePath.append(decode(seed - 2, seed - 2 + 1, 49));
        Drawable drawable = null;
        // Errors thrown while decoding (for example running out of memory) are swallowed, leaving
        // drawable null so the preview counts as missing.
        try {
            drawable = Drawable.createFromPath(imagePath.toString());
        }
        catch (Error error) {}
        boolean fetchImage = false;
        if (drawable == null) {
            if (!this.parts[0].trim().equals("")) {
                fetchImage = true;
            }
        }
        else {
            this.host.coverImage.setImageDrawable(drawable);
        }
        // Download whatever is missing locally, replacing any running task
        if (fetchText || fetchImage) {
            // Only one download runs per host: any earlier task is cancelled and its reference
            // dropped before the new one is stored.
            if (this.host.taskRef != null) {
                final HostActivity2.DownloadTask downloadTask = this.host.taskRef.get();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                this.host.taskRef.clear();
                this.host.taskRef = null;
            }
            // Parts get the same replacement as in the cache paths, so the downloaded files land
            // where the next run looks for them.
            final HostActivity2.DownloadTask task = this.host.new DownloadTask(this.parts[0].replaceAll(decode(seed - 3, seed - 3 + 2, 61 | seed - 3 + 2), decode(seed - 3, seed - 3 + 2, seed - 3 + 2 - 2)), this.parts[1].replaceAll(decode(seed - 3, seed - 3 + 2, 61 | seed - 3 + 2), decode(seed - 3, seed - 3 + 2, seed - 3 + 2 - 2)));
            this.host.taskRef = new WeakReference<HostActivity2.DownloadTask>(task);
            // The host holds the task only weakly, so it is executed through the local that keeps
            // it alive. The flags tell the task which of the two files it must fetch.
            task.execute(new Boolean[] { Boolean.valueOf(fetchText), Boolean.valueOf(fetchImage) });
        }
    }

    // Rebuilds a string from the encoded byte table
    private static String decode(final int n, final int n2, final int i) {
        final byte[] data = ImageLoadRunnable.encodedData;
        final int length = n * 3 + 1;
        final byte[] array = new byte[length];
        int j = 0;
        int n3 = 95 - i;
        int n4 = n2 + 4;
        while (true) {
            array[j] = (byte)n3;
            if (++j == length) {
                break;
            }
            ++n4;
            n3 = data[n4] + n3 + 23;
        }
        return new String(array, 0);
    }
}
