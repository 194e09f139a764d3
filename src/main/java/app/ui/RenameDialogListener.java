/*
 * Applies the edited title, artist and album of a track when the rename dialog is confirmed. It
 * trims and lowercases the three inputs, then builds a new file name from them inside the old
 * file's directory. It renames the file, updates the matching row of the track table, requeries
 * the adapter's cursor and posts RenameDoneRunnable to write the tags. Column and table names come
 * from RecordStore.decodeString, while the separators, the pattern and the suffix come from this
 * class's decode.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

import uk.hebe3.comm.App;

final class RenameDialogListener implements DialogInterface.OnClickListener
{
  ResultActivity owner;
  private static final byte[] encodedTable;
  static { byte[] array = new byte[10]; array[0] = 51; array[1] = 69; array[2] = 61; array[3] = -4; array[4] = 62; array[5] = -58; array[6] = 44; array[7] = 62; array[8] = 2; array[9] = -62; encodedTable = array; }
  private final EditText titleInput;
  private final EditText artistInput;
  private final EditText albumInput;

  RenameDialogListener(ResultActivity activity, EditText title, EditText artist, EditText album)
  {
    owner = activity;
    titleInput = title;
    artistInput = artist;
    albumInput = album;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    String title = titleInput.getText().toString().trim().toLowerCase();
    String artist = artistInput.getText().toString().trim().toLowerCase();
    String album = albumInput.getText().toString().trim().toLowerCase();

    String marker = decode(48, 0, 0);
    // Everything up to and including the last marker is kept. If there is no marker, lastIndexOf
    // returns -1, so the prefix is empty.
    int lastMarkerIndex = owner.filePath.lastIndexOf(marker);
    StringBuffer path = new StringBuffer(owner.filePath.substring(0, lastMarkerIndex + 1));

    // The same pattern and replacement are applied to each of the three parts before they are
    // joined.
    String pattern = decode(encodedTable[4] + 1, 0, 0);
    String replacement = decode(0, 0, 0);
    path.append(title.replaceAll(pattern, replacement));

    String joiner = decode(encodedTable[2] - 1, 0, 0);
    path.append(joiner);

    pattern = decode(encodedTable[4] + 1, 0, 0);
    replacement = decode(0, 0, 0);
    path.append(artist.replaceAll(pattern, replacement));

    joiner = decode(encodedTable[2] - 1, 0, 0);
    path.append(joiner);

    pattern = decode(encodedTable[4] + 1, 0, 0);
    replacement = decode(0, 0, 0);
    path.append(album.replaceAll(pattern, replacement));

    joiner = decode(encodedTable[2] - 1, 0, 0);
    path.append(joiner);

    // The old path is lowercased before the check, so the first suffix is kept whatever its letter
    // case; otherwise the other decoded suffix is used.
    String suffix = (owner.filePath.toLowerCase().endsWith(decode(49, 1, 1))) ? decode(49, 1, 1) : decode(49, 1, 0);
    path.append(suffix);

    String newPath = path.toString();

    RecordStore recordStore = App.dbHelper.trackDao;
    String oldPath = owner.filePath;
    ContentValues values = new ContentValues();
    String pathColumn = RecordStore.decodeString(2439, RecordStore.encodedBytes[948], RecordStore.encodedBytes[69]);
    values.put(pathColumn, newPath);
    int nameLength = RecordStore.encodedBytes[948];
    int nameSeed = RecordStore.encodedBytes[103];
    values.put(RecordStore.decodeString(2901, nameLength, nameSeed), title);
    nameLength = RecordStore.encodedBytes[1299];
    nameSeed = RecordStore.encodedBytes[956];
    values.put(RecordStore.decodeString(644, nameLength, nameSeed), artist);
    nameLength = RecordStore.encodedBytes[5];
    nameSeed = RecordStore.encodedBytes[956];
    values.put(RecordStore.decodeString(880, nameLength, nameSeed), album);
    nameLength = RecordStore.encodedBytes[16];
    nameSeed = RecordStore.encodedBytes[31];
    // owner.genreIndex must be a valid index into TrackTagReader.genres.
    values.put(RecordStore.decodeString(RecordStore.seed | 0x1d3, nameLength, nameSeed), TrackTagReader.genres[owner.genreIndex]);
    nameLength = RecordStore.encodedBytes[16];
    nameSeed = RecordStore.encodedBytes[103];
    String table = RecordStore.decodeString(2894, nameLength, nameSeed);
    String whereClause = RecordStore.decodeString(RecordStore.seed | 0x9d1, RecordStore.encodedBytes[11], RecordStore.encodedBytes[69]);
    String[] whereArgs = new String[1];
    // The row is matched by the path it had before the rename.
    whereArgs[0] = oldPath;
    // The file is moved first: when the move fails, the records and the tags stay as they are.
    if (!new File(owner.filePath).renameTo(new File(newPath)))
      return;
    recordStore.database.update(table, values, whereClause, whereArgs);
    // Requerying the adapter's cursor shows the new names in the list.
    owner.adapter.getCursor().requery();
    // Tag writing is posted to the activity's handler only after the file is at newPath and its
    // row is updated.
    owner.handler.post(new RenameDoneRunnable(this, newPath, title, artist, album));
  }

  // Decodes an obfuscated string from the table.
  private static String decode(int length, int count, int bias)
  {
    // Builds count * 3 + 1 bytes. The first is 95 - length, and each next one is the previous
    // value plus the table byte at pos plus 1; pos starts at bias * 3 + 4. A count of 0 gives a
    // single character and reads no table bytes.
    int size = count * 3 + 1;
    int pos = bias * 3 + 4;
    int index = 0;
    int value = 95 - length;
    byte[] data = encodedTable;
    byte[] out = new byte[size];
    do
    {
      out[index++] = (byte)value;
      if (index == out.length) {
        break;
      }
      int temp = data[pos] + value;
      pos++;
      value = temp + 1;
    }
    while (true);
    return new String(out, 0);
  }
}
