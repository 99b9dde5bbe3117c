/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * Tells whether the system font has a glyph for an emoji.
 */
package androidx.emoji2.text;

import android.graphics.Paint;

public class d_2 {
    public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();
    public final Paint a = new Paint();
}
