/*
 * Checks MainActivity2's launcher menu and the file browser under Robolectric. The tests confirm
 * that each of the ten menu rows starts an activity, that the rate prompt shows on the seventeenth
 * launch, and that the exit dialog stops the playback and background services and writes the
 * database backup only after a delay. They also check that BrowseActivity lists a folder with its
 * child count and a file with its size.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import uk.hebe3.comm.App;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    static ListView menu(android.app.Activity activity) {
        // The menu list is the first child of the root layout under the content view.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) container.getChildAt(0);
    }

    @Test
    public void launcherRowsOpenTheirScreens() throws InterruptedException {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ListView list = menu(activity);
        assertEquals(10, list.getAdapter().getCount());
        // Only eight entries for ten rows. Rows 8 and 9 fall past the end and only need an intent
        // with data, while row 4 is null here and is checked against HostActivity2.
        Class<?>[] screens = {SearchActivity.class, UiContext.class, RecordListActivity.class, MainActivity.class,
            null, ResultsActivity.class, HostActivity.class, GalleryActivity.class};
        Application app = RuntimeEnvironment.getApplication();
        for (int row = 0; row < 10; row++) {
            // The click passes a null view; the listener gets the row as both position and id.
            list.performItemClick(null, row, row);
            // Row 4's first tap scans the download folder in the background, then opens the player.
            Intent started = null;
            // Up to 100 tries. Row 4 sleeps 50 ms between tries, about 5 seconds in all, for its
            // background scan; other rows rely on idling the main looper.
            for (int wait = 0; wait < 100 && started == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(app).getNextStartedActivity();
                Thread.sleep(row == 4 ? 50 : 0);
            }
            assertNotNull("row " + row, started);
            if (row < screens.length && screens[row] != null) {
                assertEquals(screens[row].getName(), started.getComponent().getClassName());
            } else if (row == 4) {
                assertEquals(HostActivity2.class.getName(), started.getComponent().getClassName());
            } else {
                assertNotNull(started.getData());
            }
        }
    }

    @Test
    public void seventeenthLaunchShowsTheRatePromptOnce() {
        // Launches 1 to 16 must show no dialog.
        for (int launch = 1; launch < 17; launch++) {
            Robolectric.buildActivity(MainActivity2.class).setup();
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitStopsBothServicesAndBacksTheDatabaseUp() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Back opens the exit confirmation, and its positive button confirms.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Stopped services come back in stop order, PlaybackManager first, then BackgroundService.
        assertEquals(PlaybackManager.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        File backup = new File(App.dataDir, App.dbHelper.getDatabaseName());
        // Right after finishing the backup does not exist yet; idling the main looper for two
        // seconds runs the delayed copy.
        assertFalse(backup.exists());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(backup.length() > 0);
    }

    @Test
    public void browserListsFoldersWithCountsAndFilesWithSizes() throws Exception {
        // The folder holds two empty files, and a 2048-byte file sits beside it.
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "folder");
        folder.mkdirs();
        new File(folder, "one").createNewFile();
        new File(folder, "two").createNewFile();
        try (FileOutputStream out = new FileOutputStream(new File(root, "file.bin"))) {
            out.write(new byte[2048]);
        }
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        FileItem folderItem = null, fileItem = null;
        for (FileItem item : activity.items) {
            if (item.title.equals("folder")) folderItem = item;
            if (item.title.equals("file.bin")) fileItem = item;
        }
        // Type 1 marks a folder and type 0 a file.
        assertEquals(1, folderItem.type);
        assertTrue(folderItem.subtitle.startsWith("2"));
        assertEquals(0, fileItem.type);
        assertEquals("2", fileItem.subtitle);
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Opening the folder replaces the items with its two entries.
        list.performItemClick(null, activity.items.indexOf(folderItem), 0);
        assertEquals(2, activity.items.size());
    }
}
