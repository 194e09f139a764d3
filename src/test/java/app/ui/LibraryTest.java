/*
 * Robolectric tests of the track library. The tests cover RecordStore's add, find, order and
 * delete calls, the folder scan run at MainActivity launch and again by ScanMediaTask, and
 * ResultActivity's list in mode 40. They also cover tapping and deleting a track, key navigation,
 * and tag writing through TrackTagReader. setUp gives each test a fresh lower-case temporary
 * folder and points App.scanTarget at it. mp3() builds real tagged files there, and the tests poll
 * with idle() while background work finishes.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uk.hebe3.comm.App;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * This is the per-test folder that mp3() writes into and that the scan reads.
     */
    File dir;

    @Before
    public void setUp() {
        // The scan stores lower-cased paths, so the folder is given a lower-case path.
        dir = new File(System.getProperty("java.io.tmpdir"), "libscan" + System.nanoTime());
        // If the temporary directory's path holds capitals, this fails at once. Otherwise it would
        // fail later, as path lookups that miss the scanned rows.
        assertEquals(dir.getAbsolutePath().toLowerCase(), dir.getAbsolutePath());
        dir.mkdirs();
        // App.scanTarget is set before any activity is built, so a scan started at launch reads
        // this folder.
        App.scanTarget = dir.getAbsolutePath();
    }

    /** An MP3 of 260 silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, about 108 KB) with a tag. */
    File mp3(String base, long modified) throws Exception {
        // The file's suffix is built by FileNameFilter's private decode, reached through
        // reflection. This gives the test file the same name ending that class produces.
        Method decode = FileNameFilter.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        Field table = FileNameFilter.class.getDeclaredField("textBytes");
        table.setAccessible(true);
        // The offset is the negated byte 8 of the private textBytes table, and it feeds all three
        // decode arguments.
        int offset = -((byte[]) table.get(null))[8];
        File f = new File(dir, base + decode.invoke(null, offset, offset - 2, offset - 2));
        // 417 bytes is one MPEG-1 Layer III frame at 128 kbit/s and 44.1 kHz without padding. The
        // length is 144 × 128000 / 44100 = 417.96, truncated. Every byte after the 4-byte header
        // stays zero.
        byte[] frame = new byte[417];
        // These are the header's sync bits, MPEG-1 Layer III with no CRC, bitrate index 9 (128
        // kbit/s) and sample-rate index 0 (44.1 kHz). Byte 3 stays 0, so there is no padding.
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 260 frames × 417 bytes = 108,420 bytes, holding 260 × 1152 samples, about 6.8
            // seconds of audio.
            for (int i = 0; i < 260; i++) out.write(frame);
        }
        AudioFile af = AudioFileIO.read(f);
        Tag tag = af.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, base);
        // commit rewrites the file with the tag added.
        af.commit();
        // The modification time is set only after the commit, because writing the tag would
        // otherwise replace it. The tests rely on these times to order tracks newest first.
        f.setLastModified(modified);
        return f;
    }

    static void idle() {
        // This runs every task queued on the main looper, such as posted results from background
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(String path) {
        // The query counts rows whose path column equals the argument exactly, using a bound
        // parameter. A count above 1 would mean a file was stored twice.
        Cursor c = App.dbHelper.trackDao.database.rawQuery("SELECT * FROM " + RecordStore.TABLE + " WHERE "
            + RecordStore.PATH + " = ?", new String[] { path });
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void recordStoreAddsFindsListsAndDeletesTracks() {
        RecordStore store = App.dbHelper.trackDao;
        // The last argument is the track's time value. b gets 2 and a gets 1, so b is the newer
        // track.
        store.addTrack("/m/b.mp3", "b", "y", "q", "/m", "rock", "1:00", 2);
        store.addTrack("/m/a.mp3", "a", "z", "p", "/m", "rock", "2:00", 1);
        assertTrue(store.hasTrack("/m/a.mp3"));
        assertFalse(store.hasTrack("/m/c.mp3"));
        // Type 1 orders by title, so "a" comes before "b" and a's path is in column 1 of the first
        // row.
        Cursor byTitle = store.queryByType(1);
        byTitle.moveToFirst();
        assertEquals("/m/a.mp3", byTitle.getString(1));
        // Type 2 orders by artist, where b's "y" sorts before a's "z".
        Cursor byArtist = store.queryByType(2);
        byArtist.moveToFirst();
        assertEquals("/m/b.mp3", byArtist.getString(1));
        // Type 0 puts the newest first: b, with time 2, leads a, with time 1.
        Cursor newest = store.queryByType(0);
        newest.moveToFirst();
        assertEquals("/m/b.mp3", newest.getString(1));
        store.deleteByPath("/m/a.mp3");
        assertFalse(store.hasTrack("/m/a.mp3"));
        // After a is deleted, any ordering type returns only b.
        assertEquals(1, store.queryByType(3).getCount());
    }

    @Test
    public void firstLaunchScanStoresEachFileOnce() throws Exception {
        File a = mp3("alpha", 1000000L);
        File b = mp3("beta", 2000000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This waits up to 200 × 20 ms = 4 s for the launch scan to store b. Each idle lets
        // results posted to the main thread run.
        for (int i = 0; i < 200 && rows(b.getAbsolutePath()) == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        // A second scan of the same folder runs after the first has stored both files. The
        // assertions below then show that no path gets a second row.
        ScanMediaTask again = new ScanMediaTask(main, App.scanTarget, false);
        again.execute();
        for (int i = 0; i < 200 && again.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, rows(a.getAbsolutePath()));
        assertEquals(1, rows(b.getAbsolutePath()));
        assertEquals(2, App.dbHelper.trackDao.queryByType(0).getCount());
        // The length slot comes from the audio header that jaudiotagger read.
        Cursor c = App.dbHelper.trackDao.queryByType(1);
        c.moveToFirst();
        // The stored length string must equal FileUtils.formatTime applied to the track length
        // jaudiotagger reads from the header, about 6.8 seconds for these files.
        assertEquals(FileUtils.formatTime(AudioFileIO.read(a).getAudioHeader().getTrackLength()),
            c.getString(c.getColumnIndex(RecordStore.LENGTH)));
    }

    @Test
    public void modeFortyListsTracksAndDeletesTheTappedOne() throws Exception {
        File a = mp3("alpha", 1000000L);
        File b = mp3("beta", 2000000L);
        for (File f : new File[] { a, b }) {
            // The tracks are stored directly from readTags, without a scan. Slots 0 to 5 of the
            // returned array map to addTrack's title through length arguments.
            String[] tags = TrackTagReader.readTags(f);
            App.dbHelper.trackDao.addTrack(f.getAbsolutePath(), tags[0], tags[1], tags[2], tags[3], tags[4], tags[5], f.lastModified());
        }
        // Main-menu row 0 of MainActivity opens ResultActivity in mode 40.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HomeMenuTest.menu returns MainActivity's main menu list. Clicking row 0 records the
        // intent that starts ResultActivity.
        HomeMenuTest.menu(main).performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ResultActivity> controller =
            Robolectric.buildActivity(ResultActivity.class, intent).setup().visible();
        ResultActivity activity = controller.get();
        ListView list = activity.listView;
        assertEquals(2, list.getAdapter().getCount());
        Cursor first = activity.adapter.getCursor();
        // The button below the list opens dialog 54; item 1 orders by title from the next resume.
        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Pausing and resuming makes the activity build its cursor again with the order just
        // chosen.
        controller.pause().resume();
        // Each resume builds a new cursor; the one it replaces is closed.
        assertTrue(first.isClosed());
        // The list is read again from the activity after the resume.
        list = activity.listView;
        // A tap, as the list makes it, reads the tapped row: alpha comes first by title.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals(a.getAbsolutePath(), activity.filePath);
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 5 of the actions dialog does not delete at once. It opens a second, confirming
        // dialog.
        shadowOf(actions).clickOnItem(5);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(actions, confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm button, which removes the file and its row
        // and refreshes the list.
        idle();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(App.dbHelper.trackDao.hasTrack(a.getAbsolutePath()));
        // The list now holds only beta.
        assertEquals(1, list.getAdapter().getCount());
        Cursor last = activity.adapter.getCursor();
        controller.pause().stop().destroy();
        // Destroying the activity closes the last cursor it was given.
        assertTrue(last.isClosed());
    }

    @Test
    public void enterOnTheSelectedRowReadsThatRow() {
        for (int i = 0; i < 6; i++) {
            // Six tracks get times 0 to 5, so track 5 is the newest.
            App.dbHelper.trackDao.addTrack("/m/" + i + ".mp3", "t" + i, "y", "q", "/m", "rock", "1:00", i);
        }
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, new Intent()
            .putExtra(ResultActivity.decodeString(162, 933, ResultActivity.encoded[200]), 40)).setup().visible().get();
        ListView list = activity.listView;
        list.requestFocus();
        // Three rows fit: the third press draws the fourth row while the third stays selected.
        for (int key : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_ENTER }) {
            // Each key is sent as a down and up pair, and idling after each pair lets the list
            // redraw and move its selection.
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            idle();
        }
        // Newest first: row r holds track 5 - r.
        assertEquals("/m/" + (5 - list.getSelectedItemPosition()) + ".mp3", activity.filePath);
    }

    @Test
    public void tagsWrittenToAnUntaggedFileAreReadBack() throws Exception {
        File f = mp3("name", 1000000L);
        // The tag mp3() wrote is removed, so writeTags must create a new one.
        AudioFileIO.delete(AudioFileIO.read(f));
        TrackTagReader.writeTags(f.getPath(), "Title", "Artist", "Album", "Rock");
        String[] tags = TrackTagReader.readTags(f);
        // The tag's title wins over the file name.
        assertEquals("title", tags[0]);
        assertEquals("artist", tags[1]);
        assertEquals("album", tags[2]);
    }
}
