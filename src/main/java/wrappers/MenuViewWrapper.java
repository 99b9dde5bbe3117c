package wrappers;

import androidx.emoji2.text.o_2;
import androidx.emoji2.text.x;

/**
 * Marks the emoji that covers its whole string as one the system draws itself (bit 4 of the
 * metadata's cache bits), then stops the matcher.
 */
public final class MenuViewWrapper implements o_2 {
    public final String string;

    public MenuViewWrapper(String string) {
        this.string = string;
    }

    @Override
    public boolean a(CharSequence charSequence, int start, int end, x metadata) {
        if (start != 0 || end != this.string.length()) {
            return true;
        }
        metadata.c |= 4;
        return false;
    }

    @Override
    public Object b() {
        return this;
    }
}
