/*
 * Lists the browser's current directory into its item list, clearing the list first and notifying
 * the adapter after each entry. Each entry gets a name, an info string, a date from
 * BrowseActivity.formatDate and a type: 1 for directories, 2 for files whose lowercase name ends
 * with either of two decoded suffixes, 0 for all other files. Directory info is the child count
 * plus a suffix, or a fixed decoded text when the directory is unreadable. File info is the size
 * scaled to the MB, KB or byte branch.
 */
package app.ui;

import java.io.File;

final class CacheListingTask implements Runnable {
    private static final byte[] encodedBytes = {125, -118, 33, 58, 13, 9, 3, 5, -2, 15, -57, 63, -39, -67, -5, 21, -2, 0, -57, 3, 67};
    /**
     * Mutable static that run reads as a decode argument.
     */
    private static int offset = 5;
    private BrowseActivity browser;

    CacheListingTask(final BrowseActivity browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final void run() {
        this.browser.items.clear();
        this.browser.adapter.notifyDataSetChanged();
        final File[] listFiles = this.browser.currentDir.listFiles();
        // listFiles returns null when the directory cannot be listed; the list then stays empty.
        if (listFiles == null) {
            return;
        }
        for (final File file : listFiles) {
            final String name = file.getName();
            int type;
            String info;
            if (file.isDirectory()) {
                type = 1;
                if (file.canRead()) {
                    final StringBuilder sb = new StringBuilder(String.valueOf(file.listFiles().length));
                    final int offset;
                    final int n2 = (offset = CacheListingTask.offset) | 0x50;
                    info = sb.append(decode(offset, n2, n2 & 0x3)).toString();
                }
                else {
                    info = decode(CacheListingTask.encodedBytes[9] - 1, CacheListingTask.encodedBytes[17], CacheListingTask.encodedBytes[17]);
                }
            }
            else {
                final long length = file.length();
                // 1048576 is 1024 * 1024. For example 3145728 bytes gives formatSize(3.0) plus the
                // first suffix, 2048 gives formatSize(2.0) plus the second, and 500 gives "500"
                // plus the third.
                if (length >= 1048576L) {
                    info = BrowseActivity.formatSize(length / 1048576.0) + BrowseActivity.decode(BrowseActivity.encodedBytes[29], BrowseActivity.encodedBytes[32], BrowseActivity.encodedBytes[75]);
                }
                else if (length < 1048576L && length >= 1024L) {
                    info = BrowseActivity.formatSize(length / 1024.0) + BrowseActivity.decode(BrowseActivity.encodedBytes[29], BrowseActivity.encodedBytes[32], BrowseActivity.encodedBytes[6]);
                }
                else {
                    info = new StringBuilder(String.valueOf(length)).append(BrowseActivity.decode(BrowseActivity.encodedBytes[29], BrowseActivity.encodedBytes[32], BrowseActivity.encodedBytes[14])).toString();
                }
                final String lowerCase = name.toLowerCase();
                byte b = CacheListingTask.encodedBytes[17];
                type = ((lowerCase.endsWith(decode(b, b | 0x47, CacheListingTask.encodedBytes[6])) || lowerCase.endsWith(decode(CacheListingTask.offset + 3, CacheListingTask.offset | 0x42, CacheListingTask.encodedBytes[6]))) ? 2 : 0);
            }
            final String date = BrowseActivity.formatDate(file.lastModified());
            final FileItem fileItem = new FileItem(name, info);
            fileItem.modified = date;
            fileItem.type = type;
            this.browser.items.add(fileItem);
            // Notifying after each add lets the list fill in while the loop runs.
            this.browser.adapter.notifyDataSetChanged();
        }
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] encodedBytes = CacheListingTask.encodedBytes;
        // The output length is 7 - n3, the first byte is 117 - n2 and reading starts at index 18 -
        // n; each later byte is the previous one minus the table entry plus 6.
        final int n4 = 7 - n3;
        int n5 = 0;
        int b = 117 - n2;
        final byte[] array = new byte[n4];
        int n6 = 18 - n;
        while (true) {
            array[n5] = (byte) b;
            if (n5++ == array.length - 1) {
                break;
            }
            b = b - encodedBytes[n6] + 6;
            ++n6;
        }
        return new String(array, 0);
    }
}
