/*
 * Robolectric tests of the play queue, album art loading, the queue screen and playlist
 * reordering. setUp inserts three songs, each with a ShadowMediaPlayer entry so playback can
 * start. It also inserts a playlist holding the three songs in order 0, 1, 2. The tests use the
 * same resolver and the ids kept in songIds, playlistId and members. MediaQueue holds static
 * state, so its test resets it at both ends.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import mediastore.MediaStoreStandIn;
import uk.hebe3.PlaybackService;
import uk.hebe3.R;

/** Three songs and one playlist holding them in the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    private ContentResolver resolver;
    /**
     * These are the row ids of songs 0 to 2, in the order they were inserted.
     */
    private final long[] songIds = new long[3];
    private long playlistId;
    /**
     * This is the member URI of the playlist created in setUp, used both to add members and to
     * read back their order.
     */
    private Uri members;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 3; i++) {
            songIds[i] = addSong(i);
        }
        ContentValues list = new ContentValues();
        list.put(MediaStore.Audio.Playlists.NAME, "List");
        playlistId = ContentUris.parseId(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, list));
        members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Member rows are keyed by PlaylistAdapter's projection. Column 1 gets the title, column 3
        // the song's id, and column 4 gets i, the column the drag test later sorts by.
        String[] p = PlaylistAdapter.projection;
        for (int i = 0; i < 3; i++) {
            ContentValues m = new ContentValues();
            m.put(p[1], "Song " + i);
            m.put(p[3], songIds[i]);
            m.put(p[4], i);
            resolver.insert(members, m);
        }
    }

    /** A song filed as the media store files it: path, title, album and artist under the
     * platform's columns; the other names come from the code's own projections at run time. */
    private long addSong(int i) {
        // Columns 0 and 5 to 8 are named by QueueItem's songProjection, so the row holds values
        // under the names that QueueItem reads.
        String[] c = QueueItem.songProjection;
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, "/music/song" + i + ".mp3");
        v.put(MediaStore.Audio.Media.TITLE, "Song " + i);
        v.put(MediaStore.Audio.Media.ALBUM, "Album");
        v.put(MediaStore.Audio.Media.ARTIST, "Artist " + i);
        v.put(c[5], i);
        v.put(c[6], i);
        v.put(c[7], 1000);
        v.put(c[8], i + 1);
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // Registering a 1000 ms duration for this path lets a ShadowMediaPlayer given this data
        // source prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Uri song = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // The id column that MediaQueue loads (column 0) holds the song's row id.
        ContentValues id = new ContentValues();
        // The row id is only known after the insert, so it is written back into column 0 with an
        // update.
        id.put(c[0], ContentUris.parseId(song));
        resolver.update(song, id, null, null);
        return ContentUris.parseId(song);
    }

    @Test
    public void theRandomQueueReloadsItsIdsWhenTheTracksOfABatchAreGone() {
        // MediaQueue is static and holds state between calls, so it is reset before use. It is
        // also reset at the end, so other tests start clean.
        MediaQueue.reset();
        for (int i = 0; i < 3; i++) {
            // Three calls take all three songs from the current batch.
            assertNotNull(MediaQueue.next(resolver));
        }
        // The library changes before the next batch is loaded: the old songs go, a new one comes.
        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        addSong(3);
        // The next call must load the ids again. Song 3 is then the only song left, so it comes
        // out.
        assertEquals("Song 3", MediaQueue.next(resolver).title);
        MediaQueue.reset();
    }

    /** Native graphics decode as a device does; the host's default decoder closes the descriptor itself. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumArtIsReadThroughADescriptorThatIsThenClosed() throws Exception {
        File art = new File(RuntimeEnvironment.getApplication().getFilesDir(), "art.png");
        // The file is left empty.
        new FileOutputStream(art).close();
        ParcelFileDescriptor[] opened = new ParcelFileDescriptor[1];
        MediaStoreStandIn store = new MediaStoreStandIn() {
            @Override
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                return opened[0] = ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        store.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", store);
        new QueueItem(7, 0).loadArt(RuntimeEnvironment.getApplication());
        // valid() is false once the descriptor has been closed, which loadArt must do after
        // reading the art.
        assertFalse(opened[0].getFileDescriptor().valid());
    }

    @Test
    public void queueScreenListsTheSongsAndTapsPlayTheTappedOne() throws Exception {
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        Cursor songs = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, QueueItem.songProjection, null, null, null);
        // Each song row is read into a new QueueItem and appended to the running service's queue,
        // in the order the query returns them.
        while (songs.moveToNext()) {
            QueueItem item = new QueueItem(-1L);
            item.readCursor(songs);
            service.queue.items.add(item);
        }
        songs.close();
        ActivityController<QueueActivity> controller = Robolectric.buildActivity(QueueActivity.class).setup().visible();
        QueueActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Idling lets the list lay out its rows, so getChildAt returns the three rows checked
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            // Each row's text is the title, a newline, then the artist, for example "Song
            // 1\nArtist 1".
            assertEquals("Song " + i + "\nArtist " + i, ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        // Row 0's play mark shows before any tap, because the queue starts on its first item.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.playmark).getVisibility());

        // A long tap plays the row and keeps the screen, with the mark on that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service.queue.items.get(1), service.queue.cachedItem);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.playmark).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.playmark).getVisibility());
        assertFalse(activity.isFinishing());

        // A tap plays the tapped row and closes the screen.
        QueueItem tapped = service.queue.items.get(2);
        // An ordinary tap moves the queue position to 2 and starts playback from the tapped item.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, service.queue.position);
        assertSame(tapped, service.queue.cachedItem);
        Field field = PlaybackService.class.getDeclaredField("player");
        field.setAccessible(true);
        // The service's private player is read through reflection to check what it is playing.
        MediaPlayer player = (MediaPlayer) field.get(service);
        assertTrue(player.isPlaying());
        // The data source must be song 2's path, the one registered in addSong.
        assertEquals(DataSource.toDataSource("/music/song2.mp3"), shadowOf(player).getDataSource());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingAPlaylistMemberReordersThePlaylist() throws Exception {
        // The "playlist" extra gives the activity the id of the playlist to show.
        Intent intent = new Intent().putExtra("playlist", playlistId);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().visible().get();
        // The activity's content frame holds the DragSort list as child 0.
        DragSort list = (DragSort) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The members are queried on the activity's worker thread.
        for (int i = 0; i < 200 && list.getChildCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getChildCount());

        // Drag the first member by its grabber onto the third row.
        long t = SystemClock.uptimeMillis();
        // The down event lands at x = 5, on the grabber at the left edge of row 0. The up event
        // lands 5 px into row 2.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, list.getChildAt(0).getTop() + 5, 0));
        // Both events carry the same timestamp t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, list.getChildAt(2).getTop() + 5, 0));

        String[] p = PlaylistAdapter.projection;
        // The members are read back sorted by column 4, so the array follows the stored order.
        Cursor cursor = resolver.query(members, new String[]{p[3]}, null, null, p[4]);
        long[] order = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            order[i] = cursor.getLong(0);
        }
        cursor.close();
        // Moving member 0 onto row 2 shifts the others up, giving 1, 2, 0.
        assertArrayEquals(new long[]{songIds[1], songIds[2], songIds[0]}, order);
        assertEquals(3, activity.adapter.getCount());
    }
}
