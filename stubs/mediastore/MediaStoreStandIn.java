// Stand-in for the host's media store content provider (authority "media"), which Robolectric
// lacks. Tests register it with
// Robolectric.setupContentProvider(mediastore.MediaStoreStandIn.class, "media").
// Each URI path is a table in an in-memory SQLite database: numeric segments are left out of the
// table name; a numeric last segment filters on _id, a numeric inner one (playlists/3/members) is
// the column playlist_id. Tables and columns are made as callers name them.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStandIn extends ContentProvider {
    private static final Pattern MISSING =
            Pattern.compile("(?:no such column:|has no column named) \"?([A-Za-z_][\\w]*)");
    private SQLiteDatabase db;

    /** The table of a URI, and its numeric segments as column filters. */
    private static final class Path {
        String table = "";
        final List<String> columns = new ArrayList<>();
        final List<String> values = new ArrayList<>();

        Path(Uri uri) {
            List<String> segments = uri.getPathSegments();
            for (int i = 0; i < segments.size(); i++) {
                String s = segments.get(i);
                if (!TextUtils.isDigitsOnly(s) || s.isEmpty()) {
                    table += (table.isEmpty() ? "" : "_") + s;
                } else {
                    String owner = i > 0 ? segments.get(i - 1).replaceAll("s$", "") : "";
                    columns.add(i == segments.size() - 1 || i == 0 ? "_id" : owner + "_id");
                    values.add(s);
                }
            }
            table = "\"" + table + "\"";
        }

        String where(String selection) {
            StringBuilder sb = new StringBuilder();
            for (String c : columns) {
                sb.append(sb.length() > 0 ? " AND " : "").append(c).append(" = ?");
            }
            if (!TextUtils.isEmpty(selection)) {
                sb.append(sb.length() > 0 ? " AND " : "").append("(").append(selection).append(")");
            }
            return sb.length() > 0 ? sb.toString() : null;
        }

        String[] args(String[] selectionArgs) {
            List<String> all = new ArrayList<>(values);
            if (selectionArgs != null) {
                all.addAll(Arrays.asList(selectionArgs));
            }
            return all.toArray(new String[0]);
        }
    }

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            public void onCreate(SQLiteDatabase d) {
            }

            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** Runs a statement, adding each column that SQLite reports missing, then retrying. */
    private <T> T run(Path p, Supplier<T> statement) {
        // Any path gets a table here, and missing columns are added; the real media store rejects
        // unknown URIs and columns outside its schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + p.table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        for (String c : p.columns) {
            addColumn(p, c);
        }
        while (true) {
            try {
                return statement.get();
            } catch (SQLiteException e) {
                Matcher m = MISSING.matcher(String.valueOf(e.getMessage()));
                if (!m.find() || !addColumn(p, m.group(1))) {
                    throw e;
                }
            }
        }
    }

    private boolean addColumn(Path p, String column) {
        try {
            // NUMERIC, as the media store's number columns, so that numbers bound as strings
            // compare as numbers.
            db.execSQL("ALTER TABLE " + p.table + " ADD COLUMN \"" + column + "\" NUMERIC");
            return true;
        } catch (SQLiteException e) {
            return false; // the column is there already
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Path p = new Path(uri);
        Cursor c = run(p, () -> {
            Cursor r = db.query(p.table, projection, p.where(selection), p.args(selectionArgs),
                    null, null, sortOrder);
            r.getCount();
            return r;
        });
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Path p = new Path(uri);
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        for (int i = 0; i < p.columns.size(); i++) {
            row.put(p.columns.get(i), p.values.get(i));
        }
        long id = run(p, () -> db.insertOrThrow(p.table, "_id", row));
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Path p = new Path(uri);
        int n = run(p, () -> db.update(p.table, values, p.where(selection), p.args(selectionArgs)));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Path p = new Path(uri);
        int n = run(p, () -> db.delete(p.table, p.where(selection), p.args(selectionArgs)));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike the media store, which returns a MIME type for its audio
        // URIs.
        return null;
    }
}
