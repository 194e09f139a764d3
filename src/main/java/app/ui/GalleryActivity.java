/*
 * Shows a two-column grid of photo results fetched page by page over HTTP, with a query box, a
 * search button, category and sort spinners above the grid and a banner ad below it. refresh
 * clears the list and starts a ResultLoadTask for page 1, and the scroll listener starts the next
 * page when scrolling stops near the end of the grid. Each task downloads one page on a worker
 * thread, pulls page and image links out of the HTML with a regex, and publishes Photo items one
 * at a time to the UI thread, where they are appended to the list behind resultAdapter. The
 * loading flag, the page counter and taskRef are shared by the activity, the listener and the
 * task, and are changed in callbacks that run on the UI thread. taskRef marks the one current
 * task, and a task it no longer points to stops touching that shared state. Most visible strings
 * and the request URL are built at runtime by decode and de from byte tables rather than written
 * as literals.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import uk.hebe3.comm.App;

public class GalleryActivity extends Activity{
	
	/**
	 * Backing list for the grid; resultAdapter is constructed with this same list, so code that
	 * adds or clears items must call notifyDataSetChanged afterwards.
	 */
	ArrayList<Photo> items = new ArrayList<Photo>();
	ImageAdapter resultAdapter = new ImageAdapter(this, items);
	String searchQuery = "";
	/**
	 * Null when no load is running. The task callbacks compare taskRef.get() with themselves by
	 * identity to tell whether they are still the current load.
	 */
	WeakReference<ResultLoadTask> taskRef;
	private GridView gridView;
	/**
	 * Width in pixels, set in onCreate before the first refresh; the first parsed image is scaled
	 * from it.
	 */
	int screenWidth;
	public static final ImageLoader sharedHelper = new ImageLoader();
    /**
     * Stays 0 until refresh sets it to 1. Each scroll-triggered load increments it before its task
     * starts, and a failed load that showed nothing decrements it.
     */
    int page = 0;
    /**
     * True from a task's onPreExecute until its onPostExecute; while set, the scroll listener
     * starts no further load.
     */
    boolean loading = false;
    /**
     * The initial values match the first entries of category_ids and sort_orders built in
     * onCreate.
     */
    int categoryId = 0;
    int sortOrder = 2;
    /**
     * One page load. It reads categoryId, sortOrder, page and searchQuery from the activity when
     * it builds its URL on the worker thread.
     */
    final class ResultLoadTask extends AsyncTask<Object, Photo, Boolean>  {
		private static final byte[] taskBytes = {91, -116, 57, 65, -27, 22, 5, 3, 3, 15, 65, 8, 8, -3, 46, -29, 52, -23, 6, 0,
				12, -3, 11, 2, 15, 18, -74, 13, 62, -27, 22, 5, 23, -21, 14, 32, -5, -10, 16, -36, 56, -28, 20, 2, 10,
				23, -11, 12, -10, 81, -51, 4, 20, 2, 10, 14, -16, 22, 13, -8, 20, 51, -3, 0, 63, -4, 8, 12, 62, 19, 8,
				-61, 78, -68, 29, 9, 5, 10, 63, -56, 17, -7, -2, 63, -61, 21, -6, 6, 17, 0, 66, 9, 23, 46, 20, -81, 14,
				62, -22, 22, -5, 77, -12, -30, 10, -1, 2, 20, -5, 16, 19, 21, -21, 14, 58, 34, -2, 63, -58, 2, 9, 23,
				-5, 37, -21, 14, 58, -69, 18, 10, 50, -37, 4, 14, 9, 22, 65, -3, 23, 2, 10, 24, -21, 14, 58, 34, -4, 8,
				12, 74, -43, 2, 10, -1, 2, -75, 14, 62, 20, -37, -36, 56, -28, 20, 2, 10, 23, -11, 12, -10, 81, -51, 4,
				20, 2, 10, 14, -1, 11, 4, 10, 7, -4, 63, 13, 62, -2, 21, 7, 49, 24, 10, -3, 15, 48, -4, 8, 12, 62, 19,
				8, -61, 78, -68, 29, 9, 5, 10, 63, -56, 17, -7, 77, -42, -1, 17, -15, 81, -54, 6, 5, 21, 46, -47, 65,
				-50, 30, -3, 8, 4, 23, -7, 19, -5, 7, 79, -29, 73, -59, -1, 19, -10, 8, 62, 35, -74, 20, -5, 16, 19, 72,
				-4, 11, -12, 24, -7};
		/**
		 * Only used masked to build decode arguments: taskSeed & 0x3a3 is 129, taskSeed & 0x3bf is
		 * 141, and 141 >>> 1 is 70.
		 */
		private static int taskSeed = 205;
		private ProgressDialog progressDialog;
		/**
		 * Strong reference to the outer activity, held for the whole run of the task.
		 */
		private GalleryActivity activity = GalleryActivity.this;
		// Set once an item of this page reaches the list.
		private boolean shown;
		

		@Override
		protected void onPreExecute() {
			// refresh does not set the flag itself. Because execute runs onPreExecute on the
			// calling thread before it returns, the flag is already set once refresh or the scroll
			// listener has started the task.
			activity.loading = true;
			// Only the first page gets a blocking, non-cancelable dialog; later pages load in the
			// background while the grid stays usable.
			if (activity.page==1) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(decode(taskBytes[105], -taskBytes[213], taskBytes[75]));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		@Override
		protected final Boolean doInBackground(Object... unusedParams) {
			return fetchResults();
		}

		@Override
		protected void onProgressUpdate(Photo... newItems) {
			// Results arriving after the activity starts finishing, or after a new search replaced
			// this task, are dropped, so the adapter is not touched once the activity is going away
			// and the new list gets no stale items.
			if (activity.isFinishing() || activity.taskRef == null || activity.taskRef.get() != this) {
				return;
			}
			// fetchResults publishes exactly one Photo per call, so only the first element is
			// read.
			activity.items.add(newItems[0]);
			activity.resultAdapter.notifyDataSetChanged();			
			shown = true;
		}

		@Override
		protected final void onPostExecute(Boolean result) {
			// The dialog only exists for the first page; a failed first load moves the page back to 0
			if (progressDialog!=null && progressDialog.isShowing()) {
				// Hide progress circle
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					// Ignore
				}
			}
			// A task that a new search replaced leaves the flag, the reference and the page to the
			// task of that search.
			if (activity.taskRef == null || activity.taskRef.get() != this) {
				return;
			}
			// A failed load that showed nothing undoes the increment made by the scroll listener or
			// sets the page back from the 1 set by refresh, so the next scroll asks for the same page
			// number again; a page that showed some items before failing counts as loaded.
			if (!result && !shown) {
				activity.page--;
			}
			// Reached only by the current task, so it ends the load it started and lets the scroll
			// listener start the next one.
			activity.loading = false;
			if (activity.taskRef!=null){
                activity.taskRef.clear();
                activity.taskRef=null;
            }
		}

		private Boolean fetchResults() {
			BufferedReader in = null;
			try {
				// The URL is a fixed prefix, then categoryId, sortOrder and page, each followed by
				// the same decoded separator, then the URL-encoded query. An empty query is still
				// appended, as an empty string.
				StringBuilder builder = new StringBuilder(decode(190, 70, 41));
				builder.append(activity.categoryId).append(decode(taskBytes[105], taskBytes[44], taskBytes[19])).append(activity.sortOrder).append(decode(taskBytes[105], taskBytes[44], taskBytes[19]))
						.append(activity.page).append(decode(taskBytes[105], taskBytes[44], taskBytes[19])).append(URLEncoder.encode(activity.searchQuery, decode(taskSeed & 0x3a3, 83, taskBytes[51])));
				HttpGet httpGet = new HttpGet(builder.toString());
				// The header value is read from a JVM system property at request time.
				httpGet.setHeader(decode(93, taskBytes[61], taskBytes[75]), System.getProperty(decode(taskSeed & 0x3bf, (taskSeed & 0x3bf) >>> 1, taskBytes[75])));
				HttpResponse response = App.httpClient.execute(httpGet);
				in = new BufferedReader(new InputStreamReader(response.getEntity()
						.getContent(), decode(taskSeed & 0x3a3, 83, taskBytes[51])), 8192);
				
				// Lines are joined without separators, so the line breaks are gone before the text
				// is matched.
				StringBuilder body = new StringBuilder();
				String line = null;
				while ((line = in.readLine()) != null) {
					body.append(line);
				}
				
				// One decoded substring is stripped from the whole body before the pattern runs
				// over it.
				String page = body.toString().replace(decode(taskBytes[105], taskBytes[114], taskBytes[19]), "");
		        // The pattern is compiled on every call and matched case-insensitively, once for
		        // each result found in the page.
		        final Matcher match = Pattern.compile(decode(231, 26, taskBytes[42]), Pattern.CASE_INSENSITIVE).matcher(page);
				while (match.find()) {
					String tagResult = match.group();
					// Page link and image URL are taken from between the first and last quote of
					// each matched attribute; a match without both markers throws out of the loop.
					String pageUrl = tagResult.substring(tagResult.indexOf(decode(181, 70, taskBytes[51])), tagResult.indexOf(decode(126, 26, taskBytes[7])));
					// The page link gets a fixed decoded prefix in front of the text between the
					// first and last occurrence of one delimiter in the matched piece.
					pageUrl = new StringBuilder(decode(60, 70, taskBytes[80]))
							.append(pageUrl.substring(pageUrl.indexOf(decode(taskBytes[105], taskBytes[19], taskBytes[19]))+1,pageUrl.lastIndexOf(decode(taskBytes[105], taskBytes[19], taskBytes[19])))).toString();
					String imageUrl = tagResult.substring(tagResult.indexOf(decode(86, taskBytes[49], taskBytes[7])), tagResult.indexOf(decode(taskBytes[2], taskBytes[64], taskBytes[7])));
					imageUrl = 
							imageUrl.substring(imageUrl.indexOf(decode(taskBytes[105], taskBytes[19], taskBytes[19]))+1,imageUrl.lastIndexOf(decode(taskBytes[105], taskBytes[19], taskBytes[19])));
					// Width is the text from four characters after one decoded marker up to a
					// second marker, and height runs from four characters after that second marker
					// to a third. Text that is not a number throws NumberFormatException, which
					// ends the whole page with false, but items already published stay in the
					// list.
					int width = Integer.parseInt(imageUrl.substring(imageUrl.indexOf(decode(taskBytes[85], taskBytes[51], taskBytes[7]))+4,imageUrl.indexOf(decode(150, taskBytes[51], taskBytes[7]))));
					int height = Integer.parseInt(imageUrl.substring(imageUrl.indexOf(decode(150, taskBytes[51], taskBytes[7]))+4,imageUrl.indexOf(decode(122, taskBytes[51], taskBytes[51]))));
					// The static size is fixed once, from the first image parsed while it is 0, so
					// that image's width becomes half the screen width. For example, screenWidth
					// 1080 with a 300x200 image gives scale 1.8 and 540x360; every later image is
					// rewritten to 540x360 whatever its own size.
					if (AdjustableImageView.originalWidth==0) {
						float scale = activity.screenWidth / 2f / width;
						AdjustableImageView.originalWidth = (int) (width * scale);
						AdjustableImageView.originalHeight = (int) (height * scale);
					}
					// String.replace changes every occurrence of marker plus listed width, so the
					// URL asks for the shared cell size instead of the listed one; the height is
					// rewritten the same way on the next line.
					imageUrl = imageUrl.replace(new StringBuilder(decode(taskBytes[85], taskBytes[51], taskBytes[7])).append(width).toString(), new StringBuilder(decode(taskBytes[85], taskBytes[51], taskBytes[7]))
							.append(AdjustableImageView.originalWidth).toString());
					imageUrl = imageUrl.replace(new StringBuilder(decode(150, taskBytes[51], taskBytes[7])).append(height).toString(), new StringBuilder(decode(150, taskBytes[51], taskBytes[7]))
							.append(AdjustableImageView.originalHeight).toString());

					// Each Photo is handed to the UI thread as soon as it is parsed instead of
					// after the whole page.
					publishProgress(new Photo(pageUrl, imageUrl));
				}
			} catch (Exception e) {
				// onPostExecute sets the page back on the UI thread.
				return false;
			} finally {
				// The reader is closed on success and on failure alike; an error while closing is
				// only printed.
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A page with no matches also returns true, so the page number is not wound back and
			// the next scroll asks for the following page.
			return true;
		}

		/**
		 * Builds a string of base + 1 characters. The first byte is start + 34, and each next byte
		 * is the previous one minus taskBytes[index] plus 8, with index starting at lengthOffset +
		 * 5 and rising by one per byte. Each value is cut to 8 bits, and new String(out, 0) turns
		 * every byte into the char 0 to 255 with the same low byte. Arguments that run past the
		 * end of taskBytes throw ArrayIndexOutOfBoundsException.
		 */
		private static String decode(final int lengthOffset, final int start, final int base) {
			int value = start + 34;
			int pos = -1;
			int length = base + 1;
			int index = lengthOffset + 4;
			final byte[] table = taskBytes;
			final byte[] out = new byte[length];
			final int last = length - 1;
			while (true) {
				pos++;
				index++;
				out[pos] = (byte) value;
				if (pos == last) {
					return new String(out, 0);
				}
				value = value - table[index] + 8;
			}
		}
	}
    
    final class ScrollLoadListener implements AbsListView.OnScrollListener {
        /**
         * The next page starts once the last visible position is within 7 of the item count; with
         * 40 items, position 33 qualifies because 33 >= 40 - 7.
         */
        private final int prefetchThreshold = 7;
        private GalleryActivity activity = GalleryActivity.this;
        public ScrollLoadListener() {}
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        	// Reacting only to SCROLL_STATE_IDLE means a fling starts at most one load, after it
        	// stops, and the loading check drops the request while another page is still running.
        	if (!activity.loading && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - prefetchThreshold) {
        		activity.loading = true;
        		activity.page++;
        		// The task is held only weakly; taskRef is used to mark that a load is in
        		// progress, not to keep the task alive, so it is executed through the local.
        		ResultLoadTask task = new ResultLoadTask();
        		activity.taskRef = new WeakReference<ResultLoadTask>(task);
				task.execute();
        	}
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    }

    /**
     * Refresh the search result
     */
    final void refresh() {
        // Dropping the old reference does not cancel that task, but once replaced it adds no more
        // results and leaves the loading flag, the reference and the page alone.
        if (taskRef!=null){
            // The reference must be cleared before the new task is created, so that the old task's
            // callbacks fail their identity check.
            taskRef.clear();
            taskRef=null;
        }

        // The list is cleared and the adapter told about it before the task starts, so no earlier
        // result stays on the grid.
        if (items.size() != 0) {
            items.clear();
            resultAdapter.notifyDataSetChanged();
        }
        // Set before execute, so onPreExecute sees page 1 and shows the dialog.
        page=1;
        ResultLoadTask task = new ResultLoadTask();
        taskRef = new WeakReference<ResultLoadTask>(task);
        task.execute();
    }
	/** Called when the activity is first created. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// Vertical root: top bar, then the grid with height 0 and weight 1 out of a weight sum of
    	// 1, so it fills whatever space the top bar and the 50 dp ad leave.
    	LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        layout.setWeightSum(1f);
        
        RelativeLayout topBar = new RelativeLayout(this);
        topBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        final EditText queryInputEdit = new EditText(this);
        // IDs 50001 and 50002 are the anchors that the spinners' BELOW and RIGHT_OF rules refer
        // to, so they must stay in step.
        queryInputEdit.setId(50001);
        queryInputEdit.setSingleLine(true);
        RelativeLayout.LayoutParams commParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        commParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        queryInputEdit.setLayoutParams(commParam);
        topBar.addView(queryInputEdit);

        final Button queryBtn = new Button(this);
        queryBtn.setText(de(30, 254, 70));
        queryBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        queryBtn.setBackgroundResource(android.R.color.transparent);
        commParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        queryBtn.setLayoutParams(commParam);
        topBar.addView(queryBtn);

        final Spinner catSelSpinner = new Spinner(this);
        catSelSpinner.setId(50002);
        commParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commParam.addRule(RelativeLayout.BELOW, 50001);
        commParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        catSelSpinner.setLayoutParams(commParam);
        topBar.addView(catSelSpinner);

        final Spinner orderSelSpinner = new Spinner(this);
        commParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commParam.addRule(RelativeLayout.BELOW, 50001);
        commParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The order spinner sits under the query box, right of the category spinner and flush with
        // the right edge.
        commParam.addRule(RelativeLayout.RIGHT_OF, 50002);
        orderSelSpinner.setLayoutParams(commParam);
        topBar.addView(orderSelSpinner);
        layout.addView(topBar);

        gridView = new GridView(this);
        int spacing = FileUtils.dpToPx(this, 2);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // Two stretched columns; fetchResults sizes images to half the screen width to match.
        gridView.setNumColumns(2);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1f);
        param.gravity = Gravity.CENTER;
        gridView.setLayoutParams(param);
        layout.addView(gridView);
        
        adView = new MoPubView(this);
		param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, FileUtils.dpToPx(this, 50));
		param.gravity = Gravity.CENTER;
		adView.setLayoutParams(param);
		// The ad unit id and the title on the next lines come from de, like every spinner label
		// below.
		adView.setAdUnitId(de(bytes[29], seed, bytes[95]));
		adView.loadAd();
		layout.addView(adView);
		
		this.setContentView(layout);
        setTitle(de(-bytes[110], 269, bytes[212]));
				
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screenWidth has to be set before refresh at the end of onCreate, because the first task
        // scales images from it.
        screenWidth = metrics.widthPixels;
		
		// The adapter and the listeners are attached before refresh, so the first results have a
		// grid to land in.
		gridView.setAdapter(resultAdapter);
		gridView.setOnScrollListener(new ScrollLoadListener());
		gridView.setOnItemClickListener(new ItemOpenListener(this));
		
		// 26 ids for the 26 category labels in the adapter below, in the same order; the first, 0,
		// matches the initial categoryId. The listener receives this array and the spinner
		// together.
		final int[] category_ids = {0,13,17,9,14,16,1,21,6,3,18,19,15,8,22,4,5,23,10,24,11,25,26,7,2,20};
		ArrayAdapter catAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new String[] {
				de(-bytes[71], -bytes[71] | 0xac, -bytes[28]),de(-bytes[8], 111, -bytes[28]),de(-bytes[105], -bytes[43], -bytes[28]),
				de(-bytes[273], 228, -bytes[28]),de(-bytes[105], bytes[151], -bytes[57]),de(-bytes[43], 303, -bytes[57]),
				de(-bytes[80], 167, -bytes[186]),de(-bytes[40], 149, bytes[132] + 1),de(-bytes[71], seed & 0x1eb, bytes[132] + 1),
				de(-bytes[51], -bytes[51] | 0x2c, bytes[132]),de(-bytes[105], 324, bytes[148]),de(bytes[19], -bytes[105], bytes[151]),
				de(-bytes[105], 242, bytes[151]),de(-bytes[105], 172, -bytes[52]),de(bytes[212], bytes[165], -bytes[52]),
				de(-bytes[105], 220, -bytes[86]),de(-bytes[80], bytes[31], -bytes[39]),de(-bytes[273], 289, -bytes[39]),
				de(-bytes[105], 224, -bytes[21]),de(-bytes[80], 93, -bytes[109]),de(-bytes[71], bytes[253], -bytes[109]),
				de(-bytes[273], -bytes[273] | 0xee, -bytes[251]),de(-bytes[43], bytes[12], -bytes[251]),de(-bytes[105], bytes[22], -bytes[251]),
				de(-bytes[110], 328, -bytes[329]),de(-bytes[80], 215, -bytes[52])});
		catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		catSelSpinner.setAdapter(catAdapter);
		catSelSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, queryInputEdit, category_ids, catSelSpinner));
		
		// Five sort codes for the five order labels, in order; the first, 2, matches the initial
		// sortOrder.
		final int [] sort_orders = {2,5,8,3,7};
		ArrayAdapter orderAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new String[] {
				de(-bytes[8], bytes[287], -bytes[225]),de(-bytes[273], 176, -bytes[86]),de(-bytes[71], bytes[132] + 1, -bytes[86]),
				de(-bytes[80], 88, -bytes[39]),de(-bytes[43], seed | 0x80, -bytes[329])});		 
		orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderSelSpinner.setAdapter(orderAdapter);
		orderSelSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, sort_orders, orderSelSpinner));
		
		// Keeps the soft keyboard from opening when the activity starts; the key and click
		// listeners receive the InputMethodManager from the next line.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final InputMethodManager imm = (InputMethodManager) getSystemService(de(-bytes[81], -bytes[81] | 0x102, bytes[63]));
		
		queryInputEdit.setOnKeyListener(new SearchKeyListener(this, queryInputEdit, imm));
		queryBtn.setOnClickListener(new SearchClickListener2(this, queryInputEdit, imm));	
		// The first search runs with the initial category, sort order and the empty query.
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ad is destroyed and the grid released from its adapter. A running task is not
		// cancelled, but its onProgressUpdate stops adding items once isFinishing returns true.
		adView.destroy();
		gridView.setAdapter(null);
	}
	private MoPubView adView;
	
	/**
	 * Only used in onCreate to build de arguments: seed & 0x1eb is 98 and seed | 0x80 is 246.
	 */
	private static int seed=118;
	private static final byte[] bytes = {71, 126, -29, 67, -34, -4, -8, -7, -24, -24, -6, -2, 8, -34, 2, -14, 4, -16, -6,
			15, -16, -36, -1, -24, -6, -2, 8, -4, -50, 0, -9, 3, -44, -2, -2, 0, -2, -29, 69, -37, -25, -5, -3, -23, 5,
			-11, -4, -10, -36, -6, -8, -19, -39, -9, -6, 79, -40, -49, -3, -5, 3, -14, -11, 10, -4, -40, -12, 12, -46,
			-11, 10, -18, -7, 14, -13, -10, -4, 3, -14, -11, -26, -20, -4, 78, -11, 1, -38, -50, 0, -9, 7, -16, -12,
			-28, -23, 13, -19, -6, -26, -15, -6, -1, 2, -51, 12, -27, 4, 58, -25, -35, -22, -7, 0, -5, -4, -10, -38,
			-22, -6, -3, 12, -7, -22, 42, 2, -59, 41, 0, -5, -53, 42, -55, 46, -54, 46, -5, -57, 46, -52, 41, -2, -12,
			1, -6, -6, -3, -7, -52, 44, -6, -57, 43, -6, -51, -38, -19, 5, -3, -12, -10, 11, -20, 8, -5, -14, 60, -79,
			9, 0, -21, 7, 41, -49, -3, 3, -4, -26, -40, 3, -13, -9, -39, -9, -6, 79, -41, -48, -13, 4, -3, -8, 9, -8,
			-6, -4, -48, -5, 71, -40, -35, -24, 10, -7, -13, -8, 4, -1, -19, -25, -18, 3, 6, 28, -39, -22, 6, -18, 8,
			-16, -10, -26, -24, 6, -10, -6, -45, -3, 5, 1, -42, 7, -2, -18, -57, -4, 0, 74, -11, 1, -59, -20, -8, -6, 1,
			-14, 2, -19, -50, 2, -2, -13, -32, -6, 75, -55, -20, -24, 10, -4, -22, -27, -3, -12, -10, 78, -11, 1, -56,
			-19, -29, 11, -10, 2, -17, -15, -16, -5, -9, 10, -20, 6, -18, -6, -10, -7, -10, -4, 16, -19, 3, -20, 7, -12,
			6, -28, -23, -1, 78, -11, 1, -53, -36, -2, -2, -16, 6, 1, -21, -50, -2, -5, -18, -3, 3, -5, 6, 11, -20, 8,
			-5, -14, 60, -64, -2, -9, -3, -6, -17, 53, -31, -17, 3, -19, -22, -3, -10, -11, -6, -2, -8, 3, -23};

	/**
	 * Builds a string of 32 - lengthOffset characters. The first byte is 115 - base, and each next
	 * byte is the previous one minus bytes[index] minus 5, with index starting at start + 5. As in
	 * decode, each byte becomes the char with the same low 8 bits, and the many negated table
	 * entries passed in as arguments are just how the callers reach their offsets.
	 */
	private static String de(final int lengthOffset, final int start, final int base) {
		int index = start + 4;
		int value = 115 - base;
		final byte[] table = bytes;
		final int length = 32 - lengthOffset;
		int pos = 0;
		final byte[] out = new byte[length];
		final int last = length - 1;
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			index++;
			pos++;
			value = value - table[index] - 5;
		}
	}
}
