/*
 * Builds a search results screen entirely in code: a query field with a search button, sort and
 * category spinners, a list whose footer shows a spinner or status text, and optional ad views
 * chosen by App.adMode. onCreate ends by calling reload, which resets to page 1, empties the
 * shared items list and starts a LoadTask. The task reads the activity's baseUrl, categoryId,
 * sortOrder, pageNumber and query fields to build a GET request, parses the response with a
 * regular expression, and hands each parsed ListEntry back to the UI thread, where it is appended
 * to items. While a load runs, the footer and search button are disabled, and onPostExecute
 * re-enables them and drops loaderRef. A result for request 10 writes a returned string into the
 * entry at selectedIndex.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubInterstitial;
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

public class ResultsActivity extends Activity {
  // encoded string table read by decodeText
  private static final byte[] STRING_DATA = {115, 51, -121, 43, -37, -11, 76, -44, -43, -5, -32, -10, 3, 6, 64, -41, -37, -4,
          -3, -2, -21, -3, -18, -28, 12, -9, 3, -16, -35, 0, -23, -5, -1, 9, -3, -43, -1, -1, 1, -1, -28, -38, -8, -5,
          80, -39, -48, -2, -4, 4, -13, -10, 11, -3, -41, -14, 5, -14, -5, 7, 4, -17, 74, -10, 2, -43, -44, -8, -1, 7,
          -11, -45, -10, 11, -17, -6, 15, -12, -9, -3, 4, -13, -10, -33, -17, 7, -6, -46, -13, 12, -18, 40, -32, 15,
          -40, -32, -10, 5, -43, 3, -2, -21, -2, -1, -3, 1, 2, -2, -25, -19, -3, 79, -10, -63, -16, -7, 49, 23, -37,
          -49, 1, -8, 8, -15, -11, -27, -22, 14, -18, -5, -27, -29, -4, -33, 8, -12, -23, -6, -4, 2, -8, 43, 3, -58,
          42, 1, -4, -52, 43, -54, 47, -53, 47, -4, -56, 47, -51, 42, -1, -11, 2, -5, -5, -2, -6, -51, 45, -5, -56,
          44, -5, -50, -35, -5, -48, -10, 3, -10, -2, -11, -23, 3, 6, -12, 3, 2, -9, -15, -12, 5, -2, -7, 10, -7, 1,
          -17, -1, -9, -1, -48, -2, 4, -3, -25, -47, -12, 11, -17, 0, 9, -23, 7, -17, 13, -38, -8, -5, 80, -40, -47,
          -12, 5, -2, -7, 10, -7, -5, -3, 40, -2, -7, -3, -2, -51, -3, 46, -54, 46, -8, -4, -8, -49, 46, -50, -8, -2,
          -6, -4, -3, 39, -46, -7, 0, 42, -2, -53, 38, -47, -2, -47, -4, 72, -39, -34, -23, 11, -6, -12, -7, 5, 0,
          -18, -27, -9, 3, -17, 1, -3, 5, 65, -17, 9, -38, -52, -1, -12, 0, 10, -41, 8, -1, -17, -31, -5, 76, -54,
          -19, -23, 11, -3, -21, -28, -7, 2, 4, -16, -4, 0, 50, 7, -4, -73, 66, -80, 17, -3, -7, -2, 51, -68, 5, -19,
          65, -54, -13, 5, -27, 69, -66, -6, -7, 9, 34, -59, 53, -57, 5, -9, 3, -17, 1, -3, 5, -18, 67, -38, -7, 9,
          -45, 7, -22, -4, 6, 2, -2, -15, -9, -6, -9, -3, 17, -18, 4, -19, 8, -11, 7, -27, -22, 0, 79, -10, 2, -52,
          -35, -1, -1, -15, 7, 2, -20, -25, -23, 7, -9, -28, -18, -4, 14, -10, -2, 65, -56, -31, -3, 5, -18, -49, -1,
          -4, -17, -2, 4, -4, 7, -30, -16, 4, -18, -41, -5, -7, 4, -18, 9, -13};
  /**
   * Mutable static used only as an arithmetic operand when deriving decodeText arguments; this
   * class never writes it, so for example stringMask >>> 1 is 60 and stringMask & 0x1e is 24.
   */
  private static int stringMask = 120;
  ListView resultList;
  ProgressBar loadingBar;
  TextView statusText;
  RelativeLayout footerLayout;
  Button searchButton;
  private MoPubView adBanner;
  MoPubInterstitial interstitialAd;
  String baseUrl;
  /**
   * Final so the adapter and LoadTask always see the same list; entries are appended only on the
   * UI thread in onProgressUpdate and cleared in reload.
   */
  final ArrayList<ListEntry> items = new ArrayList<ListEntry>();
  /**
   * Created during field initialisation with this activity as context, before onCreate runs; it
   * wraps the same items list, so notifyDataSetChanged is needed after every change to items.
   */
  ItemAdapter adapter = new ItemAdapter(this, items);
  String query = "";
  /**
   * Value 1 marks a fresh search: LoadTask then hides the list, shows its blocking dialog and
   * handles the interstitial, and the number is also sent in the request URL.
   */
  int pageNumber = 1;
  /**
   * Weak so the activity does not keep a finished task alive; reload, onPostExecute and onDestroy
   * each clear it and set it to null.
   */
  WeakReference<LoadTask> loaderRef;
  /**
   * categoryId and sortOrder are inserted into the URL as plain integers, so the first request
   * uses 0 and 2 until they are changed.
   */
  int categoryId = 0;
  int sortOrder = 2;
  /**
   * Index into items for the entry awaiting a result; onActivityResult ignores it when it is
   * negative or past the end, for example after reload emptied the list.
   */
  int selectedIndex;

  /**
   * The ad views are destroyed to release their resources. A pending loader is cancelled and its
   * first-page dialog closed before its reference is dropped.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (adBanner != null) {
      adBanner.destroy();
    }
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    if (loaderRef != null) {
      LoadTask task = loaderRef.get();
      if (task != null) {
        // A cancelled AsyncTask skips onPostExecute, so the first-page dialog would otherwise stay
        // on screen; it is dismissed here explicitly.
        task.cancel(true);
        if (task.progressDialog != null) {
          task.progressDialog.dismiss();
        }
      }
      loaderRef.clear();
      loaderRef = null;
    }
  }

  /**
   * Builds the whole view tree in code, attaches listeners, and calls reload last, because
   * LoadTask reads baseUrl and the views created here.
   */
  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    LinearLayout mainLayout = new LinearLayout(this);
    mainLayout.setOrientation(LinearLayout.VERTICAL);
    mainLayout.setLayoutParams(
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT
            )
    );
    mainLayout.setWeightSum(1.0f);
    RelativeLayout searchParent = new RelativeLayout(this);
    searchParent.setLayoutParams(
            new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
    );
    final EditText textField = new EditText(this);
    // The id 50001 anchors the BELOW rules of both spinners, and 50002 on the sort spinner anchors
    // the category spinner's RIGHT_OF rule; changing one id requires changing its rules.
    textField.setId(50001);
    textField.setSingleLine(true);
    LayoutParams paramsEditText = new LayoutParams(
            LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT
    );
    paramsEditText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    textField.setLayoutParams(paramsEditText);
    searchParent.addView(textField);
    searchButton = new Button(this);
    searchButton.setText(decodeText(STRING_DATA[249], 296, stringMask >>> 1));
    searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    searchButton.setBackgroundResource(android.R.color.transparent);
    LayoutParams paramsButton = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
    );
    paramsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    searchButton.setLayoutParams(paramsButton);
    searchParent.addView(searchButton);
    final Spinner sortSpinner = new Spinner(this);
    sortSpinner.setId(50002);
    LayoutParams paramsSort = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
    );
    paramsSort.addRule(RelativeLayout.BELOW, 50001);
    paramsSort.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    sortSpinner.setLayoutParams(paramsSort);
    searchParent.addView(sortSpinner);
    Spinner categorySpinner = new Spinner(this);
    LayoutParams paramsCategories = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
    );
    paramsCategories.addRule(RelativeLayout.BELOW, 50001);
    paramsCategories.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    paramsCategories.addRule(RelativeLayout.RIGHT_OF, 50002);
    categorySpinner.setLayoutParams(paramsCategories);
    searchParent.addView(categorySpinner);
    mainLayout.addView(searchParent);
    footerLayout = new RelativeLayout(this);
    // Footer padding and the other sizes go through FileUtils.dpToPx, so they scale with screen
    // density rather than being raw pixels.
    footerLayout.setPadding(0, FileUtils.dpToPx(this, 15), 0, FileUtils.dpToPx(this, 15));
    footerLayout.setLayoutParams(
            new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
            )
    );
    loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
    RelativeLayout.LayoutParams paramsProgress = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
    );
    paramsProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
    loadingBar.setLayoutParams(paramsProgress);
    footerLayout.addView(loadingBar);
    statusText = new TextView(this);
    // This text stays hidden while a load runs and is shown again by onPostExecute, with the
    // loading bar taking its place in between.
    statusText.setText(decodeText(-STRING_DATA[4], 341, -STRING_DATA[23]));
    statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
    );
    paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);
    statusText.setLayoutParams(paramsText);
    footerLayout.addView(statusText);

    resultList = new ListView(this);
    // The footer is added before setAdapter below, the order older ListView versions require for
    // footer views.
    resultList.addFooterView(footerLayout);
    resultList.setItemsCanFocus(true);

    // A height of 0 with weight 1, under a weight sum of 1.0, lets the list take all vertical
    // space left by the search area and the banner.
    LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            FileUtils.dpToPx(this, 0),
            1
    );
    paramsList.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
    resultList.setLayoutParams(paramsList);
    // Kept invisible until onProgressUpdate delivers the first entry; onPreExecute also hides it
    // on page 1.
    resultList.setVisibility(View.INVISIBLE);
    mainLayout.addView(resultList);
    // The two checks select the ads: adMode 0 gives only the banner, 1 only the interstitial, and
    // any other value both.
    if (App.adMode != 1) {
      adBanner = new MoPubView(this);
      LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              FileUtils.dpToPx(this, 50)
      );
      lpView.gravity = Gravity.CENTER;
      adBanner.setLayoutParams(lpView);
      adBanner.setAdUnitId(decodeText(STRING_DATA[33], STRING_DATA[33] | 0x80, STRING_DATA[12]));
      adBanner.loadAd();
      mainLayout.addView(adBanner);
    }
    if (App.adMode != 0) {
      interstitialAd = new MoPubInterstitial(this, decodeText(STRING_DATA[33], 224, STRING_DATA[59]));
      // Ad loading errors, including OutOfMemoryError, are swallowed so a failed ad never stops
      // the screen from being built.
      try {
        if (interstitialAd != null && !interstitialAd.isReady()) {
          interstitialAd.load();
        }
      } catch (OutOfMemoryError e) {
      } catch (Exception e) {
      }
    }
    setContentView(mainLayout);
    setTitle(decodeText(stringMask & 0x1e, 268, STRING_DATA[117]));
    resultList.setAdapter(adapter);
    resultList.setFastScrollEnabled(true);
    resultList.setOnItemClickListener(
            new ResultClickListener(this)
    );
    footerLayout.setOnClickListener(
            new RefreshClickListener(this)
    );
    // sort spinner
    final int[] sortInts = {0, 1, 25, 18, 2, 26, 3, 7, 4, 5, 6, 14, 8, 9, 10, 11, 12, 20, 27, 13, 28, 15, 16, 17, 19, 29, 21, 24};
    String[] sortStrings = {
            decodeText(-STRING_DATA[125], -STRING_DATA[125] | 0xe4, STRING_DATA[91]),
            decodeText(-STRING_DATA[405], 200, STRING_DATA[91]),
            decodeText(36, 83, STRING_DATA[249]),
            decodeText(-STRING_DATA[10], 393, STRING_DATA[249]),
            decodeText(-STRING_DATA[83], 405, STRING_DATA[256]),
            decodeText(STRING_DATA[117], STRING_DATA[308], STRING_DATA[256]),
            decodeText(-STRING_DATA[10], 344, STRING_DATA[256]),
            decodeText(-STRING_DATA[28], 195, STRING_DATA[256]),
            decodeText(STRING_DATA[332], STRING_DATA[332] | 0x88, STRING_DATA[256]),
            decodeText(36, STRING_DATA[111], -STRING_DATA[4]),
            decodeText(-STRING_DATA[405], -STRING_DATA[405] | 0x40, 36),
            decodeText(-STRING_DATA[23], STRING_DATA[344], 36),
            decodeText(36, 401, STRING_DATA[332]),
            decodeText(STRING_DATA[332], STRING_DATA[29], -STRING_DATA[83]),
            decodeText(STRING_DATA[332], -STRING_DATA[292], -STRING_DATA[83]),
            decodeText(-STRING_DATA[4], stringMask | 6, -STRING_DATA[292]),
            decodeText(36, stringMask | 0x101, -STRING_DATA[131]),
            decodeText(-STRING_DATA[23], -STRING_DATA[23] | 0x161, -STRING_DATA[23]),
            decodeText(26, 363, -STRING_DATA[125]),
            decodeText(36, 284, 26),
            decodeText(STRING_DATA[117], stringMask & 0x1ee, -STRING_DATA[108]),
            decodeText(STRING_DATA[256], 168, -STRING_DATA[108]),
            decodeText(-STRING_DATA[83], 87, STRING_DATA[117]),
            decodeText(-STRING_DATA[28], 132, STRING_DATA[117]),
            decodeText(-STRING_DATA[4], 129, STRING_DATA[117]),
            decodeText(STRING_DATA[332], -STRING_DATA[22], -STRING_DATA[126]),
            decodeText(-STRING_DATA[23], STRING_DATA[13], -STRING_DATA[126]),
            decodeText(36, 297, -STRING_DATA[22]),
    };
    // This local adapter shadows the field of the same name for the rest of onCreate; resultList
    // already received the field adapter above.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortStrings);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sortSpinner.setAdapter(adapter);
    sortSpinner.setOnItemSelectedListener(
            new ItemSelectListener(this, sortInts, sortSpinner)
    );
    // category spinner
    String[] cats = {
            decodeText(-STRING_DATA[83], stringMask & 0x1e, -STRING_DATA[28]),
            decodeText(26, 210, -STRING_DATA[23]),
            decodeText(-STRING_DATA[125], -STRING_DATA[4], -STRING_DATA[23]),
            decodeText(-STRING_DATA[28], -STRING_DATA[2], -STRING_DATA[125]),
            decodeText(-STRING_DATA[10], -STRING_DATA[10] | 0x100, -STRING_DATA[20])
    };
    ArrayAdapter<String> catAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cats);
    catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    categorySpinner.setAdapter(catAdapter);
    // Five category codes, one for each of the five labels in cats, in the same order.
    categorySpinner.setOnItemSelectedListener(
            new SpinnerItemListener(this, new int[]{2, 5, 8, 3, 7}, categorySpinner)
    );
    // Keeps the keyboard closed when the screen opens; the key and click listeners get the
    // InputMethodManager below to control it afterwards.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    final InputMethodManager imgr = (InputMethodManager) getSystemService(decodeText(-STRING_DATA[131], 352, STRING_DATA[29]));
    textField.setOnKeyListener(
            new EnterKeyListener(this, textField, imgr)
    );
    searchButton.setOnClickListener(
            new SearchClickListener(this, textField, imgr)
    );
    // Must be assigned before reload, since fetchResults concatenates baseUrl directly and a null
    // value would become the text "null" in the URL.
    baseUrl = decodeText(STRING_DATA[29], STRING_DATA[29] | 0x12d, STRING_DATA[38]);

    reload();
  }

  /**
   * Only request code 10 is handled; the returned extra becomes the selected entry's subtitle and
   * marks it selected, and any other code or a missing intent changes nothing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 10:
        if (resultCode == RESULT_OK && data != null) {
          String resultValue = data.getStringExtra(decodeText(-STRING_DATA[20], 176, STRING_DATA[59]));
          if (selectedIndex >= 0 && selectedIndex < items.size()) {
            ListEntry selectedItem = items.get(selectedIndex);
            selectedItem.subtitle = resultValue;
            selectedItem.selected = true;
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
        }
        break;
    }
  }

  /**
   * Starts a new search from page 1; only the weak reference to an earlier task is released here.
   */
  final void reload() {
    pageNumber = 1;
    if (loaderRef != null) {
      loaderRef.clear();
      loaderRef = null;
    }
    // The adapter is notified only when entries were actually removed.
    if (items.size() != 0) {
      items.clear();
      adapter.notifyDataSetChanged();
    }
    // The local strong reference keeps the task alive until execute, which is called on it rather
    // than through the weak reference.
    LoadTask task = new LoadTask();
    loaderRef = new WeakReference<LoadTask>(task);
    // The empty Void array is passed only to satisfy execute; doInBackground ignores its
    // parameters.
    task.execute(new Void[0]);
  }


  /**
   * Builds a string of 41 - lengthKey bytes: the first is 105 - seedOffset, and each next one is
   * the previous value minus STRING_DATA[startOffset + 4 + k] minus 4, truncated to a byte. With
   * lengthKey 39 the result has two bytes, the second being the first minus
   * STRING_DATA[startOffset + 4] minus 4. new String(buffer, 0) maps each byte to a char with high
   * byte zero. lengthKey 41 makes a zero-length buffer, so the first store throws, and a larger
   * value fails at array creation.
   */
  private static String decodeText(int lengthKey, int startOffset, int seedOffset) {
    int dataIndex = startOffset + 4;
    int bufferIndex = 0;
    byte[] lookupBytes = STRING_DATA;
    int length = 41 - lengthKey;
    int seed = 105 - seedOffset;
    byte[] buffer = new byte[length];
    int maxIndex = length - 1;
    while (true) {
      buffer[bufferIndex] = (byte) seed;
      if (bufferIndex == maxIndex) {
        return new String(buffer, 0);
      }
      byte step = lookupBytes[dataIndex];
      bufferIndex++;
      dataIndex++;
      seed = seed - step - 4;
    }
  }

  /**
   * Raw AsyncTask: the background step returns a Boolean, progress carries ListEntry arrays, and
   * every callback reads and writes the owner activity's fields directly.
   */
  final class LoadTask extends AsyncTask {
    // encoded string table read by decodeText
    private static final byte[] STRING_DATA = {28, -16, -57, -14, -63, -9, 14, 0, 42, 28, -12, -66, 10, -4, 8, -12, 6, 2, 10,
            11, -2, 35, -32, 51, 10, -27, 22, -82, 85, -58, -8, 12, -17, 1, 55, 28, -81, 12, -10, 9, 8, 68, -27,
            -28, -2, 35, -32, 51, -16, 20, -82, 85, -58, -8, 12, -17, 1, 55, 28, -64, 3, -18, 16, -1, -7, -2, -6,
            88, -27, -28, -2, 35, -32, 51, -16, 20, -82, 85, -58, -8, 12, -17, 1, 55, 28, -81, 20, -5, -11, 82, -27,
            -28, -2, 35, -32, 51, -16, 20, -11, 1, 5, 55, 12, 1, -68, 71, -75, 22, 2, -2, 3, 56, -63, 10, -14, -27,
            8, 5, -17, 15, 70, -86, 23, -7, -10, 85, -86, 16, 0, -2, 8, 70, -82, 15, 5, -16, 16, -4, 0, -4, 8, 58,
            1, 1, 2, 15, 58, -10, -32, 80, -81, 14, -13, -1, 10, -7, 85, -86, 23, -17, 84, -69, -8, -5, 8, 11, 68,
            2, -47, -27, 8, 5, -17, 15, 70, -66, -4, 8, -12, 8, 3, 70, -88, 11, -5, 4, 83, -82, 15, 5, -16, 16, -4,
            73, -74, 7, -19, 3, 9, -2, 15, -14, 84, -64, -12, 11, 69, -66, -4, 4, 3, -7, 76, -88, 11, -5, 4, 83,
            -77, 10, -14, -2, 9, -2, 8, 75, -17, 5, -16, 16, -4};
    /**
     * Used once, as stringMask & 0x6f, which is 38, in the failure toast.
     */
    private static int stringMask = 182;
    /**
     * Held as a field so the finally block in fetchResults can close the response reader whether
     * parsing succeeds or fails.
     */
    private BufferedReader reader;
    /**
     * Also read by the activity's onDestroy, which dismisses it when the task is cancelled before
     * onPostExecute runs.
     */
    private ProgressDialog progressDialog;
    private ResultsActivity owner;

    @Override
    protected final Object doInBackground(Object ... params) {
      // fetchResults returns a Boolean that is unboxed and reboxed here; onPostExecute casts the
      // result back to Boolean.
      return fetchResults().booleanValue();
    }

    @Override
    protected final void onPreExecute() {
      // Page 1 means a fresh search. The list is hidden and a non-cancelable dialog blocks input
      // until onPostExecute, or the activity's onDestroy, dismisses it.
      if (owner.pageNumber == 1) {
        if (owner.resultList.getVisibility() == View.VISIBLE) {
          owner.resultList.setVisibility(View.GONE);
        }
        progressDialog = new ProgressDialog(owner);
        progressDialog.setTitle(decodeText(STRING_DATA[100], STRING_DATA[8] + 1, STRING_DATA[7]));
        progressDialog.setMessage(decodeText(STRING_DATA[0] + 1, 40, 111));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
          if (owner.interstitialAd != null && owner.interstitialAd.isReady()) {
            owner.interstitialAd.show();
          }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
      }
      // Showing the loading bar, disabling the footer and disabling the search button stop taps on
      // those controls until onPostExecute restores them.
      owner.loadingBar.setVisibility(ProgressBar.VISIBLE);
      owner.statusText.setVisibility(View.GONE);
      owner.footerLayout.setClickable(false);
      owner.searchButton.setEnabled(false);
    }

    /**
     * Runs on the UI thread for each published entry. The cast works because publishProgress is
     * given a ListEntry[] that becomes the varargs array itself, and only its first element is
     * used. Updates are dropped once the activity is finishing.
     */
    @Override
    protected final void onProgressUpdate(Object ... values) {
      ListEntry[] entries = (ListEntry[]) values;
      if (!owner.isFinishing()) {
        owner.resultList.setVisibility(View.GONE);
        owner.items.add(entries[0]);
        owner.adapter.notifyDataSetChanged();
        owner.resultList.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Runs on the UI thread only when the task was not cancelled. On page 1 it closes the dialog,
     * tolerating a window that is already gone, and loads the next interstitial.
     */
    @Override
    protected final void onPostExecute(Object result) {
      boolean success = (Boolean) result;
      if (owner.pageNumber == 1) {
        if (progressDialog != null && progressDialog.isShowing()) {
          try {
            progressDialog.dismiss();
          } catch (Exception e) {
          }
        }
        try {
          if (owner.interstitialAd != null && !owner.interstitialAd.isReady()) {
            owner.interstitialAd.load();
          }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
      }
      // A failure still restores the footer and button below, so the user can retry.
      if (!success) {
        Toast.makeText(owner, decodeText(78, stringMask & 0x6f, 78), Toast.LENGTH_LONG).show();
      }
      owner.loadingBar.setVisibility(ProgressBar.GONE);
      owner.statusText.setVisibility(TextView.VISIBLE);
      owner.footerLayout.setClickable(true);
      owner.searchButton.setEnabled(true);
      if (owner.loaderRef != null) {
        owner.loaderRef.clear();
        owner.loaderRef = null;
      }
    }

    /**
     * Downloads and parses one page. The URL is baseUrl, categoryId, sortOrder and pageNumber
     * joined by the same decoded separator, followed by the query encoded with the charset name
     * that is also used to read the response. Any Exception or Error before parsing returns false;
     * parsing errors inside the loop only stop it, so entries already published stay and the
     * result is true.
     */
    private Boolean fetchResults() {
      try {
        String urlString = owner.baseUrl + owner.categoryId
                + decodeText(STRING_DATA[7], STRING_DATA[185], STRING_DATA[185] | 0xda) + owner.sortOrder
                + decodeText(STRING_DATA[7], STRING_DATA[185], STRING_DATA[185] | 0xda) + owner.pageNumber
                + decodeText(STRING_DATA[7], STRING_DATA[185], STRING_DATA[185] | 0xda)
                + URLEncoder.encode(owner.query, decodeText(STRING_DATA[185], -STRING_DATA[218], STRING_DATA[89]));
        HttpGet getRequest = new HttpGet(urlString);
        HttpResponse response = App.httpClient.execute(getRequest);
        BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                response.getEntity().getContent(),
                decodeText(STRING_DATA[185], -STRING_DATA[218], STRING_DATA[89])
        ), 8192);
        this.reader = responseReader;
        StringBuilder doc = new StringBuilder();
        // Lines are joined without separators, so the pattern sees the whole response as one line
        // of text.
        for (; ; ) {
          String nextLine = responseReader.readLine();
          if (nextLine == null) {
            break;
          }
          doc.append(nextLine);
        }
        // Every occurrence of the decoded fragment is removed before matching.
        String json = doc.toString().replace(decodeText(STRING_DATA[7], STRING_DATA[7] | 0x34, 222), "");
        Pattern pattern = Pattern.compile(decodeText(94, STRING_DATA[7], STRING_DATA[7] | 0xde),
                      Pattern.CASE_INSENSITIVE);
        Matcher jsonMatcher = pattern.matcher(json);
        int matchCount = 0;
        String title = "";
        String subTitle = "";
        String action = "";
        ListEntry item;
        // Matches are consumed in groups of four: the position modulo 4 picks title, subtitle,
        // action or info, and the fourth creates an entry. With 8 matches two entries are
        // published; with 7, the three left over are discarded.
        while (jsonMatcher.find()) {
          try {
            if (matchCount % 4 == 0) {
              String group = jsonMatcher.group();
              StringBuilder titleBuilder = new StringBuilder(
                      decodeText(-STRING_DATA[32], -STRING_DATA[59], -STRING_DATA[59] << 1));
              // The title keeps the character at the first marker's index and stops one character
              // before the second marker, and it is prefixed with a decoded string; a missing
              // marker gives -1, substring throws, and the loop breaks.
              int start = group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[195], 222));
              title = titleBuilder
                      .append(group.substring(
                              start,
                              group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[26], STRING_DATA[26] | 0xc8)) - 1
                      )).toString();
            }
            if (matchCount % 4 == 1) {
              String group = jsonMatcher.group();
              // Subtitle, action and info all take the text after the first marker and before the
              // second, using the same two decoded markers.
              subTitle = group.substring(
                      group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[26], STRING_DATA[26] | 0xc8)) + 1,
                      group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[49], STRING_DATA[49] | 0xca))
              );
            }
            if (matchCount % 4 == 2) {
              String group = jsonMatcher.group();
              action = group.substring(
                      group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[26], STRING_DATA[26] | 0xc8)) + 1,
                      group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[49], STRING_DATA[49] | 0xca))
              );
            }
            if (matchCount % 4 == 3) {
              String group = jsonMatcher.group();
              int infoStart = group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[26], STRING_DATA[26] | 0xc8)) + 1;
              String info =
                      group.substring(
                                    infoStart,
                                    group.indexOf(decodeText(STRING_DATA[7], STRING_DATA[49], STRING_DATA[49] | 0xca))
                            );
              // The constructor receives the subtitle, action and info, and then the subtitle
              // field is overwritten with the title.
              item = new ListEntry(subTitle, action, info);
              item.subtitle = title;
              item.selected = false;
              // Hands the entry to onProgressUpdate on the UI thread, so the list fills in while
              // the page is still being parsed.
              publishProgress(new ListEntry[]{item});
            }
            matchCount++;
          } catch (Exception e) {
            break;
          }
        }
      } catch (Exception e) {
        return false;
      } catch (Error e) {
        return false;
      } finally {
        FileUtils.closeReader(reader);
      }
      return true;
    }

    /**
     * Builds lengthKey + 1 bytes: the first is startOffset + 40, and each next byte is the
     * previous minus STRING_DATA[226 - seedOffset + k] plus 1, since the index starts at 225 -
     * seedOffset and is incremented before each read. With lengthKey 1, the second byte is
     * startOffset + 40 - STRING_DATA[226 - seedOffset] + 1.
     */
    private static String decodeText(int lengthKey, int startOffset, int seedOffset) {
      int value = startOffset + 40;
      int length = lengthKey + 1;
      int dataIndex = 225 - seedOffset;
      int bufferIndex = 0;
      byte[] lookupBytes = STRING_DATA;
      byte[] buffer = new byte[length];
      while (true) {
        buffer[bufferIndex++] = (byte) value;
        if (bufferIndex == length) {
          return new String(buffer, 0);
        }
        dataIndex++;
        value = value - lookupBytes[dataIndex] + 1;
      }
    }

    /**
     * Binds the task to the activity instance that creates it; each callback then reads that
     * instance's fields and views.
     */
    LoadTask() {
      this.owner = ResultsActivity.this;
    }
  }
}
