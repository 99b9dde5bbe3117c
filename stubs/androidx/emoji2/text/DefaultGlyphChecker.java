/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * Tells whether the system font has a glyph for an emoji.
 */
package androidx.emoji2.text;

import android.graphics.Paint;

public class DefaultGlyphChecker {
    public static final ThreadLocal<StringBuilder> sStringBuilder = new ThreadLocal<>();
    public final Paint mTextPaint = new Paint();
}
