/*
 * Shows one image under a button, with optional banner and interstitial ads, and downloads the
 * full-size file to external storage through the inner DownloadTask. onCreate builds the layout in
 * code and reads two string extras from the launching intent. It doubles the width and height
 * embedded in the image URL before loading the preview, and sets filePath to the storage
 * directory. DownloadTask later appends a file name to that same filePath and reuses the file if
 * it exists; otherwise it scrapes pageUrl for a link and streams it to disk. The result is
 * reported through the button text or a toast. The doubled sizes live in static
 * AdjustableImageView fields and are halved again on Back.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import uk.hebe3.comm.App;

public class DownloadActivity2 extends Activity
{
    /**
     * Delta table read by decode below; call sites also index into it to build decode's arguments,
     * so changing one element can change several strings at once.
     */
    private static final byte[] encodedData = {90, -69, -97, -108, 82, -5, -54, 34, -13, 17, -13, -4, 18, -87, 87, -22, 11, 0, 4,
            -15, 15, -11, 13, 19, 31, 2, 8, -4, 11, -3, 6, -7, -10, 15, -49, 45, 9, -73, 72, -22, 11, 0, 4, -15, 15,
            -11, 13, 1, -68, 77, -10, -2, -42, -15, 6, -2, -6, 22, -3, -6, -47, -7, 54, -46, -5, 0, 48, -47, 50, -51,
            49, -51, 0, 52, -51, 47, -46, -3, 7, -6, 1, 1, -2, 2, 47, -49, 1, 52, -48, 1, 46, 83, -6, -54, -44, -2, 3,
            -1, -2, 47, -1, -50, 50, -50, 4, 0, 4, 45, -50, 46, 4, -2, 2, 0, -1, -43, 42, 3, -4, -46, -2, 49, -42, 43,
            -2, 43, 8, -9, -2, 3, -14, 3, -12, 13, -8, -11, -3, 22, -3, -6};
    /**
     * Masked into some decode arguments (for example 0x35 & seed); nothing in this class reassigns
     * it.
     */
    private static int seed = 238;
    Button button;
    /**
     * Holds the storage directory after onCreate; DownloadTask appends the file name in place, so
     * after the task runs it names the file rather than the directory.
     */
    String filePath;
    /**
     * Weak handle to a running DownloadTask; it does not keep the task alive, and onPostExecute
     * clears it.
     */
    WeakReference<DownloadActivity2.DownloadTask> taskRef;
    /**
     * Page that DownloadTask scrapes for the download link, and whose prefix names the saved file;
     * onCreate finishes the activity when this extra is absent.
     */
    String pageUrl;
    /**
     * Each ad object is created only for some values of App.adMode, so either may stay null;
     * onDestroy checks both.
     */
    private MoPubView adView;
    private MoPubInterstitial interstitial;
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The weight sum of 1 and the image's weight of 1 give the image all the height the button
        // and banner leave over.
        linearLayout.setWeightSum(1.0f);
        (this.button = new Button(this)).setText(decode(24, encodedData[66], encodedData[66] | 0x49));
        this.button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(this.button);
        final AdjustableImageView imageView = new AdjustableImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        linearLayout.addView(imageView);
        // adMode 0 gives only the banner, 1 only the interstitial, and any other value both.
        if (App.adMode != 1) {
            this.adView = new MoPubView(this);
            final LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 50));
            adParams.gravity = Gravity.CENTER;
            this.adView.setLayoutParams(adParams);
            this.adView.setAdUnitId(decode(encodedData[17], -encodedData[130], -encodedData[130] << 2));
            this.adView.loadAd();
            linearLayout.addView(this.adView);
        }
        if (App.adMode != 0) {
            (this.interstitial = new MoPubInterstitial(this, decode(encodedData[17], encodedData[12], encodedData[0]))).load();
        }
        this.setContentView(linearLayout);
        this.setTitle(decode(encodedData[20], 0x35 & seed, encodedData[96]));
        this.button.setOnClickListener(new WallpaperClickListener(this));
        // Storage root plus a decoded directory suffix; DownloadTask later extends this same
        // string.
        this.filePath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(decode(-encodedData[5], -encodedData[1], encodedData[23])).toString();
        // Without ready external storage the method falls through to finish() instead of loading
        // anything.
        if (FileUtils.isExternalStorageReady(this.getApplicationContext())) {
            final File file = new File(this.filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            final Intent intent = this.getIntent();
            // A missing intent or missing extras leaves the layout on screen with no image loaded,
            // and the activity stays open.
            if (intent != null) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    final String imageUrl = extras.getString(decode(encodedData[57] + 1, encodedData[17], 0x80 | encodedData[17]));
                    this.pageUrl = extras.getString(decode(24, encodedData[18], encodedData[70]));
                    if (this.pageUrl == null) {
                        this.finish();
                        return;
                    }
                    // Read both sizes from the image URL and request them doubled
                    final int width = Integer.parseInt(imageUrl.substring(4 + imageUrl.indexOf(decode(28, 0x15f & seed, encodedData[17])), imageUrl.indexOf(decode(28, 0x15f & seed, encodedData[14]))));
                    // decode with n=28 yields four characters, hence the 4 added to indexOf. Each
                    // size is the digits from the end of its marker up to the start of the next
                    // marker. If the width marker starts at index 10, the digits start at 14 and
                    // run to where the height marker begins. A non-numeric slice throws
                    // NumberFormatException out of onCreate.
                    final int height = Integer.parseInt(imageUrl.substring(4 + imageUrl.indexOf(decode(28, 0x15f & seed, encodedData[14])), imageUrl.indexOf(decode(27, 0x15f & seed, encodedData[35]))));
                    // A size of 640x360 becomes 1280x720. The doubled values are even, so the
                    // integer halving in onKeyDown restores them exactly.
                    AdjustableImageView.originalWidth = width << 1;
                    AdjustableImageView.originalHeight = height << 1;
                    // Swaps marker+width for marker+doubled width, then does the same for height,
                    // so a width of 640 in the URL becomes 1280. String.replace changes every
                    // occurrence of that text. The shared static loader draws the result into
                    // imageView.
                    GalleryActivity.sharedHelper.loadImage(imageUrl.replace(new StringBuilder(decode(28, 0x15f & seed, encodedData[17])).append(width).toString(), new StringBuilder(decode(28, 0x15f & seed, encodedData[17])).append(width << 1).toString()).replace(new StringBuilder(decode(28, 0x15f & seed, encodedData[14])).append(height).toString(), new StringBuilder(decode(28, 0x15f & seed, encodedData[14])).append(height << 1).toString()), imageView);
                }
            }
            // Returns here so the finish() below runs only when storage is not ready.
            return;
        }
        this.finish();
    }
    
    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.interstitial != null) {
            this.interstitial.destroy();
        }
        // super.onDestroy runs after both ad objects are released.
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back undoes the size doubling from onCreate before closing. Other keys return false and
        // reach default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Integer division; it returns the values to their pre-doubling size only if onCreate
            // doubled them.
            AdjustableImageView.originalWidth /= 2;
            AdjustableImageView.originalHeight /= 2;
            this.finish();
            return true;
        }
        return false;
    }

    // Rebuilds a string from the encoded byte table
    private static String decode(final int n, final int n2, final int i) {
        int j = 0;
        // Output length is 32 - n, so n=28 gives four characters and n=24 gives eight.
        final int length = 32 - n;
        final byte[] data = encodedData;
        int index = i + 4;
        // The first character is 116 - n2. Each later character adds the next table byte, starting
        // at encodedData[i + 4], to the running value, truncated to a byte.
        int value = 116 - n2;
        final byte[] array = new byte[length];
        final int last = length - 1;
        while (true) {
            array[j] = (byte)value;
            // A result of length L reads L-1 table bytes, because the write comes before the read.
            if (j++ == last) {
                // The (byte[], hibyte) constructor puts zero in each char's high byte, so each
                // byte becomes one char, and negative bytes become chars 0x80 to 0xFF.
                return new String(array, 0);
            }
            final byte b = data[index];
            index++;
            value += b;
        }
    }
    
    /**
     * Raw AsyncTask: doInBackground returns a Boolean and publishes Integer percentages, and the
     * callbacks cast back to those types.
     */
    final class DownloadTask extends AsyncTask
    {
        /**
         * Delta table for the task's own decode, separate from the activity's table.
         */
        static final byte[] encodedData = {27, 105, -120, -29, 2, 15, -15, 16, -8, 8, 5, -10, 7, 0, 61, 7, -8, -1, 16, -28, 11,
                12, 1, 5, -14, 16, -10, 14, -28, 30, -5, -4, -38, -26, 67, 12, 9, -8, -1, 4, -13, 4, -65, 13, -2, 20, 7,
                44, 9, -8, -1, 4, -13, 4, -39, -12, 51, -34, 6, -2, 20, -18, 12, 9, -8, -1, 4, -13, 4, 5, -11, 7, -1,
                -53, 66, -1, -6, 31, -13, 14, -68, 21, 39, -1, 10, 7, 11, -54, 68, -14, 7, -1, -15, 30, -5, -49, 21, -9,
                18, -20, 44, 9, -8, -1, 4, -13, 4, -15, 14, 19, -7, 29, -6, -3, 19, -13, -68, 88, -21, 9, 12, -83, 88,
                -14, 2, 4, -6, -68, 77, 4, -13, 4, 6, 6, -6, -56, 1, 1, 0, -13, -56, 12, 13, 0, 7, -14, 10, 7, -31, 38,
                -8, -10, -42, 13, 1, -3, -65, 52, 7, -1, 10, 7, -4, 69, 12, 9, -8, -1, 4, -13, 4, 6, 6, -6, -56, 1, 1,
                6, 6, 11, -2, -3, -10, 25, -25, 16, -12, 13, -7, 11, -12, 2, -40, 5, -11, 7, -1, -53, 60, 7, -10, 3, 6,
                -21, 12, 1, 5, -14, 16, -10, 14, -28, 30, -5, -49, -25, -3, 5, -7, -5, 22, 6, -8, -10, -10, 12, -7, -6,
                33, 1, 1, 2, 4, -70, -11, 84, -3, -1, -7, 16, -11, 2, 6, -6, -70, 88, -4, -2, 0, -6, -58, -11, 85, -1,
                8, -88, 74, 12, -83, 77, -10, 20, -14, 14, -80, 19, 16, -83, 34, 51, -82, 56, 11, 12, 1, 5, -14, 16,
                -10, 14};
        /**
         * Used only to build the file-open mode argument in download().
         */
        private static int seed = 30;
        private ProgressDialog progressDialog;
        final DownloadActivity2 activity = DownloadActivity2.this;
        
        @Override
        protected final Object doInBackground(final Object... params) {
            // The name is the hashCode of pageUrl up to its last one-character separator, plus a
            // decoded suffix. Pages sharing that prefix map to the same file, and a negative hash
            // gives the name a leading minus sign.
            final String fileName = new StringBuilder(String.valueOf(String.valueOf(DownloadActivity2.this.pageUrl.substring(0, DownloadActivity2.this.pageUrl.lastIndexOf(decode(encodedData[13], encodedData[111], 261))).hashCode()))).append(decode(encodedData[201], encodedData[21], 251)).toString();
            final DownloadActivity2 activity = DownloadActivity2.this;
            // Changes the activity's field, which download() then opens as the target file.
            activity.filePath = new StringBuilder(String.valueOf(activity.filePath)).append(fileName).toString();
            // An existing file counts as success with no network access.
            if (new File(DownloadActivity2.this.filePath).exists()) {
                return true;
            }
            final String downloadUrl = this.fetchDownloadUrl();
            // A null link means the fetch failed or nothing matched, and the task reports failure.
            if (downloadUrl != null) {
                return this.download(downloadUrl);
            }
            return false;
        }
        
        @Override
        protected final void onPostExecute(final Object result) {
            // Unboxing works because every return path in doInBackground yields a Boolean.
            final Boolean success = (Boolean)result;
            // Errors from dismissing the dialog are swallowed so the result below is still
            // handled.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                try {
                    this.progressDialog.dismiss();
                }
                catch (Exception ex) {}
            }
            // Drops the weak handle so that a later task can be tracked from a clean state.
            if (DownloadActivity2.this.taskRef != null) {
                DownloadActivity2.this.taskRef.clear();
                DownloadActivity2.this.taskRef = null;
            }
            // Success changes the button label; failure shows a long toast and closes the
            // activity.
            if (success) {
                DownloadActivity2.this.button.setText(decode(encodedData[5], -encodedData[95], encodedData[13]));
            }
            else {
                Toast.makeText(DownloadActivity2.this, decode(encodedData[149] - 1, 0x8 | encodedData[149] - 1, (0x8 | encodedData[149] - 1) & 0xf7), Toast.LENGTH_LONG).show();
                DownloadActivity2.this.finish();
            }
        }
        
        @Override
        protected final void onProgressUpdate(final Object... values) {
            // The cast holds because download() passes an Integer[] straight through as the
            // varargs array.
            final Integer[] percents = (Integer[])values;
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                // The message is the number followed by a decoded suffix, for example 25 plus the
                // suffix.
                this.progressDialog.setMessage(String.valueOf(percents[0]) + decode(encodedData[5], encodedData[201], encodedData[201] | 0x64));
            }
        }
        
        @Override
        protected final void onPreExecute() {
            (this.progressDialog = new ProgressDialog(DownloadActivity2.this)).setMessage(decode(encodedData[0], 46, 154));
            // The dialog is indeterminate and not cancelable, so it stays until onPostExecute
            // dismisses it.
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
        
        // Loads the page and pulls the last matching link out of it
        private String fetchDownloadUrl() {
            BufferedReader bufferedReader = null;
            try {
                final HttpGet httpGet = new HttpGet(new StringBuilder(DownloadActivity2.this.pageUrl).toString());
                // The header value is read from a JVM system property whose key is decoded.
                httpGet.setHeader(decode(encodedData[36], encodedData[56], 188), System.getProperty(decode(encodedData[36], -encodedData[233], 112)));
                final HttpResponse response = App.httpClient.execute(httpGet);
                // Decodes the body with a decoded charset name through an 8 KB buffer.
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), decode(encodedData[39], -encodedData[121], -encodedData[121] | 0x2c)), 8192);
                final StringBuilder sb = new StringBuilder();
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                // Lines were joined without separators, so matches can span original line breaks.
                final Matcher matcher = Pattern.compile(decode(encodedData[0], 71, 234), Pattern.CASE_INSENSITIVE).matcher(sb.toString());
                // Each match overwrites link, so only the last match counts; with no match the
                // method returns null.
                String link = null;
                while (matcher.find()) {
                    final String group = matcher.group();
                    // Cuts the match from a marker onward; a missing marker makes indexOf return
                    // -1, and the resulting substring call throws, which the catch turns into
                    // null.
                    final String fragment = group.substring(group.indexOf(decode(encodedData[39], -encodedData[233], encodedData[128] - 1)));
                    // Keeps the text strictly between the first and last occurrence of a
                    // one-character delimiter. If the delimiter sits at positions 5 and 30,
                    // characters 6 to 29 are kept.
                    link = fragment.substring(1 + fragment.indexOf(decode(encodedData[13], encodedData[13], 261 | encodedData[13])), fragment.lastIndexOf(decode(encodedData[13], encodedData[13], 261 | encodedData[13])));
                }
                return link;
            }
            catch (Exception ex) {
                return null;
            }
            finally {
                // Close errors are only printed; the returned link is unaffected.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        
        private boolean download(final String url) {
            BufferedInputStream bufferedInputStream = null;
            RandomAccessFile randomAccessFile = null;
            try {
                final HttpGet httpGet = new HttpGet(url);
                httpGet.setHeader(decode(encodedData[36], encodedData[56], 188), System.getProperty(decode(encodedData[36], -encodedData[233], 112)));
                final HttpEntity entity = App.httpClient.execute(httpGet).getEntity();
                final Header contentType = entity.getContentType();
                // A response with no Content-Type, or with one of two exact decoded values, is
                // accepted. Any other type returns false before a file is opened.
                if (contentType != null) {
                    final String type = contentType.getValue().trim();
                    if (!type.equals(decode(encodedData[36], 71, 72)) && !type.equals(decode(encodedData[9], 71, 196))) {
                        return false;
                    }
                }
                // May be -1 when unknown; no percentage is shown then.
                final long length = entity.getContentLength();
                bufferedInputStream = new BufferedInputStream(entity.getContent(), 1024);
                // Opens filePath with a decoded mode string; writing starts at position 0.
                randomAccessFile = new RandomAccessFile(DownloadActivity2.this.filePath, decode(encodedData[22], -encodedData[264], seed | 0x21));
                final byte[] buffer = new byte[1024];
                int chunks = 0;
                long written = 0L;
                while (true) {
                    final int read = bufferedInputStream.read(buffer);
                    // At end of stream, MediaInsertThread is started with this task before the
                    // finally block closes the file.
                    if (read <= 0) {
                        new MediaInsertThread(this).start();
                        break;
                    }
                    randomAccessFile.write(buffer, 0, read);
                    written += read;
                    // Report progress every 100 chunks, when the length is known
                    if (++chunks == 100) {
                        if (length > 0) {
                            // For example, 512000 of 2048000 bytes written gives 25.
                            this.publishProgress(new Integer[] { (int)((double)written / length * 100.0) });
                        }
                        chunks = 0;
                    }
                }
                return true;
            }
            catch (Exception ex) {
                // Any failure returns false. A partly written file is deleted, so the exists()
                // check does not take it for a finished download next time.
                new File(DownloadActivity2.this.filePath).delete();
                return false;
            }
            finally {
                // Both streams are closed independently, and close errors are ignored.
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    }
                    catch (IOException ex) {}
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    }
                    catch (IOException ex) {}
                }
            }
        }
        
        // Rebuilds a string from the task's encoded byte table
        static String decode(final int n, final int n2, final int i) {
            int j = 0;
            int value = n2 + 34;
            // Output length is n + 1, so n=0 gives one character and reads no table bytes.
            final int length = n + 1;
            final byte[] data = encodedData;
            // Reading starts at encodedData[265 - i]. Each later character is the previous one
            // plus the table byte minus 1, starting from n2 + 34.
            int index = 265 - i;
            final byte[] array = new byte[length];
            while (true) {
                array[j++] = (byte)value;
                if (j == length) {
                    return new String(array, 0);
                }
                final byte b = data[index];
                index++;
                value = b + value - 1;
            }
        }
    }
}
