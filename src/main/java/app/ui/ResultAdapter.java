/*
 * Fills a list with query result rows, building each row's layout in code instead of inflating
 * one. A row shows title, artist and album, each capitalized by FileUtils.capitalizeWords, plus a
 * fourth column shown as it is. All four are looked up by column name on the cursor the adapter
 * keeps. Rows are recycled through a ViewHolder stored as the view's tag, and the column names
 * come from decode.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public final class ResultAdapter extends SimpleCursorAdapter {
    static final byte[] labels = {68, -32, -65, 76, -7, -4, -10, 4, -16, 9, -11, 8, -13, 16, -11, -2, -16, 9, -11, 14, -1, -14, 7, -2, -9, -16, 9, -11, -10, 6, -10, 10, -15};
    private static int offset = 57;
    /**
     * ARGB text colors: index 0 is used for the fourth field, 1 for the album line and 2 for the
     * artist line.
     */
    private final int[] rowColors = {-752896, -13599362, -13271353};
    private final ResultActivity context;
    /**
     * getView moves this cursor itself instead of relying on the cursor the base adapter would
     * pass to bindView.
     */
    private final Cursor cursor;

    /**
     * Holds a row's four text views so that a recycled row skips building its layout again.
     */
    static final class ViewHolder {
        TextView albumView;
        TextView artistView;
        TextView durationView;
        TextView titleView;

        ViewHolder() {
        }
    }

    public ResultAdapter(ResultActivity resultActivity, Cursor cursor) {
        // The layout id 1 and the empty column mappings play no part in drawing rows here, because
        // getView builds and fills every row itself.
        super(resultActivity, 1, cursor, new String[0], new int[0]);
        this.context = resultActivity;
        this.cursor = cursor;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means a new row is built; otherwise the holder stored in its tag is
        // reused.
        if (view == null) {
            RelativeLayout relativeLayout = new RelativeLayout(this.context);
            // Adds 5dp of padding above and below, converted to pixels.
            int padding = FileUtils.dpToPx(this.context, 5);
            relativeLayout.setPadding(0, padding, 0, padding);
            relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            TextView titleText = new TextView(this.context);
            // Ids 10001 and 10002 serve only as anchors for the RelativeLayout BELOW rules of the
            // lines under them.
            titleText.setId(10001);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            titleText.setTextColor(Color.WHITE);
            titleText.setSingleLine(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleText.setLayoutParams(titleParams);
            relativeLayout.addView(titleText);
            TextView artistText = new TextView(this.context);
            artistText.setId(10002);
            artistText.setTextColor(this.rowColors[2]);
            artistText.setSingleLine(true);
            artistText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            RelativeLayout.LayoutParams artistParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            artistParams.addRule(RelativeLayout.BELOW, 10001);
            artistParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            artistText.setLayoutParams(artistParams);
            relativeLayout.addView(artistText);
            TextView albumText = new TextView(this.context);
            albumText.setTextColor(this.rowColors[1]);
            albumText.setSingleLine(true);
            albumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            RelativeLayout.LayoutParams albumParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            albumParams.addRule(RelativeLayout.BELOW, 10002);
            albumParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            albumText.setLayoutParams(albumParams);
            relativeLayout.addView(albumText);
            TextView durationText = new TextView(this.context);
            durationText.setTextColor(this.rowColors[0]);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            RelativeLayout.LayoutParams durationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Album and the fourth field share the line under the artist, album at the left edge
            // and the fourth field at the right.
            durationParams.addRule(RelativeLayout.BELOW, 10002);
            durationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            durationText.setLayoutParams(durationParams);
            relativeLayout.addView(durationText);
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
        // The kept cursor is moved for every row, so after getView it is left on the last row
        // drawn.
        this.cursor.moveToPosition(position);
        TextView titleView = viewHolder.titleView;
        int titleSize = -labels[15];
        // Each field is found by column name when the row is bound, so the cursor must contain all
        // four decoded names.
        titleView.setText(FileUtils.capitalizeWords(this.cursor.getString(this.cursor.getColumnIndex(decode(titleSize, titleSize | 16, offset & 94)))));
        TextView artistView = viewHolder.artistView;
        byte artistSize = labels[7];
        artistView.setText(FileUtils.capitalizeWords(this.cursor.getString(this.cursor.getColumnIndex(decode(artistSize, artistSize - 4, labels[9])))));
        TextView albumView = viewHolder.albumView;
        int albumSize = labels[7] - 1;
        int albumStart = albumSize - 3;
        albumView.setText(FileUtils.capitalizeWords(this.cursor.getString(this.cursor.getColumnIndex(decode(albumSize, albumStart, albumStart | 17)))));
        // Only this field skips capitalizeWords and is shown exactly as the cursor returns it.
        viewHolder.durationView.setText(this.cursor.getString(this.cursor.getColumnIndex(decode(labels[20] + 1, -labels[10], labels[20] + 1))));
        return view;
    }

    // Decodes a string from the byte table.
    static String decode(int size, int start, int shift) {
        // Reads the table from index 28-shift, starting at start+97 and adding each entry plus 3,
        // for size+6 bytes. A size below -5 throws, and 28-shift must leave room in the table for
        // size+5 reads.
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
