package app.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

@TargetApi(11)
public final class ActionBarTabs {

    /**
     * Fills the Action Bar with one tab per pager page and switches it to tab navigation.
     */
    public static void setupTabs(BrowserActivity activity) {
        // A single listener instance is shared by every tab added below.
        PagerTabListener listener = new PagerTabListener(activity);
        ActionBar actionBar = activity.getActionBar();
        // Clearing first lets this run again without adding a second set of tabs.
        actionBar.removeAllTabs();

        int[] tabOrder = activity.pagerAdapter.tabOrder;
        int[] titles = TabTitles.titleIds;
        int last = activity.pagerAdapter.getCount();
        // Tab i shows the title of the page that tabOrder puts at position i, so tab order follows
        // the pager order.
        for (int i = 0; i != last; ++i) {
            actionBar.addTab(
                actionBar.newTab()
                .setText(titles[tabOrder[i]])
                .setTabListener(listener)
            );
        }

        // Tab navigation is switched on only after all tabs exist.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    public static void setActionView(MenuItem search, View view) {
        search.setActionView(view);
    }

    public static void setShowAsAction(MenuItem search, int ifRoom) {
        search.setShowAsAction(ifRoom);
    }

    /**
     * Select Nth tab in the Action Bar. The index is the 0-based order of the tab as it was added. Silently does
     * nothing if the index is not below the number of tabs.
     */
    public static void selectTab(BrowserActivity activity, int position) {
        ActionBar actionBar = activity.getActionBar();
        // An index at or past the tab count is ignored rather than passed to getTabAt.
        if (position < actionBar.getTabCount())
            actionBar.selectTab(actionBar.getTabAt(position));
    }

    // Builds the genres URI for an audio id; the volume name is decoded from genreData.
    private static final byte[] genreData = { 41, 78, 93, -34, -17, 6, 17, -11, 6, 15, -9 };
    public static Uri getGenreUri(int memberId) {
        int dataPos = 3, strLen = 8, prevValue = 'e';
        byte[] decoded = new byte[strLen];
        for (int i = 0;; ++i) {
            decoded[i] = (byte) prevValue;
            if (i == strLen - 1) {
                return MediaStore.Audio.Genres.getContentUriForAudioId(new String(decoded, 0), memberId);
            }
            prevValue = prevValue - genreData[++dataPos] + 4 - 2;
        }
    }
}
