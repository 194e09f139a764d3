/*
 * Lists the visible entries of one directory for a browser screen and turns row taps into intents.
 * The directory comes from a Limiter. loadFiles filters and sorts the entries and starts a
 * FileWatcher, onLoadFinished installs the array, and onReset drops both. Rows reuse a holder that
 * records their position, so a tap on the name or the arrow rebuilds an intent for that file and
 * opens it as a directory or a file. Changes in the watched directory reach the activity's loader
 * handler as message 2 carrying this adapter.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import uk.hebe3.Limiter;
import uk.hebe3.R;

public final class FileListAdapter extends BaseAdapter implements View.OnClickListener, FileListCallbacks {

  /* Global Data */

  private File[] files;
  /**
   * Its data field holds the directory File to list; when it is null, loadFiles falls back to a
   * fixed path.
   */
  Limiter limiter;
  private final FileComparator sorter;
  private final VisibleFileFilter filter;
  /**
   * Created lazily by loadFiles for the listed directory.
   */
  FileWatcher watcher;
  /**
   * Lower-cased words set by setFilter; null means no filter.
   */
  String[] filterTokens;
  private final LayoutInflater inflater;
  private final Drawable folderIcon;
  final BrowserActivity activity;

  /* Constant Data */

  static final byte[] encodedStrings = {
    28, 40, 127, 64, -3, 11, 13, -17, 10, 17, -11, 12, 5, 1, -8, 9, -21, 74, 13, -22, 12, -4, 3,
    23, -8, -3, 10, -4, 13, -17, 17, -11, -25, -6, -1, 9, 3, 70, -82, 7, 81, -65, 4, -11, 1, 3,
    7, 8, 4, -9, 5, -15, 23, 71, -78, 17, -17, 14, 7, -9, -11, 7, -1, 2, 13, 22, -38, 4, 12, 8,
    -1, -1, 9, 13, -9, 10, 9
  };

  public FileListAdapter(final BrowserActivity activity, Limiter limiter) {
    super();
    this.filter = new VisibleFileFilter(this);
    this.sorter = new FileComparator(this);
    this.activity = activity;
    this.limiter = limiter;
    folderIcon = activity.getResources().getDrawable(R.drawable.folder);
    // The system service name is built from the table, and the cast expects a LayoutInflater back.
    inflater = (LayoutInflater)activity.getSystemService(decodeString(61, encodedStrings[6], encodedStrings[11]));
    if (limiter == null) {
      final File rootDir = activity.getRootDirectory();
      // The leading separator is dropped before splitting so the first part is not empty; for
      // example, /sdcard/Music gives [sdcard, Music].
      limiter = new Limiter(5, separatorPattern.split(rootDir.getPath().substring(1)), rootDir);
    }
    if (watcher != null) {
      watcher.stopWatching();
    }
    watcher = null;
    // Stores the possibly replaced limiter, overwriting the assignment above.
    this.limiter = limiter;
  }

  /* FileListCallbacks Implementation */

  @Override
  public final Object loadFiles() {
    File rootDir;
    if (limiter == null) {
      // Fallback directory, used only when no limiter is set; its path is built from the table.
      rootDir = new File(decodeString(encodedStrings[13] - 1, encodedStrings[34], encodedStrings[34] & 0x1A));
    } else {
      rootDir = (File)limiter.data;
    }
    if (watcher == null) {
      // A watcher is created only when none exists, so repeated loads keep one watcher until
      // onReset clears it.
      watcher = new FileWatcher(rootDir.getPath());
    }
    // listFiles returns null when the path is not a readable directory; the null is passed on, and
    // getCount treats it as empty.
    final File[] f = rootDir.listFiles(filter);
    if (f != null ) {
      Arrays.sort(f, sorter);
    }
    return f;
  }

  @Override
  public final void onLoadFinished(final Object newFiles) {
    files = (File[])newFiles;
    notifyDataSetInvalidated();
  }

  @Override
  public final void onReset() {
    files = null;
    // The watcher goes with the list; the next load starts a new one.
    if (watcher != null) {
      watcher.stopWatching();
    }
    watcher = null;
    notifyDataSetInvalidated();
  }

  /* BaseAdapter Implementation */

  @Override
  public final int getCount() {
    // Files is null before the first load, after a reset, or when listing failed.
    if (files == null) {
      return 0;
    }
    return files.length;
  }

  @Override
  public final Object getItem(final int position) {
    return this.files[position];
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    RowHolder holder;
    // A new row wires both clickable views to this adapter once; recycled rows keep those
    // listeners and are only rebound below.
    if (view == null) {
      view = inflater.inflate(R.layout.library_row_expandable, null);
      holder = new RowHolder();
      holder.nameView = (TextView) view.findViewById(R.id.text);
      holder.divider = view.findViewById(R.id.divider);
      holder.arrow = (ImageView) view.findViewById(R.id.arrow);
      holder.nameView.setOnClickListener(this);
      holder.arrow.setOnClickListener(this);
      view.setTag(holder);
    } else {
      holder = (RowHolder)view.getTag();
    }
    final File file = this.files[position];
    final boolean isDirectory = file.isDirectory();
    // The position is refreshed on every bind because a recycled row may have shown another file;
    // createIntent reads it back.
    holder.position = position;
    holder.nameView.setText(file.getName());
    // The divider and arrow show only for directories, and the folder icon sits to the left of the
    // name.
    holder.divider.setVisibility(isDirectory ? View.VISIBLE : View.GONE);
    holder.arrow.setVisibility(isDirectory ? View.VISIBLE : View.GONE);
    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(isDirectory ? folderIcon : null, null, null, null);
    return view;
  }

  /* Method for Properties Access */

  @Override
  public final void setFilter(final String filter) {
    if (filter == null) {
      filterTokens = null;
    } else {
      // The filter is lower-cased before splitting, so the tokens are always lower case.
      filterTokens = nameSplitter.split(filter.toLowerCase());
    }
  }

  @Override
  public final Limiter getLimiter() {
    return limiter;
  }

  /* Location Helper Methods */

  public static Limiter fromFile(final File file) {
    // Builds a Limiter the same way the constructor does: type 5, the path parts without the
    // leading separator, and the file as data.
    final String[] p = separatorPattern.split(file.getPath().substring(1));
    return new Limiter(5, p, file);
  }

  @Override
  public final Limiter limiterAt(final long position) {
    // The position is cast to int and must index the current array.
    final File file = files[(int)position];
    final String[] p = separatorPattern.split(file.getPath().substring(1));
    return new Limiter(5, p, file);
  }

  @Override
  public final int getType() {
    return 5;
  }

  @Override
  public final Intent createIntent(final View row) {
    // The row must be the inflated root, whose tag is a RowHolder.
    final RowHolder holder = (RowHolder)row.getTag();
    final File file = files[holder.position];

    // Construct base intent and pack information
    final Intent intent = new Intent();
    intent.putExtra(decodeString(encodedStrings[37] - 1, encodedStrings[34], encodedStrings[23]), 5);
    // The position is stored as a long; onClick reads back only the directory flag.
    intent.putExtra(decodeString(58, 53, -encodedStrings[32]), (long)holder.position);
    intent.putExtra(decodeString(encodedStrings[37] - 1, encodedStrings[37] - 2, encodedStrings[65]), holder.nameView.getText().toString());
    intent.putExtra(decodeString(54, encodedStrings[63], encodedStrings[9]), file.isDirectory());

    // Prefer the canonical path, fall back to the absolute one
    String path;
    try {
      // The canonical path resolves links and relative parts; if that throws IOException, the
      // absolute path is used instead.
      path = file.getCanonicalPath();
    } catch (final IOException ignored) {
      path = file.getAbsolutePath();
    }
    intent.putExtra(decodeString(55, -encodedStrings[41], encodedStrings[23]), path);
    return intent;
  }

  /* OnClickListener Implementation */

  @Override
  public final void onClick(final View v) {
    // The clicked view is the name or the arrow, and its parent must be the row root that holds
    // the RowHolder tag.
    final Intent intent = createIntent((View)v.getParent());

    // Uses the same key arguments as the directory flag in createIntent, so both must change
    // together.
    if (intent.getBooleanExtra(decodeString(54, encodedStrings[63], encodedStrings[9]), false)) {
      activity.openDirectory(intent);
    } else {
      activity.openFile(intent);
    }
  }

  // == Utilities =============================================================

  /**
   * Auxiliary function for decoding static string contents.
   * @param a  first decoding parameter
   * @param b  second decoding parameter
   * @param c  third decoding parameter
   * @return  decoded textual contents
   */
  static String decodeString(final int a, final int b, final int c) {
    // Writes 27 - c bytes. The first byte is 47 + a, and each later byte subtracts the table
    // entry, starting at index 5 + b, and adds 2.
    int value = 47 + a, count = 0, length = 27 - c, index = 4 + b;
    final byte[] textBuffer = new byte[length];
    while (true) {
      index++;
      textBuffer[count] = (byte)value;
      count++;
      if (count == length) {
        return new String(textBuffer, 0);
      }
      value = value - encodedStrings[index] + 2;
    }
  }

  /**
   * Per-row cache of the child views plus the position last bound, stored as the row's tag.
   */
  static final class RowHolder {

    public View divider;
    public ImageView arrow;
    public TextView nameView;
    public int position;

    private RowHolder() { }

  }

  /**
   * FileWatcher is a class that allows an adapter to respond to changes in its
   * underlying files collection in order to stay up-to-date.
   */
  final class FileWatcher extends FileObserver {

    /* Reference Data */

    private FileListAdapter outer;

    /**
     * Watching starts in the constructor and covers entries created, deleted or moved in or out of
     * this one directory, not its subdirectories.
     */
    public FileWatcher(final String path) {
      super(path, FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO);
      outer = FileListAdapter.this;
      startWatching();
    }

    @Override
    public final void onEvent(final int event, final String path) {
      // onEvent runs on the observer's own thread, so it only sends message 2 with the adapter to
      // the loader's handler; the event type and path are ignored.
      final Handler handler = outer.activity.loader.handler;
      handler.sendMessage(handler.obtainMessage(2, outer));
    }

  }

  // Platform regular expressions
  private static final Pattern nameSplitter = Pattern.compile(decodeString(45, FileListAdapter.encodedStrings[5], FileListAdapter.encodedStrings[23] + 1));
  /**
   * File.separator is compiled as a regex, which matches a literal slash. Static fields initialise
   * in textual order, so encodedStrings is set before nameSplitter's decodeString call reads it.
   */
  private static final Pattern separatorPattern = Pattern.compile(File.separator);

}
