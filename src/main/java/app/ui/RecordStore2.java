package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The named lists: one row per (track path, list name) pair; column 1 is the list name. The name
 * column takes its name from the decode call of SetRingtoneClickListener, which reads it back.
 */
public final class RecordStore2
{
  // The string table is not in the source: only its shape is kept (the length its callers
  // index), and decode returns an empty string.
  static final byte[] encoded = new byte[310];

  static final String TABLE = "lists";
  /**
   * NAME must differ from "path" and "_id", or CREATE TABLE fails.
   */
  static final String NAME = SetRingtoneClickListener.decode(SetRingtoneClickListener.encoded[10], SetRingtoneClickListener.encoded[10], SetRingtoneClickListener.encoded[10]);
  static final String PATH = "path";

  public SQLiteDatabase db;

  public RecordStore2()
  {
  }

  static String decode(int a, int b, int c)
  {
    return "";
  }

  public static String buildCreateSql()
  {
    // The column indexes are _id 0, list name 1, path 2.
    return "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT, " + PATH + " TEXT)";
  }

  /** The distinct list names. */
  public final Collection<String> getAllValues()
  {
    ArrayList<String> names = new ArrayList<String>();
    // With no ORDER BY, the names come back in no set order. An empty table gives an empty
    // collection.
    Cursor cursor = this.db.rawQuery("SELECT DISTINCT " + NAME + " FROM " + TABLE, null);
    while (cursor.moveToNext()) {
      names.add(cursor.getString(0));
    }
    cursor.close();
    return names;
  }

  public final void insertEntry(String path, String listName)
  {
    ContentValues values = new ContentValues();
    values.put(NAME, listName);
    values.put(PATH, path);
    // The same (path, list) pair can be inserted twice, and removeEntry then deletes both rows.
    this.db.insert(TABLE, null, values);
  }

  /** Takes one track out of one list. */
  public final void removeEntry(String path, String listName)
  {
    this.db.delete(TABLE, NAME + " = ? AND " + PATH + " = ?", new String[] { listName, path });
  }

  public final void removeByPath(String path)
  {
    // This takes the track out of every list at once.
    this.db.delete(TABLE, PATH + " = ?", new String[] { path });
  }
}
