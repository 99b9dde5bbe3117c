package callbacks;

import android.graphics.Typeface;

import widget.FontLoaderCallback;

// Hands a loaded typeface to its callback, posted to the main looper.
public final class TypefaceReply implements Runnable {
    public final FontLoaderCallback callback;
    public final Typeface typeface;
    public final int kind;

    public TypefaceReply(FontLoaderCallback callback, Typeface typeface, int kind) {
        this.callback = callback;
        this.typeface = typeface;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.callback.onTypefaceLoaded(this.typeface);
    }
}
