package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps the SQLiteDatabase in db; every statement text and column name comes from decode.
 */
public final class MediaCache
{
  static final byte[] keys = { 76, -110, -20, 104, -11, -8, 9, 2, -3, 14, -3, -15, -41, -5, -6, 15, -2, 2, -13, 50, -46, -1, -5, 52, -46, -7, 9, 0, 4, 1, 7, -7, 13, -12, 8, -1, 19, -19, -1, 2, 83, -29, 29, -31, 31, 14, -7, 7, 2, -17, 52, -10, 10, -38, -12, 3, 2, 45, -68, -11, -8, 9, 2, -3, 14, -3, -15, 83, -47, -3, 14, -1, -13, 50, -34, -23, 57, -83, -1, 19, -19, -1, 2, 71, 12, -63, -10, 5, -3, -3, 7, -11, 15, -19, 12, -2, 3, 8, -11, 13, -14, 0, -15, 13, 4, -19, 15, 37, -52, 19, -1, -10, 7, 37, 3, -5, 3, -41, -5, -6, 15, -2, 2, -13, 50, -48, -2, 9, -4, 12, -17, -7, 57, -43, 6, -20, 57, -33, -20, 1, 5, 6, -5, 11, -15, 13, -8, 8, -9, -6, 40, -1, 19, -19, -1, 2, -52, 15, -19, 4, 52, -46, -1, -5, 52, -46, -7, 9, 0, 32, -8, -41, -5, -6, 15, -2, 2, -13, 50, -46, -1, -5, 52, -46, -7, 9, 0, 32, -10, 5, -10, 5, 68, -29, 29, -31, 31, -18, 14, -7, 7, 2, -17, 52, -10, 10, -38, -12, 3, 2, 45, -68, -11, -8, 9, 2, -3, 14, -3, -15, 83, -55, 15, 3, -13, 13, 37, -63, -10, 5, 68, -29, 29, -31, 10, -17, 21, -11, 10, -19, 8, -1, 13, -12, 8, -17, -2, 11, -10, -1, 6, 13, -12, 8 };
  
  static int seed = 207;
  public SQLiteDatabase db;
  
  // decodes a string from the byte table
  static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    // The output length is paramInt2 + 2. Each further character subtracts the next key byte,
    // starting at keys[paramInt3 + 5].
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
   * Writes paramInt2 into one column of the row whose id matches paramInt1. The id is passed as a
   * bound string argument.
   */
  public final void setLimit(int paramInt1, int paramInt2)
  {
      ContentValues localContentValues = new ContentValues();
      String str0 = decode(keys[40], keys[28], 146);
      Integer localInteger = Integer.valueOf(paramInt2);
      localContentValues.put(str0, localInteger);
      SQLiteDatabase localSQLiteDatabase = this.db;
      String str1 = decode(keys[192], keys[30], keys[21]);
      String str2 = decode(-keys[85], keys[134], 185);
      int i = 1;
      String[] arrayOfString = new String[i];
      int j = 0;
      String str3 = String.valueOf(paramInt1);
      arrayOfString[j] = str3;
      localSQLiteDatabase.update(str1, localContentValues, str2, arrayOfString);
  }
  
  /**
   * Builds one statement by appending decoded pieces in a fixed order. Reordering the appends
   * changes the statement, and the column names must match those used by insertEntry and the
   * updates.
   */
  public static String buildCreateSql()
  {
	  StringBuilder localStringBuilder1 = new StringBuilder( decode( 35, keys[143], 97 ) );
	  String str1 = decode( keys[192], keys[30], keys[21] );
	  StringBuilder localStringBuilder2 = localStringBuilder1.append( str1 );
	  byte b1 = keys[27];
	  String str2 = decode( b1, b1, b1 | 0xa5 );
	  StringBuilder localStringBuilder3 = localStringBuilder2.append( str2 );
	  // keys bytes are signed, so negating a negative entry gives a positive argument.
	  int i = -keys[85];
	  byte b2 = keys[29];
	  String str3 = decode( i, b2, b2 | 0xb6 );
	  StringBuilder localStringBuilder4 = localStringBuilder3.append( str3 );
	  String str4 = decode( keys[27], -keys[137], 112 );
	  StringBuilder localStringBuilder5 = localStringBuilder4.append( str4 );
	  String str5 = decode( keys[40], keys[134], -keys[75] );
	  StringBuilder localStringBuilder6 = localStringBuilder5.append( str5 );
	  String str6 = decode( keys[27], keys[32], 151 );
	  StringBuilder localStringBuilder7 = localStringBuilder6.append( str6 );
	  String str7 = decode( seed & 0x171, keys[34], 240 );
	  StringBuilder localStringBuilder8 = localStringBuilder7.append( str7 );
	  String str8 = decode( keys[27], keys[32], 151 );
	  StringBuilder localStringBuilder9 = localStringBuilder8.append( str8 );
	  String str9 = decode( seed & 0x171, keys[30], 232 );
	  StringBuilder localStringBuilder10 = localStringBuilder9.append( str9 );
	  String str10 = decode( keys[27], keys[32], 151 );
	  StringBuilder localStringBuilder11 = localStringBuilder10.append( str10 );
	  String str11 = decode( seed & 0x176, keys[134], keys[40] );
	  StringBuilder localStringBuilder12 = localStringBuilder11.append( str11 );
	  String str12 = decode( keys[27], keys[32], 151 );
	  StringBuilder localStringBuilder13 = localStringBuilder12.append( str12 );
	  String str13 = decode( keys[0], keys[7], 109 );
	  StringBuilder localStringBuilder14 = localStringBuilder13.append( str13 );
	  String str14 = decode( keys[27], keys[32], 151 );
	  StringBuilder localStringBuilder15 = localStringBuilder14.append( str14 );
	  String str15 = decode( keys[40], keys[28], 146 );
	  StringBuilder localStringBuilder16 = localStringBuilder15.append( str15 );
	  byte b3 = keys[27];
	  String str16 = decode( b3, b3 | 0x10, 166 );
	  StringBuilder localStringBuilder17 = localStringBuilder16.append( str16 );
	  String str17 = decode( keys[40], keys[7], 229 );
	  StringBuilder localStringBuilder18 = localStringBuilder17.append( str17 );
	  byte b4 = keys[27];
	  String str18 = decode( b4, b4 | 0x10, 166 );
	  StringBuilder localStringBuilder19 = localStringBuilder18.append( str18 );
	  String str19 = decode( 80, keys[134], 90 );
	  StringBuilder localStringBuilder20 = localStringBuilder19.append( str19 );
	  String str20 = decode( keys[27], keys[15], keys[30] );
	  StringBuilder localStringBuilder21 = localStringBuilder20.append( str20 );
	  byte b5 = keys[6];
	  byte b6 = keys[27];
	  String str21 = decode( b5, b6, b6 | 0xc0 );
	  localStringBuilder21.append( str21 );
	  
	  String localObject = localStringBuilder1.toString();
	  return localObject;
  }
  
  /**
   * Returns six strings: cursor columns 1 to 5, then column 8 as a decimal string, or null when no
   * row has the id. Column order must match the statement from buildCreateSql.
   */
  public final java.lang.String[] getRow(int paramInt)
  {
    String[] arrayOfString = null;
    Cursor localCursor = null;
    try
    {
      int i = 6;
      arrayOfString = new String[i];
      int k = seed >>> 2;
      localCursor = this.db.rawQuery( ( decode( k, k & 0xef, seed & 0x3f1 ) ), new String[] { String.valueOf( paramInt ) } );
      // An id with no row gives null; the cursor is still closed in finally.
      if (!localCursor.moveToFirst()) {
        return null;
      }
      String str1 = localCursor.getString(1);
      arrayOfString[0] = str1;
      String str2 = localCursor.getString(2);
      arrayOfString[1] = str2;
      String str3 = localCursor.getString(3);
      arrayOfString[2] = str3;
      String str4 = localCursor.getString(4);
      arrayOfString[3] = str4;
      String str5 = localCursor.getString(5);
      arrayOfString[4] = str5;
      int j = localCursor.getInt(8);
      String str6 = String.valueOf(j);
      arrayOfString[5] = str6;
    }
    finally
    {
      localCursor.close();
    }
    return arrayOfString;
  }
  

	/**
	 * Stores the five strings plus three fixed defaults. The id SQLite returns is cast to int, and
	 * a failed insert gives -1.
	 */
	public final int insertEntry(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
	{
	  int paramInt1 = 20;
	  // 5242880 is 5 * 1024 * 1024.
	  int paramInt2 = 5242880;
	  int paramInt3 = 0;
	  
	  ContentValues localContentValues = new ContentValues();
	  
	  String str21 = decode( keys[40], keys[134], -keys[75] );
	  localContentValues.put(str21, paramString1);
	  
	  String str2 = decode( seed & 0x171, keys[34], 240 );
	  localContentValues.put(str2, paramString2);
	  
	  String str3 = decode( seed & 0x171, keys[30], 232 );
	  localContentValues.put(str3, paramString3);
	  
	  String str4 = decode( seed & 0x176, keys[134], keys[40] );
	  localContentValues.put(str4, paramString4);
	  
	  
	  String str5 = decode( keys[0], keys[7], 109 );
	  localContentValues.put(str5, paramString5);
	  
	  // This is the same column that setLimit writes, so a new row starts with the value 20 there.
	  String str6 = decode( keys[40], keys[28], 146 );
	  Integer localInteger1 = Integer.valueOf(paramInt1);
	  localContentValues.put(str6, localInteger1);
	  
	  String str7 = decode( keys[40], keys[7], 229 );
	  Integer localInteger2 = Integer.valueOf(paramInt2);
	  localContentValues.put(str7, localInteger2);
	  
	  // This is the same column that setFlag writes, so a new row starts with the flag 0.
	  String str8 = decode( 80, keys[134], 90 );
	  Integer localInteger3 = Integer.valueOf(paramInt3);
	  localContentValues.put(str8, localInteger3);
	  
	  SQLiteDatabase localSQLiteDatabase = this.db;
	  String str9 = decode( keys[192], keys[30], keys[21] );
	  long paramInt4 = localSQLiteDatabase.insert(str9, null, localContentValues);
	  int i = (int)paramInt4;
	  return i;
}
 
  /**
   * The caller owns the returned cursor and must close it.
   */
  public final Cursor queryAll()
  {
    Cursor localCursor1 = this.db.rawQuery( ( decode( seed >>> 2, 42, keys[150] ) ), null );
    Cursor localCursor2 = localCursor1;
    return localCursor2;
  }
  
  /**
   * Updates one text column of the row with id paramInt. If no row matches, nothing changes.
   */
  public final void setName(int paramInt, String paramString)
  {
      ContentValues localContentValues = new ContentValues();
      String str1 = decode(keys[0], keys[7], 109);
      localContentValues.put(str1, paramString);
      SQLiteDatabase localSQLiteDatabase = this.db;
      String str2 = decode(keys[192], keys[30], keys[21]);
      String str3 = decode(-keys[85], keys[134], 185);
      int i = 1;
      String[] arrayOfString = new String[i];
      int j = 0;
      String str4 = String.valueOf(paramInt);
      arrayOfString[j] = str4;
      localSQLiteDatabase.update(str2, localContentValues, str3, arrayOfString);
  }
  
  public final void setFlag(int paramInt1, int paramInt2)
  {
    ContentValues localContentValues = new ContentValues();
    String str1 = decode(80, keys[134], 90);
    Integer localInteger = Integer.valueOf(paramInt2);
    localContentValues.put(str1, localInteger);
    SQLiteDatabase localSQLiteDatabase = this.db;
    String str2 = decode(keys[192], keys[30], keys[21]);
    String str3 = decode(-keys[85], keys[134], 185);
    int i = 1;
    String[] arrayOfString = new String[i];
    int j = 0;
    String str4 = String.valueOf(paramInt1);
    arrayOfString[j] = str4;
    localSQLiteDatabase.update(str2, localContentValues, str3, arrayOfString);
  }
  
  /**
   * Deletes every row that matches the decoded condition with the bound value "22". Any number of
   * rows may go.
   */
  public final void deleteStale()
  {
      SQLiteDatabase localSQLiteDatabase = this.db;
      String str1 = decode(keys[192], keys[30], keys[21]);
      String str2 = decode(keys[40], keys[6], keys[44] - 1);
      int i = 1;
      String[] arrayOfString = new String[i];
      int j = 0;
      String str3 = "22";
      arrayOfString[j] = str3;
      localSQLiteDatabase.delete(str1, str2, arrayOfString);
  }
  
  /**
   * Deletes the row with id paramInt. An unknown id deletes nothing.
   */
  public final void deleteById(int paramInt)
  {
      SQLiteDatabase localSQLiteDatabase = this.db;
      String str1 = decode(keys[192], keys[30], keys[21]);
      String str2 = decode(-keys[85], keys[134], 185);
      int i = 1;
      String[] arrayOfString = new String[i];
      int j = 0;
      String str3 = String.valueOf(paramInt);
      arrayOfString[j] = str3;
      localSQLiteDatabase.delete(str1, str2, arrayOfString);
  }
}
