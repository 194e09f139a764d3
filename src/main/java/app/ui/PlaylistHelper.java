/*
 * Every method works on the external audio playlists table through a ContentResolver, building
 * column names and selections with decode over keyBytes. findPlaylistId is the shared lookup that
 * getOrCreatePlaylist, createPlaylist and renamePlaylist call first, and -1 means no playlist has
 * that name. createPlaylist either inserts a new row or empties an existing one, and appendTracks
 * adds the rows of a MediaQuery after the current last member.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Helpers for querying, creating, filling, renaming and deleting playlists in the MediaStore.
 */
public final class PlaylistHelper {
	/**
	 * Returns a cursor over two decoded columns, sorted by one of them; ContentResolver.query may
	 * return null.
	 */
	public static Cursor queryPlaylists(ContentResolver resolver) {
		int b = -keyBytes[6];
		String a = decode(b, b - 5, keyBytes[13]);
		int x = -keyBytes[23];
		String c = decode(x, x | 16, keyBytes[36] + 1);
		int y = -keyBytes[23];
		return resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{a, c}, null, null,
				decode(y, y | 16, keyBytes[36] + 1));
	}

	/**
	 * Creates only when the lookup finds nothing, so unlike createPlaylist an existing playlist
	 * keeps its members here.
	 */
	public static long getOrCreatePlaylist(ContentResolver resolver, String name) {
		long id = findPlaylistId(resolver, name);
		return id == -1L ? createPlaylist(resolver, name) : id;
	}

	/**
	 * Queries with a one-argument selection bound to name and keeps only the first row's id. A
	 * null cursor or no match leaves -1.
	 */
	public static long findPlaylistId(ContentResolver resolver, String name) {
		long id = -1L;
		byte b = keyBytes[5];
		int c = -keyBytes[6];
		c |= 0x8;
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{
						decode(-keyBytes[6], -keyBytes[6] - 5, keyBytes[13])},
				decode(b, -keyBytes[6], c),
				new String[]{name}, null);
		if (cursor != null) {
			if (cursor.moveToNext()) id = cursor.getLong(0);
			cursor.close();
		}
		return id;
	}

	/**
	 * An existing playlist of the same name keeps its id but loses every member, so the caller
	 * always gets an empty playlist or -1.
	 */
	public static long createPlaylist(ContentResolver resolver, String name) {
		long id = findPlaylistId(resolver, name);
		if (id == -1L) {
			ContentValues vars = new ContentValues(1);
			int i = -keyBytes[23];
			vars.put(decode(i, i | 0x10, keyBytes[36] + 1), name);
			Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, vars);
			// The new id is the last path segment of the inserted row's Uri; a failed insert (null
			// Uri) leaves it at -1.
			if (uri != null) id = Long.parseLong(uri.getLastPathSegment());
		} else {
			// No selection is passed, so the delete removes all member rows of this id.
			int i = keyBytes[15] - 1;
			int j = keyBytes[33] + 1;
			Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(decode(i, j, -keyBytes[23]), id);
			resolver.delete(uri, null, null);
		}
		return id;
	}

	/**
	 * Returns the number of source rows queued, or 0 when id is -1 or the source query returns
	 * null. New members are numbered from one past the first projected column of the last existing
	 * member. For example, if the last member holds 4, three tracks get 5, 6 and 7 in query order.
	 */
	public static int appendTracks(ContentResolver resolver, long id, MediaQuery query) {
		if (id == -1L) return 0;
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(decode(keyBytes[15] - 1,
				keyBytes[33] + 1, -keyBytes[23]), id);
		byte b = keyBytes[13];
		int j = b | 16;
		String[] projection = new String[]{decode(b, j, j + 1)};
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		int base = 0;
		// With no members, moveToLast fails and numbering starts at 0.
		if (cursor.moveToLast()) base = cursor.getInt(0) + 1;
		cursor.close();
		cursor = resolver.query(query.uri, query.projection, query.selection, query.selectionArgs, query.sortOrder);
		if (cursor == null) return 0;
		int len = cursor.getCount();
		if (len > 0) {
			ContentValues[] values = new ContentValues[len];
			for (int i = 0; i != len; ++i) {
				// Each value pairs base + i under one decoded column with the source row's first
				// column, read as a long, under another.
				cursor.moveToPosition(i);
				ContentValues val = new ContentValues(2);
				j = keyBytes[13];
				int k = j | 16;
				val.put(decode(j, k, k + 1), base + i);
				val.put(decode(keyBytes[15] - 1, keyBytes[13], keyBytes[13] + 2), cursor.getLong(0));
				values[i] = val;
			}
			// All rows go in one call; the returned count is ignored and len is returned instead.
			resolver.bulkInsert(uri, values);
		}
		cursor.close();
		return len;
	}

	public static void deletePlaylist(ContentResolver resolver, long id) {
		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		Uri uriWithId = ContentUris.withAppendedId(uri, id);
		resolver.delete(uriWithId, null, null);
	}

	/**
	 * Does nothing if this playlist already has the name. If another playlist holds the name, that
	 * one is deleted first so the name lookup then finds this one. The update selection is a
	 * decoded prefix followed by the id.
	 */
	public static void renamePlaylist(ContentResolver resolver, long id, String name) {
		long otherId = findPlaylistId(resolver, name);
		if (otherId == id) return;
		if (otherId != -1L) deletePlaylist(resolver, otherId);
		ContentValues values = new ContentValues(1);
		int i = -keyBytes[23];
		values.put(decode(i, i | 16, keyBytes[36] + 1), name);
		resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
				decode(-keyBytes[23], keyBytes[10], keyBytes[13]) + id, null);
	}

	/**
	 * Produces 10-a bytes: the first is 95+c, and each next one adds keyBytes[s]-8, with s
	 * starting at 33-b. The deprecated String(byte[], int) constructor makes the chars with high
	 * byte 0.
	 */
	private static String decode(int a, int b, int c) {
		byte[] rv = new byte[10 - a];
		int j = -1;
		int s = 32 - b;
		int k = 95 + c;
		while (true) {
			rv[++j] = (byte) k;
			if (j == rv.length - 1) {
				return new String(rv, 0);
			}
			k = k + keyBytes[++s] - 8;
		}
	}

	private static final byte[] keyBytes = new byte[]{86,
			70, -58, -34, 27, 4, -7, 21, 4, -5,
			19, -5, 20, 0, 18, 3, -31, 4, -3, 32,
			-18, 24, 11, -6, 9, 21, -5, 20, 0, -32,
			10, 18, 3, 28, -9, 13, 14, -8, 18, 3};
}
