/*
 * Asks the paint whether its typeface has a glyph for the text.
 */
package graphics;

import android.graphics.Paint;

public final class PaintApi23 {

    public static boolean hasGlyph(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
