/*
 * Keeps bitmaps keyed by URL in a synchronized map, with a size limit set to one quarter of the
 * maximum heap.
 */
package app.ui;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements a memory cache.
 * 
 *         Map.get and Map.put are thread safe.
 */
public final class MemoryCache {
    /**
     * Access order is on, so every get moves its entry to the end and the least recently used
     * entries come first.
     */
    final Map<String, Bitmap> entries = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

    long currentSize = 0;
    long maxSize = 1000000;

    public MemoryCache() {
        //  use 25% of available heap size
        maxSize = Runtime.getRuntime().maxMemory() / 4;
    }

    public final Bitmap getBitmap(String url) {
        try {
            if (!entries.containsKey(url))
                return null;
            
            return entries.get(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
