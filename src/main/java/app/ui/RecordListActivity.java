/*
 * Shows the downloads list above a 250 dp MoPub ad and lets the user act on one download through a
 * dialog of actions. onResume reuses or reopens the shared App.downloadCursor, wraps it in a new
 * ProgressRowAdapter, and starts BackgroundService when App.downloadService is null. A tap fills
 * the record fields through RecordClickListener2, and onCreateDialog turns statusCode into the
 * list of items. onActivityResult for request 10 saves a new URL list and restarts the download,
 * either at once or through pendingRestart. The screen title, the ad unit id and the dialog texts
 * come from decode.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mopub.mobileads.MoPubView;

import uk.hebe3.comm.App;

public class RecordListActivity extends Activity
{
  /**
   * These fields are set from the tapped cursor row, and recordId and the four strings after it
   * are carried across onSaveInstanceState.
   */
  int recordId;
  String title;
  String artist;
  String album;
  String filePath;
  String urlList;
  /**
   * Chooses the dialog items, and only the values 20 to 24 produce a list.
   */
  int statusCode;
  int kindCode;
  ProgressRowAdapter adapter;
  private MoPubView adView;
  private ListView listView;
  /** A restart whose result came back before the service ran; BackgroundService.onStart runs it. */
  static Runnable pendingRestart;
  private static final byte[] encodedStrings;
  static
  { byte[] array = new byte[119];
    array[0] = 46;
    array[1] = -91;
    array[2] = -63;
    array[3] = -22;
    array[4] = 14;
    array[5] = -6;
    array[6] = 6;
    array[7] = 3;
    array[8] = -14;
    array[9] = -7;
    array[10] = -2;
    array[11] = -19;
    array[12] = -2;
    array[13] = 12;
    array[14] = 15;
    array[15] = -7;
    array[16] = -19;
    array[17] = 36;
    array[18] = -12;
    array[19] = -9;
    array[20] = 12;
    array[21] = 38;
    array[22] = 3;
    array[23] = -14;
    array[24] = -7;
    array[25] = -2;
    array[26] = -19;
    array[27] = -2;
    array[28] = -73;
    array[29] = 74;
    array[30] = -4;
    array[31] = -1;
    array[32] = -16;
    array[33] = 1;
    array[34] = -6;
    array[35] = 0;
    array[36] = 35;
    array[37] = -7;
    array[38] = -15;
    array[39] = -11;
    array[40] = -72;
    array[41] = 8;
    array[42] = -18;
    array[43] = 31;
    array[44] = 38;
    array[45] = 3;
    array[46] = -14;
    array[47] = -7;
    array[48] = -2;
    array[49] = -19;
    array[50] = -2;
    array[51] = -73;
    array[52] = 40;
    array[53] = 15;
    array[54] = 8;
    array[55] = -18;
    array[56] = 1;
    array[57] = -7;
    array[58] = 8;
    array[59] = 14;
    array[60] = 9;
    array[61] = -3;
    array[62] = -13;
    array[63] = -13;
    array[64] = 14;
    array[65] = -12;
    array[66] = -15;
    array[67] = 3;
    array[68] = -12;
    array[69] = -11;
    array[70] = 0;
    array[71] = 6;
    array[72] = 3;
    array[73] = -14;
    array[74] = -7;
    array[75] = -2;
    array[76] = -19;
    array[77] = -2;
    array[78] = -10;
    array[79] = 8;
    array[80] = -8;
    array[81] = 0;
    array[82] = -8;
    array[83] = 1;
    array[84] = -10;
    array[85] = -7;
    array[86] = 2;
    array[87] = -8;
    array[88] = 40;
    array[89] = -52;
    array[90] = -5;
    array[91] = 45;
    array[92] = -55;
    array[93] = -8;
    array[94] = -5;
    array[95] = -5;
    array[96] = 47;
    array[97] = -56;
    array[98] = 42;
    array[99] = -49;
    array[100] = 39;
    array[101] = -4;
    array[102] = -54;
    array[103] = -4;
    array[104] = -4;
    array[105] = -7;
    array[106] = -3;
    array[107] = 1;
    array[108] = -14;
    array[109] = -5;
    array[110] = 47;
    array[111] = -48;
    array[112] = -11;
    array[113] = -6;
    array[114] = 14;
    array[115] = 3;
    array[116] = -3;
    array[117] = 2;
    array[118] = -22;
    encodedStrings = array;
  }

  /**
   * keyMask & 0x7F is 154 & 127 = 26, which is the key used for the screen title.
   */
  private static int keyMask = 154;

  // Decodes an obfuscated string from the table.
  private static String decode(int offset, int xorKey, int length) {
    // Builds 5 + length bytes. The first is 51 + xorKey, and each next one adds the table byte at
    // pos plus 5; pos starts at 114 - offset.
    int bias = 0;
    int pos = 114 - offset;
    byte[] data = encodedStrings;
    int key = 51 + xorKey;

    byte[] result = new byte[5 + length];

    do {
      result[bias++] = (byte)key;
      if (bias == result.length) {
        break;
      }
      key = key + data[pos] + 5;
      pos++;
    } while (true);

    return new String(result, 0);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // The ad view created in onCreate is destroyed together with the activity.
    adView.destroy();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The tapped row is kept for a result that comes back after the process was restarted.
    if (savedInstanceState != null) {
      recordId = savedInstanceState.getInt("recordId");
      // The keys and the array order must match onSaveInstanceState: title, artist, album,
      // filePath.
      String[] row = savedInstanceState.getStringArray("row");
      title = row[0]; artist = row[1]; album = row[2]; filePath = row[3];
    }
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    float weight = 1.0F;
    layout.setWeightSum(weight);
    listView = new ListView(this);
    listView.setItemsCanFocus(false);
    listView.setScrollbarFadingEnabled(false);
    // A height of 0 with weight 1, out of a weight sum of 1, gives the list all the height left
    // over by the 250 dp ad and the list's own 15 dp bottom margin.
    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 0), weight);
    listParams.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
    listView.setLayoutParams(listParams);
    layout.addView(listView);
    adView = new MoPubView(this);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 250));
    params.gravity = Gravity.CENTER;
    adView.setLayoutParams(params);
    byte keyHigh = encodedStrings[43];
    byte keyLow = encodedStrings[35];
    // The ad unit id is set before loadAd, because loadAd uses it.
    String adUnitId = decode(keyHigh, keyLow, keyLow | 0x1B);

    adView.setAdUnitId(adUnitId);
    adView.loadAd();
    layout.addView(adView);
    setContentView(layout);
    int titleOffset=78;int titleKey=keyMask & 0x7F;int titleLength= -encodedStrings[11];
    String formTitle= decode(titleOffset, titleKey, titleLength);
    setTitle(formTitle);
    listView.setOnItemClickListener(new RecordClickListener2(this));
  }

  protected void onResume()
  {
    super.onResume();
    // The cursor is shared through App, so it is reopened only when it is missing or closed; an
    // open one is reused as it is.
    if ((App.downloadCursor == null) || (App.downloadCursor.isClosed())) {
      int key = MediaCache.seed >>> 2;
      String query = MediaCache.decode(key, 42, MediaCache.keys[150]);
      App.downloadCursor = App.dbHelper.downloadDao.db.rawQuery(query, null);
    }
    // A new adapter on each resume binds the list to whichever cursor is current.
    adapter = new ProgressRowAdapter(this, App.downloadCursor);
    listView.setAdapter(adapter);
    // The service is started only while no running instance has set App.downloadService.
    if (App.downloadService == null) {
      Intent intent = new Intent(this, BackgroundService.class);
      startService(intent);
    }
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt("recordId", recordId);
    outState.putStringArray("row", new String[] { title, artist, album, filePath });
  }

  /**
   * Only id 30 is built here, and the framework keeps the built dialog until RecordClickListener2
   * removes it.
   */
  protected Dialog onCreateDialog(int id)
  {
    switch (id) {
      case 30:
      {
        CharSequence[] items = null;
        // Status 20 and status 24 build the same two items, and status 21 and 23 share the second
        // of them; any other status leaves items null.
        if (statusCode == 20) {
          String label = decode(101, 29, encodedStrings[35]);

          byte key = encodedStrings[35];
          items = new CharSequence[]{ label, decode(key, encodedStrings[43], encodedStrings[33]) };
        } else if (statusCode == 21) {
          byte key = encodedStrings[92];
          String label = decode(-key, encodedStrings[43], encodedStrings[33]);

          byte val = encodedStrings[35];
          String extra = decode(val, encodedStrings[43], encodedStrings[33]);

          items = new CharSequence[]{ label, extra };
        } else if (statusCode == 22) {
          byte key = encodedStrings[32];
          String label = decode(97, -key, encodedStrings[35]);

          items = new CharSequence[]{ label };
        } else if (statusCode == 23) {
          byte key = encodedStrings[90];
          String label = decode(110, encodedStrings[43], -key);
          String extra = decode(encodedStrings[35], encodedStrings[43], encodedStrings[33]);
          items = new CharSequence[]{ label, extra };
        } else if (statusCode == 24) {
          String label = decode(101, 29, encodedStrings[35]);
          String extra = decode(encodedStrings[35], encodedStrings[43], encodedStrings[33]);
          items = new CharSequence[]{ label, extra };
        }

        String dialogTitle = decode(93, 17, -encodedStrings[39]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        // The chosen index goes to ActionPickListener, which is given this activity and so its
        // record fields.
        builder.setItems(items, new ActionPickListener(this));
        return builder.create();
      }
    }
    return super.onCreateDialog(id);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    case 10:
      // A result of RESULT_OK with data is required; a cancel leaves the stored record as it
      // was.
      if ((resultCode == RESULT_OK) && (data != null)) {
        urlList = data.getStringExtra(decode(50, encodedStrings[96], encodedStrings[14]));
        String filePath = this.filePath;
        String album = this.album;
        String artist = this.artist;
        String title = this.title;
        int id = this.recordId;
        String urlList = this.urlList;
        // The fields were copied into locals, so the restart keeps these values even if a later
        // row tap changes the fields before a pending restart runs.
        Runnable restart = new Runnable() {
          public void run() {
            App.downloadService.startDownload(id, title, artist, album, filePath, urlList);
          }
        };
        // The result comes back before onResume, which starts the service when it is not running
        // (e.g. after the process was restarted); the service then runs the restart as it starts.
        if (App.downloadService != null) {
          restart.run();
        } else {
          pendingRestart = restart;
        }
        // The new URL list is stored whether the restart ran at once or is waiting, and the
        // requery refreshes the rows shown from the shared cursor.
        App.dbHelper.downloadDao.setUrlList(recordId, urlList);
        if (App.downloadCursor != null) {
          App.downloadCursor.requery();
        }
      }
    }
  }
}
