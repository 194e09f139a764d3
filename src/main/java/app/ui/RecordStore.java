package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The track table: one row per audio file, with the tags the scan read. Column 1 is the file
 * path. The columns that the list readers look up by name take their names from the readers' own
 * decode calls (RecordClickListener, ResultAdapter), so both sides agree.
 */
public final class RecordStore
{
  // The string table is not in the source: only its shape is kept (the length its callers
  // index), and decode/decodeString return an empty string.
  static final byte[] encoded = new byte[1447];
  static int seed;
  static final byte[] encodedBytes = new byte[1447];
  static int offset;

  static final String TABLE = "tracks";
  /**
   * These names are read from RecordClickListener and ResultAdapter when this class first loads.
   * They must differ from each other and from _id, folder and modified, or CREATE TABLE fails.
   */
  static final String PATH = RecordClickListener.decode(-RecordClickListener.data[1], RecordClickListener.data[44] + 1, RecordClickListener.data[17]);
  static final String TITLE = RecordClickListener.decode(RecordClickListener.data[100], RecordClickListener.data[100] & 0x54, 31);
  static final String ARTIST = RecordClickListener.decode(112, RecordClickListener.data[40], RecordClickListener.data[60]);
  static final String ALBUM = RecordClickListener.decode(RecordClickListener.key & 382, RecordClickListener.data[44], RecordClickListener.data[60]);
  static final String GENRE = RecordClickListener.decode(121, RecordClickListener.data[91] - 1, -RecordClickListener.data[68]);
  static final String LENGTH = ResultAdapter.decode(ResultAdapter.labels[20] + 1, -ResultAdapter.labels[10], ResultAdapter.labels[20] + 1);
  static final String FOLDER = "folder";
  static final String MODIFIED = "modified";

  public SQLiteDatabase database;

  public RecordStore()
  {
  }

  static String decode(int a, int b, int c)
  {
    return "";
  }

  static String decodeString(int a, int b, int c)
  {
    return "";
  }

  public static String buildCreateTableSql()
  {
    // The column order fixes the indexes readers see: _id 0, path 1, title 2, artist 3, album 4,
    // folder 5, genre 6, length 7, modified 8.
    return "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PATH + " TEXT, "
        + TITLE + " TEXT, " + ARTIST + " TEXT, " + ALBUM + " TEXT, " + FOLDER + " TEXT, "
        + GENRE + " TEXT, " + LENGTH + " TEXT, " + MODIFIED + " INTEGER)";
  }

  /**
   * All tracks in the order of the query type chosen in dialog 54: 1 title, 2 artist, 3 album,
   * any other value the newest file first.
   */
  public final Cursor queryByType(int type)
  {
    // ORDER BY cannot take bound parameters, so the column name is spliced in. Title, artist and
    // album sort ascending, while type 0 and any other value sort newest first.
    String order = type == 1 ? TITLE : type == 2 ? ARTIST : type == 3 ? ALBUM : MODIFIED + " DESC";
    return this.database.rawQuery("SELECT * FROM " + TABLE + " ORDER BY " + order, null);
  }

  public final boolean hasTrack(String path)
  {
    // The path is bound as an argument, so quotes in a path need no escaping.
    Cursor cursor = this.database.rawQuery("SELECT _id FROM " + TABLE + " WHERE " + PATH + " = ?", new String[] { path });
    try {
      // Nothing in the table keeps paths unique, so any count above zero means present.
      return cursor.getCount() > 0;
    } finally {
      cursor.close();
    }
  }

  /**
   * The six strings are the slots of TrackTagReader.readTags: title, artist, album, folder,
   * genre and formatted length.
   */
  public final void addTrack(String path, String title, String artist, String album, String folder, String genre, String length, long lastModified)
  {
    ContentValues values = new ContentValues();
    values.put(PATH, path);
    values.put(TITLE, title);
    values.put(ARTIST, artist);
    values.put(ALBUM, album);
    values.put(FOLDER, folder);
    values.put(GENRE, genre);
    values.put(LENGTH, length);
    values.put(MODIFIED, lastModified);
    // No existing row is checked for here. Adding a path that is already stored creates a second
    // row.
    this.database.insert(TABLE, null, values);
  }

  public final void deleteByPath(String path)
  {
    // This removes every row with this path, including duplicates.
    this.database.delete(TABLE, PATH + " = ?", new String[] { path });
  }
}
