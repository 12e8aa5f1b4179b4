/*
 * LRU cache of bitmaps keyed by string and held through soft references, so memory pressure can
 * reclaim them; get and put both lock on the map.
 */
package app.ui.util2;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用原则
 * */
public final class BitmapCache {
	
	/**
	 * True selects access order, so each get moves its key to the end and the eldest entry is the
	 * least recently used one.
	 */
	public final LinkedHashMap<String, SoftReference<Bitmap>> cache = new LinkedHashMap<String, SoftReference<Bitmap>>(10, 1.5f, true) {
        //最大缓存图片个数
        private static final int MAX_ENTRIES = 50;
        
        @Override
        public boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            // Adding the 51st entry evicts the eldest, which caps the size at 50.
            return size() > MAX_ENTRIES;
        }
    };

	public Bitmap get(String key) {
		synchronized (cache) {
            final SoftReference<Bitmap> sr = cache.get(key);
            if (sr != null) {
                Bitmap bitmap = sr.get();
                if (bitmap != null)
                    return bitmap;
                else
                    // Must have been collected by the Java Garbage Collector
                    cache.remove(key);
            }
            // Returns null on a miss, or when the bitmap was reclaimed and its stale entry has
            // just been removed.
            return null;
        }
	}
	
	public void put(String key, Bitmap bitmap) {
		 synchronized (cache) {
			 if (bitmap != null)
				 cache.put(key, new SoftReference<Bitmap>(bitmap));
			 
		 }
	}

}
