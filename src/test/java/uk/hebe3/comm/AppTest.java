/*
 * Checks the static state that App's onCreate leaves for the rest of the program. That state is a
 * data directory holding the download directory, one open database shared by the track, download
 * and list DAOs, and an HTTP client that honours the JVM's proxy properties.
 */
package uk.hebe3.comm;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void onCreateSetsUpWhatItsCallersRead() throws Exception {
        assertTrue(new File(App.dataDir).isDirectory());
        assertTrue(App.downloadDir.startsWith(App.dataDir));
        assertTrue(App.dbHelper.trackDao.database.isOpen());
        assertSame(App.dbHelper.trackDao.database, App.dbHelper.downloadDao.db);
        assertSame(App.dbHelper.trackDao.database, App.dbHelper.listDao.db);

        // The client goes through the JVM's proxy, here a server of the test on 127.0.0.1.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // A length of -1 sends the 204 with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            // The .invalid top-level domain never resolves, so the 204 can only come through the
            // proxy.
            HttpResponse response = App.httpClient.execute(new HttpGet("http://unreachable.invalid/"));
            assertEquals(204, response.getStatusLine().getStatusCode());
        } finally {
            // These are cleared even when the request fails, so later tests do not route to the
            // stopped proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.stop(0);
        }
        App.connectionManager.shutdown();
    }
}
