/*
 * Tests SearchActivity's search, mode dialog, version check and tap-count prompt, and AppContext's
 * detail, preview and download dialogs. Each test starts a local HttpServer on a free port and
 * sets it as the HTTP proxy, so the app's requests reach it and all get the same body. A counter
 * records how many requests carried both test words. searchWithRow builds a search screen with one
 * result row linked to the server, and tap() clicks that row and returns any activity it starts.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Song search (SearchActivity) and the result detail screen (AppContext). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static final String WORD1 = "zqxwalrus";
    /**
     * Requests are counted only when they carry both of these words.
     */
    private static final String WORD2 = "zqxtango";
    private HttpServer server;
    private String link;
    /** The body every request gets. */
    private volatile String body = "{}";
    /** Requests whose line or body carried both typed words; the requests themselves are not kept. */
    private final AtomicInteger carrying = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The request URI and the request body are joined into one string, so the words are
            // found in either the query string or a POST body.
            String seen = exchange.getRequestURI() + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (seen.contains(WORD1) && seen.contains(WORD2)) {
                carrying.incrementAndGet();
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the response length.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With these properties set, HTTP requests are sent to the local server as a proxy. This
        // covers any host the app names.
        System.setProperty("http.proxyPort", String.valueOf(port));
        link = "http://127.0.0.1:" + port + "/tone.mp3";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Both proxy properties are cleared after each test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }


    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs whatever the button's handler posted before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This collects the EditTexts in depth-first layout order, so index 0 is the first field on
     * screen.
     */
    private static void editTexts(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<EditText> editTexts(Dialog dialog) {
        List<EditText> out = new ArrayList<>();
        editTexts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** A search screen holding one result row that links to a file of the test server. */
    private SearchActivity searchWithRow() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The screen waits for its version check task to finish, so that task's result cannot
        // arrive in the middle of a test.
        Wait.until(() -> search.versionTaskRef == null);
        ListEntry row = new ListEntry("Tune Title", "Some Artist", "An Album");
        // The row's fields are set by hand: a title in the "30 | 0:30" form and the server link as
        // its subtitle.
        row.title = "30 | 0:30";
        row.subtitle = link;
        row.selected = true;
        search.items.add(row);
        search.adapter.notifyDataSetChanged();
        return search;
    }

    /** Taps the first row; returns the started activity's intent, or null when none started. */
    private static Intent tap(SearchActivity search) {
        search.resultsList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void typedWordsAreSearchedInEveryGroupUntilTheErrorState() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        int toasts = ShadowToast.shownToastCount();
        // The text has extra leading, trailing and middle spaces around the two words.
        search.searchInput.setText("  " + WORD1 + " " + WORD2 + " ");
        search.searchButton.performClick();
        // The button stays disabled while a search task runs.
        assertFalse(search.searchButton.isEnabled());
        Wait.until(() -> search.resultsTaskRef == null);

        assertTrue(carrying.get() > 0);
        // The server answers "{}". After that empty answer the screen ends at option 3, with no
        // items, the loading bar hidden, the status text shown and one toast.
        assertEquals(3, search.selectedOption);
        assertTrue(search.items.isEmpty());
        assertEquals(View.GONE, search.loadingBar.getVisibility());
        assertEquals(View.VISIBLE, search.statusView.getVisibility());
        assertTrue(search.searchButton.isEnabled());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Dialog 12 picks group 1: its label goes on the button and the words are searched there.
        int before = carrying.get();
        search.modeButton.performClick();
        // Dialog 12 is fetched by its id from the activity's shadow.
        AlertDialog modes = (AlertDialog) shadowOf(search).getDialogById(12);
        shadowOf(modes).clickOnItem(1);
        assertEquals(1, search.selectedOption);
        assertEquals(modes.getListView().getAdapter().getItem(1), search.modeButton.getText().toString());
        assertFalse(modes.isShowing());
        Wait.until(() -> search.resultsTaskRef == null);
        assertTrue(carrying.get() > before);
        // Searching the picked group ends the same way as before, with one more toast.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void updateReportedAfterTheScreenIsLeftShowsNoDialog() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Wait.until(() -> search.versionTaskRef == null);
        search.finish();
        // onPostExecute is called directly after finish(). The finishing screen must not show
        // dialog 71.
        search.new VersionCheckTask().onPostExecute(Boolean.TRUE);
        assertNull(shadowOf(search).getDialogById(71));
    }

    @Test
    public void rowOpensDetailWithItsFieldsAndPreviewsTheLink() throws Exception {
        SearchActivity search = searchWithRow();
        Intent open = tap(search);
        assertEquals(AppContext.class.getName(), open.getComponent().getClassName());
        // The detail screen is started for a result, with request code 10.
        assertEquals(10, shadowOf(search).getNextStartedActivityForResult().requestCode);

        AppContext detail = Robolectric.buildActivity(AppContext.class, open).setup().get();
        assertEquals("Tune Title", detail.title);
        assertEquals("Some Artist", detail.subtitle);
        assertEquals("An Album", detail.detail);
        assertEquals(link, detail.url);

        // A 30-second entry for the link lets the preview player prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // View 10005 on the detail screen starts the preview stream task.
        detail.findViewById(10005).performClick();
        AppContext.StreamTask task = detail.streamTaskRef.get();
        Wait.until(() -> task.player != null && task.player.isPlaying());
        assertTrue(task.progress.isShowing());
        MediaPlayer player = task.player;
        // The preview's positive button stops it and goes on to the download dialog.
        click(task.progress, DialogInterface.BUTTON_POSITIVE);
        assertFalse(task.progress.isShowing());
        Wait.until(() -> detail.streamTaskRef == null);
        assertFalse(player.isPlaying());
        // Once the task has cleared itself, dialog 49 is showing.
        assertTrue(shadowOf(detail).getDialogById(49).isShowing());
    }

    @Test
    public void editedEntryOfDialog49GoesToTheDownloadService() throws Exception {
        Intent open = tap(searchWithRow());
        AppContext detail = Robolectric.buildActivity(AppContext.class, open).setup().get();
        // View 10006 opens the dialog with three editable fields.
        detail.findViewById(10006).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        List<EditText> fields = editTexts(dialog);
        assertEquals(3, fields.size());
        assertEquals(detail.title, fields.get(0).getText().toString());
        // " New Title " comes out as "new title": the value is trimmed and lower-cased.
        fields.get(0).setText(" New Title ");
        fields.get(1).setText("New Artist");
        fields.get(2).setText("New Album");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), queued.getComponent().getClassName());
        Bundle in = open.getExtras();
        Bundle out = queued.getExtras();
        // The service intent carries five extras.
        assertEquals(5, out.size());
        // The extras are matched by value because their keys are not spelled out here. Each
        // original value must map to its edited, lower-cased value under the same key.
        for (String key : in.keySet()) {
            if ("Tune Title".equals(in.get(key))) assertEquals("new title", out.getString(key));
            if ("Some Artist".equals(in.get(key))) assertEquals("new artist", out.getString(key));
            if ("An Album".equals(in.get(key))) assertEquals("new album", out.getString(key));
            if (link.equals(in.get(key))) assertEquals(link, out.getString(key));
        }
    }

    @Test
    public void tapCounterGatesStayUntilTheServerConfirmsACount() throws Exception {
        SearchActivity search = searchWithRow();
        // With lastSeenCount at 600, a tap starts nothing and shows prompt 15.
        search.lastSeenCount = 600;
        assertNull(tap(search));
        Dialog prompt = shadowOf(search).getDialogById(15);
        assertTrue(prompt.isShowing());

        // The typed name goes to the server; a count of 0 unlocks nothing.
        body = "0";
        editTexts(prompt).get(0).setText(WORD1 + " " + WORD2);
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> search.countTaskRef == null);
        // Exactly one request carried the typed name.
        assertEquals(1, carrying.get());
        assertEquals(0, search.totalCount);
        // A count of 0 leaves the gate shut, so a tap still starts nothing and the prompt stays
        // up.
        assertNull(tap(search));
        assertTrue(prompt.isShowing());

        body = "3";
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> search.countTaskRef == null);
        // The count of 3 is stored, and the next tap starts an activity.
        assertEquals(3, search.totalCount);
        assertNotNull(tap(search));

        // Every 23rd tap shows dialog 71 while no other package is stored.
        search.lastSeenCount = 620;
        assertNull(tap(search));
        assertTrue(shadowOf(search).getDialogById(71).isShowing());
    }
}
