package graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import cache.FontCache;
import callbacks.TypefaceReply;
import res.FontFamilyNode;
import widget.FontLoaderCallback;

// Loads font resources, single files and families, and caches them by resource and style.
public class TypefaceCompat {
    public static final FontCache cache = new FontCache(16);
    public static final TypefaceCompat impl = new TypefaceCompat();

    public static String cacheKey(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }

    // A font resource in the given style, or null when it can't be loaded.
    public Typeface createFromFile(Context context, Resources resources, int id, String path, int style) {
        try {
            return Typeface.create(resources.getFont(id), style);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Loads the entry nearest the style (weight 700 for bold, 400 else; italic first), caches it
    // and answers the callback.
    public static Typeface createFromFamily(Context context, FontFamilyNode family, Resources resources, int id, String path, int cookie, int style, FontLoaderCallback callback) {
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontFamilyNode.Entry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontFamilyNode.Entry entry : family.entries) {
            int score = Math.abs(entry.weight - weight) + (entry.italic == italic ? 0 : 1000);
            if (score < bestScore) {
                best = entry;
                bestScore = score;
            }
        }
        Typeface typeface = best == null ? null : impl.createFromFile(context, resources, best.resourceId, path, style);
        if (typeface == null) {
            callback.onFailed();
            return null;
        }
        cache.put(cacheKey(resources, id, path, cookie, style), typeface);
        new Handler(Looper.getMainLooper()).post(new TypefaceReply(callback, typeface, 1));
        return typeface;
    }
}
