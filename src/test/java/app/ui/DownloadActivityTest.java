/*
 * Drives the single-track download screen under Robolectric against a local HTTP server that
 * serves a fixed random body, whole or cut short. Setup builds the activity and fills its title,
 * source URL and target path, so each test can press a screen button at once. The tests then check
 * the saved bytes, the media-store notification and playback; that a cut-off transfer leaves no
 * file behind; and that the cut and share buttons only act once the file exists.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The single-track screen. Its extras' keys are hidden, so the tests set the fields the extras
 * and the link fetch would fill.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private HttpServer server;
    /**
     * Filled from Random(7) in start, so every run serves the same 70000 bytes.
     */
    private final byte[] song = new byte[70000];
    /** How much of the song the server sends before it drops the connection. */
    private volatile int sent = song.length;
    private DownloadActivity activity;

    @Before
    public void start() throws Exception {
        new Random(7).nextBytes(song);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler always announces the full length but writes only the first `sent` bytes;
        // with sent at 35000 the client sees the stream end 35000 bytes short.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song, 0, sent);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // saveDir is private and is read by reflection, so the target path lies in the folder the
        // activity itself writes to.
        Field saveDir = DownloadActivity.class.getDeclaredField("saveDir");
        saveDir.setAccessible(true);
        activity.title = "Song";
        // Port 0 at create lets the system pick a free port, which is read back here.
        activity.sourceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3";
        activity.targetPath = new File((String) saveDir.get(activity), "song.mp3").getPath();
    }

    @After
    public void stop() {
        server.stop(0);
    }


    /**
     * Buttons are found by position among the siblings of the view with id 10001; as the tests use
     * them, 4 starts the download, 5 cuts and 6 shares.
     */
    private View button(int index) {
        return ((ViewGroup) activity.findViewById(10001).getParent()).getChildAt(index);
    }

    @Test
    public void downloadSavesTheWholeFileUpdatesTheMediaStoreAndPlays() throws Exception {
        // The shadow player only prepares a data source it holds media info for, so the target
        // path is registered with a 1000 ms duration before the download can hand it to the
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.targetPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        button(4).performClick();
        DownloadActivity.MediaDownloadTask task = activity.downloadTask.get();
        // The task works off the main thread, so the test waits on the player before it compares
        // the file.
        Wait.until(() -> task.player.isPlaying());
        assertArrayEquals(song, Files.readAllBytes(new File(activity.targetPath).toPath()));
        Wait.until(() -> !shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris().isEmpty());
        // The first notified URI must fall under the media provider's authority.
        Uri updated = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris().get(0).uri;
        assertEquals("media", updated.getAuthority());
    }

    @Test
    public void cutOffDownloadLeavesNoFileForTheRetryToTakeAsDone() throws Exception {
        // Half the body, so the connection closes mid-transfer.
        sent = song.length / 2;
        button(4).performClick();
        // The failure gives exactly one toast, and after it the partial file must be gone.
        Wait.until(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(new File(activity.targetPath).exists());
    }

    @Test
    public void cutAndShareToastWithoutTheFileAndShareOffersIt() throws Exception {
        // With no file at the target path, both presses only toast and start nothing.
        button(5).performClick();
        button(6).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the song bytes sit at the target path, share has a file to offer.
        Files.write(new File(activity.targetPath).toPath(), song);
        button(6).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Bundle extras = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras();
        boolean offered = false;
        // The chooser wraps the share intent; any extra whose value equals the target path's Uri
        // counts, so the test does not depend on the extra's key.
        for (String key : extras.keySet()) {
            offered |= Uri.parse(activity.targetPath).equals(extras.get(key));
        }
        assertTrue(offered);
    }
}
