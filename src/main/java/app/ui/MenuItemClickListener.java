/*
 * Turns a tap on a menu list into an action chosen by its position, from 0 to 9. Most positions
 * open an activity, and position 8 asks the activity to open its rate page. Position 4 runs a
 * media scan once, guarded by a stored flag, and position 9 starts an intent whose action and URI
 * come from stringTable. decodeString builds every preference name, key, action and URI used here,
 * so the arguments at each call site decide the text.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import uk.hebe3.comm.App;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    // Obfuscated encoded data
    private static final byte[] stringTable = {
        62, -13, 38, -29, 2, -13, 1, -7, 10, 10,
        -20, 7, 3, 9, 1, 1, -21, 10, 4, 3,
        -1, 3, 2, 2, -13, 1, 13, -20, 8, 6,
        -1, 12, 0, -4, -54, -11, 0, 72, 0, 0,
        -73, 56, -5, 2, 2, -3, 13, 0, -4, -61,
        53, 12, -2, -62, 56, 13, 1, -7, -9, 14,
        -6, 8, -2, -10, -6, 3, 12, -13, 0, 13,
        -10, 14, -3, -6, -5, -54, 59, 5, 6, -15,
        9, 6, -70, 51, 2, 17, -11, 6, -1, -64,
        40, -13, -4, 18
    };

    /**
     * Read only for its size, which sets the limit on the positions acted on.
     */
    private final ArrayList items;
    private MainActivity2 activity;
    private final Context context;

    MenuItemClickListener(MainActivity2 activity, ArrayList items, Context context) {
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    // Decodes a string from the table; the length is derived from the first argument
    private static String decodeString(int off, int shift, int addend) {
        // The first byte is addend + 97, and each later byte adds the next table entry, starting
        // at index shift + 5. The cast keeps the low 8 bits, and the zero high byte maps each byte
        // to a char from 0 to 255. For example, off 30 gives a 9-byte string that reads entries
        // shift + 5 through shift + 12.
        int idx = shift + 4;
        int length = 39 - off;
        int pos = 0;
        int val = addend + 97;
        byte[] bytes = new byte[length];
        int last = length - 1;
        
        while (true) {
            idx++;
            bytes[pos] = (byte) val;
            if (pos == last) {
                return new String(bytes, 0);
            }
            pos++;
            val += stringTable[idx];
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the item count do nothing. Below that the positions are distinct,
        // so at most one of the branches below runs.
        if (position >= items.size()) return;
        
        if (position == 0) {
            Intent intent = new Intent();
            intent.setClass(context, SearchActivity.class);
            activity.startActivity(intent);
        }
        
        if (position == 1) {
            Intent intent = new Intent();
            intent.setClass(context, UiContext.class);
            activity.startActivity(intent);
        }
        
        if (position == 2) {
            Intent intent = new Intent();
            intent.setClass(context, RecordListActivity.class);
            activity.startActivity(intent);
        }
        
        if (position == 3) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            activity.startActivity(intent);
        }
        
        // The flag defaults to true, so the first tap with storage ready starts a scan of
        // App.scanTarget and stores false, and later taps open HostActivity2. If storage is not
        // ready, the flag stays true and the next tap tries the scan again.
        if (position == 4) {
            SharedPreferences prefs = activity.getSharedPreferences(
                decodeString(30, stringTable[93], -stringTable[79]), Context.MODE_PRIVATE);
            
            if (prefs.getBoolean(
                decodeString(stringTable[93] + 1, stringTable[20], -stringTable[79]), true)) {
                
                if (FileUtils.isExternalStorageReady(activity)) {
                    new ScanMediaTask(activity, App.scanTarget, true).execute(new Void[0]);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The key is built with the same arguments as in the read above, so the write
                    // goes to the flag that was checked.
                    editor.putBoolean(
                        decodeString(stringTable[93] + 1, stringTable[20], -stringTable[79]), false);
                    // commit writes synchronously, so the flag is stored before the click handler
                    // returns.
                    editor.commit();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(context, HostActivity2.class);
                activity.startActivity(intent);
            }
        }
        
        if (position == 5) {
            Intent intent = new Intent(context, ResultsActivity.class);
            activity.startActivity(intent);
        }
        
        if (position == 6) {
            Intent intent = new Intent(context, HostActivity.class);
            activity.startActivity(intent);
        }
        
        if (position == 7) {
            // Without ready storage this position does nothing.
            if (FileUtils.isExternalStorageReady(activity)) {
                Intent intent = new Intent();
                intent.setClass(context, GalleryActivity.class);
                activity.startActivity(intent);
            }
        }
        
        if (position == 8) {
            activity.openRatePage();
        }
        
        if (position == 9) {
            // Any exception while building or starting the intent, such as no activity to handle
            // it, is swallowed, so the tap then has no effect.
            try {
                Uri uri = Uri.parse(
                    decodeString(
                        stringTable[32], 
                        stringTable[32] | 0x1A, 
                        stringTable[11]
                    )
                );
                Intent intent = new Intent(
                    decodeString(
                        stringTable[26], 
                        -stringTable[89], 
                        stringTable[32]
                    ), 
                    uri
                );
                activity.startActivity(intent);
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
    }
}
