package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;

import uk.hebe3.comm.App;

/**
 * Loads images into views off the UI thread: from the memory cache, else from the file cache,
 * else from the web into the file cache. A view shows only the image of the URL it asked for last,
 * so a recycled grid cell never gets an older image.
 */
public final class ImageLoader {
    final MemoryCache memoryCache = new MemoryCache();
    final FileCache fileCache = new FileCache();
    /**
     * The weak keys keep views that have left the screen from staying reachable through this map.
     * The map is synchronized because the loader threads read it.
     */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most five fetches run at once, and further loads wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    public ImageLoader() {
    }

    public final void loadImage(String url, ImageView view) {
        // This is registered before the cache check, so a load still running for the view's
        // previous URL sees the change and is dropped.
        views.put(view, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        // The recycled view is cleared so it does not show its previous image while the new one
        // loads.
        view.setImageDrawable(null);
        executor.submit(new PhotoLoader(url, view));
    }

    /** The file cache entry of a URL, or null when external storage had no cache directory. */
    private File cacheFile(String url) {
        if (fileCache.storageDir == null) {
            return null;
        }
        return new File(fileCache.storageDir, String.valueOf(url.hashCode()));
    }

    private Bitmap getBitmap(String url) {
        File file = cacheFile(url);
        // A cached file that fails to decode falls through to a fresh download, which overwrites
        // it.
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        InputStream in = null;
        try {
            in = App.httpClient.execute(new HttpGet(url)).getEntity().getContent();
            if (file == null) {
                // With no cache directory, the stream is decoded directly and nothing is stored.
                return BitmapFactory.decodeStream(in);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                FileUtils.copyStream(in, out);
            } finally {
                out.close();
            }
            // The bitmap is decoded from the file because the copy has already consumed the
            // stream.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            // A copy cut off partway leaves no partial file for the next load to take.
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored, so it cannot replace the bitmap or null
                    // already returned.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Fetches one image on the loader's threads and hands it to the UI thread. */
    final class PhotoLoader implements Runnable {
        private final String url;
        private final ImageView view;

        PhotoLoader(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }

        @Override
        public final void run() {
            // The fetch is skipped when the view has asked for another URL since this load was
            // queued.
            if (!url.equals(views.get(view))) {
                return;
            }
            Bitmap bitmap = getBitmap(url);
            if (bitmap == null) {
                return;
            }
            // The bitmap is cached even if the view has moved on, so a later request for this URL
            // hits memory.
            memoryCache.entries.put(url, bitmap);
            // Views may be touched only on the main thread.
            new Handler(Looper.getMainLooper()).post(new BitmapShower(this, bitmap));
        }
    }

    /** Sets the fetched image on the UI thread, if the view still wants that URL. */
    final class BitmapShower implements Runnable {
        private final PhotoLoader loader;
        private final Bitmap bitmap;

        BitmapShower(PhotoLoader loader, Bitmap bitmap) {
            this.loader = loader;
            this.bitmap = bitmap;
        }

        @Override
        public final void run() {
            // The URL is checked again here because the view may have been recycled during the
            // fetch.
            if (loader.url.equals(views.get(loader.view))) {
                loader.view.setImageBitmap(bitmap);
            }
        }
    }
}
