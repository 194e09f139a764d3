package app.ui;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public final class ResultAdapter extends SimpleCursorAdapter {
    static final byte[] labels = {68, -32, -65, 76, -7, -4, -10, 4, -16, 9, -11, 8, -13, 16, -11, -2, -16, 9, -11, 14, -1, -14, 7, -2, -9, -16, 9, -11, -10, 6, -10, 10, -15};
    private static int offset = 57;
    private final int[] rowColors = {-752896, -13599362, -13271353};
    private final ResultActivity context;
    private final Cursor cursor;

    static final class ViewHolder {
        TextView albumView;
        TextView artistView;
        TextView durationView;
        TextView titleView;

        ViewHolder() {
        }
    }

    public ResultAdapter(ResultActivity resultActivity, Cursor cursor) {
        // getView builds every row itself, so no column mappings are passed to the superclass.
        super(resultActivity, 1, cursor, new String[0], new int[0]);
        this.context = resultActivity;
        this.cursor = cursor;
    }

    @Override // android.widget.SimpleCursorAdapter, android.widget.CursorAdapter, android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is built only when no recycled view is offered. Its holder is stored as the tag,
        // so recycled rows skip building and reuse the same four text views.
        if (view == null) {
            RelativeLayout relativeLayout = new RelativeLayout(this.context);
            int padding = FileUtils.dpToPx(this.context, 5);
            relativeLayout.setPadding(0, padding, 0, padding);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the list width and
            // wraps its height.
            relativeLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            TextView titleText = new TextView(this.context);
            // The BELOW rules further down refer to these ids. Changing one means changing the
            // matching addRule call too.
            titleText.setId(10001);
            // Unit 2 is scaled pixels, so the size follows the user's font scale.
            titleText.setTextSize(2, 16.0f);
            titleText.setTextColor(-1);
            titleText.setSingleLine(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
            // Rule 9 aligns to the parent's left edge, rule 3 places a view below the given id,
            // and rule 11 aligns to the parent's right edge.
            titleParams.addRule(9);
            titleText.setLayoutParams(titleParams);
            ((ViewGroup) relativeLayout).addView(titleText);
            TextView artistText = new TextView(this.context);
            artistText.setId(10002);
            artistText.setTextColor(this.rowColors[2]);
            artistText.setSingleLine(true);
            artistText.setTextSize(2, 13.0f);
            RelativeLayout.LayoutParams artistParams = new RelativeLayout.LayoutParams(-2, -2);
            artistParams.addRule(3, 10001);
            artistParams.addRule(9);
            artistText.setLayoutParams(artistParams);
            ((ViewGroup) relativeLayout).addView(artistText);
            TextView albumText = new TextView(this.context);
            albumText.setTextColor(this.rowColors[1]);
            albumText.setSingleLine(true);
            albumText.setTextSize(2, 13.0f);
            RelativeLayout.LayoutParams albumParams = new RelativeLayout.LayoutParams(-2, -2);
            albumParams.addRule(3, 10002);
            albumParams.addRule(9);
            albumText.setLayoutParams(albumParams);
            ((ViewGroup) relativeLayout).addView(albumText);
            TextView durationText = new TextView(this.context);
            durationText.setTextColor(this.rowColors[0]);
            durationText.setTextSize(2, 13.0f);
            RelativeLayout.LayoutParams durationParams = new RelativeLayout.LayoutParams(-2, -2);
            // Placed below the artist and right-aligned, the duration shares a line with the album
            // text.
            durationParams.addRule(3, 10002);
            durationParams.addRule(11);
            durationText.setLayoutParams(durationParams);
            ((ViewGroup) relativeLayout).addView(durationText);
            ViewHolder newHolder = new ViewHolder();
            newHolder.titleView = titleText;
            newHolder.artistView = artistText;
            newHolder.albumView = albumText;
            newHolder.durationView = durationText;
            relativeLayout.setTag(newHolder);
            viewHolder = newHolder;
            view = relativeLayout;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every column is read from the adapter's own cursor field, so it must be moved to this
        // row before any column is read.
        this.cursor.moveToPosition(position);
        TextView titleView = viewHolder.titleView;
        Cursor titleCursor = this.cursor;
        Cursor titleColumns = this.cursor;
        int titleSize = -labels[15];
        titleView.setText(FileUtils.capitalizeWords(titleCursor.getString(titleColumns.getColumnIndex(decode(titleSize, titleSize | 16, offset & 94)))));
        TextView artistView = viewHolder.artistView;
        Cursor artistCursor = this.cursor;
        Cursor artistColumns = this.cursor;
        byte artistSize = labels[7];
        artistView.setText(FileUtils.capitalizeWords(artistCursor.getString(artistColumns.getColumnIndex(decode(artistSize, artistSize - 4, labels[9])))));
        TextView albumView = viewHolder.albumView;
        Cursor albumCursor = this.cursor;
        Cursor albumColumns = this.cursor;
        int albumSize = labels[7] - 1;
        int albumStart = albumSize - 3;
        albumView.setText(FileUtils.capitalizeWords(albumCursor.getString(albumColumns.getColumnIndex(decode(albumSize, albumStart, albumStart | 17)))));
        viewHolder.durationView.setText(this.cursor.getString(this.cursor.getColumnIndex(decode(labels[20] + 1, -labels[10], labels[20] + 1))));
        return view;
    }

    // Decodes a string from the byte table.
    static String decode(int size, int start, int shift) {
        // Each byte after the first adds the next table entry plus 3. The arguments must keep
        // every index read, starting at 28 - shift, inside the table.
        int index = 28 - shift;
        int value = start + 97;
        int length = size + 6;
        int count = 0;
        byte[] source = labels;
        byte[] out = new byte[length];
        while (true) {
            int next = count + 1;
            out[count] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            value = value + source[index] + 3;
            index++;
            count = next;
        }
    }
}
