/*
 * Builds the main menu screen in code: a vertical layout with a weighted list above a fixed-height
 * ad banner, filled with ten MenuItem2 entries whose texts come from decodeText. onCreate also
 * sets App.memoryLevel from the device memory class. Each onResume increments a launch counter in
 * shared preferences and, at multiples of 17, 37 and 29, shows one of the dialogs built in
 * onCreateDialog unless that dialog's preference flag is set. The back key opens an exit dialog,
 * and openRatePage starts an intent and then sets the flag that stops the 17-launch dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

import uk.hebe3.comm.App;

public class MainActivity2 extends Activity {
		
	/**
	 * Base value mixed into many decodeText arguments through |, & and + or -. It is static but
	 * not final, so changing it changes what every one of those calls returns.
	 */
	static int keyOffset = 205;
	
	/**
	 * decodeText reads this table, and many calls also take their own arguments from its entries,
	 * so editing one entry can change several decoded strings at once.
	 */
	static final byte[] encodedStrings = { 19,123,43,-23,-33,-12,1,86,-43,-1,31,21,-34,-41,-6,11,4,-1,16,-1,1,-11,84,-31,-45,2,82,-77,3,80,-75,14,-15,9,8,-13,-42,3,10,-1,-7,7,79,-35,-49,17,-9,-17,6,-16,89,-82,7,1,82,-4,8,-80,15,4,0,-7,-4,10,-11,91,-80,15,-5,9,6,-16,16,3,70,-81,6,3,9,-10,-12,71,-70,1,4,1,-2,-11,91,-80,15,4,-10,4,2,10,-7,12,70,-87,12,-4,87,-82,7,81,-71,-3,-3,1,21,-9,2,78,-77,-4,5,84,-63,-11,1,-3,14,5,-11,84,-63,-20,20,-12,6,4,10,71,-63,-13,2,56,28,-37,-38,5,10,70,-43,-26,-3,11,-11,84,-16,8,14,-77,3,11,71,-77,11,72,-82,14,5,71,-78,3,1,-3,11,13,-15,84,-63,-11,12,70,-65,-7,13,-16,2,12,8,69,-69,8,-10,10,59,14,-34,-41,81,-87,12,-4,87,-85,24,-11,-4,86,-82,7,81,-82,4,-5,91,-71,-9,55,0,-15,13,-11,15,-9,-3,-27,0,8,71,-83,4,85,-77,3,80,-68,7,0,0,5,-11,2,6,0,15,1,9,0,-13,2,19,-18,13,9,-15,15,3,-41,81,-87,12,-4,87,-80,15,6,-9,2,-11,91,-85,24,-11,-4,86,-82,7,81,-67,-17,17,-9,86,-82,14,1,-8,85,-63,-13,2,51,-21,-3,9,-11,7,3,11,-21,-3,9,-11,7,3,11,71,-43,-18,-8,8,-11,-11,12,-12,5,8,7,56,-57,-3,-4,17,-7,-4,72,-53,-17,6,4,19,53,-35,0,21,-6,7,4,-15,-26,-19,9,-15,15,71,-84,15,10,-41,81,-87,12,-4,87,-85,24,-11,-4,86,-82,7,81,-81,13,9,-15,15,71,-82,14,1,-8,85,-63,-13,2,82,-85,16,-9,14,74,-87,12,-4,5,84,-68,-10,11,6,-7,12,-13,85,-77,-1,84,-68,7,-10,6,-1,5,6,-12,54,-27,9,-14,19,-15,-5,0,15,1,-11,22,-6,-4,3,-35,9,-15,0,3,-17,4,-10,4,2,10,-7,12,-31,7,1,-13,-17,17,-16,6,-15,17,-3,74,-63,-11,12,70,-66,-9,-6,11,4,-1,16,-1,70,-77,-5,19,-11,84,-15,3,6,-2,2,2,6,-2,2,2,18,-36,-10,15,2,39,-70,1,4,1,74,-79,-2,22,-9,5,-9,-3,91,-43,-1,31,21,-75,-6,4,12,8,69,-68,-10,5,4,79,-37,-11,-31,9,11,-12,85,-43,-38,4,12,8,55,16,-55,-20,-4,87,-67,-15,19,-7,80,-65,-10,-4,11,10,70,-65,-13,15,6,-17,17,71,-87,12,-4,5,84,-77,-6,11,80,-80,11,-3,9,-11,7,3,11,71,-68,-10,5,4,79,-82,14,5,-6,65,16,24,2,-61,43,-70,1,4,1,-2,-11,91,-80,15,4,-10,4,2,10,-7,12,70,-87,12,-4,87,-82,7,81,-71,-3,-3,1,21,-9,2,78,-71,-9,72,38,2,2,2,-92,-10,2,6,56,13,2,-63,6,13,-22,77,-55,-6,2,10,-3,9,57,-51,-10,4,64,-66,1,7,-1,15,56,-48,-13,2,-1,70,-51,1,-13,21,-6,-1,-5,54,-40,7,41,-54,12,63,-56,5,5,-1,52,-18,-11,15,-4,4,71,-82,14,5,71,-66,-9,-6,11,4,-1,16,-1,-3,-3,9,-16,6,-15,17,-3,74,-4,8,-66,-9,-6,11,4,-1,16,-1,70,-75,6,-1,2,5,-4,3,-3,85,-77,11,72,-81,6,3,9,-10,-18,-8,8,71,-87,12,-4,5,84,-77,-6,11,80,-80,11,-3,9,-11,7,3,11,71,-68,-10,5,4,79,-63,-11,-9,91,-63,-18,19,-3,-4,81,-68,-1,-1,9,-26,13,-22,91,-82,14,5,71,-81,6,3,9,73,-85,16,-9,14,74,-74,-11,9,11,8,-14,-27,0,8,49,9,-52,48,7,2,-46,49,-48,53,-47,53,2,-50,53,-45,48,5,-5,8,1,1,4,0,-45,51,1,-50,50,1,-44,0,15,1,9,0,-13,2,19,-11,13,-18,9,13,-3,11,-19,13,-2,10,-12,-11,12,-12,5,8,7,56,-57,-3,-4,17,-7,-4,72,-53,-17,6,4,19,53,-36,17,-17,6,-26,13,-22,22,-11,-41,-6,11,4,-1,16,-1,-41,81,-87,12,-4,87,-74,5,0,8,71,-82,14,1,-8,85,-63,-13,2,51,33,-39,-27,72,-87,12,-4,87,-74,5,0,8,71,-71,-9,74,14,-78,6,9,6,-16,16,71,-70,5,-5,-2,82,-80,19,-17,17,71,-63,-11,12,70,-74,9,6,-19,19,71,-65,-10,4,2,10,-7,-4,86,-77,3,80,-82,14,5,71,-75,14,-15,9,8,-13,74,14,-82,14,9,-11,5,-6,84,25,2,-66,-31,-3,17,45,-24,-18,1,-8,85,-66,-3,10,-9,-1,10,73,-85,16,-1,2,78,-76,1,-3,86,-78,3,1,82,-83,7,82,-63,-3,-12,17,-11,84,-87,12,-4,87,-80,19,-17,17,71,-77,3,80,-75,14,-15,9,8,-13,72,-18,-11,15,-4,4,71,-82,14,5,71,-81,6,3,9,-10,85,-77,3,80,-87,12,-4,5,84,-78,10,-5,3,11,-13,-17,17,71,-19,23,-81,1,21,-15,1,85,-77,3,80,-78,6,13,-22,91,-81,1,7,-1,15,-11,12,-12,5,8,7,56,-57,-3,-4,17,-7,-4,72,-49,0,-15,13,-4,3,66,-35,16,-7,12,-29,0,-6,6,-9,5,-4,9,12,-13,85,-32,-43,-7,0,15,1,9,-17,15,4,-10,4,16,-2,-3,5,4,-6,8,3,-16,6,-15,17,-3,74,-4,8,-66,-9,-6,11,4,-1,16,-1,70,-75,6,-1,2,5,-4,3,-3,85,-77,11,72,-38,6,38,-85,24,-9,2,-2,17,-13,13,-11,1,-16,6,-15,17,-3,74,-4,8,-66,-9,-6,11,4,-1,16,-1,70,-82,14,-5,-4,4,20,-11,12,-13,85,-77,11,72,-80,11,-3,9,-11,7,3,11,-19,9,-15,15,-28,-11,13,0,-5,-10,2,6,56,13,2,-63,6,13,-22,77,-55,-6,2,10,-3,9,57,-51,-10,4,64,-66,1,7,-1,15,56,-48,-13,2,-1,70,-51,1,-13,21,-6,-1,-5,54,-40,7,41,-54,12,63,-56,5,5,-1,52,-16,6,-15,17,-3,-11,12,-12,5,8,7,56,-57,-3,-4,17,-7,-4,72,-49,0,-15,13,-4,3,66,-38,15,6,-16,17,-17,6,71,-63,6,13,-6,-3,-49,17,-9,-19,-17,17,-11,0,15,1,9,0,-13,2,19,-17,19,-17,17,3 };
	/**
	 * Created in onCreate and destroyed in onDestroy, so onDestroy relies on onCreate having run
	 * first.
	 */
	private com.mopub.mobileads.MoPubView adView;
	
	// Decodes a string from the encodedStrings table
	static String decodeText(int start, int offset, int length) {

		byte[] source = encodedStrings;
		// The result has 230 - length bytes, so length must be at most 229; 230 gives an empty
		// buffer and the write to buf[0] throws. For example, length 222 yields 8 bytes.
		int size = 230 - length;
		// The first output byte is offset + 66, truncated to a byte when stored.
		int key = offset + 66;

		// i1 is incremented before each read, so reads start at 1324 - start and end at 1323 -
		// start + size - 1, which must stay inside the table.
		int i1 = 1323 - start;
		int position = 0;
		byte[] buf = new byte[size];

		final int i = size -1;

		while(true) {

			// Each byte is stored before the next key is computed, so the first byte never reads
			// the table.
			buf[position] = (byte)key;

			if(position == i) break;
			position++;
			i1++;

			// Each next byte is the previous key minus the table entry plus 2; for example, key
			// 100 and entry 3 give 99.
			key = (key - source[i1] + 2);
		}
		
		// The String(byte[], int hibyte) constructor with hibyte 0 maps each byte, masked to
		// 0-255, to one char with no charset decoding, so the result has exactly size chars.
		return new String(buf, 0);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the banner after the superclass teardown.
		adView.destroy();
		
	}
	
	@Override
	public void onCreate(final Bundle state) {
		
		super.onCreate(state);
		
		// The result is cast to ActivityManager, so the decoded name must select a service of that
		// type. Otherwise the cast throws, and a null result fails on the next line.
		ActivityManager activityManager = (ActivityManager) getSystemService(decodeText(1112, encodedStrings[10], 222));
		int memoryClass = activityManager.getMemoryClass();
		// The memory class is in megabytes. Below 48 gives level 0, 48 through 64 gives 1, and
		// above 64 gives 2; for example, 64 gives 1 and 96 gives 2.
		if(memoryClass < 48) App.memoryLevel = 0;
		else
			if(memoryClass >= 48 && memoryClass <= 64) App.memoryLevel = 1;
			else App.memoryLevel = 2;
		
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A weight sum of 1, together with the list's weight of 1, gives the list all the height
		// the 50dp banner leaves free.
		container.setWeightSum(1.0f);

		final ListView lv = new ListView(this);
		// A height of 0 with weight 1 lets the weight alone decide the list's height.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 0), 1);
		// A 15dp bottom margin separates the list from the banner below it.
		lp.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
		lv.setLayoutParams(lp);
		container.addView(lv);
		
		adView = new MoPubView(this);
		
		LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 50));
	    
	    adLayoutParams.gravity = Gravity.CENTER;
		adView.setLayoutParams(adLayoutParams);

		adView.setAdUnitId(decodeText(538, -encodedStrings[469], 198));
		adView.loadAd();

		container.addView(adView);
		// The content view is set only after both children are added, so the layout is complete
		// when first shown.
		setContentView(container);
		
		// The same list instance goes to both the adapter and the click listener, so a clicked
		// position maps to the same MenuItem2 in both.
		ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
		
		list.add(new MenuItem2(decodeText(-encodedStrings[792], encodedStrings[45], 224), decodeText(640, encodedStrings[45], 195)));
		// While keyOffset stays 205, keyOffset | 0x430 is 1277 and keyOffset & 0x3f6 is 196, which
		// gives a 34-byte string.
		list.add(new MenuItem2(decodeText(909, encodedStrings[6], 224), decodeText(keyOffset | 0x430, encodedStrings[128], keyOffset & 0x3f6)));
		// Length arguments of the form encodedStrings[n] | mask depend on that table entry, so
		// changing the entry also changes the decoded string's length.
		list.add(new MenuItem2(decodeText(458, encodedStrings[25], encodedStrings[25] | 0xdc), decodeText(661, encodedStrings[15], 3 + keyOffset)));
		list.add(new MenuItem2(decodeText(923, encodedStrings[38], encodedStrings[38] | 0xd5), decodeText(297, encodedStrings[15], -5+keyOffset)));
		// keyOffset | 0x102 is 463 while keyOffset is 205.
		list.add(new MenuItem2(decodeText(keyOffset | 0x102, encodedStrings[31], 224), decodeText(565, encodedStrings[31], keyOffset)));
		list.add(new MenuItem2(decodeText(1038, encodedStrings[18], encodedStrings[18] | 0xce), decodeText(145, encodedStrings[45], encodedStrings[45] | 0xae)));
		list.add(new MenuItem2(decodeText(1031, encodedStrings[18], encodedStrings[18] | 0xc8), decodeText(606, encodedStrings[15], 188)));
		list.add(new MenuItem2(decodeText(218, encodedStrings[60], encodedStrings[60] | 0xd7), decodeText(187, encodedStrings[45], encodedStrings[45] | 0xaa)));
		// The first string here is decoded from the same arguments as dialog 74's title and
		// positive label, so all three show the same text.
		list.add(new MenuItem2(decodeText(893, encodedStrings[18], 226), decodeText(-1 + 269, encodedStrings[18], keyOffset - 1)));
		list.add(new MenuItem2(decodeText(541, encodedStrings[38], 226), decodeText(1105, encodedStrings[38], 211)));
		
		lv.setAdapter(new MenuAdapter(this, list));
		// The listener receives the application context in addition to the activity.
		lv.setOnItemClickListener(new MenuItemClickListener(this, list, getApplicationContext()));
	}
	
    @Override
	protected void onResume() {

    	super.onResume();    	
    	// keyOffset | 0x10 is 221 because bit 0x10 is clear in 205, so the preferences name is 9
    	// bytes long.
    	SharedPreferences prefs = getSharedPreferences(decodeText(917, -encodedStrings[792], keyOffset | 0x10), Activity.MODE_PRIVATE);
    	
    	// A missing key reads as 0, so the first resume stores 1.
    	int launchCount =  prefs.getInt(decodeText(507, -encodedStrings[792], 4+keyOffset), 0);
    	// The three flags default to false, so each dialog stays eligible until its flag is
    	// written true.
    	boolean dontRemind = prefs.getBoolean(decodeText(encodedStrings[60], -encodedStrings[792], 216), false);
    	boolean remindDismissed = prefs.getBoolean(decodeText(-1+keyOffset, -encodedStrings[792], 212), false);
    	boolean dontShare = prefs.getBoolean(decodeText(1087, -encodedStrings[792], 215), false);
    	// The count is incremented before the checks, so no dialog can appear before the 17th
    	// resume.
    	launchCount++;
    	

    	
    	// The three tests are independent, so one resume can request more than one dialog; for
    	// example, count 629 (17 × 37) matches both 74 and 72.
    	if(launchCount % 17 == 0 && !dontRemind) {
    		// Managed dialogs are built once through onCreateDialog and reused on later showDialog
    		// calls with the same id.
    		showDialog(74);
    	}
    	
    	if(launchCount % 37 == 0 && !remindDismissed) {
    		showDialog(72);
    	}
    	
    	if(launchCount % 29 == 0 && !dontShare) {
    		showDialog(73);
    	}
    	        
        // Store the incremented launch count
        SharedPreferences.Editor editor = prefs.edit();
        // Uses the same key as the read above, so the next resume continues from this value;
        // commit writes synchronously.
        editor.putInt(decodeText(507, -encodedStrings[792], 4+keyOffset), launchCount);
        editor.commit();
    }
	
	
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent e) {
		
		// Back is consumed and opens dialog 14 instead of finishing the activity; every other key
		// returns false, which reports it as unhandled.
		if(pKeyCode == KeyEvent.KEYCODE_BACK) {
			
			showDialog(14);
			
			return true;
			
		}
		
		return false;
		
	}
	
	final void openRatePage() {
		
		// Any exception from parsing, launching or saving is caught and ignored. The flag is
		// written only after startActivity returns, so a failed launch leaves the reminder active.
		try {
			Uri uri = Uri.parse(decodeText(98, encodedStrings[606], 177));
			// encodedStrings[654] supplies the start argument, and keyOffset - 1 (204) sets a
			// 26-byte result.
			startActivity(new Intent(decodeText(encodedStrings[654], encodedStrings[10], keyOffset -1 ), uri));
			
			SharedPreferences prefs = getSharedPreferences(decodeText(917, -encodedStrings[792], keyOffset | 0x10), Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// This is the key onResume reads as dontRemind, so once it is set, dialog 74 stops
			// appearing.
			editor.putBoolean(decodeText(encodedStrings[60], -encodedStrings[792], 216), true);
			editor.commit();
			
		} catch (Exception pExcept) { }
		
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		
		// Ids 14, 72, 73 and 74 match the showDialog calls in this class; any other id goes to the
		// superclass.
		switch(id) {
			
			case 14:

				// Each of the exit dialog's three buttons gets its own listener, and each listener
				// holds this activity.
				return new AlertDialog.Builder(this)
					.setTitle(decodeText(1288, encodedStrings[6], 218))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(decodeText(1073, encodedStrings[25], encodedStrings[25] | 0xc0))
					.setPositiveButton(decodeText(encodedStrings[41], encodedStrings[28], 226), new ExitConfirmListener(this))
					.setNeutralButton(decodeText(896, encodedStrings[48], 226), new ExitNeutralListener(this))
					.setNegativeButton(decodeText(103, encodedStrings[6], 224), new ExitCancelListener(this))
					.create();

			case 72:
				
				// Shown by onResume on every 37th launch unless remindDismissed is set.
				return new AlertDialog.Builder(this)
				.setTitle(decodeText(904, encodedStrings[18], encodedStrings[18] | 0xcd))
				.setMessage(decodeText(1244, encodedStrings[11], 97))
				.setPositiveButton(decodeText(keyOffset | 0x312, encodedStrings[169], 228), new StoredUriClickListener(this))
				.setNegativeButton(decodeText(encodedStrings[16], encodedStrings[38], 225), new RateLaterListener(this))
				.create();
				
			case 73:
				
				// The title and the positive label use identical arguments, so both show the same
				// string.
				return new AlertDialog.Builder(this)
				.setTitle(decodeText(107, encodedStrings[45], 225))
				.setMessage(decodeText(0x3d6, encodedStrings[25], encodedStrings[25] | 0xa8))
				.setPositiveButton(decodeText(107, encodedStrings[45], 225), new OkListener(this))
				.setNegativeButton(decodeText(encodedStrings[16], encodedStrings[38], 225), new RateLaterListener(this))
				.create();
				
			case 74:
				
				// Dialog 74's negative label uses the same arguments as in dialogs 72 and 73, but
				// it gets RateNegativeListener instead of RateLaterListener.
				return new AlertDialog.Builder(this)
				.setTitle(decodeText(893, encodedStrings[18], 226))
				.setMessage(decodeText(451, encodedStrings[25], -encodedStrings[30]))
				.setPositiveButton(decodeText(893, encodedStrings[18], 226), new RatePositiveListener(this))
				.setNegativeButton(decodeText(encodedStrings[16], encodedStrings[38], 225), new RateNegativeListener(this))
				.create();
				
			
			
		
		}
		
		// Unknown ids fall through to the superclass default.
		return super.onCreateDialog(id);
		
	}
}
