/*
 * Shows a detail screen for one item passed in through the launching Intent: three text lines, a
 * status line, four action buttons and a bottom ad banner, with every fixed text produced at run
 * time by the table decoders. onCreate reads the extras into fields. Unless the caller asks for
 * the status at once, it runs FetchTask, which picks a lookup by mode, downloads a JSON reply,
 * rewrites url, and then either shows the status or finishes. finishWithResult hands url back to
 * the caller, so url is the main state shared by the activity, FetchTask and StreamTask.
 * StreamTask splits url into candidate sources and tries them on a MediaPlayer, pausing the
 * app-wide player and later restarting it.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.hebe3.comm.App;

/**
 * Button clicks go to listener objects that receive this activity. Back presses, and a successful
 * fetch with autoFinish set, end the screen through finishWithResult, so the caller gets url as it
 * stands at that moment.
 */
public class AppContext extends Activity {
	/**
	 * Created in onCreate and destroyed in onDestroy, so onDestroy relies on onCreate having run.
	 */
	private MoPubView adView;
	/**
	 * Display strings from the launch extras. Building dialog 49 replaces each one with
	 * FileUtils.toSafeFileName of itself.
	 */
	String title;
	String subtitle;
	String detail;
	/**
	 * Starts as the URL from the extras. A successful FetchTask replaces it with a composed string
	 * that ends with a separator and the digit of the mode that ran, and finishWithResult returns
	 * it. Null or empty means cancel.
	 */
	String url = null;
	/**
	 * Selects the lookup in FetchTask.doInBackground (0, 1, 4, 5, 6) and the download-status text
	 * in onCreate (4 to 7). Any value without a lookup branch makes the fetch fail.
	 */
	int mode;
	/**
	 * When set, a successful fetch closes the screen straight away with the new url as the result.
	 */
	boolean autoFinish = false;
	/**
	 * Weak references, so these fields do not keep a finished task alive. A null or cleared
	 * reference means there is no task to touch.
	 */
	WeakReference<FetchTask> fetchTaskRef;
	WeakReference<StreamTask> streamTaskRef;
	/**
	 * Kept as a field because FetchTask writes the status text into it once the fetch ends.
	 */
	TextView statusView;
	
	/**
	 * Read by decodeString through index offsets, so changing any byte or the order changes every
	 * label, key and id decoded from it. Several call sites also take their decode arguments from
	 * this same table.
	 */
	static final byte[] encodedStrings = {28, 40, 127, 64, 20, -6, -9, 9, -6, -5, 21, -13, -3, 18, -14, 6, -8, 7, 10, -6, 3, 6, -8,
            11, 18, -3, -4, 6, -6, -44, -25, 58, 23, 7, -84, 68, -1, 14, -77, 47, 2, 6, -51, 81, 3, -12, 18, -12, -3,
            19, -86, 85, -11, 2, 11, -82, 84, -3, 0, -6, -58, -11, 67, 20, 0, -83, 90, -9, 7, -84, 68, 13, 7, -8, -7,
            -67, 69, 12, 9, -8, -1, 4, -13, 4, -67, 74, 12, -69, 44, -9, 20, -7, -50, 20, -6, -9, 9, -6, -5, 3, 12, -9,
            20, -7, -13, 16, -12, 13, -7, 32, 6, 12, -83, 46, 4, -28, -18, 53, 14, 7, 13, 50, 3, -10, 11, 2, -57, 24, 6,
            -6, 14, -4, 0, -8, -9, -25, 36, -6, 20, -6, -9, 9, -6, -5, 6, 12, 9, -8, -1, 4, -13, 4, -4, 14, -2, 6, -2,
            7, -4, -1, 8, -2, 46, -46, 1, 51, -49, -2, 1, 1, 53, -50, 48, -43, 45, 2, -48, 2, 2, -1, 3, 7, -8, 1, 53,
            -42, -5, 0, 13, 1, -3, -53, -10, 1, 0, 1, 1, 22, 12, -7, -6, -42, 20, -6, -9, 9, -6, -5, 3, 18, 3, -10, 11,
            2, -20, 16, -12, 13, -7, 20, -6, -9, 9, -6, -5, 21, -3, 0, -6, -7, 16, -12, 13, -7, 44, 9, -8, -1, 4, -13,
            4, 35, -12, 18, -12, -3, 19, 11, 18, -3, -4, 6, -6, -44, -25, 37, 44, -78, 47, 2, 6, -51, 81, -14, 21, -1,
            -13, -68, 85, -11, -2, -68, 69, 12, 9, -8, -1, 4, -13, 4, 6, 6, -6, -70, 80, 0, -10, 3, -68, 84, 2, -18, 18,
            3, -71, -11, 74, 12, -83, 78, -11, 25, -88, 67, 4, -68, 71, -4, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 15,
            3, -7, -7, -68, 66, 6, 15, -14, 14, -81, 81, -14, 21, -1, -13, 0, -67, 71, 10, 4, -81, 77, 4, 0, -6, -70,
            85, -10, 5, -7, -54, 34, 6, -14, -42, 10, 38, -6, 18, -16, 3, 18, -14, 14, 2, -82, 68, -1, 14, -77, 79, 2,
            6, -83, 74, 6, -10, 10, 10, -16, 2, -68, 16, 12, -15, 22, -28, 27, 3, 63, -91, -21, 1, 75, 21, -2, -68, 77,
            14, -6, -8, -5, 17, -82, 66, 14, -9, -67, 66, 12, -9, 20, -7, -76, 68, 13, 8, -16, 14, -81, 88, -13, 4, 1,
            -75, 67, 4, -68, 84, -13, -3, 18, -14, 6, -2, 0, -67, 66, 14, -9, -67, 69, 12, 9, -8, -1, 4, -13, 4, 2, 0,
            -67, 66, 3, 1, 13, 4, -13, 6, 6, -6, -70, 85, -4, -78, 85, -11, -2, 15, -13, -68, 85, -18, 7, 13, -70, -11,
            84, -3, -78, 78, 3, -10, 6, -2, 20, -88, 85, -11, -2, 9, -76, 68, 13, 4, 1, -12, -1, 18, -7, 14, -88, 66,
            19, -82, 81, 0, 5, 1, -9, -6, 11, -6, -68, 66, 19, -82, 90, -9, 7, -84, 68, -1, 14, -76, 20, -6, -9, 9, -6,
            -5, 11, 11, -19, 20, -12, 0, 12, 9, -8, -1, 4, -13, 4, 22, -6, 18, -12, 31, 14, -10, 3, 8, 41, -1, -9, -5,
            -66, 14, -12, 49, 35, -12, 18, -12, -3, 19, 1, 20, -6, -9, 9, -6, -5, 8, 4, 4, -6, -5, 18, -14, 20, -11, 20,
            -6, -9, 9, -6, -5, 14, -2, 6, -2, -11, 14, 4, -13, 4, 2, 0};
	
	/**
	 * Super runs first, then the ad view is torn down. If a StreamTask is still reachable through
	 * the weak reference, its resumePlayback runs, so the app-wide player that task paused is
	 * restarted when this screen goes away.
	 */
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
		if(streamTaskRef != null && streamTaskRef.get() != null){
			streamTaskRef.get().resumePlayback();
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Opaque ARGB colours: index 0 tints the download status, 1 the detail line and 2 the
        // subtitle.
        int[] colors = {0xFFF48300, 0xFF307D7E, 0xFF357EC7};
        
        RelativeLayout rl = new RelativeLayout(this);
        // The padding, button widths and ad height are all given as dp counts passed through
        // FileUtils.dpToPx.
        int margin = FileUtils.dpToPx(this, 2);
        rl.setPadding(margin, margin, margin, margin);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        TextView tvTitle = new TextView(this);
        // The ids 10001 to 10009 are what the RelativeLayout rules below refer to. Each must be
        // unique in this layout, and renumbering one means updating every BELOW and RIGHT_OF rule
        // that names it.
        tvTitle.setId(10001);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(Color.WHITE);      
        tvTitle.setSingleLine(true);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTitle.setLayoutParams(rlp);
        rl.addView(tvTitle);
        
        TextView tvSubtitle = new TextView(this);
        tvSubtitle.setId(10002);
        tvSubtitle.setTextColor(colors[2]);
        tvSubtitle.setSingleLine(true);
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, 10001);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvSubtitle.setLayoutParams(rlp);
        rl.addView(tvSubtitle);
        
        TextView tvDetail = new TextView(this);
        tvDetail.setId(10003);
        tvDetail.setTextColor(colors[1]);
        tvDetail.setSingleLine(true);
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, 10002);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvDetail.setLayoutParams(rlp);
        rl.addView(tvDetail);
        
        statusView = new TextView(this);
        statusView.setId(10004);
        statusView.setTextColor(Color.GRAY);
        statusView.setSingleLine(true);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, 10003);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        statusView.setLayoutParams(rlp);
        rl.addView(statusView);
        
        // The buttons form two rows. Each row has a 160dp button aligned left and a second one
        // anchored right of it and to the parent's right edge, so the second button's width
        // follows the space between those two anchors.
        final Button btnPreview = new Button(this); 
        btnPreview.setId(10005);
        btnPreview.setText(decodeString(encodedStrings[15],237,33));
        rlp = new RelativeLayout.LayoutParams(FileUtils.dpToPx(this, 160), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, 10004);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnPreview.setLayoutParams(rlp);
        rl.addView(btnPreview);
        
        final Button btnDownload = new Button(this);
        btnDownload.setId(10006);
        btnDownload.setText(decodeString(encodedStrings[17],230,encodedStrings[10]));
        rlp = new RelativeLayout.LayoutParams(FileUtils.dpToPx(this, 160), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, 10004);
        rlp.addRule(RelativeLayout.RIGHT_OF, 10005);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnDownload.setLayoutParams(rlp);
        rl.addView(btnDownload);
        
        final Button btnShare = new Button(this); 
        btnShare.setId(10007);
        btnShare.setText(decodeString(encodedStrings[81],539,encodedStrings[136]));
        rlp = new RelativeLayout.LayoutParams(FileUtils.dpToPx(this, 160), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The second row is placed below 10005, so it moves with the first row's left button.
        rlp.addRule(RelativeLayout.BELOW, 10005);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnShare.setLayoutParams(rlp);
        rl.addView(btnShare);
        
        final Button btnOpenLink = new Button(this);
        btnOpenLink.setId(10008);
        btnOpenLink.setText(decodeString(encodedStrings[23],encodedStrings[23] | 0x70,encodedStrings[241]));
        rlp = new RelativeLayout.LayoutParams(FileUtils.dpToPx(this, 160), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, 10005);
        rlp.addRule(RelativeLayout.RIGHT_OF, 10007);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnOpenLink.setLayoutParams(rlp);
        rl.addView(btnOpenLink);
        
        TextView tvDownStatus = new TextView(this);
        tvDownStatus.setId(10009);
        tvDownStatus.setTextColor(colors[0]);
        tvDownStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, 10007);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvDownStatus.setLayoutParams(rlp);
        rl.addView(tvDownStatus);
                 
        // The 250dp banner is pinned to the bottom and added after the content views, so on a
        // short screen it is drawn over them.
        adView = new MoPubView(this);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 250));
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adView.setLayoutParams(rlp);
		// The ad unit id must be set before loadAd, which starts the request.
		adView.setAdUnitId(decodeString(encodedStrings[547],153,encodedStrings[81]));
		adView.loadAd();
        rl.addView(adView);
        
        setContentView(rl);
        
        this.setTitle(decodeString(encodedStrings[37],548,encodedStrings[547]-1));
        // Each listener gets this activity; what a click does is decided in the listener classes.
        btnPreview.setOnClickListener(new FirstButtonListener(this));
        btnDownload.setOnClickListener(new SecondButtonListener(this));
        btnOpenLink.setOnClickListener(new FourthButtonListener(this));
        btnShare.setOnClickListener(new ThirdButtonListener(this));
        
        Intent intent = getIntent();
        // With no intent or no extras, the fields keep their defaults: url null, mode 0,
        // autoFinish false. No fetch starts, and the text views stay empty.
        if(intent != null){
	        Bundle extras = intent.getExtras();	
	        if(extras != null){	          	
	        	title = extras.getString(decodeString(encodedStrings[318],215,encodedStrings[165]));
	        	subtitle = extras.getString(decodeString(encodedStrings[401],198,encodedStrings[165]));
	        	detail = extras.getString(decodeString(encodedStrings[105],encodedStrings[105] | 0x49,encodedStrings[165]));
	        	// showStatus chooses between showing the status from the given url at once and
	        	// fetching a new url first.
	        	boolean showStatus = extras.getBoolean(decodeString(encodedStrings[401],578,encodedStrings[165]));
	        	url = extras.getString(decodeString(encodedStrings[49],134,encodedStrings[165]));
	        	mode = extras.getInt(decodeString(encodedStrings[49],encodedStrings[58],encodedStrings[165]));
	        	// Defaults to false when the key is absent.
	        	autoFinish = extras.getBoolean(decodeString(encodedStrings[49],520,encodedStrings[165]), false);
	        	
	        	tvTitle.setText(title);
	        	tvSubtitle.setText(subtitle);
	        	tvDetail.setText(detail);
	        	
	        	// Modes 4 to 6 get one status message. Mode 7 gets another and also disables the
	        	// preview button. Other modes leave the download status empty.
	        	if(mode == 4 || mode == 5 || mode == 6){
	        		tvDownStatus.setText(decodeString(103,243,encodedStrings[1]));
	        	}
	        	if(mode == 7){
	        		tvDownStatus.setText(decodeString(encodedStrings[323]-1,encodedStrings[49],encodedStrings[1]));
	        		btnPreview.setEnabled(false);
	        	}
	        	
	        	if(showStatus){
	        		// No network work on this path; the url from the extras is shown as it is.
	        		statusView.setText(buildStatusText());
	        	}else{
	        		// The field references the task only weakly, so the local holds it until execute;
	        		// then the AsyncTask executor keeps it while it runs, and onPostExecute clears this
	        		// field.
	        		FetchTask task = new FetchTask();
	        		fetchTaskRef = new WeakReference<FetchTask>(task);
	        		task.execute();	        		
	        	}
	        }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Back is consumed and turned into a result. Any other key returns false without calling
	  // super.onKeyDown, so the activity's default key handling is skipped.
	  if(keyCode == KeyEvent.KEYCODE_BACK){
		finishWithResult();
	    return true; 
	  }
	  return false;
	}
    
    /**
     * The extra key is decoded with the same arguments as the url key read in onCreate, so the
     * caller finds the result under the key it sent. Example: url null or "" gives RESULT_CANCELED
     * with no data; any other url gives RESULT_OK with that url attached.
     */
    final void finishWithResult(){
    	if(url == null || url.equals("")){
    		setResult(Activity.RESULT_CANCELED);
    	}else{
    		Intent intent = new Intent();
    		intent.putExtra(decodeString(encodedStrings[49],134,encodedStrings[165]), url);
    		setResult(Activity.RESULT_OK, intent);
    	}
    	finish();
    }
    
    /**
     * Starts from a fixed decoded prefix and appends the tail of url from a marker onward. The
     * catch-all means a null url, or any other failure in the steps below, just leaves the prefix.
     */
    final String buildStatusText(){
    	String text = decodeString(encodedStrings[7],184,-encodedStrings[126]);
    	
    	try{    		
    		// Only the part before the first separator match is searched. split treats its
    		// argument as a regular expression.
    		String urlPart = url.split(decodeString(encodedStrings[164],562,encodedStrings[77]))[0];
    		// Searching from index 10 skips the first ten characters, so markerPos is either -1 or
    		// at least 10, and the > 0 test only rules out not-found. Example: a marker at 25 in a
    		// 40-character part appends its last 15 characters.
    		int fromIndex = 10;
    		int markerPos = urlPart.indexOf(decodeString(encodedStrings[58],encodedStrings[58],encodedStrings[58]), fromIndex);
    		if(markerPos > 0){
    			text += urlPart.substring(markerPos);
    		}
    	}catch(Exception e){
    		//Do nothing
    	}
    	
    	return text;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	AlertDialog.Builder builder;

    	// Only id 49 is built here; other ids fall through to super. The platform creates a
    	// managed dialog once per id and reuses it, so the pre-filled texts reflect the fields at
    	// the first showDialog(49).
    	switch(id) {
    		case 49: // dialog for editing the title, subtitle and detail
    			ScrollView sv = new ScrollView(this);    			
    			sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    			    			
    			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			LinearLayout ll = new LinearLayout(this);
        		ll.setOrientation(LinearLayout.VERTICAL);
        		int margin = FileUtils.dpToPx(this, 5);
        		ll.setPadding(margin, margin, margin, margin);
        		ll.setLayoutParams(llp);
        		
        		TextView tv = new TextView(this);
        		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        		tv.setText(decodeString(encodedStrings[347],193,encodedStrings[255]));
        		tv.setLayoutParams(llp);
        		ll.addView(tv);
        		
        		final EditText etTitle = new EditText(this);
        		etTitle.setLayoutParams(llp);
        		ll.addView(etTitle);

        		tv = new TextView(this);
        		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        		tv.setText(decodeString(encodedStrings[15],117,encodedStrings[13]));
        		tv.setLayoutParams(llp);
        		ll.addView(tv);

        		final EditText etSubtitle = new EditText(this);  
        		etSubtitle.setLayoutParams(llp);
        		ll.addView(etSubtitle);

        		tv = new TextView(this);
        		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        		tv.setText(decodeString(encodedStrings[347],encodedStrings[56],encodedStrings[13]));
        		tv.setLayoutParams(llp);
        		ll.addView(tv);

        		final EditText etDetail = new EditText(this);  
        		etDetail.setLayoutParams(llp);
        		ll.addView(etDetail);

        		TextView tvStatus = new TextView(this);  
        		tvStatus.setText(decodeString(174,346,encodedStrings[547]));
        		tvStatus.setLayoutParams(llp);
        		ll.addView(tvStatus);
        		sv.addView(ll);
    			
        		// The fields themselves are overwritten with their converted form before they fill
        		// the edit boxes, so the converted values remain even if the dialog is cancelled.
        		title = FileUtils.toSafeFileName(title);
        		subtitle = FileUtils.toSafeFileName(subtitle);
        		detail = FileUtils.toSafeFileName(detail);    		
        		etTitle.setText(title);
        		etSubtitle.setText(subtitle);
        		etDetail.setText(detail);
        		
    			// The positive button's label is decoded with the same arguments as btnDownload's
    			// text, so both show the same word. SendReportListener receives the three edit
    			// boxes, and NegativeDialogListener receives this activity.
    			builder = new AlertDialog.Builder(this)
    				.setTitle(decodeString(encodedStrings[77],105,encodedStrings[197]))
    				.setView(sv)
    				.setPositiveButton(decodeString(encodedStrings[17],230,encodedStrings[10]), 
    						new SendReportListener(this, etTitle, etSubtitle, etDetail))
    				.setNegativeButton(decodeString(encodedStrings[347],encodedStrings[347] | 0x21a,encodedStrings[4]), new NegativeDialogListener(this)) ; 
    			dialog = builder.create();
    			break;
    		default: dialog = super.onCreateDialog(id);
    	}
    	return dialog;
    }  
    
    // Decodes a string from the encoded byte table
    static String decodeString(int lastIndex, int offset, int start){
    	// Builds lastIndex + 1 characters. The first is start + 47, and each following one adds
    	// table[index] - 1 to the previous, reading the table from offset + 4 onward. Example:
    	// start 10 followed by table bytes 3 and 0 gives the values 57, 59, 58. Values are cut to
    	// a byte, and new String(out, 0) turns each byte into one char with a zero high byte. A
    	// negative lastIndex, or reading past the end of the table, throws.
    	byte[] table = encodedStrings;
    	int pos = 0;
    	int size = lastIndex + 1;
    	int index = offset + 4;
    	int value = start + 47;
    	byte[] out = new byte[size];
    	while(true){
    		out[pos] = (byte)value;
    		if(++pos == size){
    			return new String(out, 0);
    		}
    		value = table[index] + value - 1;
    		index++;
    	}
    }
    
    /**
     * Runs one mode-specific lookup off the main thread under a modal progress dialog, then
     * applies the result on the main thread. It holds the activity strongly for its whole run.
     * doInBackground reads and writes activity.url on the worker thread, and onPostExecute reads
     * it afterwards on the main thread.
     */
    final class FetchTask extends AsyncTask<Object, Object, Object>{
    	/**
    	 * Read only by decodeTaskString through index offsets. Several call sites also take their
    	 * arguments from it, so its bytes and order must stay fixed.
    	 */
    	private static final byte[] taskStrings = {115, 51, -121, 43, 11, -12, 0, -5, -2, -8, 11, 34, -15, 2, 4, 4, -8, -72, 67,
                10, 7, -10, -3, 2, -15, 2, -69, 75, -4, 4, -4, 7, -70, -1, -1, -5, -2, -8, -28, 28, 9, 0, -2, -15, -26,
                10, -4, -7, 11, -1, -5, -55, -12, -1, 61, 7, -3, -11, -7, -54, 2, 4, -4, -6, 52, 11, -3, -63, 22, -60,
                63, -42, 42, 7, -10, -3, 2, -15, 2, -25, 28, 4, -4, -50, -12, 6, 7, -44, 28, 4, -4, -2, -15, -58, 10,
                58, 11, 2, -54, 62, 2, -62, 34, -15, 2, 4, 4, -8, -4, 18, -20, 2, -62, 48, 7, 2, -62, 33, 28, -7, -1,
                -1, 11, -1, -5, -55, -12, -1, 2, -62, 60, -16, 18, -13, 18, 0, -2, 12, -14, 12, 33, -14, 16, -14, -5,
                17, -88, 69, -6, 7, 2, -8, -2, -57, -13, 83, -13, -4, -70, 75, -4, 4, -4, -76, 86, -23, 17, -84, 65, 15,
                -4, -5, -7, 8, -79, 78, 2, -83, 88, -11, 5, -4, -83, 77, -10, 14, 2, -9, 2, -8, -76, 71, -8, 17, -84,
                79, 1, -4, -14, 9, -8, 7, 5, -83, -5, -12, 23, -14, -4, 4, -4, -23, 28, -7};
    	/**
    	 * Only combined with bit masks to form decode arguments.
    	 */
    	private static int seed = 56;
    	private AppContext activity;
    	private BufferedReader reader;    	
    	private ProgressDialog progress;  

    	FetchTask(){
    		activity = AppContext.this;
    	}

        @Override
        protected final void onPreExecute(){
        	progress = new ProgressDialog(activity);  
		    progress.setTitle(decodeTaskString(102,taskStrings[85],taskStrings[72]-1));
		    // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
		    progress.setMessage(decodeTaskString(193,seed & 0x5e,taskStrings[72]-1));
		    progress.setIndeterminate(true);
		    progress.setCancelable(false);
		    progress.show(); 
        }

		@Override
		protected final Object doInBackground(Object... params) {
			boolean success = false;
			
			// The ifs all test one value, so at most one lookup runs. A mode without a branch
			// here, such as 7, returns false, and the activity shows the error toast and finishes.
			if(activity.mode == 0){
				success = fetchPageUrl();					
			}
			if(activity.mode == 4){
				success = fetchImageLink();				
			}
			if(activity.mode == 5){
				success = fetchMatchingLink();
			}
			if(activity.mode == 6){
				success = fetchPageWithTitle();
			}
			if(activity.mode == 1){
				success = fetchLinkStatus();
			}
			
			return success;
		}
		
		@Override
        protected final void onPostExecute(Object result) {
			// doInBackground returns a boxed boolean on every path, so this cast and unboxing do
			// not fail.
			boolean success = (Boolean)result;
			
			// dismiss can throw if the dialog's window is already gone, so that failure is
			// swallowed.
			if(progress != null && progress.isShowing()){
				try{
					progress.dismiss();
				}catch(Exception e){
					//ignored
				}
			}
			// Results that arrive after the activity started finishing are dropped; the dialog
			// above is closed and the weak reference below is cleared either way.
			if(!activity.isFinishing()){ //don't handle anything if this activity is in the middle of finishing
				// Success shows the status built from the rewritten url and, with autoFinish set,
				// returns that url to the caller. Failure shows a toast and ends the screen with
				// RESULT_CANCELED.
				if(success){
					activity.statusView.setText(activity.buildStatusText());
					if(activity.autoFinish){
						activity.finishWithResult();
					}
				}else{
					Toast.makeText(activity, decodeTaskString(taskStrings[168]-1,taskStrings[168]-1,37), Toast.LENGTH_LONG).show();
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();
				}
			}
			if(activity.fetchTaskRef != null){
				activity.fetchTaskRef.clear();
				activity.fetchTaskRef = null;
			}
	    }
		
		/**
		 * Mode 0: fetches url and reads the reply as JSON. It takes one string field, removes a
		 * fixed substring from it, and stores the result followed by the shared separator and 0.
		 * The digit appended by each lookup method matches the mode that selected it: 0, 1, 4, 5
		 * or 6.
		 */
		private Boolean fetchPageUrl(){
			boolean success = false;
			
			try{
				HttpGet request = new HttpGet(activity.url);
				HttpResponse response = App.httpClient.execute(request); 	
			    reader = new BufferedReader(
			            new InputStreamReader(response.getEntity().getContent(), decodeTaskString(113,taskStrings[14],taskStrings[6])), 4096);
			    String line = null;
			    StringBuilder sb = new StringBuilder();
			    while ((line = reader.readLine()) != null) {
			      sb.append(line);
			    }			    
			    // A body that is not a JSON object throws here, and the method returns false.
			    JSONObject json = new JSONObject(sb.toString());			    
			    String downUrl = json.getString(decodeTaskString(158,taskStrings[13],taskStrings[6])).replace(decodeTaskString(200,taskStrings[6],-taskStrings[79]),""); 		    
			    StringBuilder buff = new StringBuilder();
		    	buff.append(downUrl).append(decodeTaskString(-taskStrings[167],taskStrings[196],taskStrings[95])).append(0);
			    activity.url = buff.toString();
			    
			    success = true;
			}catch(Exception e){
				//If anything goes wrong return false
			}catch(Error e){
				//If anything goes wrong return false
			}finally{
				// Both Exception and Error are caught above, so even an OutOfMemoryError on a
				// large reply yields false. The shared reader field is passed to closeReader on
				// every path.
				FileUtils.closeReader(reader);
			}
			
			return success;
		}
		
		/**
		 * Mode 1: success needs the reply to contain the named key. Its value, the separator and 1
		 * become the new url after one fixed substring is replaced with another. A reply without
		 * the key leaves url untouched and returns false.
		 */
		private boolean fetchLinkStatus(){
			boolean success = false;
			
			try{
				HttpGet request = new HttpGet(activity.url);
				HttpResponse response = App.httpClient.execute(request); 	
			    reader = new BufferedReader(
			            new InputStreamReader(response.getEntity().getContent(), decodeTaskString(113,taskStrings[14],taskStrings[6])), 1024);
			    String line = null;
			    StringBuilder sb = new StringBuilder();
			    while ((line = reader.readLine()) != null) {
			      sb.append(line);
			    }			    
			    JSONObject json = new JSONObject(sb.toString());
			    StringBuilder buff = new StringBuilder();
			    if(json.has(decodeTaskString(taskStrings[6],taskStrings[19],taskStrings[180]))){
			    	buff.append(json.getString(decodeTaskString(taskStrings[6],taskStrings[19],taskStrings[180]))).append(decodeTaskString(-taskStrings[167],taskStrings[196],taskStrings[95]));
			    }
			    
			    // buff stays empty when the key was missing, which is the case that returns false.
			    if(!buff.toString().equals("")){
			    	buff.append(1);
			    	activity.url = buff.toString().replace(decodeTaskString(109,taskStrings[14],taskStrings[195]), decodeTaskString(200,taskStrings[6],taskStrings[195]));
			    	success = true;
			    }
			}catch(Exception e){
				//If anything goes wrong return false
			}catch(Error e){
				//If anything goes wrong return false
			}finally{
				FileUtils.closeReader(reader);
			}	
			
		    return success;
		}
		
		/**
		 * Mode 6: needs two string fields. The new url is a fixed prefix, the first field, the
		 * second field, the separator, 6, a second separator and then the old url, so the original
		 * address is kept at the end. A missing field throws and returns false.
		 */
		private Boolean fetchPageWithTitle(){
			boolean success = false;
			
			try{
				HttpGet request = new HttpGet(activity.url);
				HttpResponse response = App.httpClient.execute(request); 	
			    reader = new BufferedReader(
			            new InputStreamReader(response.getEntity().getContent(), decodeTaskString(113,taskStrings[14],taskStrings[6])), 4096);
			    String line = null;
			    StringBuilder sb = new StringBuilder();
			    while ((line = reader.readLine()) != null) {
			      sb.append(line);
			    }			    
			    JSONObject json = new JSONObject(sb.toString());			    
			    String downUrl = json.getString(decodeTaskString(93,taskStrings[14],taskStrings[173]));
			    String suffix = json.getString(decodeTaskString(-taskStrings[163],taskStrings[85],taskStrings[173]));    		
			    StringBuilder buff = new StringBuilder();
			    buff.append(decodeTaskString(taskStrings[155]-1,taskStrings[85],-taskStrings[133])).append(downUrl).append(suffix).append(decodeTaskString(-taskStrings[167],taskStrings[196],taskStrings[95])).append(6).append(decodeTaskString(taskStrings[155],taskStrings[196],taskStrings[196] | 0x3a)).append(activity.url);
			    activity.url = buff.toString();
			    
			    success = true;
			}catch(Exception e){
				//If anything goes wrong return false
			}catch(Error e){
				//If anything goes wrong return false
			}finally{
				FileUtils.closeReader(reader);
			}	
			
			return success;
		}
		
		/**
		 * Mode 4: walks from one object to an array inside it and takes a string field from the
		 * array's first element. An empty array throws at index 0 and returns false.
		 */
		private boolean fetchImageLink(){
			boolean success = false;
			
			try{
				HttpGet request = new HttpGet(activity.url);
				HttpResponse response = App.httpClient.execute(request); 	
			    reader = new BufferedReader(
			            new InputStreamReader(response.getEntity().getContent(), decodeTaskString(162,taskStrings[14],seed & 0xe0)), 1024);
			    String line = null;
			    StringBuilder sb = new StringBuilder();
			    while ((line = reader.readLine()) != null) {
			      sb.append(line);
			    }			    
			    JSONObject json = new JSONObject(sb.toString());
			    JSONObject results = json.getJSONObject(decodeTaskString(96,-taskStrings[22],taskStrings[145]));			    
			    JSONArray images = results.getJSONArray(decodeTaskString(169,taskStrings[20],taskStrings[13]));
			    JSONObject topImage = images.getJSONObject(0);			    
			    String downUrl = topImage.getString(decodeTaskString(seed | 0x40,taskStrings[20],taskStrings[13]));
			    
			    // Only a value longer than 10 characters is accepted; a 10-character value leaves
			    // url unchanged and returns false. An accepted value loses a fixed substring and
			    // is followed by the separator, 4, the second separator and the old url.
			    if(downUrl.length() > 10){
			    	StringBuilder buff = new StringBuilder();
				    buff.append(downUrl.replace(decodeTaskString(200,taskStrings[6],-taskStrings[79]),"")).append(decodeTaskString(-taskStrings[167],taskStrings[196],taskStrings[95])).append(4).append(decodeTaskString(taskStrings[155],taskStrings[196],taskStrings[196] | 0x3a)).append(activity.url);
				    activity.url = buff.toString();
				    success = true;
			    }
			}catch(Exception e){
				//If anything goes wrong return false
			}catch(Error e){
				//If anything goes wrong return false
			}finally{
				FileUtils.closeReader(reader);
			}			
			
			return success;
		}
		
		/**
		 * Mode 5: sends one extra request header, then requires a numeric status of 200 and a
		 * non-null array field in the reply. It takes a string from the array's first element.
		 */
		private boolean fetchMatchingLink(){
			boolean success = false;
			
			try{
				HttpGet request = new HttpGet(activity.url);
				request.setHeader(decodeTaskString(-taskStrings[32],taskStrings[85],taskStrings[11]+1), decodeTaskString(156,-taskStrings[110],-taskStrings[133]));
				
				HttpResponse response = App.httpClient.execute(request); 	
			    reader = new BufferedReader(
			            new InputStreamReader(response.getEntity().getContent(), decodeTaskString(162,taskStrings[14],seed & 0xe0)), 1024);
			    String line = null;
			    StringBuilder sb = new StringBuilder();
			    while ((line = reader.readLine()) != null) {
			      sb.append(line);
			    }			    
			    JSONObject json = new JSONObject(sb.toString());
			    
			    // getInt throws if the field is missing or not numeric, which ends in false.
			    int resCode = json.getInt(decodeTaskString(200,-taskStrings[22],taskStrings[109]));
			    if(resCode == 200 && !json.isNull(decodeTaskString(197,taskStrings[14],taskStrings[13]))){
			    	String downUrl = null;
				    JSONArray results = json.getJSONArray(decodeTaskString(197,taskStrings[14],taskStrings[13]));			    
				    JSONObject urlObject = results.getJSONObject(0);			    
				    downUrl = urlObject.getString(decodeTaskString(taskStrings[178]+1,taskStrings[180],taskStrings[173]));
				    
				    if(downUrl != null){
				    	// Only the value is lowercased before endsWith. A value without the
				    	// decoded suffix leaves url alone and returns false. A match is followed
				    	// by the separator, 5, the second separator and the old url.
				    	if(downUrl.toLowerCase().endsWith(decodeTaskString(105,-taskStrings[22],taskStrings[191]))){
				    		StringBuilder buff = new StringBuilder();
						    buff.append(downUrl).append(decodeTaskString(-taskStrings[167],taskStrings[196],taskStrings[95])).append(5).append(decodeTaskString(taskStrings[155],taskStrings[196],taskStrings[196] | 0x3a)).append(activity.url);
						    activity.url = buff.toString();
						    success = true;
				    	}
				    }
			    }
			}catch(Exception e){
				//If anything goes wrong return false
			}catch(Error e){
				//If anything goes wrong return false
			}finally{
				FileUtils.closeReader(reader);
			}			
			
			return success;
		}
		
		// Decodes a string from this task's encoded byte table
		private static String decodeTaskString(int offset, int lastIndex, int start){
			// Same scheme as decodeString with its own constants. It builds lastIndex + 1
			// characters; the first is 117 - start, the table is read from 204 - offset, and each
			// next value adds the table byte plus 1. Example: start 20 followed by table bytes 0
			// and -3 gives 97, 98, 96.
			byte[] table = taskStrings;
			int pos = 0;
			int size = lastIndex + 1;
			int value = 117 - start;
			int index = 204 - offset;
			byte[] out = new byte[size];
			while(true){
				out[pos++] = (byte)value;
				if(pos == size){
					return new String(out, 0);
				}
				value = table[index++] + value + 1;
			}
		}
    }
    
    /**
     * Tries the candidate sources in url one by one on its own MediaPlayer while the shared app
     * player is paused. The stream and player listeners receive this task, and through it the
     * activity, the split urls, the current index, the player and the progress dialog.
     */
    final class StreamTask extends AsyncTask<Object, Object, Object>{
    	private static final byte[] labelStrings = {46, 51, -117, 60, -29, 6, 3, -19, 13, 68, -88, 21, -9, -12, 83, -88, 14, -2,
                -4, 6, 68, -84, -2, 1, 12, 3, -13, 3, -6, 6, 70, -78, -9, 1, 9, 5, 52, -1, -1, -34, 1, 12, 3, -13, 3,
                -6, 6, 70, -71, 4, -9, -4, 6, 0, 55, 11, -81, 3, 6, 3, -19, 13, 68, -85, 1, -8, 88, -80, -6, 11, 2, -14,
                81, -84, 13, 3, -18, 14, -6, 71, -83, 12, -15, -3, 8, -9, 0, 81, -44, -9, 8, 1, -4, 13, -4, -35, 12,
                -18, 12, 3, -19, -31, -14, 10, -3, -8, -1, -34, 1, 12, 3, -13, 3, -6, 6, 70, -71, 4, -9, -4, 6, 0, 55,
                11, -81, 3, 6, 3, -19, 13, 68, -85, 1, -8, 88, -80, -6, 11, 2, -14, 81, -84, 13, 3, -18, 14, -6, 71,
                -83, 12, -15, -3, 8, -9, 0, 82, -66, -6, -15, 14, -14, 81, -85, -2, 2, 3, 77, -80, 0, 77, -56, -19, 34,
                -36, 72, -74, 2, 69, -81, 0, -5, -1, 9, 6, -11, 6, 67};
    	AppContext activity;
    	String[] urls;
    	/**
    	 * Left at the position of the accepted source, or at urls.length when none was accepted.
    	 */
    	int index;    	
    	MediaPlayer player; 
    	ProgressDialog progress;
    	/**
    	 * Set only when the shared player was playing at start, so resumePlayback restarts only
    	 * what this task paused.
    	 */
    	private boolean wasPlaying = false;
    	private static int seed = 61;
    	
    	StreamTask(){
    		activity = AppContext.this;
    	}
    	
    	// Decodes a string from this task's encoded byte table
    	private static String decodeLabel(int start, int offset, int size){
			// Builds size + 2 characters. The first is 83 - start, and each next one subtracts
			// labelStrings[j] + 1, reading from offset + 4. Example: start 0 followed by table
			// bytes 2 and -5 gives 83, 80, 84.
			byte[] buff=new byte[size+2];
			for(int i=83-start, j=offset+4, d=0; ; d++,i=i-labelStrings[j]-1,j++){
				buff[d]=(byte)(i);
				if(d==buff.length-1) break;
			}
			return new String(buff, 0);
    	}

        @Override
        protected final void onPreExecute(){
        	// The pause here is undone by resumePlayback. If the pause itself throws, the error is
        	// ignored and wasPlaying still stays true.
        	if(App.playbackManager != null && App.playbackManager.isPlaying()){
        		wasPlaying = true;
        		try{
					App.playbackManager.player.pause();		
				}catch(Exception e){
					//do nothing
				}
        	}
        	
        	// The player is created on the main thread. MediaPlayer delivers its callbacks to the
        	// looper of the thread that created it, so the listeners set in playUrl run on the
        	// main thread.
        	if(player == null){
	    		player = new MediaPlayer();
	    	}
        	
        	try{
        		// Everything after the last separator is dropped before splitting, so the tail
        		// does not become a source. Example: with separator S, aSbSc gives [a, b]. With no
        		// separator, substring(0, -1) throws and the whole url is split instead, giving
        		// one entry. split takes a regular expression.
        		urls = activity.url.substring(0, activity.url.lastIndexOf(decodeLabel(seed & 0x5A,102,labelStrings[53]))).split(decodeLabel(seed & 0x5A,102,labelStrings[53]));        		
        	}catch(Exception e){
        		urls = activity.url.split(decodeLabel(seed & 0x5A,102,labelStrings[53]));
        	}
        	
        	progress = new ProgressDialog(activity);  
		    progress.setTitle(decodeLabel(labelStrings[6],labelStrings[6] | 0x58,labelStrings[35]));
		    progress.setMessage(decodeLabel(labelStrings[6],labelStrings[53],labelStrings[172]));
		    progress.setIndeterminate(true);
		    progress.setCancelable(false);
		    // The dialog cannot be cancelled by the user but gets positive and negative buttons;
		    // each button's listener receives this task.
		    progress.setButton(DialogInterface.BUTTON_POSITIVE, decodeLabel(-labelStrings[82],-labelStrings[21],labelStrings[5]), 
		    		new PositiveStreamListener(this));
		    progress.setButton(DialogInterface.BUTTON_NEGATIVE, decodeLabel(seed & 0x50,97,labelStrings[49]), new NegativeStreamListener(this));
		    progress.show(); 
        }

		@Override
		protected final Object doInBackground(Object... params) {
			// The loop stops at the first source the player accepts. playUrl only starts
			// asynchronous preparation, so acceptance here does not mean playback has begun.
			for(index = 0; index < urls.length; index++){
				boolean success = playUrl(urls[index]);
				
				if(success){
					return true;
				}
			}
			return false;
		}
		
		@Override
        protected final void onPostExecute(Object result) {
			boolean success = (Boolean)result;
			
			// Only failure is handled here: the dialog closes, paused playback resumes, and the
			// toast text depends on FileUtils.isOnWifi. On success the dialog stays up for the
			// player and dialog listeners to handle.
			if(!success){
				progress.dismiss();
				resumePlayback();
				
				if(FileUtils.isOnWifi(activity)){
					Toast.makeText(activity, decodeLabel(labelStrings[53],-labelStrings[95],seed & 0xF0), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(activity, decodeLabel(labelStrings[53],labelStrings[53] | 0x67,79), Toast.LENGTH_LONG).show();
				} 
			}
	    }
		
		final boolean playUrl(String songUrl){
			boolean success = false;
															
			try{
				if(player != null){
					// reset returns the player to the idle state that setDataSource requires. The
					// listeners are attached before prepareAsync, so none of its callbacks are
					// missed.
					player.reset();
					player.setDataSource(songUrl);
					player.setOnPreparedListener(new PreparedListener(this));
					player.setOnErrorListener(new ErrorListener(this));
					player.setOnCompletionListener(new CompletionListener(this));
					player.prepareAsync();   			
				}
				success = true;
			}catch(Exception e){    			
				success = false;
			}		
			
			return success;
		}
		
		/**
		 * Starts a new PlaybackThread on every call, then restarts the shared player only if this
		 * task paused it and the manager reports ready. Errors from start are ignored. It is
		 * called from onPostExecute on failure and from the activity's onDestroy.
		 */
		final void resumePlayback(){
			new PlaybackThread(this).start();
        	if(wasPlaying){
        		if(App.playbackManager != null && App.playbackManager.isReady()){
        			try{
            			App.playbackManager.player.start();    				
    				}catch(Exception e){
    					//do nothing   					   				
    				} 
        		}	        		
        	}
		}
    }
}
