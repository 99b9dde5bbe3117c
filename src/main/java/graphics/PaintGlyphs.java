package graphics;

import compat.Pair;

public final class PaintGlyphs {
    // Two Rects per thread for comparing text bounds.
    public static final ThreadLocal<Pair> rectPairs = new ThreadLocal<>();
}
