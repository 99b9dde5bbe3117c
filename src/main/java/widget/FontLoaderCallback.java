package widget;

import android.graphics.Typeface;

// Told the outcome of a font load.
public interface FontLoaderCallback {
    void onTypefaceLoaded(Typeface typeface);

    void onFailed();
}
