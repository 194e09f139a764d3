/*
 * Stores media entries in one SQLite table through the public db field, which must be set before
 * any instance method runs. Table, column and where-clause names are built at run time by decode
 * from the keys table. Every method that touches a given column passes the same three arguments,
 * so the statement from buildCreateSql and the insert, update, query and delete methods agree only
 * while those argument triples match. New rows get fixed starting values for status, length and
 * progress, and the setters overwrite status and progress by id.
 */
package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class MediaCache
{
  /**
   * Shared difference table read by decode. Its entries also serve as decode arguments, so
   * changing one entry can alter several strings at once.
   */
  static final byte[] keys = { 76, -110, -20, 104, -11, -8, 9, 2, -3, 14, -3, -15, -41, -5, -6, 15, -2, 2, -13, 50, -46, -1, -5, 52, -46, -7, 9, 0, 4, 1, 7, -7, 13, -12, 8, -1, 19, -19, -1, 2, 83, -29, 29, -31, 31, 14, -7, 7, 2, -17, 52, -10, 10, -38, -12, 3, 2, 45, -68, -11, -8, 9, 2, -3, 14, -3, -15, 83, -47, -3, 14, -1, -13, 50, -34, -23, 57, -83, -1, 19, -19, -1, 2, 71, 12, -63, -10, 5, -3, -3, 7, -11, 15, -19, 12, -2, 3, 8, -11, 13, -14, 0, -15, 13, 4, -19, 15, 37, -52, 19, -1, -10, 7, 37, 3, -5, 3, -41, -5, -6, 15, -2, 2, -13, 50, -48, -2, 9, -4, 12, -17, -7, 57, -43, 6, -20, 57, -33, -20, 1, 5, 6, -5, 11, -15, 13, -8, 8, -9, -6, 40, -1, 19, -19, -1, 2, -52, 15, -19, 4, 52, -46, -1, -5, 52, -46, -7, 9, 0, 32, -8, -41, -5, -6, 15, -2, 2, -13, 50, -46, -1, -5, 52, -46, -7, 9, 0, 32, -10, 5, -10, 5, 68, -29, 29, -31, 31, -18, 14, -7, 7, 2, -17, 52, -10, 10, -38, -12, 3, 2, 45, -68, -11, -8, 9, 2, -3, 14, -3, -15, 83, -55, 15, 3, -13, 13, 37, -63, -10, 5, 68, -29, 29, -31, 10, -17, 21, -11, 10, -19, 8, -1, 13, -12, 8, -17, -2, 11, -10, -1, 6, 13, -12, 8 };
  
  /**
   * Mixed into decode arguments by masking and shifting. It is not final, so changing it changes
   * every string derived from it.
   */
  static int seed = 207;
  public SQLiteDatabase db;
  
  // decodes a string from the byte table
  static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    // The result has paramInt2 + 2 bytes. The first is paramInt1 + 32, and each later one is the
    // previous minus the next keys entry, starting at index paramInt3 + 5. The String constructor
    // with high byte 0 turns each byte into one char, and a negative byte becomes a char above
    // 127.
    int i = paramInt1 + 32;
    byte[] arrayOfByte = keys;
    int j = 0;
    int k = paramInt2 + 2;
    int m = paramInt3 + 4;
    byte[] arrayOfByte2 = new byte[k];
    int n = -1 + arrayOfByte2.length;
    for (;;)
    {
      arrayOfByte2[j] = ((byte)i);
      m++;
      if (j == n) {
        return new String(arrayOfByte2, 0);
      }
      byte b = arrayOfByte[m];
      j++;
      i -= b;
    }
  }
  
  /**
   * Writes status into one column of the row with the given id. The id is passed as a bound
   * string argument.
   */
  public final void setStatus(int id, int status)
  {
      ContentValues values = new ContentValues();
      // Same decode triple as statusColumn in insertEntry and str15 in buildCreateSql.
      String statusColumn = decode(keys[40], keys[28], 146);
      values.put(statusColumn, Integer.valueOf(status));
      String table = decode(keys[192], keys[30], keys[21]);
      // The update, delete and getRow methods all bind the id as a string argument rather than
      // placing it in the SQL text.
      String idClause = decode(-keys[85], keys[134], 185);
      this.db.update(table, values, idClause, new String[] { String.valueOf(id) });
  }
  
  public static String buildCreateSql()
  {
	  // Pieces are appended in a fixed order. The table piece uses the same triple as the other
	  // methods' table argument, and each column piece matches the triple of its insertEntry
	  // counterpart: str5 title, str7 artist, str9 album, str11 path, str13 url list, str15
	  // status, str17 length and str19 progress. The repeated triple (keys[27], keys[32], 151)
	  // yields the same piece each time between those columns.
	  StringBuilder sql = new StringBuilder( decode( 35, keys[143], 97 ) );
	  String str1 = decode( keys[192], keys[30], keys[21] );
	  sql.append( str1 );
	  byte b1 = keys[27];
	  String str2 = decode( b1, b1, b1 | 0xa5 );
	  sql.append( str2 );
	  int i = -keys[85];
	  byte b2 = keys[29];
	  String str3 = decode( i, b2, b2 | 0xb6 );
	  sql.append( str3 );
	  String str4 = decode( keys[27], -keys[137], 112 );
	  sql.append( str4 );
	  String str5 = decode( keys[40], keys[134], -keys[75] );
	  sql.append( str5 );
	  String str6 = decode( keys[27], keys[32], 151 );
	  sql.append( str6 );
	  String str7 = decode( seed & 0x171, keys[34], 240 );
	  sql.append( str7 );
	  String str8 = decode( keys[27], keys[32], 151 );
	  sql.append( str8 );
	  String str9 = decode( seed & 0x171, keys[30], 232 );
	  sql.append( str9 );
	  String str10 = decode( keys[27], keys[32], 151 );
	  sql.append( str10 );
	  String str11 = decode( seed & 0x176, keys[134], keys[40] );
	  sql.append( str11 );
	  String str12 = decode( keys[27], keys[32], 151 );
	  sql.append( str12 );
	  String str13 = decode( keys[0], keys[7], 109 );
	  sql.append( str13 );
	  String str14 = decode( keys[27], keys[32], 151 );
	  sql.append( str14 );
	  String str15 = decode( keys[40], keys[28], 146 );
	  sql.append( str15 );
	  byte b3 = keys[27];
	  String str16 = decode( b3, b3 | 0x10, 166 );
	  sql.append( str16 );
	  String str17 = decode( keys[40], keys[7], 229 );
	  sql.append( str17 );
	  byte b4 = keys[27];
	  String str18 = decode( b4, b4 | 0x10, 166 );
	  sql.append( str18 );
	  String str19 = decode( 80, keys[134], 90 );
	  sql.append( str19 );
	  String str20 = decode( keys[27], keys[15], keys[30] );
	  sql.append( str20 );
	  byte b5 = keys[6];
	  byte b6 = keys[27];
	  String str21 = decode( b5, b6, b6 | 0xc0 );
	  sql.append( str21 );
	  
	  return sql.toString();
  }
  
  /**
   * Returns six strings: cursor columns 1 to 5, then column 8 as a decimal string, or null when no
   * row has the id. Column order must match the statement from buildCreateSql.
   */
  public final String[] getRow(int id)
  {
    String[] row = null;
    Cursor cursor = null;
    try
    {
      row = new String[6];
      // The shifted seed feeds the query's decode arguments; queryAll starts from the same shifted
      // value.
      int k = seed >>> 2;
      cursor = this.db.rawQuery( ( decode( k, k & 0xef, seed & 0x3f1 ) ), new String[] { String.valueOf( id ) } );
      // An id with no row gives null; the cursor is still closed in finally.
      if (!cursor.moveToFirst()) {
        return null;
      }
      row[0] = cursor.getString(1);
      row[1] = cursor.getString(2);
      row[2] = cursor.getString(3);
      row[3] = cursor.getString(4);
      row[4] = cursor.getString(5);
      row[5] = String.valueOf(cursor.getInt(8));
    }
    finally
    {
      cursor.close();
    }
    return row;
  }
  

	/**
	 * Returns the new row id from SQLiteDatabase.insert, narrowed to int. Insert reports a failure
	 * as -1, and that -1 is passed on unchanged.
	 */
	public final int insertEntry(String title, String artist, String album, String filePath, String urlList)
	{
	  int status = 20;
	  // 5242880 is 5 × 1048576, and every new row starts with it in lengthColumn. No method in
	  // this class changes that column afterwards.
	  int length = 5242880;
	  int progress = 0;
	  
	  ContentValues values = new ContentValues();
	  
	  String titleColumn = decode( keys[40], keys[134], -keys[75] );
	  values.put(titleColumn, title);
	  
	  String artistColumn = decode( seed & 0x171, keys[34], 240 );
	  values.put(artistColumn, artist);
	  
	  String albumColumn = decode( seed & 0x171, keys[30], 232 );
	  values.put(albumColumn, album);
	  
	  String pathColumn = decode( seed & 0x176, keys[134], keys[40] );
	  values.put(pathColumn, filePath);
	  
	  
	  String urlListColumn = decode( keys[0], keys[7], 109 );
	  values.put(urlListColumn, urlList);
	  
	  // This is the same column that setStatus writes, so a new row starts with the value 20 there.
	  String statusColumn = decode( keys[40], keys[28], 146 );
	  values.put(statusColumn, Integer.valueOf(status));
	  
	  String lengthColumn = decode( keys[40], keys[7], 229 );
	  values.put(lengthColumn, Integer.valueOf(length));
	  
	  // This is the same column that setProgress writes, so a new row starts with the progress 0.
	  String progressColumn = decode( 80, keys[134], 90 );
	  values.put(progressColumn, Integer.valueOf(progress));
	  
	  String table = decode( keys[192], keys[30], keys[21] );
	  return (int)this.db.insert(table, null, values);
}
 
  /**
   * Returns an open cursor over the query's rows; the caller must close it.
   */
  public final Cursor queryAll()
  {
    return this.db.rawQuery( ( decode( seed >>> 2, 42, keys[150] ) ), null );
  }
  
  /**
   * Updates one text column of the row with the given id. If no row matches, nothing changes.
   */
  public final void setUrlList(int id, String urlList)
  {
      ContentValues values = new ContentValues();
      String urlListColumn = decode(keys[0], keys[7], 109);
      values.put(urlListColumn, urlList);
      String table = decode(keys[192], keys[30], keys[21]);
      String idClause = decode(-keys[85], keys[134], 185);
      this.db.update(table, values, idClause, new String[] { String.valueOf(id) });
  }
  
  public final void setProgress(int id, int progress)
  {
    ContentValues values = new ContentValues();
    String progressColumn = decode(80, keys[134], 90);
    values.put(progressColumn, Integer.valueOf(progress));
    String table = decode(keys[192], keys[30], keys[21]);
    String idClause = decode(-keys[85], keys[134], 185);
    this.db.update(table, values, idClause, new String[] { String.valueOf(id) });
  }
  
  public final void deleteStale()
  {
      String table = decode(keys[192], keys[30], keys[21]);
      String statusClause = decode(keys[40], keys[6], keys[44] - 1);
      // Removes all rows that the decoded clause matches with 22 bound to it. No id is involved,
      // so several rows can go in one call.
      this.db.delete(table, statusClause, new String[] { "22" });
  }
  
  /**
   * Deletes the row with the given id. An unknown id deletes nothing.
   */
  public final void deleteById(int id)
  {
      String table = decode(keys[192], keys[30], keys[21]);
      String idClause = decode(-keys[85], keys[134], 185);
      this.db.delete(table, idClause, new String[] { String.valueOf(id) });
  }
}
