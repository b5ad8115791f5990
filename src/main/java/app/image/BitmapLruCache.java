/*
 * Memory cache whose hooks depend on kind. With kind 0, entries are String keys mapped to Bitmaps
 * and each is weighed in kilobytes against maxSize. On removal, kind 0 logs the key at verbose
 * level and recycles the bitmap. Any other kind defers both hooks to MemoryCache.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.Log;

import app.cache.MemoryCache;
import app.logging.AnalyticsLogger;
import app.text.StringFormatter;

public final class BitmapLruCache extends MemoryCache
{
    public final int kind;

    public BitmapLruCache(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        switch (kind) {
            case 0:
                {
                    String keyString = (String) key;
                    Bitmap bitmap = (Bitmap) oldValue;
                    super.entryRemoved(evicted, keyString, bitmap, (Bitmap) newValue);
                    AnalyticsLogger logger = AnalyticsLogger.getLogger();
                    String message = StringFormatter.concat("evicting : ", keyString);
                    // Logging happens only when the logger level is below 3.
                    if (logger.level < 3) {
                        Log.v("ImageCachingService", message);
                    }
                    // This runs whether the entry was evicted or replaced, so any code still
                    // holding the old bitmap must stop drawing it.
                    bitmap.recycle();
                    return;
                }
            default:
                super.entryRemoved(evicted, key, oldValue, newValue);
                return;
        }
    }

    @Override
    public int sizeOf(Object key, Object value) {
        switch (kind) {
            // Integer division rounds down: a 1500-byte bitmap counts as 1, and one under 1024
            // bytes counts as 0, adding nothing toward maxSize.
            case 0:
                {
                    String keyString = (String) key;
                    // size in kilobytes
                    return ((Bitmap) value).getByteCount() / 1024;
                }
            default:
                return super.sizeOf(key, value);
        }
    }
}
