package app.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files that are not hidden and, while the adapter has a filter, whose lower-cased
 * name holds every filter token.
 */
final class VisibleFileFilter implements FileFilter {
    private final FileListAdapter owner;

    VisibleFileFilter(final FileListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accept(final File file) {
        if (file.isHidden()) {
            return false;
        }
        // A null token array means no filter, and every visible file passes.
        final String[] tokens = owner.filterTokens;
        if (tokens != null) {
            // The tokens are matched against the lower-cased name, so only lower-case tokens can
            // match.
            final String name = file.getName().toLowerCase();
            for (String token : tokens) {
                if (!name.contains(token)) {
                    return false;
                }
            }
        }
        return true;
    }
}
