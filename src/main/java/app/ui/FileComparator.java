/*
 * Orders File objects with directories before plain files, and sorts by name ignoring case inside
 * each group.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;

final class FileComparator implements Comparator {
    private FileListAdapter owner;

    FileComparator(final FileListAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        final File file = (File)o;
        final File file2 = (File)o2;
        final boolean directory = file.isDirectory();
        final boolean directory2 = file2.isDirectory();
        if (directory2 == directory) {
            return file.getName().compareToIgnoreCase(file2.getName());
        }
        // Only one of the two is a directory here; returning 1 when the second is the directory
        // puts it first.
        if (directory2) {
            return 1;
        }
        return -1;
    }
}
