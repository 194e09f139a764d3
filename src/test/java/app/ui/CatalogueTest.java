/*
 * Exercises the online catalogue screens against a local HTTP server that the JVM proxy points at
 * and that answers every request with the same empty JSON object. Before an action a test calls
 * expect() with a predicate, and the handler records whether the request URI it gets matches;
 * after the screen's loader finishes, the test asserts lastMatched. Toasts are counted from the
 * total seen at setup, so each test checks how many its own steps added.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The online catalogue: UiContext's children, the feed pages and the catalogue search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private HttpServer server;
    /** Checked against each request URI by the server; the URI itself is neither kept nor printed. */
    private volatile Predicate<String> expected = uri -> true;
    /**
     * Written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile boolean lastMatched;
    /** Toasts shown before the test body (the app's own start may show one). */
    private int toasts;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastMatched = expected.test(exchange.getRequestURI().toString());
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        proxyTo(server.getAddress().getPort());
        toasts = ShadowToast.shownToastCount();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Resets lastMatched so only a request made after this call can set it.
     */
    private void expect(Predicate<String> check) {
        expected = check;
        lastMatched = false;
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }


    /**
     * Expands the group, turns the packed child position into a flat list position, clicks it with
     * no view, and returns the intent the click started.
     */
    private static Intent clickChild(UiContext ui, int group, int child) {
        ViewGroup root = (ViewGroup) ((ViewGroup) ui.findViewById(android.R.id.content)).getChildAt(0);
        ExpandableListView list = (ExpandableListView) root.getChildAt(0);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        assertTrue(list.performItemClick(null, flat, child));
        return shadowOf(ui).getNextStartedActivity();
    }

    @Test
    public void childOpensTheMatchingPageWhichReachesItsErrorState() throws Exception {
        UiContext ui = Robolectric.buildActivity(UiContext.class).setup().get();

        // The reply carries no items, so the page ends with an empty list and one toast.
        expect(uri -> uri.contains("4680"));
        Intent intent = clickChild(ui, 0, 3);
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).create().get();
        assertEquals(0, list.mode);
        assertEquals(3, list.category);
        Wait.until(() -> list.loadTask == null);
        assertTrue(lastMatched);
        assertEquals(0, list.items.size());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Group 4, child 5 opens a feed page with no url of its own, so it is built from the type
        // and sort.
        expect(uri -> uri.contains("1002"));
        intent = clickChild(ui, 4, 5);
        assertEquals(FeedActivity.class.getName(), intent.getComponent().getClassName());
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, intent).create().get();
        assertEquals(4, feed.type);
        assertEquals(5, feed.sort);
        assertNull(feed.url);
        Wait.until(() -> feed.taskRef == null);
        assertTrue(lastMatched);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // The failed first page leaves the list and its footer to request that page again.
        assertEquals(View.VISIBLE, feed.listView.getVisibility());
        assertTrue(feed.footer.isClickable());
        feed.footer.performClick();
        // The footer asks again for the page that failed.
        assertEquals(1, feed.page);
        Wait.until(() -> feed.taskRef == null);
        assertTrue(lastMatched);

        // A tag group's child sends its request too.
        expect(uri -> true);
        intent = clickChild(ui, 19, 2);
        FeedActivity tags = Robolectric.buildActivity(FeedActivity.class, intent).create().get();
        assertEquals(19, tags.type);
        // The child's label becomes the feed query.
        assertEquals(ui.childrenByGroup.get(ui.groups.get(19)).get(2), tags.query);
        Wait.until(() -> tags.taskRef == null);
        assertTrue(lastMatched);
    }

    /**
     * Finds the search field by its id 50001 and returns its sibling at index; index 3 is the
     * category spinner and index 2 the sort spinner.
     */
    private static Spinner spinner(ResultsActivity activity, int index) {
        return (Spinner) ((ViewGroup) activity.findViewById(50001).getParent()).getChildAt(index);
    }

    @Test
    public void searchAndSpinnersSendTheirFieldsAndShowTheEmptyState() throws Exception {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().visible().get();
        Wait.until(() -> activity.loaderRef == null);

        // The category spinner writes categoryId only, the sort spinner sortOrder only.
        expect(uri -> uri.startsWith(activity.baseUrl + "8"));
        // Position 2 of the category spinner sets categoryId to 8, which the request URL carries
        // right after baseUrl.
        spinner(activity, 3).setSelection(2);
        Wait.until(() -> activity.loaderRef == null && activity.categoryId == 8);
        assertEquals(2, activity.sortOrder);
        assertTrue(lastMatched);
        spinner(activity, 2).setSelection(3);
        Wait.until(() -> activity.loaderRef == null && activity.sortOrder == 18);
        assertEquals(8, activity.categoryId);

        // The padded text is trimmed and its inner space is encoded as a plus sign, so the URI
        // ends exactly with night+rain.
        expect(uri -> uri.endsWith("night+rain"));
        ((EditText) activity.findViewById(50001)).setText(" night rain ");
        activity.searchButton.performClick();
        Wait.until(() -> activity.loaderRef == null && activity.searchButton.isEnabled());
        // A search sets sortOrder to 5, whatever the sort spinner held before.
        assertEquals(5, activity.sortOrder);
        assertTrue(lastMatched);
        assertEquals(0, activity.items.size());
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        // An empty search result shows the status text instead of a toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void unreachableServerShowsTheErrorAndUnlocksTheScreen() throws Exception {
        // The port is freed when the socket closes, so nothing normally listens on it and every
        // proxied request fails to connect.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        proxyTo(closed);
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        Wait.until(() -> activity.loaderRef == null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(activity.searchButton.isEnabled());
        // After the failure both the search button and the footer accept taps again.
        assertTrue(activity.footerLayout.isClickable());
    }

    @Test
    public void resultTapOpensTheDetailScreenWithTheRowFields() throws Exception {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().visible().get();
        Wait.until(() -> activity.loaderRef == null);
        ListEntry entry = new ListEntry("label", "value", "hint");
        entry.subtitle = "http://127.0.0.1/x";
        // A row marked as resolved opens the detail screen without a fetch.
        entry.selected = true;
        activity.items.add(entry);
        activity.adapter.notifyDataSetChanged();
        activity.resultList.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The detail screen is started for a result with request code 10, and the tapped position
        // is kept in selectedIndex for when the result comes back.
        assertEquals(10, started.requestCode);
        assertEquals(0, activity.selectedIndex);
        AppContext detail = Robolectric.buildActivity(AppContext.class, started.intent).create().get();
        assertEquals("label", detail.title);
        assertEquals("value", detail.subtitle);
        assertEquals("hint", detail.detail);
        assertEquals("http://127.0.0.1/x", detail.url);

        // The detail screen hands its url back, and it lands in the tapped row's subtitle.
        detail.url = "http://127.0.0.1/y";
        detail.finishWithResult();
        // The result goes back to the list under the original request.
        shadowOf(activity).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("http://127.0.0.1/y", entry.subtitle);
    }
}
