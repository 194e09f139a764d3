/*
 * Robolectric tests of HostActivity's song list. addSong puts rows into the shadow media store,
 * and the built activity's ListView is then checked for row count, title text, row background
 * colours and view reuse. The test also checks the editor intent a row click starts and the
 * four-item dialog the menu key opens. addSong must run before the activity is built, because the
 * list's query happens during setup.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.hebe3.ringtone.RingtoneEditActivity;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
    /** A media row under the column names that SongCursorAdapter reads (its own decode calls). */
    static void addSong(String title, String path, int flag) {
        // The column names written below are not spelled out here. They come from
        // SongCursorAdapter's own decodeString calls on its stringTable, so each row is keyed
        // exactly as the adapter reads it.
        byte[] t = SongCursorAdapter.stringTable;
        // These are the four flag columns. The flag argument picks which one gets 1. Any value
        // outside 0..3, such as the -1 used for Beta and Gamma, leaves all four at 0.
        String[] flags = {
            SongCursorAdapter.decodeString(t[22] - 1, SongCursorAdapter.decodeSeed & 166, t[6]),
            SongCursorAdapter.decodeString(t[22] - 1, 70, t[35]),
            SongCursorAdapter.decodeString(t[22] - 1, t[10], -t[11]),
            SongCursorAdapter.decodeString(t[22] - 1, t[66], t[35])};
        ContentValues v = new ContentValues();
        v.put(SongCursorAdapter.decodeString(t[70], t[70] | 0x4d, t[70]), title);
        v.put(SongCursorAdapter.decodeString(-t[73], 46, -t[8]), "Artist");
        v.put(SongCursorAdapter.decodeString(-t[73], 66, t[70]), "Album");
        for (int i = 0; i < 4; i++) {
            v.put(flags[i], i == flag ? 1 : 0);
        }
        v.put(SongCursorAdapter.decodeString(-t[38], -t[38] + 4, t[70]), path);
        // The insert goes through the application's content resolver into the external audio
        // table, where the activity's list later queries it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    static int background(View row) {
        // This only works when the row's background is a ColorDrawable; any other drawable makes
        // the cast throw. getColor returns the packed ARGB int that the assertions compare.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void listsSongsAndOpensTheChosenOneInTheEditor() {
        addSong("Alpha", "/sdcard/a.mp3", 0);
        addSong("Beta", "/sdcard/b.ogg", -1);
        addSong("Gamma", "/sdcard/c.mp3", -1);
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        // The list is taken as child 0 of the activity's content frame, so it must be the first
        // view the activity sets.
        ListView list = (ListView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        SongCursorAdapter.ViewHolder holder = (SongCursorAdapter.ViewHolder) first.getTag();
        assertEquals("Alpha", holder.titleView.getText().toString());
        // Alpha was added with flag 0, and this is the packed colour expected for a row flagged in
        // that column.
        assertEquals(-2013230968, background(first));
        // a file the editor can't read is tinted
        assertEquals(-1999844148, background(list.getAdapter().getView(1, null, list)));
        // the flagged row, reused for a song with no flag, loses the status and colour
        assertSame(first, list.getAdapter().getView(2, first, list));
        assertEquals("", holder.statusView.getText().toString());
        // A background colour of 0 is fully transparent, so the reused row carries no tint once it
        // holds an unflagged song.
        assertEquals(0, background(first));

        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(RingtoneEditActivity.class.getName(), started.getComponent().getClassName());
        // The chosen song's file path travels as the intent's data URI, not as an extra.
        assertEquals("/sdcard/a.mp3", started.getData().toString());

        // The menu key is delivered straight to onKeyDown, and that call must open a new
        // AlertDialog for the next line to find.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, options.getListView().getCount());
        shadowOf(options).clickOnItem(3);
        assertFalse(options.isShowing());
        // Clicking item 3 dismisses the options dialog and opens a different one, so the latest
        // dialog is no longer the options list.
        assertNotSame(options, ShadowAlertDialog.getLatestAlertDialog());
    }
}
