/*
 * Holds a parsed font family as a list of entries; each entry is a font resource id with its
 * weight and italic flag, and TypefaceCompat picks one of them by style.
 */
package res;

import java.util.ArrayList;
import java.util.List;

// A <font-family> resource: its <font> entries.
public final class FontFamilyNode {
    public final List<Entry> entries = new ArrayList<>();

    public static final class Entry {
        public final int resourceId;
        public final int weight;
        public final boolean italic;

        public Entry(int resourceId, int weight, boolean italic) {
            this.resourceId = resourceId;
            this.weight = weight;
            this.italic = italic;
        }
    }
}
