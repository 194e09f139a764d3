/*
 * Builds a search screen entirely in code and runs its network work in three AsyncTask inner
 * classes. The screen has a row holding a mode button, a text field and a search button, then a
 * results list with a clickable footer, then optional ads chosen by App.adMode. startSearch
 * launches a ResultsLoadTask. That task tries a chain of remote sources on a background thread,
 * starting at selectedOption and moving to the next source when one yields nothing. Each parsed
 * ListEntry is published to the shared items list behind the adapter. VersionCheckTask runs from
 * onCreate only when the stored check time is more than three days old, and it can raise dialog
 * 71. CountFetchTask stores a fetched count in preferences and in totalCount, and each task clears
 * its own weak-reference field in onPostExecute.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.hebe3.comm.App;

public class SearchActivity extends Activity {

    /* ---------- Fields ---------- */
    private static int decodeKey = 43;

    /**
     * A table of signed differences that the outer decodeString walks to build text. Many call
     * sites also take their arguments from entries of this same table, such as encodedStrings[66]
     * or encodedStrings[679]. Editing one byte can therefore change both the content of one string
     * and the start or length of others.
     */
    private static final byte[] encodedStrings = {
        96, 62, -3, -125, 28, -7, -4, 18, -14, -69, 84, -2, 7, -89, 84, -5, -79, 83, -14,
        7, -7, -2, 17, -84, 68, 5, -3, 0, -1, 13, -13, 9, 6, -84, 83, -14, -4, 17, -15, 5, -72, 69, 9, -7, 2, 5, -9,
        -69, 65, 19, -84, 84, -12, -3, -69, 84, -5, 1, -80, 76, -7, 1, 14, -84, 67, 12, 3, -4, -9, 13, -81, 29, -6,
        2, 9, 5, -14, -43, -26, 8, 59, -2, 18, -14, -69, 73, 5, 5, -14, 9, 5, -10, 11, -11, 13, -17, -60, 33, 5,
        -15, -43, -26, 41, 29, -70, 89, -10, 6, -85, 65, 11, 6, -13, -4, 3, 21, -89, 72, -7, 21, -17, -69, 76, -3,
        -6, 2, 9, 5, -14, -57, -12, 80, -4, -7, -4, 18, -14, -69, 73, 5, 2, 5, -1, -84, 73, 11, -84, 66, 3, 7, 3, 8,
        -87, 65, 13, -10, -68, 84, -12, -3, 9, -78, 67, 9, -3, -6, 8, -75, 84, -12, -3, -69, 33, 34, 17, -11, 13,
        -21, 19, -15, -69, 66, 19, -1, 0, -5, -1, -64, -14, 52, 20, -3, -69, 76, -3, -6, 2, 9, 5, -14, -69, 83, -11,
        7, 6, -9, -8, -68, 66, 3, -69, 89, -10, 6, -3, -82, 48, 17, 24, -41, 17, 11, -76, 65, 2, 0, 12, 6, -7, 6,
        -77, 76, -83, 69, 8, -12, 8, 3, -76, 65, 3, 0, 14, -13, 14, 0, -83, 79, 3, -82, 84, -12, -3, -69, 69, 8,
        -12, 8, 3, -76, 65, 3, 0, 14, -13, 14, 0, -83, 89, -10, 6, -85, 73, 5, 2, 5, -1, -84, 87, -15, -3, 9, -78,
        80, 5, -3, -15, 5, -7, 18, -14, -1, -68, 84, -12, -3, -69, 76, -3, -6, 2, 9, 5, -14, -55, -14, 0, -22, 0,
        68, 33, 5, -84, 72, -7, 21, -17, -69, 76, -3, -6, 2, 9, 5, -14, -38, -31, 80, -4, -7, -4, 18, -14, -69, 67,
        9, -3, -6, 8, -75, 84, -12, -3, -69, 34, 51, 4, -89, 66, 19, -1, 0, -5, -1, -78, 84, -5, -79, 80, 5, -3,
        -15, 5, -7, 18, -14, -69, 79, 6, -3, -82, 76, -3, -6, 2, 9, 5, -14, -69, 86, -13, -8, -65, 48, 17, 24, -41,
        17, 11, -62, -14, 52, 20, -3, -69, 76, -3, -6, 2, 9, 5, -14, -69, 73, 10, -83, 86, -21, 11, -3, -5, -68, 70,
        9, 3, -82, 76, -3, -3, -1, -55, -14, -22, 0, 70, 28, -7, -4, 18, -14, -69, 67, 12, -1, 6, -19, 2, 17, -84,
        83, 2, -5, 0, -1, 3, 2, -52, 39, 13, 1, -7, -9, 14, -70, 64, 8, -2, -10, -6, -53, 53, 12, -2, -77, 73, -3,
        -70, 72, -7, 21, -17, -69, 65, 13, 11, -89, 80, 2, -3, -13, 10, -7, 8, 6, -69, -14, 52, 20, -7, 13, -3, 8,
        -82, -23, 0, 2, -13, 1, -7, 5, 11, 8, -9, -2, 3, -14, 3, -5, 15, 7, -8, -11, 3, 13, 40, -2, -10, -6, -67,
        13, -13, 51, 18, -4, 17, -15, 5, 51, 4, -74, 18, 34, 17, -11, 13, -21, 19, -15, -69, 76, -3, -6, 2, 9, 5,
        -14, 2, -13, 1, 13, -20, 8, 6, -1, -4, -1, -7, -71, 78, -13, 12, -8, -69, 79, 3, -82, 65, 17, 2, -11, 10, 1,
        -84, 78, -13, 12, -8, 27, -12, -3, 19, -15, -69, 41, 37, -8, 9, 34, 17, -11, 13, -21, 19, -15, 28, -7, -4,
        18, -14, -69, 83, -14, 7, -7, -2, 17, -84, 83, -14, -4, 17, -15, 5, -72, 69, 9, -7, 2, 5, -9, -43, 41, -7,
        2, 5, -9, -56, 23, 41, -7, 2, 5, -9, -56, 22, 41, -7, 2, 5, -9, -56, 21, 41, -7, 2, 5, -9, -56, 20, -47, -7,
        54, -46, -5, 0, 48, -47, 50, -51, 49, -51, 0, 52, -51, 47, -46, -3, 7, -6, 1, 1, -2, 2, 47, -49, 1, 52, -48,
        1, 46, 51, 4, 19, -7, -10, 8, -7, -6, 5, 11, 8, -9, -2, 3, -14, 3, -5, 13, -3, 5, -3, 2, -13, 1, -7, 13,
        -11, 18, 1, -21, 22, -5, -12, -3, 19, -15, -6, 21, -11, 4, -8, -44, -2, 3, -1, -2, 47, -1, -50, 50, -50, 4,
        0, 4, 45, -50, 46, 4, -2, 2, 0, -1, -43, 42, 3, -4, -46, -2, 49, -42, 43, -2, 37, 5, 1, -19, 11, 0, -33, 78,
        -9, 18, -87, 86, -17, 13, 1, -10, 6, -1, -78, 73, 10, -83, 65, 21, -21, 8, 3, -11, 1, 10, -7, -57, -12, 87,
        -15, 1, -6, 5, -72, 72, -7, 18, -83, 70, 3, 15, -19, -1, -68, 83, -14, 17, -17, 13, -17, 11, -76, 66, 19,
        -14, 12, -71, -12, 87, -18, -69, 72, 1, -2, 1, 4, 13, -89, 82, -13, -2, 12, -2, 0, -8, 9, -10, -68, 89, -10,
        6, -85, 84, -5, -79, 73, 5, 5, 1, -19, 11, 0, -76, 73, 11, -70, -14, -22, 0, 0, 68, 33, 5, -15, -43, -26,
        52, 20, -3, -69, 78, -9, 18, -87, 65, 15, 0, -80, 78, -13, 12, -8, -69, 65, 13, -10, -68, 68, 1, 14, -16,
        15, -9, 7, 4, -11, 6, -1, -78, 77, -12, 24, -89, 66, 3, -69, 68, 5, -3, 0, -1, 13, -13, 9, 6, -72, -12, 66,
        19, -1, -84, 73, 11, -84, 73, 10, -83, 84, -12, -3, -69, 83, -18, 12, -8, -69, 65, 15, 0, -79, 8, 17, 34, 3,
        -13, 2, -13, 1, -7, 17, 2, -13, 8, -4, 12, -8, -14, 14, -8, 8, -11, 3, 13, -19, 21, 5, -9, -11, 30, 13, -11,
        2, 7, 5, 2, 5, -1, -21, 14, -8, 15, -12, 7, -11
    };

    /**
     * Set by the search field's listeners. startSearch does nothing while this is null or empty.
     */
    String searchText;
    /**
     * Index of the current source in ResultsLoadTask's chain, from 0 to 3. onCreate sets it to 0.
     * The background task advances it when a source fails. Dialog 12 shows it as the checked one
     * of its four choices.
     */
    int selectedOption;
    /**
     * Read from preferences in onCreate with a default of 0. It is replaced by CountFetchTask
     * after a successful fetch, which also writes the same number back to preferences.
     */
    int totalCount;
    /**
     * Read from preferences in onCreate under a second key, with a default of 0.
     */
    int lastSeenCount;
    /**
     * Page of results requested. startSearch sets it to 1. Several fetchers put it directly into
     * the URL, the POST source sends (pageNumber - 1) * 30 as an offset, and the HTML source sends
     * pageNumber - 1. When it equals 1, onPreExecute shows the blocking dialog and the
     * interstitial; other pages only show the footer spinner.
     */
    int pageNumber;
    int pendingCount = 0;

    /**
     * Appended unencoded to CountFetchTask's base URL, so it has to be set and already URL-safe
     * before that task runs.
     */
    String countQuery;

    EditText searchInput;
    Button searchButton;
    Button modeButton;
    ListView resultsList;
    RelativeLayout footerLayout;
    ProgressBar loadingBar;
    TextView statusView;

    /**
     * The single list the adapter displays. It is changed only on the main thread: cleared in
     * startSearch, appended in onProgressUpdate and updated in onActivityResult. It is never
     * replaced, so the adapter built from it on the next line stays bound to it.
     */
    final ArrayList<ListEntry> items = new ArrayList<ListEntry>();
    /**
     * Created during field initialization, before onCreate, with this activity and items. onCreate
     * later attaches it to the list.
     */
    ItemAdapter adapter = new ItemAdapter(this, items);

    /**
     * Row position used by onActivityResult, which checks it against the current size of items
     * before touching the row.
     */
    int selectedIndex;

    /**
     * Each task is held only weakly. A null field means no task of that kind is registered, and
     * every task nulls its own field when it finishes.
     */
    WeakReference<ResultsLoadTask> resultsTaskRef;
    WeakReference<VersionCheckTask> versionTaskRef;
    WeakReference<CountFetchTask> countTaskRef;

    /**
     * Stays null when App.adMode is 1, which is why onDestroy checks it before destroying.
     */
    private MoPubView bannerAd;
    /**
     * Stays null when App.adMode is 0. ResultsLoadTask shows or reloads it only after a null
     * check.
     */
    MoPubInterstitial interstitialAd;

    /* ---------- Lifecycle ---------- */
    @Override
	protected void onDestroy() {
        // The ad views are destroyed here. A running search task is cancelled and its first-page
        // dialog closed before resultsTaskRef is dropped.
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (resultsTaskRef != null) {
        	ResultsLoadTask task = resultsTaskRef.get();
        	if (task != null) {
        		// After cancel, AsyncTask calls onCancelled rather than onPostExecute, so the
        		// task's own dismiss logic will not run. That is why the dialog is closed here.
        		task.cancel(true);
        		if (task.progressDialog != null) {
        			task.progressDialog.dismiss();
        		}
        	}
        	resultsTaskRef.clear();
        	resultsTaskRef = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is vertical with a weight sum of 1. The list below gets height 0 and weight 1,
        // so it takes all the space left over by the search row and the banner.
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setWeightSum(1.0F);

        RelativeLayout searchRow = new RelativeLayout(this);
        searchRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Aligned to the parent's left edge; the text field is laid out to its right.
        modeButton = new Button(this);
        // A fixed id is needed because the input's RIGHT_OF rule refers to it. The ids
        // must stay distinct within searchRow.
        modeButton.setId(10001);
        modeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        RelativeLayout.LayoutParams modeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        modeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        modeButton.setLayoutParams(modeParams);
        searchRow.addView(modeButton);

        searchInput = new EditText(this);
        searchInput.setSingleLine(true);
        // The same table byte is used twice for the hint. It is the a argument as is and, ORed
        // with 0x225, the b argument, so the hint depends on entry 27 for both its first byte and
        // its read position.
        byte encvalue = encodedStrings[27];
        searchInput.setHint(decodeString(encvalue, encvalue | 0x225, 375));
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputParams.addRule(RelativeLayout.RIGHT_OF, modeButton.getId());
        searchInput.setLayoutParams(inputParams);
        searchRow.addView(searchInput);

        searchButton = new Button(this);
        // Large text on a transparent background, aligned to the right edge of the row. It is
        // added after the text field, so it is drawn over the field's right end.
        searchButton.setText(decodeString(encodedStrings[412], 933, 397));
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
        searchButton.setBackgroundResource(android.R.color.transparent);
        RelativeLayout.LayoutParams searchBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchButton.setLayoutParams(searchBtnParams);
        searchRow.addView(searchButton);

        rootLayout.addView(searchRow);

        // The footer is added to the ListView, so it needs AbsListView.LayoutParams rather than
        // RelativeLayout ones. The 15 dp padding gives it height when both of its children are
        // hidden or gone.
        footerLayout = new RelativeLayout(this);
        int pad = FileUtils.dpToPx(this, 15);
        footerLayout.setPadding(0, pad, 0, pad);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // Small, centered spinner. ResultsLoadTask makes it visible in onPreExecute and sets it to
        // GONE in onPostExecute.
        loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingBar.setLayoutParams(progressParams);
        footerLayout.addView(loadingBar);

        statusView = new TextView(this);
        // The status text shares the footer's center with the spinner, and the two are shown
        // alternately. The key is the negation of a table byte and is reused, ORed with 0x380, as
        // the read position.
        int statusKey = -encodedStrings[325];
        statusView.setText(decodeString(statusKey, statusKey | 0x380, 395));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        statusParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        statusView.setLayoutParams(statusParams);
        footerLayout.addView(statusView);

        resultsList = new ListView(this);
        // The footer is added before setAdapter at the line further down. On older Android
        // versions, addFooterView must be called before an adapter is set.
        resultsList.addFooterView(footerLayout);
        resultsList.setItemsCanFocus(true);
        // Zero height with weight 1 lets the list take the remaining height. The bottom margin
        // keeps a 15 dp gap above the banner.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 0), 1.0F);
        listParams.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
        resultsList.setLayoutParams(listParams);
        // The list starts INVISIBLE and becomes VISIBLE in onProgressUpdate once the first entry
        // arrives.
        resultsList.setVisibility(View.INVISIBLE);
        rootLayout.addView(resultsList);

        // Mobile Ad Code
        if (App.adMode != 1) {
            bannerAd = new MoPubView(this);
            LinearLayout.LayoutParams bannerAdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 50));
            bannerAdParams.gravity = Gravity.CENTER;
            bannerAd.setLayoutParams(bannerAdParams);
            // The ad unit id is decoded with c = decodeKey | 0x144, which is 367, so it is 32
            // bytes long.
            bannerAd.setAdUnitId(decodeString(encodedStrings[29], 644, decodeKey | 0x144));
            bannerAd.loadAd();
            rootLayout.addView(bannerAd);
        }
        // Mobile interstitial ad - MoPub
        if (App.adMode != 0) {
            // Loading starts here so the ad can be ready by the time the first search shows it.
            // Both OutOfMemoryError and other exceptions are swallowed, so an ad failure does not
            // stop the screen from being built.
            interstitialAd = new MoPubInterstitial(this, decodeString(encodedStrings[22], 716, decodeKey | 0x144));
            try {
                if (interstitialAd != null) {
                    if (!interstitialAd.isReady()) {
                        interstitialAd.load();
                    }
                }
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }
        // Set only after every view is built and added, so the first layout pass sees the complete
        // tree.
        setContentView(rootLayout);

        setTitle(decodeString(-encodedStrings[325], 509, 385));
        resultsList.setAdapter(adapter);
        resultsList.setFastScrollEnabled(true);
        // Each listener receives this activity. The input method manager is looked up once and
        // shared by the key listener and the search button listener.
        resultsList.setOnItemClickListener(new RingtoneItemClickListener(this));
        footerLayout.setOnClickListener(new StartTaskClickListener(this));
        modeButton.setOnClickListener(new ShowDialogClickListener(this));
        // The service name passed to getSystemService comes from the table, and the result is cast
        // to InputMethodManager. The cast fails if that name does not resolve to that service.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(decodeString(encodedStrings[404], 965, 387));
        searchInput.setOnKeyListener(new EnterKeyListener2(this, inputMethodManager));
        searchButton.setOnClickListener(new HideKeyboardClickListener(this, inputMethodManager));
        // The mode starts at 0 on every create. The label set on the next line uses the same
        // decodeString arguments as choice 0 of dialog 12, so the button and the dialog agree.
        selectedOption = 0;
        modeButton.setText(decodeString(encodedStrings[679], 637, 391));
        // Mode 0 equals Context.MODE_PRIVATE, so this and the second lookup further down return
        // the same preferences file for the same decoded name.
        SharedPreferences sharedPrefs = getSharedPreferences(decodeString(encodedStrings[66], 541, 390), 0);
        totalCount = sharedPrefs.getInt(decodeString(encodedStrings[66], 937, 375), 0);
        lastSeenCount = sharedPrefs.getInt(decodeString(encodedStrings[66], 490, decodeKey | 0x150), 0);
        // A short toast is shown on every create, including after a configuration change rebuilds
        // the activity.
        Toast.makeText(this, decodeString(decodeKey & 0xf7, encodedStrings[28], encodedStrings[28] & 0x14b), Toast.LENGTH_SHORT).show();
        SharedPreferences appPrefs = getSharedPreferences(decodeString(encodedStrings[66], 541, 390), Context.MODE_PRIVATE);
        // The default of 0 makes the first launch always pass the three-day test below.
        long lastVersionCheck = appPrefs.getLong(decodeString(encodedStrings[66], 696, 378), 0);
        long currentTime = System.currentTimeMillis();
        // 259200000 ms is 3 × 24 × 3600 × 1000. With a stored 0, the difference is the whole
        // current epoch time, so the check runs.
        if (currentTime - lastVersionCheck > 259200000) { // 3 days
            // The field holds the task only weakly. The local keeps it reachable until execute,
            // after which AsyncTask keeps it alive.
            VersionCheckTask versionTask = new VersionCheckTask();
            versionTaskRef = new WeakReference<VersionCheckTask>(versionTask);
            versionTask.execute();
            // The new time is stored right after execute, before the result is known. A failed
            // check therefore also waits another three days.
            SharedPreferences.Editor prefsEditor = appPrefs.edit();
            prefsEditor.putLong(decodeString(encodedStrings[66], 696, 378), currentTime);
            prefsEditor.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        // Request code 10 is the one RingtoneItemClickListener uses. It marks the row at
        // selectedIndex as selected and stores the returned name in it.
        case 10:
        	if (resultCode == RESULT_OK && data != null) {
				// The extra's key is decoded from the outer table. A missing extra gives null,
				// which is then stored as the row's subtitle.
				String savedName = data.getStringExtra(decodeString(encodedStrings[22], 677, decodeKey | 0x150));
				// A new search may have cleared items while the other screen was open. In that
				// case the range check fails and nothing changes.
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					ListEntry selectedItem = items.get(selectedIndex);
					selectedItem.subtitle = savedName;
					selectedItem.selected = true;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
        break;
        default:
        break;
        }
    }

    /* ---------- Search start ---------- */
    final void startSearch() {
    	// A null or empty query does nothing, so the previous results and task state stay as they
    	// are.
    	if (searchText != null && !searchText.equals("")) {
    		// Setting page 1 makes onPreExecute show the blocking dialog and the interstitial, and
    		// makes the fetchers request the first page or offset 0.
    		pageNumber = 1;
			// The old handle is dropped so that resultsTaskRef names only the task started below.
			if (resultsTaskRef != null) {
				resultsTaskRef.clear();
				resultsTaskRef = null;
			}
			// Clearing before the new task starts keeps rows from the previous query from mixing
			// with the new ones.
			if (items.size() != 0) {
				items.clear();
				adapter.notifyDataSetChanged();
			}
			ResultsLoadTask task = new ResultsLoadTask();
			resultsTaskRef = new WeakReference<ResultsLoadTask>(task);
			task.execute();
    	}
    }

    /* ---------- Dialog creation ---------- */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Dialog 12 lists four modes that match selectedOption values 0 to 3. The third
            // choice's read position is encodedStrings[679] | 0x241. The current selectedOption is
            // shown as checked, and ModeChoiceListener receives the pick.
            case 12:
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(decodeString((decodeKey & 0xf7), 589, 371));
                String[] choices = new String[] { decodeString(encodedStrings[679], 637, 391),
                        decodeString(encodedStrings[679], 630, 391),
                        decodeString(encodedStrings[679], encodedStrings[679] | 0x241, 391),
                        decodeString(encodedStrings[679], 616, 391) };
                builder.setSingleChoiceItems(choices, selectedOption, new ModeChoiceListener(this));
                return builder.create();

            // Dialog 15 holds a label, a fixed white text and a single-line name field inside a
            // ScrollView. nameInput is passed to SaveNameClickListener so the positive button can
            // read it. CountFetchTask dismisses this dialog after a successful fetch.
            case 15:
            	ScrollView scrollView = new ScrollView(this);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout inputLayout = new LinearLayout(this);
                inputLayout.setOrientation(LinearLayout.VERTICAL);
                int padding = FileUtils.dpToPx(this, 5);
                inputLayout.setPadding(padding, padding, padding, padding);
                inputLayout.setLayoutParams(wrapParams);

                TextView savedAsLabel = new TextView(this);
                savedAsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                savedAsLabel.setText(decodeString(encodedStrings[584], 92, encodedStrings[27]));
                savedAsLabel.setLayoutParams(wrapParams);
                inputLayout.addView(savedAsLabel);

                TextView appNameText = new TextView(this);
                appNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                appNameText.setTextColor(Color.WHITE);
                appNameText.setText(decodeString(encodedStrings[447], encodedStrings[147], 372));
                appNameText.setLayoutParams(wrapParams);
                inputLayout.addView(appNameText);

                // Activity caches dialogs created through showDialog and calls onCreateDialog only
                // the first time for each id. Text typed here therefore remains when the dialog is
                // shown again.
                final EditText nameInput = new EditText(this);
                nameInput.setSingleLine(true);
                nameInput.setLayoutParams(wrapParams);
                inputLayout.addView(nameInput);

                scrollView.addView(inputLayout);
                return new AlertDialog.Builder(this)
                        .setTitle(decodeString(encodedStrings[659], 522, decodeKey | 0x150))
                        .setView(scrollView)
                        .setPositiveButton(decodeString(encodedStrings[657], 582, 391), new SaveNameClickListener(this, nameInput))
                        .setNeutralButton(decodeString(encodedStrings[659], 675, 396), new OpenLinkClickListener(this))
                        .setNegativeButton(decodeString(encodedStrings[216], 960, 393), new DismissClickListener3(this))
                        .create();

            // Dialog 71 is raised only from VersionCheckTask.onPostExecute when the check returns
            // TRUE. It shares its negative button text and listener type with dialog 15.
            case 71:
            	AlertDialog.Builder updateBuilder = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(decodeString(encodedStrings[965], 572, 388))
                        .setMessage(decodeString(encodedStrings[657], 753, 218));
                // One table byte serves as both the a argument and, ORed with 705, the b argument
                // of the positive button's label.
                byte positiveKey = encodedStrings[743];
                return updateBuilder
                        .setPositiveButton(decodeString(positiveKey, positiveKey | 705, 392), new ConfirmClickListener(this))
                        .setNegativeButton(decodeString(encodedStrings[216], 960, 393), new DismissClickListener3(this))
                        .create();
        }
        // Ids other than 12, 15 and 71 go to the superclass, which returns null for them.
        return super.onCreateDialog(id);
    }

    /* ---------- Decodes a string from the encoded table ---------- */
    private static String decodeString(int a, int b, int c) {
        byte[] s = encodedStrings;
        int length = 399 - c;
        int v = 115 - a;
        int j = b + 4;
        int idx = 0;
        byte[] out = new byte[length];
        while (true) {
            out[idx++] = (byte) v;
            j++;
            if (idx == length) {
                return new String(out, 0);
            }
            v += s[j];
        }
    }

    /* ============================================================
       Background tasks (inner classes of this activity)
       ============================================================ */

    final class VersionCheckTask extends AsyncTask {

        /**
         * This task's own delta table. The static decodeString declared in this class hides the
         * outer one for every unqualified call inside the class, so these calls read this table
         * and not encodedStrings.
         */
        static final byte[] stringTable = { 42, 19, 46, 120, -12, 0, 4, 54, 11, 0, -56, -13, -1, 7, 9, -14, 70, -64, -8,
            2, 10, 6, 53, -53, -12, 2, 62, -52, -12, 2, 0, 62, -70, 5, 12, 3, -19, 15, 55, -58, -12, 7, 1, 13, 2,
            -12, 2, 14, -5, -1, -14, 16, -2, 13, -1, -13, 20, -8, -6, 1, 1, 14, 25, -11, 9, -18, 24, -17, 15, -2,
            -8, -2, 13, -1, 7, -19, 13, 2, -12, 2, 14, -5, -1, -14, 16, -4, 14, -11, 17, -5, -2, 13, -1, 7, -15, 9,
            -18, 24, -17, 15, -2, -8, -2, 13, -1, 7, -19, 13, 2, -12, 2, 14, -17, 15, -2, -8, 13, 2, -12, 2, 14,
            -17, 15, -2, -8 };
        /**
         * Only used as tableOffset << 1, which is 30, for the charset name's a argument.
         */
        private static int tableOffset = 15;

        /**
         * Captured in the constructor as the enclosing instance. The task keeps the activity
         * reachable until it finishes.
         */
        private SearchActivity activity;

        VersionCheckTask() {
            activity = SearchActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchVersionInfo();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The unchecked cast relies on fetchVersionInfo always returning a Boolean, which it
            // does on every path including exceptions.
            // A result that arrives after the user left the screen shows nothing, since a dialog
            // on a finished activity throws.
            if (((Boolean)result).booleanValue() && !activity.isFinishing()) {
                activity.showDialog(71);
            }
            if (activity.versionTaskRef != null) {
                activity.versionTaskRef.clear();
                activity.versionTaskRef = null;
            }
        }

        private Boolean fetchVersionInfo() {
            try {
                // The request goes through the shared App.httpClient.
                HttpGet get = new HttpGet(decodeString(stringTable[8], 35, 112));
                HttpResponse response = App.httpClient.execute(get);
                // The reader is a field so the finally block below can close it on every path.
                // Lines are joined without separators, which JSON parsing tolerates.
                responseReader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent(), decodeString(tableOffset << 1, stringTable[5], -stringTable[10])), 2048);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    sb.append(line);
                }
                // The body must be a JSON array whose element at index 3 is an object. A shorter
                // array or a different element type throws, and the method returns FALSE.
                JSONArray root = new JSONArray(sb.toString());
                JSONObject info = root.getJSONObject(3);

                byte key1 = stringTable[5];
                byte key2 = stringTable[42];
                // All four fields are read before any preference is edited. A response missing any
                // of them therefore throws before the editor is opened and changes nothing.
                int status = info.getInt(decodeString(key1, key2, key2 | 30));
                String packageName = info.getString(decodeString(stringTable[33], stringTable[35], -stringTable[27]));
                String url = info.getString(decodeString(stringTable[42], stringTable[33], stringTable[5]));
                String apk = info.getString(decodeString(stringTable[42], stringTable[33], 73));

                SharedPreferences prefs = activity.getSharedPreferences(decodeString(stringTable[35], stringTable[6], -stringTable[17]), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                int key4 = -stringTable[18];
                // Each stored value uses "" as its default when absent and is written only when it
                // differs. A single commit then saves whatever changed, which may be nothing.
                if (!packageName.equals(prefs.getString(decodeString(stringTable[35], key4, key4 | 18), ""))) {
                    editor.putString(decodeString(stringTable[35], -stringTable[18], -stringTable[18] | 18), packageName);
                }
                if (!url.equals(prefs.getString(decodeString(stringTable[35], stringTable[20], stringTable[47]), ""))) {
                    editor.putString(decodeString(stringTable[35], stringTable[20], stringTable[47]), url);
                }
                if (!apk.equals(prefs.getString(decodeString(stringTable[35], stringTable[20], stringTable[2] - 1), ""))) {
                    editor.putString(decodeString(stringTable[35], stringTable[20], stringTable[2] - 1), apk);
                }
                editor.commit();

                // TRUE requires a status of 1 and a package name different from this app's own.
                // For example, status 1 with this app's own package name returns FALSE, so no
                // dialog is shown.
                return (packageName != null && status == 1 && !packageName.equals(activity.getPackageName())) ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception ex) {
                return Boolean.FALSE;
            } finally {
                FileUtils.closeReader(responseReader);
            }
        }

        /**
         * Builds b + 5 bytes. The first byte is 115 - a, and each later byte subtracts the next
         * table entry, starting at index 116 - c. For example, the URL call above with b = 35 and
         * c = 112 builds 40 bytes from deltas at indices 4 through 42. Every index read must lie
         * inside stringTable.
         */
        static String decodeString(int a, int b, int c) {
        	byte[] s = stringTable;
            int i = 115 - a;
            int j = 116 - c;
            int k = b + 5;
            byte[] out = new byte[k];
            int idx = 0;
            for (;;) {
                out[idx] = (byte) i;
                if (idx++ == k - 1) break;
                i -= s[j++];
            }
            return new String(out, 0);
        }

        private BufferedReader responseReader;
    }

    final class ResultsLoadTask extends AsyncTask<Void, ListEntry, Boolean> {

        /**
         * A short table, so this class's decodeString, which emits chars, can reach values above
         * 255. Like the other inner tables, it hides the outer decodeString for every call inside
         * this class.
         */
        private static final short[] stringTable = { 74, 59, 63, -95, 6, -4, -12, -8, 13, -11, -7, 57, 9, -2, -49, 9, -12, 17,
            -10, -16, 19, -13, 9, -10, -9, 10, -13, -1, -15, 14, 36, 6, -49, -6, -3, -9, 10, 72, -17, 4, -4, -8, 18,
            -12, 15, -23, -42, -12, -5, 18, -3, -14, 5, 1, -15, 10, -10, -11, -2, 11, -16, 13, -12260, -6, 12261,
            11, 1, 10, -2, -6, -56, -13, -2, 66, -16, -6, 15, -17, 3, -56, -4, -1, 0, -7, 59, 8, 0, -10, -67, 51, 9,
            -65, 65, -70, 67, -54, 37, 12, -57, 46, 6, -4, -12, -8, -63, 59, 7, -5, -6, 7, 4, -57, 44, 7, -80, 59,
            7, 7, -4, -1, -17, 11, -55, -15, -12, 74, -6, -51, -14, -3, -12, 74, -14, 7, 1, -7, -14, 17, -57, 43, 7,
            -6, -3, -74, 59, -4, 9, -2, -12, -3, 0, 6, -48, 52, -16, -6, 15, -17, 3, -29, 38, -4, -12, -8, -19, 17,
            12, 0, -11, 6, -80, 61, 7, -13, 10, -13, 3, 3, -9, -44, 54, -3, -16, -48, 10, -2, -6, -56, -13, -2, 60,
            6, -4, -12, -8, -55, 1, 3, -5, -7, 51, 10, -4, -64, 48, 13, -9, -60, 66, -6, -3, -9, -58, 51, -1, 13,
            -21, 6, 1, -63, 14, 40, -7, -41, 10, -2, -6, -56, -13, -2, 67, -13, 3, -9, -59, 50, -3, 6, -7, 15, -73,
            51, 10, -4, -64, 51, -5, 17, -21, -52, 60, 6, -4, -12, -8, -54, 59, -5, 3, -5, 6, -54, 50, -6, -3, -9,
            -32, 25, 13, -56, -6, -3, -9, -10, 8, -7, 3, -11, -13, 10, -2, -6, -56, -13, -2, 66, -71, 61, 6, -4,
            -12, -8, -55, 67, -6, -67, 51, 10, -4, -64, 63, -6, -13, 22, -22, 11, -69, 66, -6, -3, -9, -42, 47, 0,
            -5, -7, -7, -4, 15, -40, 17, 10, -10, -42, -12, 1, -8, 59, 6, -4, -12, -8, -63, 65, -7, -41, 9, -12, 17,
            -10, 14, 13, 74, -19, 11, -12, -41, 65, -2, -6, 6, -4, -12, -8, -55, 65, -2, -69, 51, 10, -4, -64, 10,
            -2, -6, -56, -13, -2, 66, -6, 2, -6, -67, 61, 6, -4, -12, -8, -55, 65, -2, -69, 51, 10, -4, -64, 53, -5,
            2, 0, -62, 51, 5, 3, -65, 60, 6, -4, -12, -8, -6, 9, 7, -6, -3, -66, 54, -5, 2, -42, 34, -4, 17, -28,
            12, -1, -7, -5, -38, -14, -13, 68, 1, 2, -2, -9, -9, 12, -2, -56, -15, -12, 66, 7, -6, -3, -51, -14,
            -13, 76, -57, -15, -12, 77, -3, -16, -48, 3, -14, -13, 63, -10, 19, -11, -48, -10, -4, 3, -9, -13, 79,
            -60, 10, -2, -6, -56, -13, -2, 60, 6, -4, -12, -8, -55, 1, 3, -5, -7, 51, 10, -4, -64, 66, -16, -6, 15,
            -17, 3, 10, -2, -6, -56, -13, -2, 60, -65, 59, 8, 0, -10, -67, 51, 9, -65, 70, -20, -5, 9, 6, -4, -12,
            -8, -54, 66, -1, -71, 54, -4, 13, -41, 38, -14, 8, -16, -37, 53, -41, 21, -7, -39, 49, -11, -7, -41, 10,
            -2, -6, -56, -13, -2, 60, 6, -4, -12, -8, -55, 1, 3, -5, -7, 51, 10, -4, -64, 48, 13, -9, -60, 66, -16,
            -6, 15, -17, 3, -59, 54, -4, 13, -3, -16, -27, 9, -6, -3, -9, 30, 72, -17, 4, -4, -8, 13, -1, -52, 26,
            -9, -6, 16, -16, -71, 85, -24, 6, 9, -86, 85, -17, -1, 1, -9, -71, 81, -16, -6, 15, -17, 3, -1, 3, -9,
            -59, -2, -2, 10, -2, -6, -56, -13, -2, 67, -4, -19, 0, 6, -8, 11, -17, -1, 8, -66, 59, 8, -16, 6, 4,
            -73, 51, 10, -4, -64, 56, -60, 14, 32, 0, -2, 0, 9, 2, -41, 33, -63, 8, -14, -13, 59, 8, -11, -41, -12,
            -15, 72, -9, -7, -41, -9, -18, 64, -9, 16, -13, -45, 72, -4, -51, 13, -2, -6, -5, -8, -4, 17, -13, 4,
            -3, -65, 71, -77, 72, -2, -2, -76, 55, 7, 1, -7, -66, 70, -5, -8, -9, 7, -13, 10, -13, -1, -3, -43, -29,
            65, 3, -9, 15, -1, -16, 13, -57, 54, -3, -16, -59, 9, 10, -2, -6, -56, -13, -2, 66, -1, -4, -15, -6, 10,
            -3, -16, -59, 9, 65, -7, 13, -56, -26, 14, 11, -7, 3, -21, 9, -16, -6, 15, -17, 3, 74, -55, 72, -53, 26,
            -9, -6, 16, -16, -71, 82, -4, 5, -91, 82, -7, -81, 65, 3, -9, 11, -9, -4, -71, 87, -12, 4, -5, -84, 81,
            -16, -6, 15, -17, 3, -74, 73, -8, 18, -4, -10, 1, -16, 13, -85, 63, 11, -12, -70, 65, 3, -5, -4, 6, -77,
            87, -12, 4, -5, -84, 76, -11, 13, 1, -10, 1, -9, -76, -6, -6, 7, 1, 4, -19, -7, 7, -5, 2, -6, 9, 10, -2,
            -6, -56, -13, -2, 67, -13, 3, -9, -8, 13, -9, -61, 68, -13, 3, -9, -59, 50, -3, 6, -7, 15, -73, 51, 10,
            -4, -64, 69, -71, -4, 65, -15, 12, -1, -3, -16, 11, 2, -19, 11, -69, 67, -13, 3, -9, -42, 44, -10, 13,
            -14, 5, -13, -41, 35, -3, 6, -7, 15, -73, 68, -13, 3, -9, -59, 67, -16, -6, 15, -17, 3, -60, 51, 10, -4,
            -2, 0, -3, -74, 62, 7, 1, -7, -14, 17, -57, 57, -13, -3, -72, 73, 2, -18, 11, 5, -62, 61, 1, -63, -4, 1,
            -18, 1, -31, 13, 5, 9, -4, -19, 17, -17, 10, -2, -6, -56, -13, -2, 60, 0, -15, 5, 1, -9, -4, -1, 8, -66,
            59, 8, -16, 6, 4, -73, 51, 10, -4, -64, 61, -11, 16, -74, 48, 13, -2, -67, 56, -60, 66, -16, -6, 15,
            -17, 3, -60, 64, -10, 6, -51, 47, -17, 4, -4, 12, -12, 15, -23, -42, -13, -4, -12, 59, 8, -11, -41, -12,
            -5, -2, -12, 67, -8, 18, -4, -10, 1, -16, -41, -1, 4, 49, -11, 12, 1, 67, -8, 18, -62, 42, -3, 4, -17,
            7, 4, -73, 37, 35, -11, -13, -7, -5, 8, -1, 15, -5, -19, 17, -13, 4, -3, 5, 9, -4, -19, 17, -17, 15, 0,
            -13, 8, -1, -5, -5, 17, -21, 15, -5, -19, 17, -13, 4, -3, 15, 0, -13, 8, -1, -3, 10, -2, -6, -56, -13,
            -2, 66, -71, 61, 6, -4, -12, -8, -55, 67, -6, -67, 51, 10, -4, -64, 63, -6, -13, 22, -22, 11, -69, 66,
            -16, -6, 15, -17, 3, -43, 48, -54, 9, -12, 17, -10, 72, -17, 4, -4, -42, -15, 12, 0, -11, 6, -13, 2,
            -10, 5, -9, 7, -9, 11, -14, -12, 3, -9, -4, 11, -5, 14, 4, 0, -11, 12, 1, -85, -2, 16, -6, 15, -17, 3,
            -11, 12, 1, -85, -2, -2, -2, -15, 10, -10, -13, 9, -10, -9, 15, -17, 4, -4, -1, 4, 49, -11, 12, 1, -85,
            -2, -2, -9, 16, -13, 17, -1, -3, 11, -15, 11, 62, 4, -13, 4, -44, -14, -13, 74, -55, 1, 1, -9, 7, -15,
            10, -10 };
        /**
         * Used at the XML fetcher as tableOffset | 0x300. 213 has no bits in common with 0x300, so
         * that sum is 981.
         */
        private static int tableOffset = 213;

        SearchActivity activity;

        ResultsLoadTask() {
            activity = SearchActivity.this;
        }

        @Override
        protected final Boolean doInBackground(Void[] params) {
            boolean gotResults = false;
            if (activity.selectedOption == 0) {
                boolean gotJson = fetchJsonArrayResults();
                boolean gotPost = postSearchResults();
                gotResults = (gotJson || gotPost);
                if (!gotResults) {
                    activity.selectedOption = 1;
                    activity.runOnUiThread(new ButtonTextUpdater(this, 1));
                }
            }
            if (activity.selectedOption == 1) {
                boolean gotXml = fetchXmlResults();
                boolean gotSplit = fetchSplitResults();
                gotResults = (gotSplit || gotXml);
                if (!gotResults) {
                    activity.selectedOption = 2;
                    activity.runOnUiThread(new ButtonTextUpdater(this, 2));
                }
            }
            if (activity.selectedOption == 2) {
                gotResults = fetchHtmlResults();
                if (!gotResults) {
                    activity.selectedOption = 3;
                    activity.runOnUiThread(new ButtonTextUpdater(this, 3));
                }
            }
            if (activity.selectedOption == 3) {
                gotResults = fetchListResults();
            }
            return gotResults;
        }

        @Override
        protected final void onPostExecute(Boolean result) {
        	// The blocking dialog exists only for page 1. Dismissal errors are swallowed because
        	// the window may already be gone. The interstitial is reloaded here so the next search
        	// can show it.
        	if (activity.pageNumber == 1) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				try {
					if (activity.interstitialAd != null) {
						if (!activity.interstitialAd.isReady()) {
							activity.interstitialAd.load();
						}
					}
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}
			}
			if (!result) {
				// A long toast reports that no source produced results. Rows published before a
				// later failure stay in the list.
				Toast.makeText(activity, decodeString(stringTable[667], 447, stringTable[139]), Toast.LENGTH_LONG).show();
			}
			// This undoes everything onPreExecute disabled, so another page can be requested.
			activity.loadingBar.setVisibility(View.GONE);
			activity.statusView.setVisibility(View.VISIBLE);
			activity.footerLayout.setClickable(true);
			activity.searchButton.setEnabled(true);
			activity.modeButton.setEnabled(true);
			if (activity.resultsTaskRef != null) {
				activity.resultsTaskRef.clear();
				activity.resultsTaskRef = null;
			}
        }

        @Override
		protected final void onProgressUpdate(ListEntry[] values) {
			if (!activity.isFinishing()) {
				activity.resultsList.setVisibility(View.GONE);
				activity.items.add(values[0]);
				activity.adapter.notifyDataSetChanged();
				activity.resultsList.setVisibility(View.VISIBLE);
			}
		}

        @Override
        protected final void onPreExecute() {
            if (activity.pageNumber == 1) {
                if (activity.resultsList.getVisibility() == View.VISIBLE) {
                    activity.resultsList.setVisibility(View.GONE);
                }
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(decodeString(stringTable[52], stringTable[235], stringTable[99]));
                progressDialog.setMessage(decodeString(-stringTable[159], 621, stringTable[139]));
                progressDialog.setIndeterminate(true);
                // The dialog cannot be cancelled, so it stays until onPostExecute, or until
                // onDestroy cancels the task.
                progressDialog.setCancelable(false);
                progressDialog.show();
                try {
                    if (activity.interstitialAd != null) {
                        if (activity.interstitialAd.isReady()) {
                            activity.interstitialAd.show();
                        }
                    }
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
            }
            activity.loadingBar.setVisibility(View.VISIBLE);
            activity.statusView.setVisibility(View.GONE);
            activity.footerLayout.setClickable(false);
            activity.searchButton.setEnabled(false);
            activity.modeButton.setEnabled(false);
        }

        private BufferedReader responseReader;
        /**
         * Created only when pageNumber is 1. It stays null for later pages, which is why every use
         * checks it.
         */
        private ProgressDialog progressDialog;

        /**
         * Builds the URL from a decoded base, the URL-encoded query with one decoded substring
         * replaced, the page number and Math.random(), so two requests for the same page never
         * share a URL. The body must be an object holding a non-empty array, or the method returns
         * FALSE. An exception on any row stops the loop and returns FALSE, but rows already
         * published stay in the list.
         */
        private Boolean fetchJsonArrayResults() {
            try {
                StringBuilder urlBuilder = new StringBuilder(decodeString((stringTable[439] - 1), 259, stringTable[94]));
                String encodedQuery = URLEncoder.encode(activity.searchText, decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114]));
                String publicUrl = encodedQuery.replace(decodeString(stringTable[82], stringTable[82] | 1201, stringTable[82]), decodeString(stringTable[370], 1140, stringTable[82]));
                String fullUrl = urlBuilder
                        .append(publicUrl)
                        .append(decodeString(stringTable[52], stringTable[764] + 1, stringTable[53]))
                        .append(activity.pageNumber)
                        .append(decodeString(stringTable[52], stringTable[52] | 858, stringTable[53]))
                        .append(Math.random())
                        .toString();
                HttpGet httpGet = new HttpGet(fullUrl);
                HttpResponse httpResponse = App.httpClient.execute(httpGet);
                responseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114])), 8192);
                StringBuilder jsonBuilder = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                JSONObject response = new JSONObject(jsonBuilder.toString());
                JSONArray resultsArray = response.getJSONArray(decodeString(stringTable[78], 140, stringTable[2]));
                if (resultsArray.length() <= 0) {
                    return Boolean.FALSE;
                }
                for(int j = 0; j < resultsArray.length(); ++j) {
                    JSONObject ringtone = resultsArray.getJSONObject(j);
                    String nameField = ringtone.getString(decodeString(stringTable[106], stringTable[82], stringTable[92]));
                    String artistName = "";
                    String albumName = "";
                    String ringName = "";
                    // The name is split on a decoded separator. With one part, that part is the
                    // ring name. With two or more parts, part 0 is the artist and part 1 is the
                    // name. For example, three parts A, B and C give artist A, name B and album C.
                    // Each part is trimmed and a decoded pattern is removed.
                    String[] nameParts = nameField.split(decodeString(stringTable[82], stringTable[82] | 1201, stringTable[85]));
                    if (nameParts.length > 1) {
                        ringName = nameParts[1].trim().replaceAll(decodeString(stringTable[78], stringTable[78] | 1140, 12267), "");
                        artistName = nameParts[0].trim().replaceAll(decodeString(stringTable[78], stringTable[78] | 1140, 12267), "");
                        if (nameParts.length > 2) {
                            albumName = nameParts[2].trim().replaceAll(decodeString(stringTable[78], stringTable[78] | 1140, 12267), "");
                        }
                    } else {
                        ringName = nameParts[0].trim().replaceAll(decodeString(stringTable[78], stringTable[78] | 1140, 12267), "");
                    }
                    // The duration is formatted by FileUtils.formatTime and appended after a
                    // decoded separator to another field to form the row's title text.
                    int duration = ringtone.getInt(decodeString(stringTable[12], stringTable[790], stringTable[460]));
                    String infoText = new StringBuilder()
                            .append(ringtone.getString(decodeString(stringTable[4], 152, stringTable[171])))
                            .append(decodeString(stringTable[4], -stringTable[671], stringTable[504]))
                            .append(FileUtils.formatTime(duration))
                            .toString();
                    String audioUrl = ringtone.getString(decodeString(stringTable[78], stringTable[42], stringTable[94]));
                    // The playable URL is a decoded prefix, then the raw URL field, then a decoded
                    // separator, then FileUtils.digestHex of that raw field with a decoded
                    // argument. The raw value is read before the reassignment, so the digest
                    // covers the unprefixed field.
                    audioUrl = new StringBuilder()
                            .append(decodeString(stringTable[1], 592, stringTable[94]))
                            .append(audioUrl)
                            .append(decodeString(stringTable[39], 178, stringTable[53]))
                            .append(FileUtils.digestHex(audioUrl, decodeString(stringTable[4], stringTable[4] | 377, stringTable[504])))
                            .toString();
                    ListEntry entry = new ListEntry(ringName, artistName, albumName);
                    entry.title = infoText;
                    entry.subtitle = audioUrl;
                    entry.selected = false;
                    entry.index = 0;
                    publishProgress(new ListEntry[]{ entry });
                }
                return Boolean.TRUE;
            } catch (Exception e) {
            } catch (Error e) {
            } finally {
                FileUtils.closeReader(responseReader);
            }
            return Boolean.FALSE;
        }

        // =============================================================================================================

        private Boolean fetchListResults() {
            try {
                StringBuilder urlBuilder = new StringBuilder(decodeString(stringTable[96], 124, stringTable[94]));
                String encodedQuery = URLEncoder.encode(activity.searchText,  decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114]));
                String fullUrl = urlBuilder
                        .append(encodedQuery)
                        .append(decodeString(stringTable[52], stringTable[764] + 1, stringTable[53]))
                        .append(activity.pageNumber)
                        .toString();
                HttpGet httpGet = new HttpGet(fullUrl);
                HttpResponse httpResponse = App.httpClient.execute(httpGet);
                responseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114])), 8192);
                StringBuilder jsonBuilder = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                JSONObject response = new JSONObject(jsonBuilder.toString());
                JSONArray resultsArray = response.getJSONArray(decodeString(stringTable[78], 140, stringTable[2]));
                if (resultsArray.length() <= 0) {
                    return Boolean.FALSE;
                }
                for(int j = 0; j < resultsArray.length(); ++j) {
                    JSONObject ringtone = resultsArray.getJSONObject(j);
                    String ringName = ringtone.getString(decodeString(stringTable[78], 633, stringTable[460] - 1));
                    String artistName = ringtone.getString(decodeString(stringTable[52], stringTable[667], stringTable[667] | 14));
                    String albumName = ringtone.getString(decodeString(stringTable[39], stringTable[778], stringTable[190]));
                    String audioUrl = new StringBuilder(decodeString(stringTable[11], 926, stringTable[94])).append(ringtone.getString(decodeString(stringTable[53], stringTable[53] | 162, stringTable[421]))).append(decodeString(stringTable[53], -stringTable[529], stringTable[303])).append(1).toString();
                    ListEntry entry = new ListEntry(ringName, artistName, albumName);
                    entry.title = "";
                    entry.subtitle = audioUrl;
                    entry.selected = false;
                    entry.index = 1;
                    publishProgress(new ListEntry[]{ entry });
                }
                return Boolean.TRUE;
            } catch (Exception e) {
            } catch (Error e) {
            } finally {
                FileUtils.closeReader(responseReader);
            }
            return Boolean.FALSE;
        }

        // =============================================================================================================

        private Boolean fetchXmlResults() {
            try {
                StringBuilder urlBuilder = new StringBuilder(decodeString(97, 371, stringTable[94]));
                String encodedQuery = URLEncoder.encode(activity.searchText, decodeString(stringTable[39], stringTable[39] | 633, stringTable[204]));
                String fullUrl = urlBuilder
                        .append(encodedQuery)
                        .append(decodeString(stringTable[85], 629, stringTable[53]))
                        .append(activity.pageNumber)
                        .append(decodeString(stringTable[97], 1168, stringTable[53]))
                        .toString();
                HttpGet httpGet = new HttpGet(fullUrl);
                HttpResponse httpResponse = App.httpClient.execute(httpGet);
                responseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), decodeString(stringTable[39], stringTable[39] | 633, stringTable[204])), 16384);
                StringBuilder xmlBuilder = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    xmlBuilder.append(line);
                }
                NodeList resultNodes = MediaQuery.parseDocument(xmlBuilder.toString()).getElementsByTagName(decodeString(stringTable[78], 633, stringTable[460] - 1));
                int itemCount = resultNodes.getLength();
                if (itemCount <= 0) {
                    return Boolean.FALSE;
                }
                // Decoded once before the loop and reused as the prefix of every row's URL.
                String prefix = decodeString(stringTable[99], tableOffset | 0x300, stringTable[94]);
                for(int i = 0; i < itemCount; ++i) {
                    // Each node has its own try, so a bad node is skipped and later nodes are
                    // still published. The method therefore returns TRUE whenever at least one
                    // node exists, even if every node failed.
                    try {
                        Element ringtoneNode = (Element) resultNodes.item(i);
                        String ringName = MediaQuery.getChildText(ringtoneNode, decodeString(stringTable[39], stringTable[889], stringTable[460])).replaceAll(decodeString(stringTable[52], 1177, -stringTable[45]), "");
                        String artistName = MediaQuery.getChildText(ringtoneNode, decodeString(stringTable[52], 1156, stringTable[190])).replaceAll(decodeString(stringTable[52], 1177, -stringTable[45]), "");
                        String albumName = MediaQuery.getChildText(ringtoneNode, decodeString(stringTable[25], 1190, stringTable[190])).replaceAll(decodeString(stringTable[52], 1177, -stringTable[45]), "");
                        // Every XML row gets the same decoded title text.
                        String infoText = decodeString(stringTable[4], 184, stringTable[97]);
                        String audioUrl = new StringBuilder(String.valueOf(prefix)).append(MediaQuery.getAttribute(ringtoneNode, decodeString(stringTable[4], stringTable[4] | 929, stringTable[460] - 1))).toString();
                        ListEntry entry = new ListEntry(ringName, artistName, albumName);
                        entry.title = infoText;
                        entry.subtitle = audioUrl;
                        entry.selected = false;
                        entry.index = 4;
                        publishProgress(new ListEntry[]{ entry });
                    } catch(Exception e){
                    }
                }
                return Boolean.TRUE;
            } catch (Exception e) {
            } catch (Error e) {
            } finally {
                FileUtils.closeReader(responseReader);
            }
            return Boolean.FALSE;
        }

        // =============================================================================================================

        private Boolean postSearchResults() {
            try {
                HttpPost httpPost = new HttpPost(decodeString(stringTable[410], 671, stringTable[94]));
                httpPost.setHeader(decodeString(stringTable[59], 174, stringTable[575]), decodeString(stringTable[312], 530, stringTable[190]));
                httpPost.setHeader(decodeString(stringTable[4], stringTable[44], -stringTable[671]), decodeString(stringTable[584], 743, stringTable[94]));
                ArrayList<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
                formParams.add(new BasicNameValuePair(decodeString(stringTable[82], stringTable[82] | 0x4aa, stringTable[460] - 1), activity.searchText));
                formParams.add(new BasicNameValuePair(decodeString(stringTable[39], -stringTable[938], -stringTable[212]), decodeString(stringTable[52], 456, stringTable[460] - 1)));
                formParams.add(new BasicNameValuePair(decodeString(stringTable[78], 929, stringTable[460]), decodeString(stringTable[82], stringTable[82] | 1201, stringTable[97])));
                formParams.add(new BasicNameValuePair(decodeString(stringTable[52], 1148, stringTable[0]), new StringBuilder(String.valueOf((activity.pageNumber - 1) * 30)).toString()));
                formParams.add(new BasicNameValuePair(decodeString(stringTable[39], stringTable[39] | 456, stringTable[460]), decodeString(stringTable[78], stringTable[78] | 268, stringTable[460])));
                formParams.add(new BasicNameValuePair(decodeString(stringTable[39], stringTable[39] | 371, stringTable[686]), decodeString(stringTable[53], stringTable[53] | 140, stringTable[29])));
                httpPost.setEntity(new UrlEncodedFormEntity(formParams, decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114])));
                HttpResponse httpResponse = App.httpClient.execute(httpPost);
                responseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114])), 8192);
                StringBuilder jsonBuilder = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                JSONObject response = new JSONObject(jsonBuilder.toString());
                int statusCode = response.getInt(decodeString(stringTable[78], 1180, stringTable[914]));
                // A reply whose status field is not 200 counts as no results, even if it carries
                // data.
                if (statusCode != 200) {
                    return Boolean.FALSE;
                }
                JSONObject data = response.getJSONObject(decodeString(stringTable[52], stringTable[460] - 1, stringTable[443]));
                // isNull is true both when the key is absent and when it maps to JSON null, so
                // either case returns FALSE. An empty but present array skips the loop and returns
                // TRUE.
                if (data.isNull(decodeString(stringTable[39], stringTable[39] | 1168, stringTable[460] - 1))) {
                    return Boolean.FALSE;
                }
                JSONArray resultsArray = data.getJSONArray(decodeString(stringTable[39], stringTable[39] | 1168, stringTable[460] - 1));
                for(int j = 0; j < resultsArray.length(); ++j) {
                    JSONObject ringtone = resultsArray.getJSONObject(j);
                    String ringName = ringtone.getString(decodeString(stringTable[78], stringTable[78] | 1148, stringTable[790]));
                    // The album comes from element 0 of an array. An empty array throws, which
                    // ends the whole call with FALSE.
                    JSONObject album = ringtone.getJSONArray(decodeString(stringTable[4], 130, stringTable[190])).getJSONObject(0);
                    String albumText = album.getString(decodeString(stringTable[78], stringTable[78] | 1148, stringTable[790]));
                    JSONObject artist = ringtone.getJSONObject(decodeString(stringTable[39], stringTable[778], stringTable[190]));
                    String artistText = artist.getString(decodeString(stringTable[78], stringTable[78] | 1148, stringTable[790]));
                    // The value is divided by 1000 with integer division, so 29500 becomes 29
                    // before formatting.
                    int duration = ringtone.getInt(decodeString(stringTable[106], stringTable[106] | 152, stringTable[2])) / 1000;
                    String infoText = new StringBuilder().append(decodeString(stringTable[12], -stringTable[570], stringTable[97])).append(FileUtils.formatTime(duration)).toString();
                    int downloadCount = ringtone.getInt(decodeString(stringTable[53], stringTable[53] | 162, stringTable[421]));
                    // The same downloadCount value is placed twice in the URL, each time after a
                    // different decoded piece.
                    String audioUrl = new StringBuilder().append(decodeString(stringTable[221], stringTable[221] | 981, stringTable[94])).append(downloadCount).append(decodeString(stringTable[106], 467, stringTable[53])).append(downloadCount).append(decodeString(stringTable[370], 865, stringTable[82])).toString();
                    ListEntry entry = new ListEntry(ringName, albumText, artistText);
                    entry.title = infoText;
                    entry.subtitle = audioUrl;
                    entry.selected = false;
                    entry.index = 5;
                    publishProgress(new ListEntry[]{ entry });
                }
                return Boolean.TRUE;
            } catch (Exception e) {
            } catch (Error e) {
            } finally {
                FileUtils.closeReader(responseReader);
            }
            return Boolean.FALSE;
        }

        // =============================================================================================================

        private Boolean fetchHtmlResults() {
            try {
                StringBuilder urlBuilder = new StringBuilder(decodeString(117, 1138, stringTable[94]));
                String encodedQuery = URLEncoder.encode(activity.searchText, decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114]));
                urlBuilder
                        .append(decodeString(stringTable[39], 1194, stringTable[53]))
                        .append(encodedQuery)
                        .append(decodeString(stringTable[78], 533, stringTable[53]))
                        .append(activity.pageNumber - 1)
                        .append(decodeString(stringTable[370], stringTable[370] | 449, stringTable[53]))
                        .append(System.currentTimeMillis());
                HttpGet httpGet = new HttpGet(urlBuilder.toString());
                HttpResponse httpResponse = App.httpClient.execute(httpGet);
                responseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), decodeString(stringTable[39], stringTable[39] | 633, stringTable[204])), 8192);
                StringBuilder htmlBuilder = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    htmlBuilder.append(line);
                }
                String html = htmlBuilder.toString();
                int startIdx = html.indexOf(decodeString(stringTable[82], stringTable[82] | 0x4aa, stringTable[180]));
                int endIdx = html.lastIndexOf(decodeString(stringTable[82], stringTable[82] | 0x4aa, stringTable[640]));
                // The cut runs from the first occurrence of one decoded marker to the last
                // occurrence of another, both ends included. For example, with the first marker at
                // 10 and the last marker at 50, characters 10 through 50 are parsed. A missing
                // first marker makes indexOf return -1, substring throws, and the method returns
                // FALSE.
                html = html.substring(startIdx, endIdx + 1);
                JSONArray resultsArray = new JSONArray(html);
                if (resultsArray.length() <= 0) {
                    return Boolean.FALSE;
                }
                for(int j = 0; j < resultsArray.length(); ++j) {
                    JSONObject ringtone = resultsArray.getJSONObject(j);
                    String ringName = ringtone.getString(decodeString(stringTable[78], stringTable[160], -stringTable[223]));
                    String artistName = ringtone.getString(decodeString(stringTable[52], 146, -stringTable[413]));
                    String albumName = ringtone.getString(decodeString(stringTable[39], stringTable[39] | 0x361, -stringTable[413]));
                    String itemId = ringtone.getString(decodeString(stringTable[106], 1201, stringTable[221]));
                    String infoText = new StringBuilder()
                            .append(ringtone.getString(decodeString(stringTable[12], 268, stringTable[221])))
                            .append(decodeString(stringTable[52], stringTable[692], stringTable[504]))
                            .append(FileUtils.formatTime(Integer.parseInt(ringtone.getString(decodeString(stringTable[106], 137, -stringTable[938])))))
                            .toString();
                    String audioUrl = new StringBuilder(decodeString(stringTable[99], 717, stringTable[94]))
                            .append(itemId)
                            .append(decodeString(stringTable[12], stringTable[12], stringTable[53]))
                            .append(Math.random())
                            .toString();
                    ListEntry entry = new ListEntry(ringName, artistName, albumName);
                    entry.title = infoText;
                    entry.subtitle = audioUrl;
                    entry.selected = false;
                    entry.index = 6;
                    publishProgress(new ListEntry[]{ entry });
                }
                return Boolean.TRUE;
            } catch (Exception e) {
            } catch (Error e) {
            } finally {
                FileUtils.closeReader(responseReader);
            }
            return Boolean.FALSE;
        }

        // =============================================================================================================

        private Boolean fetchSplitResults() {
            try {
                StringBuilder urlBuilder = new StringBuilder(decodeString(100, 843, stringTable[94]));
                String encodedQuery = URLEncoder.encode(activity.searchText, decodeString(stringTable[39], stringTable[39] | 467, -stringTable[114]));
                String fullUrl = urlBuilder
                        .append(encodedQuery)
                        .append(decodeString(stringTable[370], 449, stringTable[53]))
                        .append(activity.pageNumber)
                        .toString();
                HttpGet httpGet = new HttpGet(fullUrl);
                HttpResponse httpResponse = App.httpClient.execute(httpGet);
                responseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), decodeString(stringTable[370], 377, stringTable[73])), 16384);
                StringBuilder contentBuilder = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    contentBuilder.append(line);
                }
                String content = contentBuilder.toString();
                int startIdx = content.indexOf(decodeString(stringTable[82], stringTable[82] | 0x4aa, -stringTable[594]));
                int endIdx = content.lastIndexOf(decodeString(stringTable[82], stringTable[82] | 0x4aa, stringTable[778] + 1));
                content = content.substring(startIdx, endIdx + 1);
                JSONObject response = new JSONObject(content);
                JSONArray resultsArray = response.getJSONArray(decodeString(stringTable[78], 162, stringTable[686]));
                if (resultsArray.length() <= 0) {
                    return Boolean.FALSE;
                }
                for(int j = 0; j < resultsArray.length(); ++j) {
                    JSONObject ringtone = resultsArray.getJSONObject(j);
                    String data = ringtone.getString(decodeString(stringTable[82], stringTable[82] | 0x4aa, stringTable[92]));
                    String[] parts = data.split(decodeString(stringTable[53], 630, stringTable[692]));
                    // A row needs at least 19 parts and is skipped silently otherwise. Skipped
                    // rows do not change the TRUE result.
                    if (parts.length > 18) {
                        String ringName = parts[1].trim().replaceAll(decodeString(stringTable[39], stringTable[1], stringTable[53]), decodeString(stringTable[82], stringTable[82] | 1201, stringTable[370]));
                        String artistName = parts[3].trim();
                        String albumName = parts[5].trim();
                        // Parts 7 and 13 are numbers. Part 13 is divided by 1000 and part 7 is
                        // formatted as a time. A non-numeric value throws out of the loop and
                        // returns FALSE.
                        int duration = Integer.parseInt(parts[7].trim());
                        String infoText = new StringBuilder()
                                .append(Integer.parseInt(parts[13].trim()) / 1000)
                                .append(decodeString(stringTable[4], -stringTable[671], stringTable[504]))
                                .append(FileUtils.formatTime(duration))
                                .toString();
                        // The two numbers are offset before use in the URL. For example, part 8 of
                        // "120" gives 130 and part 0 of "5" gives 30000005.
                        int downloadCount = Integer.parseInt(parts[8]) + 10;
                        int ratingCount = Integer.parseInt(parts[0]) + 30000000;
                        String audioUrl = new StringBuilder()
                                .append(decodeString(stringTable[97], 483, stringTable[94]))
                                .append(downloadCount)
                                .append(decodeString(stringTable[44], 858, stringTable[12]))
                                .append(ratingCount)
                                .append(decodeString(stringTable[78], 274, stringTable[12]))
                                .append(decodeString(stringTable[53], -stringTable[529], stringTable[303]))
                                .append(7)
                                .toString();
                        ListEntry entry = new ListEntry(ringName, artistName, albumName);
                        entry.title = infoText;
                        entry.subtitle = audioUrl;
                        // Unlike every other source, rows from this source are marked selected and
                        // tagged with index 7.
                        entry.selected = true;
                        entry.index = 7;
                        publishProgress(new ListEntry[] { entry });
                    }
                }
                return Boolean.TRUE;
            } catch (Exception e) {
            } catch (Error e) {
            } finally {
                FileUtils.closeReader(responseReader);
            }
            return Boolean.FALSE;
        }

        /* ---------- Decodes a string from the table ---------- */
        private static String decodeString(int a, int b, int c) {
            short[] s = stringTable;
            int i = 0;
            int v = c + 37;
            int k = 1204 - b;
            int length = a + 1;
            char[] out = new char[length];
            do {
                k++;
                out[i++] = (char) v;
                if (i == length) {
                    return new String(out);
                }

                short temp1 = s[k];
                v = v + temp1 + 2;
            } while (true);
        }
    }

    /**
     * Fetches a single count from a decoded base URL followed by countQuery. On success it stores
     * the count in preferences and totalCount, then closes dialog 15. Nothing in this class starts
     * it; the caller must set countTaskRef and countQuery.
     */
    final class CountFetchTask extends AsyncTask {

        private static final byte[] stringTable = { 34, -101, 19, -128, 2, -13, 1, 13, -20, 8, 6, -1, -1, -14, -25, 11, 28, -7,
            -4, 18, -14, -69, 87, -22, 8, 11, -84, 87, -15, 1, 3, -7, -69, 86, -17, 13, -9, -3, 19, -16, 5, -7, -71,
            89, -10, 6, -3, -82, 76, -3, -6, 2, 9, 5, -14, -55, 0, 0, 12, 0, -4, -54, -11, 0, 56, 13, 1, -7, -9, 14,
            -70, 64, 8, -2, -10, -6, -53, 53, 12, -2, -62, 53, 11, -1, -13, 19, -15, -54, 56, 6, 3, -67, 73, -17,
            13, -9, -3, 19, -75, 66, -8, 8, -49, 54, -2, -14, 13, -4, -13, 12, -8, -40, 28, 3, 0, 7, -77, -12, 84,
            -12, -3, -69, 76, -3, -6, 2, 9, 5, -14, -69, 73, 10, -83, 78, 1, 5, -84, 67, 12, 3, 0, -13, -2, 17, -83,
            44, -1, -7, 11, -17, 19, 1, -9, -11, 19, -11, 6, -1, 5, -82, -1, 57, 22, 6, -85, 72, -7, 21, -17, -69,
            65, 2, 17, -11, 13, -21, 19, -15, -1, -68, 89, -10, 6, -3, -82, 76, -3, -6, 2, 9, 5, -14, -69, 83, 2,
            -18, 0, 2, 14, 0, -13, 15, -9, 0, 13, -88, -1, 37, 41, -4, 5, 10, -88, 2, -13, 1, -7, 17, 2, -13, 8, -4,
            12, -8, -14, 14, -8, 8, -11, 3, 13, -19, 21, 5, -9, -11 };
        /**
         * Used as tableOffset + 2 (26), tableOffset + 3 (27), tableOffset + 5 (29), tableOffset |
         * 36 (60) and tableOffset | 0x83 (155) in decodeString arguments.
         */
        private static int tableOffset = 24;

        private SearchActivity activity;

        CountFetchTask() {
            activity = SearchActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchCount();
        }

        @Override
        protected final void onPostExecute(Object p1) {
            // The cast depends on fetchCount returning a Boolean on every path, which it does,
            // including on exceptions.
            Boolean success = (Boolean) p1;
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            if (success.booleanValue()) {
                Toast.makeText(activity, decodeString(stringTable[56], -stringTable[179], stringTable[145] + 1), Toast.LENGTH_LONG).show();
                try {
                    // dismissDialog throws when dialog 15 was never shown, so the call is wrapped
                    // and the success toast still stands.
                    activity.dismissDialog(15);
                } catch (Exception e) { }
            } else {
                Toast.makeText(activity, decodeString(stringTable[0] + 1, -stringTable[1], tableOffset + 5), Toast.LENGTH_LONG).show();
            }
            if(activity.countTaskRef != null) {
                activity.countTaskRef.clear();
                activity.countTaskRef = null;
            }
        }

        @Override
        protected final void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            // With a = 26, this message is 43 bytes built from deltas at indices 16 through 57.
            // The dialog cannot be cancelled, so it stays until onPostExecute.
            progressDialog.setMessage(decodeString(tableOffset + 2, 197, 32));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private ProgressDialog progressDialog;
        private BufferedReader responseReader;

        private Boolean fetchCount() {
            try {
                StringBuilder urlBuilder = new StringBuilder(decodeString(stringTable[69], tableOffset | 0x83, stringTable[9]));
                urlBuilder.append(activity.countQuery);
                HttpGet httpGet = new HttpGet(urlBuilder.toString());
                HttpResponse httpResponse = App.httpClient.execute(httpGet);
                // The reader uses the default buffer size, and the charset name is decoded from
                // this class's table.
                responseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), decodeString(stringTable[71], stringTable[71] | 0x89, tableOffset + 3)));
                StringBuilder countBuilder = new StringBuilder();
                String line;
                while ((line = responseReader.readLine()) != null) {
                    countBuilder.append(line);
                }
                String s = countBuilder.toString();
                int length = s.length();
                // Only a body of at most one character passes. Together with the parseInt and the
                // positive check below, that accepts a single digit from 1 to 9. For example, "7"
                // is stored, while "12", "0" or an empty body return FALSE; the empty body fails
                // through parseInt's exception.
                if (length > 1) {
                    return Boolean.FALSE;
                }
                int i = Integer.parseInt(s);
                if (i <= 0) {
                    return Boolean.FALSE;
                }
                SharedPreferences prefs = activity.getSharedPreferences(decodeString((tableOffset | 36), 209, stringTable[56]), 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(decodeString(stringTable[145] + 1, stringTable[56], stringTable[56]), i);
                editor.commit();
                // The field is written from the background thread after the preference commit, so
                // the preferences and totalCount hold the same value.
                activity.totalCount = i;
                return Boolean.TRUE;
            } catch (Exception e) {
            } finally {
                FileUtils.closeReader(responseReader);
            }
            return Boolean.FALSE;
        }

        /**
         * Builds 69 - a bytes. The first byte is 112 - c, and each later byte adds the next table
         * entry, starting at index 213 - b with no skip before the first read. For example, a = 60
         * gives 9 bytes. a above 69 gives a negative array size, and a of exactly 69 makes out[0]
         * throw.
         */
        private static String decodeString(int a, int b, int c) {
            byte[] s = stringTable;
            int length = 69 - a;
            int i = 112 - c;
            int j = 213 - b;
            byte[] out = new byte[length];
            int idx = 0;
            do {
                out[idx++] = (byte)i;
                if (idx == length) {
                    return new String(out, 0);
                }
                byte temp1 = s[j];
                j = j + 1;
                byte temp2 = temp1;
                i = i + temp2;
            } while (true);
        }
    }
}
