/*
 * Checks the file tab of BrowserActivity under Robolectric: files are created in the external
 * storage root, the sixth tab is selected, and the names the list shows are read through
 * waitForNames. The folder is listed on a background thread, so that helper polls the main looper
 * until the expected row count appears or two seconds pass, then returns whatever names are
 * showing.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.hebe3.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Polls up to 200 times, 10 ms apart, and returns the names even if count was never reached,
     * so a failing assertion shows what was listed.
     */
    private static List<String> waitForNames(ListView list, int count) throws InterruptedException {
        // The loader lists the folder on its own thread.
        for (int i = 0; i < 200 && list.getChildCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    @Test
    public void fileTabListsVisibleFilesFoldersFirstAndOpensAFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "b.mp3").createNewFile();
        new File(root, "a.txt").createNewFile();
        new File(root, ".hidden").createNewFile();
        new File(root, "Zdir").mkdirs();
        new File(root, "Zdir/inner.mp3").createNewFile();

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().visible().get();
        // Tab index 5, the last of the six, is the file tab.
        assertEquals(6, activity.getActionBar().getTabCount());
        ActionBarTabs.selectTab(activity, 5);
        ListView files = (ListView) activity.pagerAdapter.pages[5];
        assertSame(files, activity.pager.getCurrentView());

        // App.onCreate makes the app's own folder under the root.
        String appDir = activity.getPackageName();
        // The hidden file is left out, and both folders come before the files.
        assertEquals(Arrays.asList(appDir, "Zdir", "a.txt", "b.mp3"), waitForNames(files, 4));

        // Row 1 is Zdir; clicking its text opens the folder instead of the file.
        files.getChildAt(1).findViewById(R.id.text).performClick();
        assertEquals(Arrays.asList("inner.mp3"), waitForNames(files, 1));
    }
}
