/*
 * Tests MediaCache against an in-memory SQLite database created with the class's own table SQL.
 * One test inserts a row, reads it, updates its status and URL list, and deletes it by id.
 */
package app.ui;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {
    static MediaCache open() {
        MediaCache cache = new MediaCache();
        // A null path gives an in-memory database, so each call to open() starts empty.
        cache.db = SQLiteDatabase.create(null);
        cache.db.execSQL(MediaCache.buildCreateSql());
        return cache;
    }

    @Test
    public void rowsAreStoredUpdatedAndDeleted() {
        MediaCache cache = open();
        int id = cache.insertEntry("a.mp3", "http://127.0.0.1/a", "sub", "src", "extra");
        // insertEntry returns the new row's id, which must be positive.
        assertTrue(id > 0);
        assertEquals(1, cache.queryAll().getCount());
        String[] row = cache.getRow(id);
        assertNotNull(row);
        // getRow returns the stored row as six strings.
        assertEquals(6, row.length);
        cache.setStatus(id, 23);
        cache.setUrlList(id, "http://127.0.0.1/b");
        // After the status and URL list are changed, the row read back must differ from the copy
        // taken before.
        assertFalse(java.util.Arrays.equals(row, cache.getRow(id)));
        cache.deleteById(id);
        assertEquals(0, cache.queryAll().getCount());
        // Once the row is deleted, getRow returns null for its id instead of throwing.
        assertNull(cache.getRow(id));
    }
}
