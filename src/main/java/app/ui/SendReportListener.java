/*
 * Reads three text fields, trims and lower-cases them, and joins them into a path after
 * App.downloadPathPrefix. A decoded separator goes between the parts and a decoded trailing token
 * ends the path. It then starts BackgroundService with the three values, activity.url and the path
 * as extras. The extra keys come from AppContext.decodeString, and this class's own decodeString
 * supplies the separators, pattern and suffixes.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import uk.hebe3.comm.App;

/**
 * Dialog button handler that collects the title, artist and album fields, builds the file path from
 * them and hands both the fields and the path to BackgroundService.
 */
final class SendReportListener implements DialogInterface.OnClickListener {
	
	private final EditText titleInput;
    private final EditText artistInput;
    private final EditText albumInput;
    
    private AppContext activity;
    
    SendReportListener(
    		  AppContext activity
    		, EditText titleInput
    		, EditText artistInput
    		, EditText albumInput) {
    	
    	this.activity = activity;
        this.titleInput = titleInput;
        this.artistInput = artistInput;
        this.albumInput = albumInput;
    }
	
	private static final byte[] keyBytes = { 9,82,28,70, 62,-58,44,62,2,-62}; 
	private static String decodeString(int start, int offset, int length) {

		// The buffer size is 4 - 3 * start, so start must be 1 or less; start 0 gives 4 bytes and
		// start 1 gives 1 byte.
		int size = 4 - (3 * start);
		int key = 95 - length;

		// index is incremented before each read, so reads run from offset + 5 to offset + 3 +
		// size. For a 4-byte result that is offset + 5 through offset + 7, which must fall inside
		// the ten entries.
		int index = offset + 4;
		int position = 0;
		byte[] buf = new byte[size];

		final int i = size -1;

		while(true) {
			buf[position] = ((byte)key);
			if(position == i) break;
			position++;
			index++;
			// Each next byte is the previous key plus 1 plus the table entry; for example, 50 and
			// entry 2 give 53.
			key = (key + 1) + keyBytes[index];

		}

		return new String(buf, 0);
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		
		dialog.dismiss();
		
		// Trimmed and lower-cased. The same normalised values go into both the file path and the
		// intent extras, so the two always match.
		String title = titleInput.getText().toString().trim().toLowerCase();
        String artist = artistInput.getText().toString().trim().toLowerCase();
        String album = albumInput.getText().toString().trim().toLowerCase();
        
        // start and offset both derive from keyBytes[8]. Every call below that passes start relies
        // on 4 - 3 * start staying positive.
        int start = keyBytes[8] - 1;
        int offset = -start;
        String encodestr = decodeString(0, keyBytes[8], 49);
        
		StringBuilder sb = new StringBuilder(App.downloadPathPrefix);
		
		// replaceAll treats the decoded first argument as a regular expression, and the same
		// pattern and replacement are applied to all three fields.
		sb.append(title.replaceAll(decodeString(start, offset, offset & 0x3f), decodeString(start, offset, offset + 1)));
		sb.append(decodeString(start, offset, offset & 0x3c));
		sb.append(artist.replaceAll(decodeString(start, offset, offset & 0x3f), decodeString(start, offset, offset + 1)));
		sb.append(decodeString(start, offset, offset & 0x3c));
		sb.append(album.replaceAll(decodeString(start, offset, offset & 0x3f), decodeString(start, offset, offset + 1)));
		sb.append(decodeString(start, offset, offset & 0x3c));
		// The trailing token depends on activity.mode: 0 picks one string, and any other value
		// picks encodestr.
		sb.append(activity.mode == 0 ? decodeString(0, -1, 49) : encodestr);

        String path = sb.toString();
		
		final AppContext ct = this.activity;
		String link = ct.url;
		
	    
	    Intent serviceIntent = new Intent();
	    // Targets BackgroundService explicitly, through the application context.
	    serviceIntent.setClass(ct.getApplicationContext(), BackgroundService.class);
	    
	    // The title and path keys share the same first argument and differ only in the second, so
	    // they decode separately.
	    serviceIntent.putExtra(AppContext.decodeString(AppContext.encodedStrings[318], 215, AppContext.encodedStrings[165]), title);
	    serviceIntent.putExtra(AppContext.decodeString(AppContext.encodedStrings[401], 198, AppContext.encodedStrings[165]), artist);
	    serviceIntent.putExtra(AppContext.decodeString(AppContext.encodedStrings[105], AppContext.encodedStrings[105] | 0x49, AppContext.encodedStrings[165]), album);
	    serviceIntent.putExtra(AppContext.decodeString(AppContext.encodedStrings[49], 134, AppContext.encodedStrings[165]), link);
	    serviceIntent.putExtra(AppContext.decodeString(AppContext.encodedStrings[318], 563, AppContext.encodedStrings[165]), path);
	    // The service starts on any button press that reaches this handler, because which is never
	    // checked.
	    ct.startService(serviceIntent);
	    
	}
	
	
}
