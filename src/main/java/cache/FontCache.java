package cache;

import android.graphics.Typeface;
import android.util.LruCache;

// Loaded typefaces by key, the least recently used dropped first.
public final class FontCache extends LruCache<String, Typeface> {

    public FontCache(int maxSize) {
        super(maxSize);
    }
}
