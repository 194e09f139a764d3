/*
 * Opens the app's SQLite database once per process and hands the same connection to three record
 * stores. On construction, if a shared preference flag is true (true when absent) and external
 * storage is ready, a database file found in App.dataDir is copied to the app's database path
 * before the helper opens it. A successful copy sets databaseCopied, so onCreate skips building
 * tables. If opening fails, a toast is shown and the app is killed. getInstance builds the helper
 * on first use and returns it afterwards.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import uk.hebe3.comm.App;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Byte table read by decode; several entries are also passed as decode arguments to pick
     * lengths and offsets.
     */
    private static final byte[] encodedBytes = {83, 59, 92, -38, 4, -11, 3, -5, 12, 12, -18, 9, 5, 11, 3, 3, -19, 12, 6, 5, 1, 5, 4, 4, -11, 3, 15, -18, 10, 8, 1, 8, 1, -60, 56, 0, -31, 72, -3, 21, -17, 13, -74, 71, 15, 2, -1, 5, -80, 81, -10, 2, 20, -1, 2, -11, 1, -65, 1, 50, 30, -5, -2, 20, -12, -67, 86, 0, 9, -87, 75, 13, -82, 67, 8, -4, 10, 7, -76, 67, 7, 1, 15, -80, 84, -11, 6, 7, 7, 3, -17, 13, 2, -74, 75, 13, -81, 1};
    private static AppDatabaseHelper instance;
    public final RecordStore trackDao;
    public final MediaCache downloadDao;
    public final RecordStore2 listDao;
    private SQLiteDatabase database;
    /**
     * onCreate runs from inside getWritableDatabase, so this must be set by the copy step before
     * the database is opened.
     */
    private boolean databaseCopied;

    static {
        AppDatabaseHelper.instance = null;
    }

    private AppDatabaseHelper(final App app) {
        super(app, decode(AppDatabaseHelper.encodedBytes[12], AppDatabaseHelper.encodedBytes[11], AppDatabaseHelper.encodedBytes[35]), null, 1);
        this.databaseCopied = false;
        if (app.getSharedPreferences(decode(AppDatabaseHelper.encodedBytes[41], AppDatabaseHelper.encodedBytes[35], AppDatabaseHelper.encodedBytes[6]), Context.MODE_PRIVATE).getBoolean(decode(32, AppDatabaseHelper.encodedBytes[35], AppDatabaseHelper.encodedBytes[35] | 0xE), true) && FileUtils.isExternalStorageReady(app)) {
            try {
                final File file = new File(App.dataDir, decode(AppDatabaseHelper.encodedBytes[12], AppDatabaseHelper.encodedBytes[11], AppDatabaseHelper.encodedBytes[35]));
                if (file.exists()) {
                    final File databasePath = app.getDatabasePath(decode(AppDatabaseHelper.encodedBytes[12], AppDatabaseHelper.encodedBytes[11], AppDatabaseHelper.encodedBytes[35]));
                    final File parentFile = databasePath.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        // mkdir creates only the last directory level, not missing parents.
                        parentFile.mkdir();
                    }
                    FileUtils.copyFileChannel(new FileInputStream(file), new FileOutputStream(databasePath));
                    this.databaseCopied = true;
                }
            }
            catch (Exception e) {
                // A failed copy is only logged; the helper still opens whatever database is at the
                // path.
                e.printStackTrace();
            }
        }
        try {
            this.database = this.getWritableDatabase();
        }
        catch (Exception e) {
            final byte b;
            Toast.makeText(app, decode(b = AppDatabaseHelper.encodedBytes[35], b | 0x2F, AppDatabaseHelper.encodedBytes[34] + 1), Toast.LENGTH_LONG).show();
            // On failure a long toast is shown and the process is ended through FileUtils.killApp.
            FileUtils.killApp();
        }
        (this.trackDao = new RecordStore()).database = this.database;
        (this.listDao = new RecordStore2()).db = this.database;
        (this.downloadDao = new MediaCache()).db = this.database;
    }

    /**
     * The App argument is used only on the first call; later calls return the stored helper
     * unchanged.
     */
    public static AppDatabaseHelper getInstance(final App app) {
        if (AppDatabaseHelper.instance == null) {
            synchronized (AppDatabaseHelper.class) {
                AppDatabaseHelper.instance = new AppDatabaseHelper(app);
            }
        }
        return AppDatabaseHelper.instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // A copied-in file is expected to bring its own tables, so all three CREATE statements are
        // skipped.
        if (!this.databaseCopied) {
            sqLiteDatabase.execSQL(RecordStore.buildCreateTableSql());
            sqLiteDatabase.execSQL(RecordStore2.buildCreateSql());
            sqLiteDatabase.execSQL(MediaCache.buildCreateSql());
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(final int n, final int n2, final int n3) {
        int n4 = -1;
        final byte[] encodedBytes = AppDatabaseHelper.encodedBytes;
        // The read index starts at 36 - n, the first byte is 112 - n2 and the output length is n3
        // + 6; each later byte adds the next table entry minus 2.
        int n5 = 36 - n;
        byte b = (byte)(112 - n2);
        final byte[] array = new byte[n3 + 6];
        while (true) {
            ++n4;
            array[n4] = b;
            if (n4 == array.length - 1) {
                break;
            }
            b += (byte)(encodedBytes[n5] - 2);
            ++n5;
        }
        // This String constructor uses 0 as the high byte, so each char is the byte value taken as
        // 0 to 255.
        return new String(array, 0);
    }
}
