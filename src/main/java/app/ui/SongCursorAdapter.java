/*
 * Shows each row of a MergeCursor of tracks as a list item built in code: a title on top, a status
 * text at the top right, and a subtitle and detail line underneath. getView creates the
 * RelativeLayout and its four TextViews only when no view is recycled, and keeps them in a
 * ViewHolder tag. It then moves the cursor to the row and fills the texts. Column names and status
 * texts come from decodeString over stringTable. A chain of flag columns picks the status and
 * background, and a file that FileHandler.isSupported rejects gets a background of its own.
 */
package app.ui;

import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public final class SongCursorAdapter extends SimpleCursorAdapter {   
    /**
     * Holds the four TextViews of a row, so a recycled view is filled without searching its
     * children.
     */
    static final class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView detailView;
        TextView statusView;
    }
     
    static final byte[] stringTable = {
        76, -127, -32, 100, 32, -22, 6, -16, -1, -31, 
        4, -10, -6, -22, -14, -8, -17, -13, 8, -22, 
        -5, -12, 12, -6, -18, 2, -16, -12, -20, -6, 
        -14, 8, -30, -1, -31, 3, -3, -13, -21, -17, 
        -1, -31, 8, -20, -6, -18, 2, -16, -12, -20, 
        6, -9, -22, -1, -10, 22, -6, -22, -14, -8, 
        -17, -13, 8, -22, -5, -12, 29, -13, -21, -17, 
        0, -21, 8, -19, -1, -31, -9, 0, -22, 6, 
        -16, -22, 0, -19, -18
    };

    /**
     * Used to form call arguments: decodeSeed & 166 gives 36, and decodeSeed >>> 1 gives 62.
     */
    static int decodeSeed = 125;
     
    private final HostActivity activity;
    private final MergeCursor cursor;
     
    /**
     * Keeps the MergeCursor for getView, which reads it directly.
     */
    public SongCursorAdapter(HostActivity hostActivity, MergeCursor mergeCursor) { 
        super(hostActivity, 1, mergeCursor, new String[0], new int[0]); 
        activity = hostActivity;  
        cursor = mergeCursor; 
    }
     
    @Override 
    public final View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder viewHolder;
         
        // A new row is built only when the list has no view to recycle; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {
            convertView = new RelativeLayout(activity); 
            int padding = FileUtils.dpToPx(activity, 8);
            convertView.setPadding(padding, padding, padding, padding);
            AbsListView.LayoutParams layoutParamsBase = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(layoutParamsBase); 
            
            TextView titleTextView = new TextView(activity);
            // The ids 10001 and 10002 let the layout rules below refer to the title and the
            // subtitle.
            int txtTitleId = 10001;
            titleTextView.setId(txtTitleId); 
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f); 
            titleTextView.setTextColor(Color.WHITE); 
            titleTextView.setSingleLine(true); 
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
            titleParams.setMargins(0, 0, FileUtils.dpToPx(activity, 35), 0); 
            // The 35dp right margin leaves room for the status text.
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
            titleTextView.setLayoutParams(titleParams);  
            ((ViewGroup)convertView).addView(titleTextView); 
            
            TextView statusTextView = new TextView(activity);  
            statusTextView.setTextColor(-4342339); 
            statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f); 
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
            statusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
            statusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
            statusTextView.setLayoutParams(statusParams); 
            ((ViewGroup)convertView).addView(statusTextView); 
             
            TextView subtitleTextView = new TextView(activity); 
            int txtSubtitleId = 10002;  
            subtitleTextView.setId(txtSubtitleId);  
            subtitleTextView.setTextColor(-26113);  
            subtitleTextView.setSingleLine(true);  
            subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);  
            RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
            // The 15dp right margin keeps a gap before the detail text, which is placed to the
            // right of the subtitle.
            subtitleParams.setMargins(0, FileUtils.dpToPx(activity, 2), FileUtils.dpToPx(activity, 15), 0);  
            subtitleParams.addRule(RelativeLayout.BELOW, txtTitleId);  
            subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);  
            subtitleTextView.setLayoutParams(subtitleParams); 
            ((ViewGroup)convertView).addView(subtitleTextView);
            
            TextView detailTextView = new TextView(activity);   
            detailTextView.setTextColor(-103);  
            detailTextView.setSingleLine(true);  
            detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);  
            RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
            detailParams.setMargins(0, FileUtils.dpToPx(activity, 2), 0, 0);  
            detailParams.addRule(RelativeLayout.BELOW, txtTitleId);  
            // The detail text sits under the title and to the right of the subtitle, so its
            // position follows the subtitle's width.
            detailParams.addRule(RelativeLayout.RIGHT_OF, txtSubtitleId);  
            detailTextView.setLayoutParams(detailParams); 
            ((ViewGroup)convertView).addView(detailTextView);
             
            viewHolder = new ViewHolder(); 
            viewHolder.titleView = titleTextView; 
            viewHolder.subtitleView = subtitleTextView; 
            viewHolder.detailView = detailTextView;
            viewHolder.statusView = statusTextView;    
            // The holder is stored as the tag so that the else branch below can recover it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
         
        // With a null or closed cursor, the row is returned unfilled, so a recycled view still
        // shows its previous texts.
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position); 
            
            // getColumnIndex gives -1 when a column is missing. The flag and file lookups below
            // use getColumnIndexOrThrow, which throws IllegalArgumentException instead.
            viewHolder.titleView.setText(cursor.getString(cursor.getColumnIndex(decodeString(stringTable[70], stringTable[70] | 0x4d, stringTable[70])))); 
            viewHolder.subtitleView.setText(cursor.getString(cursor.getColumnIndex(decodeString(-stringTable[73], 46, -stringTable[8])))); 
            viewHolder.detailView.setText(cursor.getString(cursor.getColumnIndex(decodeString(-stringTable[73], 66, stringTable[70]))));  
            
            // The flag columns are checked in order, and the first nonzero one sets the status
            // text and a translucent background colour; with none set, both are cleared.
            if (cursor.getInt(cursor.getColumnIndexOrThrow(decodeString(stringTable[22] - 1, decodeSeed & 166, stringTable[6]))) != 0) {
                viewHolder.statusView.setText(decodeString(34, -stringTable[24], stringTable[35]));
                convertView.setBackgroundColor(-2013230968);
            } else if (cursor.getInt(cursor.getColumnIndexOrThrow(decodeString(stringTable[22] - 1, 70, stringTable[35]))) != 0) {
                viewHolder.statusView.setText(decodeString(51, stringTable[70], stringTable[70]));
                convertView.setBackgroundColor(-2004353024);
            } else if (cursor.getInt(cursor.getColumnIndexOrThrow(decodeString(stringTable[22] - 1, stringTable[10], -stringTable[11]))) != 0) {
                viewHolder.statusView.setText(decodeString(38, 51, stringTable[18] - 1));
                convertView.setBackgroundColor(-2006555136);
            } else if (cursor.getInt(cursor.getColumnIndexOrThrow(decodeString(stringTable[22] - 1, stringTable[66], stringTable[35]))) != 0) {
                viewHolder.statusView.setText(decodeString(39, decodeSeed >>> 1, stringTable[70]));
                convertView.setBackgroundColor(-2013265920);
            } else {
                // No flag set: a recycled row drops the status and colour of the item it showed.
                viewHolder.statusView.setText("");
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            
            // This check runs after the flag chain, so for an unsupported file this colour
            // replaces any status colour, while the status text stays.
            if (!FileHandler.isSupported(cursor.getString(cursor.getColumnIndexOrThrow(decodeString(-stringTable[38], -stringTable[38] + 4, stringTable[70]))))) {
                convertView.setBackgroundColor(-1999844148);
            }
        }
         
        return convertView; 
    }
     
    // Decodes a string from the table; the length is derived from the third argument
    static String decodeString(int off, int shift, int addend) {
        // The first byte is 116 - off. Each later byte is the previous one plus the next table
        // entry plus 11, with entries read from index shift + 4, and the cast to byte keeps the
        // low 8 bits. For example, shift 36 reads from index 40, and addend 3 gives 8 bytes.
        int idx = shift + 4;
        int cnt = 0;
        int length = addend + 5;
        int val = 116 - off;
        byte[] bytes = new byte[length];
        
        while (true) {
            int pos = cnt;
            cnt++;
            bytes[pos] = (byte) val;
            // addend must be above -5: a length of 0 makes the first write throw, and a negative
            // one throws at allocation.
            if (cnt == length) {
                return new String(bytes, 0);
            }
            byte seed = stringTable[idx];
            idx++;
            val = seed + val + 11;
        }
    }
}
