/*
 * Builds one song list from two media store queries, internal then external, merged into a single
 * cursor that the activity owns from onCreate to onDestroy. SongCursorAdapter draws the rows from
 * that cursor, and a tap moves the same cursor to the tapped row to read the file path, which
 * becomes the data of the editor's intent. The menu key opens the options dialog, and four static
 * helpers open dialogs 0 to 3 by id. Activity.showDialog builds each dialog once through
 * onCreateDialog and reuses it afterwards.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import uk.hebe3.ringtone.RingtoneEditActivity;

/**
 * The song chooser: lists the audio of the internal and external media store; a tapped song
 * opens in the ringtone editor. The menu key offers four options (MenuClickListener2), each a
 * dialog. The dialogs' texts are not in the source.
 */
public class HostActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Kept apart from 0 to 3, so the options dialog and the four option dialogs each match their
     * own case in onCreateDialog.
     */
    private static final int OPTIONS_DIALOG = 4;

    /**
     * Read by the adapter and by onItemClick, and closed in onDestroy.
     */
    private MergeCursor cursor;

    /**
     * Each helper passes an id that the switch in onCreateDialog matches. Any id outside 0 to 4
     * falls through to the default implementation.
     */
    static void handleOption0(HostActivity activity) {
        activity.showDialog(0);
    }

    static void handleOption1(HostActivity activity) {
        activity.showDialog(1);
    }

    static void handleOption2(HostActivity activity) {
        activity.showDialog(2);
    }

    static void handleOption3(HostActivity activity) {
        activity.showDialog(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All columns, so the cursor carries every one that SongCursorAdapter looks up by name
        cursor = new MergeCursor(new Cursor[]{
            getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, null),
            getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)});
        // A plain ListView built in code is the whole content view, and the activity itself
        // handles its item clicks.
        ListView list = new ListView(this);
        list.setAdapter(new SongCursorAdapter(this, cursor));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    protected void onDestroy() {
        // Closing the merged cursor also closes both query cursors inside it, so neither is left
        // open when the activity goes away.
        cursor.close();
        super.onDestroy();
    }

    /** Opens the song's file in the editor; the path column is the one SongCursorAdapter reads. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run through the internal rows first and then the external ones, the same
        // order as the merged cursor, so the position maps straight to a cursor row.
        cursor.moveToPosition(position);
        String path = cursor.getString(cursor.getColumnIndexOrThrow(SongCursorAdapter.decodeString(
            -SongCursorAdapter.stringTable[38], -SongCursorAdapter.stringTable[38] + 4, SongCursorAdapter.stringTable[70])));
        Intent intent = new Intent(this, RingtoneEditActivity.class);
        intent.setData(Uri.parse(path));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so only the options dialog opens. Every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showDialog(OPTIONS_DIALOG);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case OPTIONS_DIALOG:
                // The options dialog has an item list handled by MenuClickListener2 and a cancel
                // button.
                return new AlertDialog.Builder(this)
                    .setItems(new CharSequence[]{"", "", "", ""}, new MenuClickListener2(this))
                    .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
                    .create();
            // Dialogs 0 to 3 set only buttons here. What each button does is decided by its
            // listener class.
            case 0:
                return new AlertDialog.Builder(this)
                    .setPositiveButton(android.R.string.ok, new SettingsClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
                    .create();
            case 1:
                return new AlertDialog.Builder(this)
                    .setPositiveButton(android.R.string.ok, new DismissClickListener5(this))
                    .create();
            case 2:
                return new AlertDialog.Builder(this)
                    .setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
                    .create();
            // Only dialog 3 offers yes and no; yes goes to ExitDialogListener.
            case 3:
                return new AlertDialog.Builder(this)
                    .setPositiveButton(android.R.string.yes, new ExitDialogListener(this))
                    .setNegativeButton(android.R.string.no, new DismissListener2(this))
                    .create();
        }
        // The default implementation creates no dialog for any other id.
        return super.onCreateDialog(id);
    }
}
