/*
 * Exercises the wallpaper gallery under Robolectric with a local HTTP server set as the HTTP
 * proxy, so every http request the app makes lands on it whatever its host. Paths under /img get a
 * 90x60 PNG and are counted. All other paths are counted as page requests and get an empty body,
 * optionally held on a semaphore so a test decides when a page load ends. The tests cover a grid
 * cell's load through the memory and file caches, opening DownloadActivity2 and leaving it with
 * back, a search restarted mid-load, measuring an AdjustableImageView built in code, and setting a
 * downloaded file as the wallpaper.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallpaper gallery: grid cells through the image loader, DownloadActivity2, the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private HttpServer server;
    /**
     * Both counters are incremented on server threads and read on the test thread, hence atomic.
     */
    private final AtomicInteger imageRequests = new AtomicInteger();
    private final AtomicInteger pageRequests = new AtomicInteger();
    /** When set, each page request waits for a permit before it is answered. */
    private volatile Semaphore pagesHeld;
    private byte[] png;

    @Before
    public void startServer() throws Exception {
        // These sizes are static and DownloadActivity2 changes them (180 while it is open), so
        // each test resets them to the 90x60 cell size.
        AdjustableImageView.originalWidth = 90;
        AdjustableImageView.originalHeight = 60;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
        // Images under /img; every other page (the hidden gallery and download pages) is empty.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean image = exchange.getRequestURI().getPath().startsWith("/img");
            if (image) {
                imageRequests.incrementAndGet();
            } else {
                pageRequests.incrementAndGet();
                if (pagesHeld != null) {
                    // Only page requests wait; images are never held, so cell loads go on while a
                    // page is blocked.
                    pagesHeld.acquireUninterruptibly();
                }
            }
            byte[] body = image ? png : new byte[0];
            // For HttpServer a length of -1 means no body follows, while 0 would mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // With the proxy set, a request for any http host, such as gallery.test, reaches this
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Two permits free any page request still waiting, so no handler thread stays blocked when
        // the server stops.
        if (pagesHeld != null) {
            pagesHeld.release(2);
        }
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }


    /** DownloadActivity2's own size markers, joined at run time (never read) around w and h. */
    private String imageUrl(int w, int h) throws Exception {
        // The marker text comes from DownloadActivity2's private decode, fed from its private
        // encodedData and seed through reflection. The URL therefore carries whatever that class
        // builds, with w and h placed between the three pieces, after an /img path the server
        // answers with the PNG.
        Method decode = DownloadActivity2.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        Field data = DownloadActivity2.class.getDeclaredField("encodedData");
        data.setAccessible(true);
        Field seed = DownloadActivity2.class.getDeclaredField("seed");
        seed.setAccessible(true);
        byte[] d = (byte[]) data.get(null);
        int s = 0x15f & seed.getInt(null);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img/" + w + "x" + h
                + decode.invoke(null, 28, s, d[17]) + w + decode.invoke(null, 28, s, d[14]) + h
                + decode.invoke(null, 27, s, d[35]);
    }

    /**
     * Builds and shows the gallery and waits for its first page load to end. The page is empty, so
     * each test starts from an empty item list and adds its own photos.
     */
    private static GalleryActivity gallery() throws InterruptedException {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        Wait.until(() -> !gallery.loading);
        // The empty page gives no photos.
        assertEquals(0, gallery.items.size());
        return gallery;
    }

    @Test
    public void gridCellLoadsItsImageOnceAndOpensItInDownloadActivity2() throws Exception {
        GalleryActivity gallery = gallery();
        String url = imageUrl(90, 60);
        gallery.items.add(new Photo("http://gallery.test/wallpapers/a-b_c.html?id=7&p=1", url));
        gallery.resultAdapter.notifyDataSetChanged();
        // Idling lets the grid lay out the new cell and start its load.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is the second child of the root layout under the content view.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ImageView cell = (ImageView) grid.getChildAt(0);
        Wait.until(() -> cell.getDrawable() != null);
        // Each layout pass may ask for cell 0; the caches are judged once all those loads are done.
        Field executor = ImageLoader.class.getDeclaredField("executor");
        executor.setAccessible(true);
        // This reads the private executor of the shared loader. Once it has no active or queued
        // task, no later load can add a request after the count is taken.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) executor.get(GalleryActivity.sharedHelper);
        Wait.until(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
        int cellRequests = imageRequests.get();
        // cellRequests is the baseline that every later count is compared with.
        assertTrue(cellRequests >= 1);

        // Again from the memory cache, then (memory dropped) from the file cache: no new request.
        ImageView again = new ImageView(gallery);
        GalleryActivity.sharedHelper.loadImage(url, again);
        // A memory-cache hit sets the drawable before loadImage returns, so no wait is needed
        // here.
        assertNotNull(again.getDrawable());
        // Emptying the memory map sends the next load to the file cache, which finishes in the
        // background, hence the wait below.
        GalleryActivity.sharedHelper.memoryCache.entries.clear();
        ImageView fromFile = new ImageView(gallery);
        GalleryActivity.sharedHelper.loadImage(url, fromFile);
        Wait.until(() -> fromFile.getDrawable() != null);
        // An unchanged count shows that neither cache made a request.
        assertEquals(cellRequests, imageRequests.get());

        // A tap opens DownloadActivity2, which loads the image at twice the cell size.
        assertTrue(grid.performItemClick(cell, 0, 0));
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        DownloadActivity2 page = Robolectric.buildActivity(DownloadActivity2.class, intent).setup().visible().get();
        // Opening the page doubles the static width from 90 to 180.
        assertEquals(180, AdjustableImageView.originalWidth);
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        Wait.until(() -> image.getDrawable() != null);
        // The page's image costs exactly one request more than the cell did.
        assertEquals(cellRequests + 1, imageRequests.get());
        // Back is sent with a null event; the page must still restore the width to 90 and finish.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(90, AdjustableImageView.originalWidth);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewSearchKeepsItsLoadingStateWhenTheOldPageEnds() throws Exception {
        // With zero permits, every page request blocks until a release.
        pagesHeld = new Semaphore(0);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A new search while the first page still loads.
        gallery.refresh();
        // One permit lets the first held page answer.
        pagesHeld.release();
        // The new search's request is out, so the first page's load has ended.
        Wait.until(() -> pageRequests.get() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // After the old load's result is handled, the new search must still show loading and keep
        // its task reference; the old task's end must not clear them.
        assertTrue(gallery.loading);
        assertNotNull(gallery.taskRef);
        // The second permit answers the new search's page, so loading ends.
        pagesHeld.release();
        Wait.until(() -> !gallery.loading);
    }

    @Test
    public void cellMadeInCodeKeepsTheImageSizeInAWrappingParent() {
        AdjustableImageView cell = new AdjustableImageView(RuntimeEnvironment.getApplication());
        cell.setAdjustViewBounds(true);
        // AT_MOST 500 both ways leaves room for 90x60, so the measured size comes from the static
        // original size with no drawable set.
        int spec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        cell.measure(spec, spec);
        assertEquals(90, cell.getMeasuredWidth());
        assertEquals(60, cell.getMeasuredHeight());
    }

    @Test
    public void downloadedFileBecomesTheWallpaper() throws Exception {
        GalleryActivity gallery = gallery();
        gallery.items.add(new Photo("http://gallery.test/wallpapers/a-b_c.html?id=8&p=1", imageUrl(90, 60)));
        // The listener is called directly with null views; only position 0 is used.
        new ItemOpenListener(gallery).onItemClick(null, null, 0, 0);
        Intent intent = shadowOf(gallery).getNextStartedActivity();

        // The empty download page gives no file link: a toast, and the screen closes.
        DownloadActivity2 first = Robolectric.buildActivity(DownloadActivity2.class, intent).setup().get();
        // The first screen's download page holds no file link.
        first.button.performClick();
        Wait.until(first::isFinishing);
        assertEquals(1, ShadowToast.shownToastCount());

        // With the file in place (as a download leaves it), the task finds it and the button
        // then sets it as the wallpaper.
        try (FileOutputStream out = new FileOutputStream(first.filePath)) {
            out.write(png);
        }
        DownloadActivity2 page = Robolectric.buildActivity(DownloadActivity2.class, intent).setup().get();
        page.button.performClick();
        // A null taskRef means the task has ended; the screen stays open and keeps the same path.
        Wait.until(() -> page.taskRef == null);
        assertFalse(page.isFinishing());
        assertEquals(first.filePath, page.filePath);
        // The second press sets the file as the system wallpaper and shows the second toast.
        page.button.performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
