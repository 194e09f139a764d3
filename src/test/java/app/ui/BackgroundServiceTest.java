package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.hebe3.comm.App;

/** The download queue: files come from an HTTP server on 127.0.0.1 that the JVM proxy points at. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundServiceTest {
    /**
     * Never resolved; the proxy properties route every request for it to the local server.
     */
    private static final String HOST = "http://downloads.test";
    /**
     * Filled in setUp so each byte depends on its position, so a file that is shifted, truncated
     * or restarted at the wrong offset fails assertArrayEquals.
     */
    private final byte[] song = new byte[150000];
    /**
     * Starts at zero so await returns at once; a test swaps in a latch of one to hold requests
     * until it counts down. It is volatile because handler threads read it.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);
    /**
     * How many requests are waiting on hold right now.
     */
    private final AtomicInteger held = new AtomicInteger();
    private HttpServer server;
    /**
     * Joins candidate links in a request's link string, placed as the service expects between
     * them.
     */
    private String sep;

    @Before
    public void setUp() throws Exception {
        // App keeps these in static fields, so they are cleared here so a service or cursor left
        // by an earlier test is not picked up.
        App.downloadService = null;
        App.downloadCursor = null;
        sep = BackgroundService.DownloadTask.decodeString(BackgroundService.DownloadTask.encodedTable[211],
                BackgroundService.DownloadTask.encodedTable[10], BackgroundService.DownloadTask.encodedTable[91]);
        // For example, song[250] is 250, song[251] is 0 and song[252] is 1.
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i % 251);
        }
        // /song: the file, whatever range is asked; /tail: the range from byte 100000 on (206);
        // /short: announces the file, sends 1000 bytes;
        // /refused: a 404 page as text/html
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool instead of the default executor lets several held requests block at once;
        // otherwise the three concurrent downloads could not all be waiting on hold together.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", (HttpExchange exchange) -> {
            try {
                held.incrementAndGet();
                // A timed wait, so a latch that is never released ends the request after ten
                // seconds instead of hanging the test.
                hold.await(10, TimeUnit.SECONDS);
                held.decrementAndGet();
                // Through the proxy the request URI is absolute, so only its path is compared.
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/refused")) {
                    byte[] page = "<html>not found</html>".getBytes();
                    exchange.getResponseHeaders().set("Content-Type", "text/html");
                    exchange.sendResponseHeaders(404, page.length);
                    exchange.getResponseBody().write(page);
                    exchange.close();
                    return;
                }
                // For /tail the reply is 206 and announces 150000 - 100000 = 50000 bytes, which
                // are the song's bytes from offset 100000 to the end.
                int from = path.startsWith("/tail") ? 100000 : 0;
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, song.length - from);
                // /short announces the full length but writes only 1000 bytes, so the client sees
                // a truncated body.
                exchange.getResponseBody().write(song, from, path.startsWith("/short") ? 1000 : song.length - from);
                exchange.close();
            } catch (Exception e) {
                // the short body ends the exchange here
            }
        });
        server.start();
        // Plain http requests from this JVM now go through the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        // The proxy properties are JVM-wide, so they are cleared to keep later tests from being
        // routed here.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The request as SendReportListener hands it to the service. */
    private Intent request(String title, String urls, File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class);
        intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[318], 215, AppContext.encodedStrings[165]), title);
        intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[401], 198, AppContext.encodedStrings[165]), "artist");
        intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[105], AppContext.encodedStrings[105] | 0x49, AppContext.encodedStrings[165]), "album");
        intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[49], 134, AppContext.encodedStrings[165]), urls);
        intent.putExtra(AppContext.decodeString(AppContext.encodedStrings[318], 563, AppContext.encodedStrings[165]), file.getPath());
        return intent;
    }

    /**
     * Reads column 6 of the download row whose column 0 equals id, or -1 if no such row exists;
     * the cursor is closed on every path.
     */
    private static int status(int id) {
        Cursor c = App.dbHelper.downloadDao.queryAll();
        try {
            while (c.moveToNext()) {
                if (c.getInt(0) == id) {
                    return c.getInt(6);
                }
            }
            return -1;
        } finally {
            c.close();
        }
    }

    /**
     * Waits on the condition, then joins every live MediaIndexThread so indexing does not run past
     * the end of the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Wait.until(done);
        // finished downloads hand the file to MediaIndexThread; let it end inside this test
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof MediaIndexThread) {
                t.join();
            }
        }
    }

    /**
     * Uses start id 1, so the tests pass start ids from 2 upward to their own onStartCommand
     * calls.
     */
    private static BackgroundService startService() {
        return Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void aDownloadArrivesWholeFromTheNextCandidateAndAShortOneLeavesItsRowFailed() throws Exception {
        File good = new File(App.downloadDir, "song.mp3");
        File bad = new File(App.downloadDir, "bad.mp3");
        // the media store knows the file by its path; the finished download updates that row
        Uri media = MediaStore.Audio.Media.getContentUriForPath(good.getPath());
        ContentValues known = new ContentValues();
        known.put(BackgroundService.DownloadTask.decodeString(BackgroundService.DownloadTask.encodedTable[59],
                BackgroundService.DownloadTask.encodedTable[59] | 0x62, BackgroundService.DownloadTask.encodedTable[117]),
                good.getPath());
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(media, known);

        BackgroundService service = startService();
        // The first candidate is short and the second is whole, so this row can only finish by
        // moving on to the second.
        service.onStartCommand(request("Song", HOST + "/short.mp3" + sep + HOST + "/song.mp3" + sep + "0", good), 0, 2);
        // Only a short candidate here, so this row has nothing to fall back on.
        service.onStartCommand(request("Bad", HOST + "/short.mp3" + sep + "0", bad), 0, 3);
        // Rows are numbered 1 and 2 in the order the requests arrived; 22 goes with a complete
        // file and 23 with the failed row.
        waitFor(() -> status(1) == 22 && status(2) == 23);
        assertArrayEquals(song, Files.readAllBytes(good.toPath()));
        // The failed row's partial file is removed.
        assertFalse(bad.exists());
        // Looks for the file's length, 150000, in any column of the media row the finished
        // download updated, without naming which column holds it.
        waitFor(() -> {
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null);
            c.moveToFirst();
            for (int i = 0; i < c.getColumnCount(); i++) {
                if (String.valueOf(song.length).equals(c.getString(i))) {
                    return true;
                }
            }
            return false;
        });
        // The index thread joined in waitFor has added the finished file.
        assertTrue(App.dbHelper.trackDao.hasTrack(good.getPath()));

        Activity list = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The content view's first child is the layout, and its first child is the list.
        ListView listView = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(2, listView.getCount());
        // Each row's fifth child is its progress bar.
        ProgressBar first = (ProgressBar) ((RelativeLayout) listView.getChildAt(0)).getChildAt(4);
        ProgressBar second = (ProgressBar) ((RelativeLayout) listView.getChildAt(1)).getChildAt(4);
        // Row order on screen is not fixed, so the finished row is taken as the one with the
        // greater progress.
        ProgressBar done = first.getProgress() > second.getProgress() ? first : second;
        assertEquals(song.length, done.getProgress());
        assertEquals(song.length, done.getMax());
    }

    @Test
    public void atMostThreeRunAtOnceAndTheFourthWaitsItsTurn() throws Exception {
        // Every request now waits in the server until the latch is released.
        hold = new CountDownLatch(1);
        BackgroundService service = startService();
        for (int i = 1; i <= 4; i++) {
            service.onStartCommand(request("Song" + i, HOST + "/song.mp3" + sep + "0", new File(App.downloadDir, i + ".mp3")), 0, i + 1);
        }
        // The fourth request is not started while three run.
        assertEquals(3, service.activeTasks.size());
        // The fourth row's status, 24, differs from the 20 of the three running ones.
        assertEquals(Arrays.asList(20, 20, 20, 24), Arrays.asList(status(1), status(2), status(3), status(4)));
        // the three requests reach the host together
        Wait.until(() -> held.get() == 3);
        // Releasing the three frees a slot for the fourth, whose request passes straight through
        // because the latch is now at zero.
        hold.countDown();
        waitFor(() -> status(1) == 22 && status(2) == 22 && status(3) == 22 && status(4) == 22);
    }

    @Test
    public void refusedRepliesGiveBackTheirConnectionsSoTheHostsNextDownloadArrives() throws Exception {
        BackgroundService service = startService();
        // Three 404 replies fill every running slot on the same host.
        for (int i = 1; i <= 3; i++) {
            service.onStartCommand(request("Refused" + i, HOST + "/refused.mp3" + sep + "0", new File(App.downloadDir, "refused" + i + ".mp3")), 0, i + 1);
        }
        File good = new File(App.downloadDir, "good.mp3");
        // This row can only finish if the refused rows end and free their slots and connections.
        service.onStartCommand(request("Good", HOST + "/song.mp3" + sep + "0", good), 0, 5);
        waitFor(() -> status(4) == 22);
        assertEquals(Arrays.asList(23, 23, 23), Arrays.asList(status(1), status(2), status(3)));
        assertArrayEquals(song, Files.readAllBytes(good.toPath()));
    }

    @Test
    public void dialog30ResumesAStoppedRowAndRetriesAFailedOneWithTheLinkItsScreenReturns() throws Exception {
        File stopped = new File(App.downloadDir, "stopped.mp3");
        File failed = new File(App.downloadDir, "failed.mp3");
        stopped.getParentFile().mkdirs();
        Files.write(stopped.toPath(), Arrays.copyOf(song, 100000));
        MediaCache downloads = App.dbHelper.downloadDao;
        // 100000 bytes are already on disk and recorded as progress, so a resumed request gets the
        // remaining 50000 from /tail with a 206 reply.
        int stoppedId = downloads.insertEntry("Stopped", "artist", "album", stopped.getPath(), HOST + "/tail.mp3" + sep + "0");
        // Status 21 for the stopped row, as opposed to 23 for the failed one below.
        downloads.setStatus(stoppedId, 21);
        downloads.setProgress(stoppedId, 100000);
        int failedId = downloads.insertEntry("Failed", "artist", "album", failed.getPath(), HOST + "/short.mp3" + sep + "0");
        downloads.setStatus(failedId, 23);
        // a host that ignores the range sends the whole file: the row starts over from the next candidate
        File ignored = new File(App.downloadDir, "ignored.mp3");
        Files.write(ignored.toPath(), Arrays.copyOf(song, 100000));
        // Both candidates send the whole file with a 200 reply, so keeping the 100000 bytes on
        // disk would give a 250000-byte file.
        int ignoredId = downloads.insertEntry("Ignored", "artist", "album", ignored.getPath(), HOST + "/song.mp3" + sep + HOST + "/song.mp3" + sep + "0");
        downloads.setStatus(ignoredId, 21);
        downloads.setProgress(ignoredId, 100000);
        // Started before any row is picked, so each click finds a running service.
        startService();
        // the rows keep their order (by status) while they are picked
        hold = new CountDownLatch(1);

        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Picks the first dialog item on each of the three rows; the failed row's choice opens the
        // detail screen for a result.
        for (int position = 0; position < 3; position++) {
            listView.performItemClick(listView.getChildAt(position), position, listView.getAdapter().getItemId(position));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Only the failed row opened a screen for a result.
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AppContext.class.getName(), detail.getComponent().getClassName());
        Intent link = new Intent().putExtra(AppContext.decodeString(AppContext.encodedStrings[49], 134, AppContext.encodedStrings[165]),
                HOST + "/song.mp3" + sep + "0");
        // The returned link replaces the failed row's candidates, so its retry fetches /song
        // instead of /short.
        shadowOf(list).receiveResult(detail, Activity.RESULT_OK, link);
        // All three actions are queued by now; the held requests now go ahead.
        hold.countDown();
        waitFor(() -> status(stoppedId) == 22 && status(failedId) == 22 && status(ignoredId) == 22);
        assertArrayEquals(song, Files.readAllBytes(stopped.toPath()));
        assertArrayEquals(song, Files.readAllBytes(failed.toPath()));
        assertArrayEquals(song, Files.readAllBytes(ignored.toPath()));
    }

    @Test
    public void aLinkReturnedAfterTheProcessWasRestartedRestartsItsRowOnceTheServiceRuns() throws Exception {
        File failed = new File(App.downloadDir, "failed.mp3");
        // No service is running here, so the link must wait until one starts.
        int failedId = App.dbHelper.downloadDao.insertEntry("Failed", "artist", "album", failed.getPath(), HOST + "/short.mp3" + sep + "0");
        App.dbHelper.downloadDao.setStatus(failedId, 23);
        ActivityController<RecordListActivity> screen = Robolectric.buildActivity(RecordListActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        listView.performItemClick(listView.getChildAt(0), 0, listView.getAdapter().getItemId(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the system ends the process while the detail screen is up; the list comes back from its saved state
        Bundle state = new Bundle();
        // Ends the list as a process end would, keeping only the saved state.
        screen.pause().saveInstanceState(state).stop().destroy();
        // App holds this cursor statically; closing and clearing it stands in for the process
        // being gone.
        App.downloadCursor.close();
        App.downloadCursor = null;
        // Recreated from the saved state but not resumed yet, as when a result is delivered after
        // a restart.
        ActivityController<RecordListActivity> again = Robolectric.buildActivity(RecordListActivity.class).create(state).start();
        // Request code 10 carries the detail screen's link to the new list before it resumes.
        again.get().onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra(AppContext.decodeString(AppContext.encodedStrings[49], 134,
                AppContext.encodedStrings[165]), HOST + "/song.mp3" + sep + "0"));
        again.resume();
        // The service starts only after the link arrived, and the row still has to reach 22.
        startService();
        waitFor(() -> status(failedId) == 22);
        assertArrayEquals(song, Files.readAllBytes(failed.toPath()));
    }

    @Test
    public void enterOnTheSelectedRowOpensThatRecord() throws Exception {
        // Eight rows, so the list is taller than the screen and moving down eventually scrolls it.
        for (int i = 0; i < 8; i++) {
            App.dbHelper.downloadDao.insertEntry("Song" + i, "artist", "album", new File(App.downloadDir, i + ".mp3").getPath(), HOST + "/song.mp3" + sep + "0");
        }
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        listView.requestFocus();
        // down until the list scrolls, which draws a row below the selected one; then enter
        while (listView.getFirstVisiblePosition() == 0) {
            listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Enter acts on the selected row, which is not the last one drawn once the list has
        // scrolled.
        listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        // The opened record is the selected row's id.
        assertEquals(listView.getSelectedItemId(), list.recordId);
    }
}
