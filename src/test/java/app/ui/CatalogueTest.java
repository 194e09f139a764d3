package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
    /** Request URIs seen by the test server; only compared, never printed. */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestURI().toString());
            }
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        proxyTo(server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Lets background tasks finish and their results reach the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String lastRequest() {
        synchronized (requests) {
            return requests.get(requests.size() - 1);
        }
    }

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

        Intent intent = clickChild(ui, 0, 3);
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).create().get();
        assertEquals(0, list.mode);
        assertEquals(3, list.category);
        waitFor(() -> list.loadTask == null);
        assertTrue(lastRequest().contains("4680"));
        assertEquals(0, list.items.size());
        assertEquals(1, ShadowToast.shownToastCount());

        intent = clickChild(ui, 4, 5);
        assertEquals(FeedActivity.class.getName(), intent.getComponent().getClassName());
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, intent).create().get();
        assertEquals(4, feed.type);
        assertEquals(5, feed.sort);
        assertNull(feed.url);
        waitFor(() -> feed.taskRef == null);
        assertTrue(lastRequest().contains("1002"));
        assertEquals(View.GONE, feed.footer.getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());

        intent = clickChild(ui, 19, 2);
        FeedActivity tags = Robolectric.buildActivity(FeedActivity.class, intent).create().get();
        assertEquals(19, tags.type);
        assertEquals(ui.childrenByGroup.get(ui.groups.get(19)).get(2), tags.query);
    }

    private static Spinner spinner(ResultsActivity activity, int index) {
        return (Spinner) ((ViewGroup) activity.findViewById(50001).getParent()).getChildAt(index);
    }

    @Test
    public void searchAndSpinnersSendTheirFieldsAndShowTheEmptyState() throws Exception {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().visible().get();
        waitFor(() -> activity.loaderRef == null);
        assertTrue(lastRequest().startsWith(activity.baseUrl + "0"));

        // The category spinner writes categoryId only, the sort spinner sortOrder only.
        spinner(activity, 3).setSelection(2);
        waitFor(() -> activity.loaderRef == null && activity.categoryId == 8);
        assertEquals(2, activity.sortOrder);
        assertTrue(lastRequest().startsWith(activity.baseUrl + "8"));
        spinner(activity, 2).setSelection(3);
        waitFor(() -> activity.loaderRef == null && activity.sortOrder == 18);
        assertEquals(8, activity.categoryId);

        ((EditText) activity.findViewById(50001)).setText(" night rain ");
        activity.searchButton.performClick();
        waitFor(() -> activity.loaderRef == null && activity.searchButton.isEnabled());
        assertEquals(5, activity.sortOrder);
        assertTrue(lastRequest().endsWith("night+rain"));
        assertEquals(0, activity.items.size());
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unreachableServerShowsTheErrorAndUnlocksTheScreen() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        proxyTo(closed);
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        waitFor(() -> activity.loaderRef == null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.searchButton.isEnabled());
        assertTrue(activity.footerLayout.isClickable());
    }

    @Test
    public void resultTapOpensTheDetailScreenWithTheRowFields() throws Exception {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().visible().get();
        waitFor(() -> activity.loaderRef == null);
        ListEntry entry = new ListEntry("label", "value", "hint");
        entry.subtitle = "http://127.0.0.1/x";
        activity.items.add(entry);
        activity.adapter.notifyDataSetChanged();
        activity.resultList.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(0, activity.selectedIndex);
        AppContext detail = Robolectric.buildActivity(AppContext.class, started.intent).create().get();
        assertEquals("label", detail.title);
        assertEquals("value", detail.subtitle);
        assertEquals("hint", detail.detail);
        assertEquals("http://127.0.0.1/x", detail.url);
    }
}
