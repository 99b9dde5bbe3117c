package wrappers;

import androidx.emoji2.text.EmojiProcessor;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * Marks the emoji that covers its whole string as one the system draws itself (bit 4 of the
 * metadata's cache bits), then stops the matcher.
 */
public final class MarkExclusionCallback implements EmojiProcessor.EmojiProcessCallback {
    public final String string;

    public MarkExclusionCallback(String string) {
        this.string = string;
    }

    @Override
    public boolean handleEmoji(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer metadata) {
        if (start != 0 || end != this.string.length()) {
            return true;
        }
        metadata.mCache |= 4;
        return false;
    }

    @Override
    public Object getResult() {
        return this;
    }
}
