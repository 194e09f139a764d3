/*
 * Shows the members of one playlist in a list and lets them be reordered by drag. Rows come from a
 * query that MediaQueue.getPlaylistMembers builds with the five-column projection. Message 1 runs
 * that query, and its cursor comes back as message 2 through workerHandler so that changeCursor
 * runs on the thread that built the adapter. A move deletes the rows in the span between the two
 * positions and bulk-inserts them with fresh play orders, then reloads the cursor directly. Column
 * names and the service name come from decode.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import uk.hebe3.R;

public final class PlaylistAdapter extends CursorAdapter implements Handler.Callback, DragSort.DragSortListener {
    static final byte[] textBytes = {19, 123, 43, -23, 20, -3, -14, 14, -3, -12, 12, -3, -10, 25, -25, 17, 4, -13, 2, 14, -81, 31, 0, -28, 32, -30, 34, 14, -9, -35, 81, -3, -10, 25, -25, 17, 4, -13, 2, 14, -81, 29, 2, -28, 32, -3, -10, 25, -25, 17, 4, -13, 2, 14, 11, -4, 18, 3, -10, 11, 2, -10, 25, -9, 7, 0, -20, 11, 6, -7, 7, -10, 20, -14, 14, -10, 12, -7, -6, 21, -16, 6, 7, -15, 11, -4};
    private static int seed = 165;
    /**
     * Column order matters: bindView reads index 1 as the label and index 3 as the row tag, and
     * moveItem reads index 3 as the id to reinsert and index 4 as the play order.
     */
    static final String[] projection = {decode(50, textBytes[79], textBytes[22]), decode(71, textBytes[22], textBytes[18]), decode(52, textBytes[0], textBytes[57]), decode(75, textBytes[0], seed & 31), decode(seed >>> 2, textBytes[16], textBytes[64])};
    /**
     * Selects the playlist for both the message 1 query and the content URI that moveItem writes
     * to.
     */
    long playlistId;
    /**
     * When true, bindView places the grabber drawable at the left of each row it binds.
     */
    boolean showGrabber;
    final PlaylistActivity owner;
    private final Drawable grabber;
    private final LayoutInflater inflater;
    private final Handler workerHandler;
    final Handler uiHandler;

    public PlaylistAdapter(PlaylistActivity activity, Looper looper) {
        super(activity, null, false);
        this.owner = activity;
        // Created with no looper, so it runs on the thread that built the adapter; message 2 goes
        // through it so that changeCursor runs there.
        this.workerHandler = new Handler(this);
        // Bound to the supplied looper. Both handlers share handleMessage as their callback, so
        // the message code, not the handler, picks the action.
        this.uiHandler = new Handler(looper, this);
        this.inflater = (LayoutInflater) activity.getSystemService(decode(57, 8, textBytes[10]));
        this.grabber = activity.getResources().getDrawable(R.drawable.grabber);
    }

    @Override // android.widget.CursorAdapter
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view;
        textView.setText(cursor.getString(1));
        textView.setCompoundDrawablesWithIntrinsicBounds(this.showGrabber ? this.grabber : null, null, null, null);
        // The tag carries the member id from column 3, so a row's view can be mapped back to its
        // track.
        textView.setTag(Long.valueOf(cursor.getLong(3)));
    }

    @Override // android.widget.CursorAdapter
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Rows are inflated without a parent and filled later by bindView.
        return this.inflater.inflate(R.layout.playlist_row, null);
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Message 1 only runs the query, on whatever thread delivers it; the adapter's
                // cursor is swapped only when message 2 arrives.
                ContentResolver contentResolver = this.owner.getContentResolver();
                MediaQuery playlistMembers = MediaQueue.getPlaylistMembers(this.playlistId, projection, null);
                Cursor cursor = contentResolver.query(playlistMembers.uri, playlistMembers.projection, playlistMembers.selection, playlistMembers.selectionArgs, playlistMembers.sortOrder);
                this.workerHandler.sendMessage(this.workerHandler.obtainMessage(2, cursor));
                return true;
            case 2:
                changeCursor((Cursor) message.obj);
                return true;
            default:
                return false;
        }
    }

    @Override // DragSort.DragSortListener
    public final void moveItem(int from, int to) {
        // Moves to the same position, or from or to an index at or past the current count, are
        // ignored.
        if (from != to && to < getCount() && from < getCount()) {
            ContentResolver contentResolver = this.owner.getContentResolver();
            byte uriOffset = textBytes[22];
            int uriStart = -textBytes[83];
            Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(decode(uriOffset, uriStart, uriStart & 21), this.playlistId);
            Cursor cursor = getCursor();
            int min = Math.min(from, to);
            int max = Math.max(from, to);
            // Remove the affected range and reinsert it with renumbered play order.
            long playOrder = 0;
            // The first new play order follows the row just above the span, or starts at 0 when
            // the span begins at the top of the list.
            if (min != 0) {
                cursor.moveToPosition(min - 1);
                playOrder = cursor.getLong(4) + 1;
            }
            cursor.moveToPosition(max);
            // The delete covers play orders from that start up to the order of the span's last
            // row, passed as two selection arguments for the decoded clause.
            String[] range = {Long.toString(playOrder), Long.toString(cursor.getLong(4))};
            contentResolver.delete(contentUri, decode(textBytes[64], textBytes[16], textBytes[24]), range);
            // There is one new row per position in the span; for example, a move from 2 to 5 gives
            // 5-2+1 = 4 rows.
            ContentValues[] rows = new ContentValues[(max - min) + 1];
            int slot = 0;
            while (min <= max) {
                // Maps each slot to the old row it should hold: the target slot takes the moved
                // row, and the slots between them shift by one toward the gap. For from=1 and
                // to=3, slots 1, 2 and 3 read old rows 2, 3 and 1. For from=3 and to=1 they read
                // old rows 3, 1 and 2.
                cursor.moveToPosition(min == to ? from : min > to ? min - 1 : min + 1);
                ContentValues contentValues = new ContentValues(2);
                contentValues.put(decode(seed >>> 2, textBytes[16], textBytes[64]), Long.valueOf(playOrder));
                // Each reinserted row carries only its new play order and the audio id from column
                // 3.
                contentValues.put(decode(75, textBytes[0], seed & 31), Long.valueOf(cursor.getLong(3)));
                rows[slot] = contentValues;
                playOrder++;
                min++;
                slot++;
            }
            contentResolver.bulkInsert(contentUri, rows);
            // Unlike the message path, this reload queries and swaps the cursor on the calling
            // thread.
            MediaQuery playlistMembers = MediaQueue.getPlaylistMembers(this.playlistId, projection, null);
            changeCursor(contentResolver.query(playlistMembers.uri, playlistMembers.projection, playlistMembers.selection, playlistMembers.selectionArgs, playlistMembers.sortOrder));
        }
    }

    // Decodes a string from the byte table.
    static String decode(int offset, int start, int size) {
        // Starts at 116-start and yields size+3 bytes. Each step adds the table entry at index
        // offset+4 onward, minus one. Each byte becomes one char from 0 to 255 through
        // String(byte[], 0), and a size below -2 throws.
        int value = 116 - start;
        byte[] source = textBytes;
        int length = size + 3;
        int index = offset + 4;
        byte[] out = new byte[length];
        int count = 0;
        int last = length - 1;
        while (true) {
            out[count] = (byte) value;
            if (count == last) {
                return new String(out, 0);
            }
            value = (value + source[index]) - 1;
            count++;
            index++;
        }
    }
}
