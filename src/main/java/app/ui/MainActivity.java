/*
 * Home screen built entirely in code. It shows a weighted list of six menu entries, a start button
 * and a banner ad at the bottom. The menu list hands clicks to MenuClickListener and the button to
 * StartClickListener. The title, button text, menu labels, ad unit id and preference names are all
 * decoded from one private byte table. On the first launch with storage available, it starts a
 * ScanMediaTask and records in private preferences that the scan has run.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

import uk.hebe3.comm.App;

public class MainActivity extends Activity {

    private static final byte[] encodedBytes = new byte[]{94, 50, 14, -19, -43, 0, 76, -83, 4, 1, 7, -12, -28, 11, -24, 13, 3, -10, -1, 1, -2, 13, -1, 7, -10, -10, 20, -7, -3, -9, -1, -1, 21, -10, -4, -3, 1, -3, -2, -2, 13, -1, -13, 20, -8, -6, 1, -49, -2, 11, -10, -1, 1, -36, -3, 1, -3, -2, 84, -83, 4, 1, 7, -12, 83, -70, -12, 3, 2, 77, -70, -9, 3, 8, -1, -13, 68, 0, 0, 47, 7, -54, 46, 5, 0, -48, 47, -50, 51, -49, 51, 0, -52, 51, -47, 46, 3, -7, 6, -1, -1, 2, -2, -47, 49, -1, -52, 48, -1, -46, -30, -9, -4, 13, -14, -40, 2, 10, 6, 67, -13, 13, -44, -29, 7, -16, 17, -17, -7, -43, 10, -19, 8, -6, -41, 3, 8, -1, -13, -1};
    private static int seed = 177;
    /**
     * Created in onCreate and destroyed in onDestroy, so onCreate must have run before the
     * activity is destroyed.
     */
    private MoPubView adView;



    @Override
    protected void onDestroy() {

        // destroy banner
        super.onDestroy();
        // Releases the banner, which keeps its own loading state beyond the activity's views.
        adView.destroy();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super up
        super.onCreate(savedInstanceState);

        // create layout
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A weight sum of 1 together with the list's weight of 1 gives the list all space left
        // after the button and the 50 dp ad.
        container.setWeightSum(1);

        // add list view
        ListView lView = new ListView(this);
        // A height of 0 with weight 1 lets the list stretch instead of measuring its own content.
        lView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 0), 1));
        container.addView(lView);

        // add button
        Button button = new Button(this);
        // encodedBytes[32] is 21, so this reads 27 bytes. decodeString starts at 112 - 39 and
        // subtracts entries 53 to 78.
        button.setText(MainActivity.decodeString(39, encodedBytes[32], 81));
        button.setTextColor(Color.GRAY);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setBackgroundResource(android.R.color.transparent);

        // set params
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(0, 0, 0, FileUtils.dpToPx(MainActivity.this, 15));
        button.setLayoutParams(buttonParams);
        container.addView(button);

        // create view
        adView = new MoPubView(this);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(MainActivity.this, 50));
        adParams.gravity = Gravity.CENTER;
        adView.setLayoutParams(adParams);
        byte adKey = encodedBytes[117];
        // The ad unit id comes from the same decoder, and loadAd starts fetching before the view
        // is attached to the layout.
        adView.setAdUnitId(MainActivity.decodeString(adKey, adKey | 0x10, 55));
        adView.loadAd();

        // attach
        container.addView(adView);

        // set view
        setContentView(container);
        setTitle(MainActivity.decodeString(35, -encodedBytes[29], -encodedBytes[3]));


        // build content
        ArrayList items = new ArrayList();
        // The order of these six entries defines indexes 0 to 5, which MenuClickListener maps to
        // its screens. Reordering them changes what each row opens.
        items.add(new MenuItem2(MainActivity.decodeString(encodedBytes[79], encodedBytes[16], 130), ""));
        items.add(new MenuItem2(MainActivity.decodeString(encodedBytes[79], encodedBytes[9], encodedBytes[9] | 0x56), ""));
        items.add(new MenuItem2(MainActivity.decodeString(encodedBytes[79], encodedBytes[5], encodedBytes[83]), ""));
        items.add(new MenuItem2(MainActivity.decodeString(-encodedBytes[134], encodedBytes[5], -encodedBytes[14]), ""));
        items.add(new MenuItem2(MainActivity.decodeString(42, encodedBytes[9], encodedBytes[5]), ""));
        items.add(new MenuItem2(MainActivity.decodeString(seed & 104, encodedBytes[16], 122), ""));

        // set up list
        MenuAdapter adapter = new MenuAdapter(this, items);
        // The adapter and the click listener share the same items list, so their indexes always
        // match.
        lView.setAdapter(adapter);

        button.setOnClickListener(new StartClickListener(this));
        lView.setOnItemClickListener(new MenuClickListener(this, items));

        // fetch on first launch
        SharedPreferences preferences = getSharedPreferences(MainActivity.decodeString(encodedBytes[5], encodedBytes[16], encodedBytes[16] | 0x5c), Activity.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as the first launch. With encodedBytes[5] =
        // 0 and encodedBytes[2] = 14, the key is 20 bytes decoded from entries 20 to 38.
        boolean firstLaunch = preferences.getBoolean(MainActivity.decodeString(encodedBytes[5], encodedBytes[2], 114), true);
        if (firstLaunch) {
            // The flag is only cleared inside this check, so a launch without storage leaves it
            // set and retries the scan on the next launch.
            if (FileUtils.isExternalStorageReady(this)) {
                ScanMediaTask task = new ScanMediaTask(this, App.scanTarget, false);
                task.execute();
                // save
                SharedPreferences.Editor editor = preferences.edit();
                // Must decode to the same key as the read above, or the first-launch scan would
                // repeat on every start.
                editor.putBoolean(MainActivity.decodeString(encodedBytes[5], encodedBytes[2], 114), false);
                // commit writes synchronously, so the flag is stored before onCreate returns.
                editor.commit();
            }
        }

    }

    /**
     * The string is off + 6 bytes long. The first byte is 112 - len, and each next byte subtracts
     * the table entry after 133 - key2. The loop returns once the array is full, so every byte is
     * written before one extra read is attempted.
     */
    private static String decodeString(int len, int off, int key2) {
        int key = 133 - key2;
        byte[] data = encodedBytes;
        byte[] barr = new byte[off + 6];
        int i = 0;
        int len2 = 112 - len;
        while (true) {
            key++;
            barr[i] = (byte) len2;
            i++;
            if (i == barr.length) {
                return new String(barr, 0);
            }
            len2 -= data[key];
        }
    }

}
