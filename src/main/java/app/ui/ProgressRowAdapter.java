/*
 * A SimpleCursorAdapter that builds each row in code rather than from a layout: a title, a status
 * label on the right, a subtitle with a second text beside it, and a thin horizontal progress bar
 * underneath. getView moves the shared cursor to the row's position and reads columns whose names
 * are decoded from the byte table. Two of those columns set the bar's max and progress. A status
 * code from 20 to 24 selects the status text and its color, and for code 20 the text is the
 * percent done. Built rows are reused through a ViewHolder kept in each row's tag.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public final class ProgressRowAdapter extends SimpleCursorAdapter {
    /**
     * Byte table walked by decodeString; every column name and status text used in getView is
     * produced from it.
     */
    private static final byte[] encodedData = { 119, 85, -114, 46, -6, -9, 13, 25, 12, 15, 12, 18, 4, 24, -1, 19, -33, 13, 8, 15, 18, -4, 26, 12, 9, 14, 19, 0, 24, -3, 11, 10, 30, -8, 10, 13, -16, 3, 8, 18, 12, -25, 27, -5, 27, 12, 21, -6, 32, 0, 21, -8, 19, 10, 24, -1, 19, -6, 9, 22, 1, 10, 17, 24, -1, 19 };
    /**
     * Masked with fixed constants to form decodeString arguments, so changing it changes which
     * strings getView reads.
     */
    private static int keyValue = 126;
    /**
     * Packed ARGB colors stored as signed ints. Index 0 is for status codes 20 and 22 and the
     * initial status color, 1 for 21, 2 for 23, 3 for 24 and the second text line, and 4 for the
     * subtitle.
     */
    private final int[] colors = { -9910784, -752896, -3801056, -13599362, -13271353 };
    private final RecordListActivity context;
    /**
     * The same cursor handed to the superclass; getView positions it and reads it directly.
     */
    private final Cursor cursor;

    public ProgressRowAdapter(RecordListActivity context, Cursor cursor) {
        // The empty column and view arrays leave the superclass nothing to bind, since getView
        // creates and fills every row itself.
        super(context, 1, cursor, new String[0], new int[0]);
        this.context = context;
        this.cursor = cursor;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is built only when no recycled view is supplied. Otherwise the holder stored in
        // its tag gives direct access to the child views.
        if(convertView == null) {
            convertView = new RelativeLayout(this.context);
            int padding = FileUtils.dpToPx(this.context, 8);
            convertView.setPadding(0, padding, 0, padding);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleView = new TextView(this.context);
            // Ids 10001 and 10002 exist only for the RelativeLayout rules below, which place the
            // subtitle, the second text and the bar relative to the title and the subtitle.
            titleView.setId(10001);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 35 dp right margin leaves room so a long single-line title stops short of the
            // status label aligned to the right.
            titleParams.setMargins(0, 0, FileUtils.dpToPx(this.context, 35), 0);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleView.setLayoutParams(titleParams);
            ((ViewGroup)convertView).addView(titleView);
            TextView statusView = new TextView(this.context);
            statusView.setTextColor(this.colors[0]);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            statusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            statusView.setLayoutParams(statusParams);
            ((ViewGroup)convertView).addView(statusView);
            TextView subtitleView = new TextView(this.context);
            subtitleView.setId(10002);
            subtitleView.setTextColor(this.colors[4]);
            subtitleView.setSingleLine(true);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 15 dp right margin separates the subtitle from the text placed to its right.
            subtitleParams.setMargins(0, FileUtils.dpToPx(this.context, 2), FileUtils.dpToPx(this.context, 15), 0);
            subtitleParams.addRule(RelativeLayout.BELOW, 10001);
            subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            subtitleView.setLayoutParams(subtitleParams);
            ((ViewGroup)convertView).addView(subtitleView);
            TextView albumView = new TextView(this.context);
            albumView.setTextColor(this.colors[3]);
            albumView.setSingleLine(true);
            albumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            RelativeLayout.LayoutParams albumParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            albumParams.setMargins(0, FileUtils.dpToPx(this.context, 2), 0, 0);
            albumParams.addRule(RelativeLayout.BELOW, 10001);
            // Sits on the same line as the subtitle: below the title and to the right of the
            // subtitle.
            albumParams.addRule(RelativeLayout.RIGHT_OF, 10002);
            albumView.setLayoutParams(albumParams);
            ((ViewGroup)convertView).addView(albumView);
            // The horizontal style gives a flat bar rather than a spinner.
            ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            // Full width and 5 dp tall, placed under the subtitle.
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this.context, 5));
            barParams.setMargins(0, FileUtils.dpToPx(this.context, 2), 0, FileUtils.dpToPx(this.context, 2));
            barParams.addRule(RelativeLayout.BELOW, 10002);
            barParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            progressBar.setLayoutParams(barParams);
            ((ViewGroup)convertView).addView(progressBar);
            holder = new ViewHolder();
            holder.titleView = titleView;
            holder.subtitleView = subtitleView;
            holder.albumView = albumView;
            holder.statusView = statusView;
            holder.progressBar = progressBar;
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // All rows share one cursor, so it must be moved to this position before any column is
        // read.
        this.cursor.moveToPosition(position);
        holder.titleView.setText(this.cursor.getString(this.cursor.getColumnIndex(decodeString(-ProgressRowAdapter.encodedData[43], ProgressRowAdapter.encodedData[27], ProgressRowAdapter.encodedData[27] | 7))));
        holder.subtitleView.setText(this.cursor.getString(this.cursor.getColumnIndex(decodeString(53, ProgressRowAdapter.encodedData[11], ProgressRowAdapter.encodedData[24]))));
        holder.albumView.setText(this.cursor.getString(this.cursor.getColumnIndex(decodeString(ProgressRowAdapter.encodedData[3] - 1, ProgressRowAdapter.encodedData[11], ProgressRowAdapter.encodedData[18]))));
        // Max, progress and status are stored as strings and parsed with Integer.parseInt, so a
        // null or non-numeric value throws NumberFormatException.
        int max = Integer.parseInt(this.cursor.getString(this.cursor.getColumnIndex(decodeString(ProgressRowAdapter.keyValue & 171, ProgressRowAdapter.encodedData[27], ProgressRowAdapter.encodedData[37]))));
        int progress = Integer.parseInt(this.cursor.getString(this.cursor.getColumnIndex(decodeString(ProgressRowAdapter.keyValue & 21, ProgressRowAdapter.encodedData[37], ProgressRowAdapter.encodedData[37] + 4))));
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max; the reverse order could clip the value against the previous row's max.
        holder.progressBar.setMax(max);
        holder.progressBar.setProgress(progress);
        int status = Integer.parseInt(this.cursor.getString(this.cursor.getColumnIndex(decodeString(ProgressRowAdapter.encodedData[42], ProgressRowAdapter.encodedData[27], -ProgressRowAdapter.encodedData[43]))));
        // For codes other than 20 to 24 neither text nor color is set here, so a reused view keeps
        // the status from its previous row.
        if(status == 20) {
            // The percentage is progress*1.0/max*100, truncated by the int cast. For example, 37
            // of 120 gives 30.83, shown as 30. With a max of 0 the double division gives infinity
            // or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            holder.statusView.setText(new StringBuilder(String.valueOf((int)(progress * 1.0 / max * 100.0))).append(decodeString(ProgressRowAdapter.encodedData[27], ProgressRowAdapter.encodedData[27] | 78, ProgressRowAdapter.encodedData[27])).toString());
            holder.statusView.setTextColor(this.colors[0]);
        }
        else if(status == 21) {
            holder.statusView.setText(decodeString(ProgressRowAdapter.encodedData[27], ProgressRowAdapter.encodedData[27] | 35, -ProgressRowAdapter.encodedData[43]));
            holder.statusView.setTextColor(this.colors[1]);
        }
        else if(status == 22) {
            holder.statusView.setText(decodeString(ProgressRowAdapter.encodedData[8], ProgressRowAdapter.encodedData[8] << 2, ProgressRowAdapter.encodedData[18]));
            holder.statusView.setTextColor(this.colors[0]);
        }
        else if(status == 23) {
            holder.statusView.setText(decodeString(ProgressRowAdapter.encodedData[48], ProgressRowAdapter.encodedData[48] | 13, -ProgressRowAdapter.encodedData[43]));
            holder.statusView.setTextColor(this.colors[2]);
        }
        else if(status == 24) {
            holder.statusView.setText(decodeString(37, 34, -ProgressRowAdapter.encodedData[43]));
            holder.statusView.setTextColor(this.colors[3]);
        }

        return convertView;
    }

    // Builds a string from the byte table
    private static String decodeString(int offset, int seed, int lastIndex) {
        // Table reading starts at offset + 4.
        int index = offset + 4;
        // Output length is lastIndex + 1, so a lastIndex of 0 gives a single byte.
        byte[] out = new byte[lastIndex + 1];
        // The first byte is 115 - seed. Each later byte subtracts the next table entry and adds
        // 11, so a byte of 100 followed by an entry of 15 gives 96.
        int value = 115 - seed;
        int pos = 0;
        while(true) {
            out[pos] = ((byte)value);
            int nextPos = pos + 1;
            // The end check comes after the write, so every position is filled and exactly length
            // - 1 table entries are read.
            if(pos == out.length - 1) {
                break;
            }

            value = value - ProgressRowAdapter.encodedData[index] + 11;
            ++index;
            pos = nextPos;
        }

        // With hibyte 0, each byte becomes the char with the same low 8 bits.
        return new String(out, 0);
    }

    /**
     * Holds the five child views of a built row and is stored as that row's tag, so a reused row
     * needs no rebuilding or lookup.
     */
    static final class ViewHolder {
        TextView subtitleView;
        TextView albumView;
        TextView statusView;
        ProgressBar progressBar;
        TextView titleView;
    }
}
