package app.ui;

import uk.hebe3.R;

/**
 * The title of each browser tab, by tab index; the index is the library type of the tab's list
 * (3: playlists, 4: genres, 5: files).
 */
final class TabTitles {
    /**
     * The order must match the tab indices: entry 3 is playlists and entry 5 is files.
     */
    static int[] titleIds = {R.string.tab_artists, R.string.tab_albums, R.string.tab_songs, R.string.tab_playlists, R.string.tab_genres, R.string.tab_files};
}
