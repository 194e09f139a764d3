/*
 * Tests the HostActivity2 player screen with the PlaybackManager service it starts. Tracks are
 * added to the database as empty files that the shadow media player is told last 60 seconds. A
 * local server set as the HTTP proxy answers every request with 500, so the screen's text and
 * cover fetch always fails. waitForTasks drains the serial AsyncTask executor before main-looper
 * state is checked. The tests cover play, time-tagged text lines, next and the end of the list,
 * skipping a deleted file, and a shuffle round that shrinks when a file is gone.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import uk.hebe3.comm.App;

@RunWith(RobolectricTestRunner.class)
public class HostActivity2Test {
    private HttpServer server;
    private ServiceController<PlaybackManager> service;
    private final AtomicInteger requests = new AtomicInteger();

    @After
    public void tearDown() throws Exception {
        // Draining tasks first keeps background work from outliving the server and service, and
        // clearing the proxy keeps later tests from being routed here.
        waitForTasks();
        if (service != null) service.destroy();
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Waits until the AsyncTasks queued so far are done, then runs what they posted. */
    private static void waitForTasks() throws Exception {
        // The serial executor runs tasks one at a time in order, so once this marker has run,
        // every task queued before it has finished; the 20-second bound keeps a stuck task from
        // hanging the test.
        FutureTask<Object> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String track(App app, String name, long modified) throws Exception {
        File f = new File(app.getFilesDir(), name + ".mp3");
        // The file is empty; the shadow player works from the media info registered below, not
        // from the content.
        new FileOutputStream(f).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Tests give earlier tracks the larger modified value, and the screen starts on that one:
        // with Alpha at 2 and Beta at 1, Alpha plays first and next gives Beta.
        App.dbHelper.trackDao.addTrack(f.getPath(), name, name + "Artist", name + "Album", "", "", "1:00", modified);
        return f.getPath();
    }

    /** Opens the screen and the playback service that it starts; every request through the proxy is answered with an error. */
    private ActivityController<HostActivity2> open(App app) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Status 500 with length -1 is an error with no body.
        server.createContext("/", ex -> { requests.incrementAndGet(); ex.sendResponseHeaders(500, -1); ex.close(); });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        ActivityController<HostActivity2> controller = Robolectric.buildActivity(HostActivity2.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackManager.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the activity sent and given start id 1 with flags
        // 0.
        service = Robolectric.buildService(PlaybackManager.class, started).create().startCommand(0, 1);
        // Runs the main-looper work posted up to two seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return controller;
    }

    @Test
    public void playsTheTrackTableInTurnAndKeepsWorkingWhenTheFetchFails() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String first = track(app, "Alpha", 2);
        String second = track(app, "Beta", 1);
        ActivityController<HostActivity2> controller = open(app);
        HostActivity2 activity = controller.get();

        TextView title = (TextView) ((ViewGroup) activity.trackList.getParent()).getChildAt(0);
        // The running service instance is the one the app exposes as App.playbackManager.
        assertSame(service.get(), App.playbackManager);
        assertEquals(DataSource.toDataSource(first), shadowOf(PlaybackManager.player).getDataSource());
        assertTrue(title.getText().toString().contains("Alpha"));
        // The screen starts the service with the start flag off: the first track waits for play.
        assertFalse(PlaybackManager.isPlaying());
        activity.playButton.performClick();
        assertTrue(PlaybackManager.isPlaying());

        // The text and cover fetch reaches the test's proxy, gets an error, and leaves the screen as it was.
        waitForTasks();
        // At least one request shows the fetch ran, and the empty list shows the error added no
        // lines.
        assertTrue(requests.get() > 0);
        assertEquals(0, activity.trackList.getAdapter().getCount());

        // A time-tagged text: the list follows the line that the position has reached.
        File text = new File(app.getFilesDir(), "a.txt");
        FileWriter w = new FileWriter(text);
        // Lines are out of order. At 6000 ms the line reached is the latest start not after it:
        // One at 1000, Two at 5000, Three at 9500, so Two.
        w.write("[00:05.00]Two\n[00:01.00]One\n[00:09.50]Three\n");
        w.close();
        activity.loadPlaylist(text.getPath());
        shadowOf(PlaybackManager.player).setCurrentPosition(6000);
        // Idling a second runs the main-looper work that moves the list and the seek bar.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        TrackAdapter lines = (TrackAdapter) activity.trackList.getAdapter();
        assertEquals("Two", ((TrackItem) lines.getItem(lines.current)).name);
        assertTrue(activity.seekBar.getProgress() >= 6000);

        // Next moves to the second track.
        ((ViewGroup) activity.playButton.getParent()).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, App.playbackManager.playIndex);
        assertEquals(DataSource.toDataSource(second), shadowOf(PlaybackManager.player).getDataSource());
        assertTrue(PlaybackManager.isPlaying());
        assertTrue(title.getText().toString().contains("Beta"));

        // The second track ends: with repeat mode 0 the end of the list stops playback.
        shadowOf(PlaybackManager.player).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlaybackManager.isPlaying());
        // playIndex stays at 1, the last index.
        assertEquals(1, App.playbackManager.playIndex);
        controller.pause().stop().destroy();
    }

    @Test
    public void nextSkipsAMissingFileToTheTrackThatFollowsIt() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        track(app, "Alpha", 3);
        // Beta's row stays in the database, but its file is deleted before the screen opens.
        assertTrue(new File(track(app, "Beta", 2)).delete());
        String third = track(app, "Gamma", 1);
        ActivityController<HostActivity2> controller = open(app);

        ((ViewGroup) controller.get().playButton.getParent()).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next from Alpha lands on Gamma, and the cursor drops from three rows to two, so the
        // missing track's row is gone.
        assertEquals(DataSource.toDataSource(third), shadowOf(PlaybackManager.player).getDataSource());
        assertEquals(2, App.trackCursor.getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void shuffleStartsANewRoundWhenAMissingFileShrankTheList() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        track(app, "Alpha", 3);
        track(app, "Beta", 2);
        track(app, "Gamma", 1);
        ActivityController<HostActivity2> controller = open(app);
        controller.get().shuffleButton.performClick();
        assertTrue(App.shuffle);
        ViewGroup buttons = (ViewGroup) controller.get().playButton.getParent();
        int played = 0;
        for (int i = 0; i < 2; i++) {
            buttons.getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Indices 0, 1 and 2 sum to 3, so with two different tracks played the one left is 3 -
            // played: with 1 and 2 played, position 0.
            played += App.playbackManager.playIndex;
        }
        // The track not played yet in this round comes next; its file is gone.
        App.trackCursor.moveToPosition(3 - played);
        // Column 1 holds the track's file path.
        assertTrue(new File(App.trackCursor.getString(1)).delete());
        PlaybackManager pm = App.playbackManager;
        // The step that next takes, on a thread of its own so that a spin fails the test.
        FutureTask<Boolean> step = new FutureTask<>(() -> pm.moveToNext() && pm.playCurrent());
        Thread thread = new Thread(step);
        // A daemon thread cannot keep the JVM alive if the step spins past the 20-second timeout.
        thread.setDaemon(true);
        thread.start();
        step.get(20, TimeUnit.SECONDS);
        assertEquals(2, App.trackCursor.getCount());
        // After the missing file's row is dropped, the list holds two tracks, and the new round
        // must play an index inside it, 0 or 1.
        assertTrue(pm.playIndex < 2);
        controller.pause().stop().destroy();
    }
}
