/*
 * Scans one directory in the background and records tag data for files the track store does not
 * have yet. onPreExecute builds and shows a horizontal progress dialog, which must exist before
 * doInBackground sets its maximum. doInBackground walks the filtered file list and publishes each
 * path with its 1-based position, and onProgressUpdate shows them. onPostExecute closes the
 * dialog, shows a toast and, when launchEditor is set, opens HostActivity2.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import uk.hebe3.comm.App;

public final class ScanMediaTask extends AsyncTask
{
  private Activity activity;
  private boolean launchEditor;
  private String path;
  private ProgressDialog progressDialog;
  private TrackTagReader tagReader;
  
  // decodes a string from the byte table
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    byte[] arrayOfByte = encodedBytes;
    // Produces 39 - paramInt2 bytes. The first is 80 - 7 × paramInt3, and each later one is the
    // previous minus the next table entry from index 62 - paramInt1, plus 1.
    int i = -7 * paramInt3 + 80;
    int j = 62 - paramInt1;
    int k = 39 - paramInt2;
    byte[] arrayOfByte2 = new byte[k];
    int m = -1 + arrayOfByte2.length;
    int i3;
    for (int n=0; ; n=i3)
    {
      arrayOfByte2[n] = (byte)i;
      if (n == m) {
        return new String(arrayOfByte2, 0);
      }
      i3 = n + 1;
      i = 1 + (i - arrayOfByte[j]);
      j++;
    }
  }
  
  protected final Object doInBackground(Object[] params)
  {
    File dir = new File(this.path);
    FileNameFilter filter = new FileNameFilter(this);
    ArrayList files = filterBy(dir, filter);
    
    int numFiles = files.size();
    
    this.progressDialog.setMax(numFiles);
    
    for (int i=0; ; i++)
    {
      if (i >= numFiles) {
        return null;
      }
      File file = (File)files.get(i);
      // The lower-cased absolute path is both the progress text and the lookup key, so paths that
      // differ only in letter case count as one track.
      String key = file.getAbsolutePath().toLowerCase();
      
      publishProgress(new String[] { key, String.valueOf(i + 1) });
      // only files of at least 100 KB that are not stored yet get their tags read
      if ( file.length() >= 102400L ) {
	  if ( !App.dbHelper.trackDao.hasTrack( key ) ) {
	      
	      String[] tags = TrackTagReader.readTags(file);
	      
	      // A null from readTags skips the file, so it is tried again on the next scan. Otherwise
	      // tags must hold at least six entries.
	      if (tags != null)
	      {
	    	  App.dbHelper.trackDao.addTrack( key, tags[0], tags[1], tags[2], tags[3], tags[4], tags[5], file.lastModified() );
	      }
	  }
	  
      }
    }
  }
  
  private static ArrayList filterBy(File dir, FileNameFilter filter)
  {
    ArrayList list = new ArrayList();
    
    // Lists only the directory's direct entries. dir.list returns null when path is not a readable
    // directory, which gives an empty list and a scan of zero files.
    String[] files = dir.list();
    if (files != null) {
      for (int i = 0, count = files.length; i < count; i++) {
            if (filter.accept(dir, files[i])) {
          list.add( new File( dir, files[i]) );
        }
      }
    }
    return list;
  }
  
  protected final void onPostExecute(Object result)
  {
	  // Any exception while closing the dialog, showing the toast or starting the activity is
	  // swallowed, and the task then ends without a message.
	  try
	  {
	    if ( (this.progressDialog != null)	&& ( this.progressDialog.isShowing() ) ) {
	      this.progressDialog.dismiss();
	    }
	    
	    Toast.makeText(this.activity, decode(53, this.encodedBytes[31], this.encodedBytes[77]), Toast.LENGTH_SHORT).show();
	    if (this.launchEditor)
	    {
	      Intent intent = new Intent();
	      intent.setClass(this.activity, HostActivity2.class);
	      this.activity.startActivity(intent);
	    }
	    return;
	  }
	  catch (Exception e) {}
	}
  
  protected final void onProgressUpdate(Object[] values)
  {
    String[] progress = (String[])values;
    byte b1 = this.encodedBytes[37];
    StringBuilder message = new StringBuilder(decode(b1, b1 | 0x16, this.encodedBytes[77]));
    this.progressDialog.setMessage(message.append(progress[0]).toString());
    // progress[1] is the 1-based count from doInBackground, so the bar reaches its maximum on the
    // last file.
    this.progressDialog.setProgress(Integer.parseInt(progress[1]));
  }
  
  public ScanMediaTask(Activity activity, String path, boolean launchEditor)
  {
    this.tagReader = new TrackTagReader();
    this.activity = activity;
    this.path = path;
    this.launchEditor = launchEditor;
  }
  
  protected final void onPreExecute()
  {
    this.progressDialog = new ProgressDialog(this.activity);
    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    this.progressDialog.setTitle(decode(58, 33, this.encodedBytes[77]));
    byte b2 = this.encodedBytes[37];
    StringBuilder message = new StringBuilder(decode(38, b2, b2));
    this.progressDialog.setMessage(message.append(this.path).toString());
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
  }
  
  private static final byte[] encodedBytes = { 122, 124, 15, -57, -35, -2, 2, -2, -1, -35, -2, 2, -2, -1, 85, -66, -11, 3, -2, 5, 8, -14, 16, 69, -27, 8, 5, -17, 15, 70, -86, 23, -7, -10, 85, -86, 16, 0, -2, 8, 70, -72, -3, -2, 2, -2, -1, 12, -4, 8, 72, -82, 5, 2, 8, -11, 84, -69, -11, 4, 3, 78, -35, -2, 2, -2, -1, 12, -4, 8, 72, -82, 5, 2, 8, 46, 49, 1 };
  
  
}
