/*
 * Tests ResourceHelper's emoji handling over a small hand-built MetadataRepo tree with three
 * sequences: GRIN marked as emoji style, and COUPLE and HEART marked as text style. Each node's
 * data is a tiny little-endian table read through MetadataBuffer. The tests pin which ranges
 * processEmoji reports under a count limit and under a stopping callback. They also check how
 * variation selectors choose the style, how isEmojiSupported stores its glyph answer in the cache
 * bits, how exclusion lists set bit 4, and when deleteSpanAtCursor removes a whole EmojiSpan.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.emoji2.text.DefaultGlyphChecker;
import androidx.emoji2.text.EmojiProcessor;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import metadata.MetadataBuffer;
import metadata.MetadataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
    static final String GRIN = "\ud83d\ude00";                              // U+1F600, emoji style
    static final String COUPLE = "\ud83d\udc68\u200d\ud83d\udc69";           // U+1F468 ZWJ U+1F469
    static final String HEART = "\u2764";                                   // text style by default

    /**
     * JUnit makes a new instance for each test, so the trie and its metadata, including their
     * cache bits, start fresh every time.
     */
    final MetadataRepo.Node root = new MetadataRepo.Node();
    final TypefaceEmojiRasterizer grin = add(root, true, 0x1F600);
    final TypefaceEmojiRasterizer couple = add(root, false, 0x1F468, 0x200D, 0x1F469);
    final TypefaceEmojiRasterizer heart = add(root, false, 0x2764);

    // A metadata table: vtable (size 10, table 8, fields id, emoji style, sdk added), then the table.
    static TypefaceEmojiRasterizer metadata(boolean emojiStyle) {
        // Bytes 0 to 9 are the vtable: size 10, table size 8, then field offsets 0 (id absent), 4
        // and 6. The table starts at 10, and its int 10 points back to 10 - 10 = 0. The style byte
        // sits at 10 + 4 = 14 and the sdk short at 10 + 6 = 16, for 18 bytes in all.
        ByteBuffer buffer = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(0, (short) 10).putShort(2, (short) 8).putShort(6, (short) 4).putShort(8, (short) 6);
        buffer.putInt(10, 10).put(14, (byte) (emojiStyle ? 1 : 0)).putShort(16, (short) 23);
        return new TypefaceEmojiRasterizer(new MetadataBuffer(buffer, 10));
    }

    /**
     * Walks one child per code point, creating the SparseArray and any missing node along the way,
     * so sequences that share a prefix share nodes; the fresh metadata is stored on the last node.
     */
    static TypefaceEmojiRasterizer add(MetadataRepo.Node node, boolean emojiStyle, int... codePoints) {
        for (int codePoint : codePoints) {
            if (node.mChildren == null) {
                node.mChildren = new SparseArray<>();
            }
            if (node.mChildren.get(codePoint) == null) {
                node.mChildren.put(codePoint, new MetadataRepo.Node());
            }
            node = node.mChildren.get(codePoint);
        }
        return node.mData = metadata(emojiStyle);
    }

    /**
     * A new helper on each call; its constructor applies the exclusions, which
     * listedEmojisAreMarkedForTheSystem depends on.
     */
    ResourceHelper helper(Set<int[]> exclusions) {
        return new ResourceHelper(new MetadataRepo(root), new MetadataSource(), new DefaultGlyphChecker(), exclusions);
    }

    /**
     * Records each reported range as start-end text and returns that list as the result.
     */
    static class Found implements EmojiProcessor.EmojiProcessCallback {
        final List<String> found = new ArrayList<>();
        /**
         * Once this many ranges have been recorded, handleEmoji returns false, which ends matching
         * early.
         */
        int stopAfter = Integer.MAX_VALUE;

        @Override
        public boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer metadata) {
            found.add(start + "-" + end);
            return found.size() < stopAfter;
        }

        @Override
        public Object getResult() {
            return found;
        }
    }

    /**
     * Matches across the whole text, reporting at most max emoji, and returns the callback's list.
     */
    Object find(String text, int max, Found callback) {
        return helper(Set.of()).processEmoji(text, 0, text.length(), max, false, callback);
    }

    @Test
    public void reportsEachEmojiWithinItsLimits() {
        // Offsets count chars: after "a", the two-char GRIN spans 1-3, and after "b", COUPLE's 2 +
        // 1 + 2 = 5 chars span 4-9.
        assertEquals(List.of("1-3", "4-9"), find("a" + GRIN + "b" + COUPLE + "!", 10, new Found()));
        // With a limit of 2, the third GRIN is not reported.
        assertEquals(List.of("0-2", "2-4"), find(GRIN + GRIN + GRIN, 2, new Found()));
        Found stopping = new Found();
        stopping.stopAfter = 1;
        // stopAfter 1 makes the first handleEmoji call return false, so the second GRIN is never
        // reached.
        assertEquals(List.of("0-2"), find(GRIN + GRIN, 10, stopping));
        assertEquals(List.of(), find("plain text", 10, new Found()));
    }

    @Test
    public void variationSelectorsPickTheStyle() {
        // HEART's metadata says text style, so it is skipped alone; U+FE0F asks for emoji style
        // and the selector is counted in the range, while U+FE0E keeps text style.
        assertEquals(List.of(), find(HEART, 10, new Found()));
        assertEquals(List.of("0-2"), find(HEART + "\ufe0f", 10, new Found()));
        assertEquals(List.of("1-3"), find("x" + HEART + "\ufe0f" + "y", 10, new Found()));
        assertEquals(List.of(), find(HEART + "\ufe0e", 10, new Found()));
    }

    @Test
    public void glyphCheckIsMemoizedAndKeepsBit4() {
        // The low two bits start at 0, so the glyph is actually checked rather than read from the
        // cache.
        grin.mCache = 4;
        // No glyph here: the answer is stored as 1 beside bit 4.
        assertFalse(helper(Set.of()).isEmojiSupported(GRIN, 0, 2, grin));
        assertEquals(5, grin.mCache);
        // 6 is bit 4 plus 2, a stored yes, so the answer comes from the cache and the bits are
        // left as they are.
        grin.mCache = 6;
        assertTrue(helper(Set.of()).isEmojiSupported(GRIN, 0, 2, grin));
        assertEquals(6, grin.mCache);
    }

    @Test
    public void listedEmojisAreMarkedForTheSystem() {
        // Only construction runs here: the listed GRIN and COUPLE sequences get bit 4, while the
        // unlisted HEART keeps 0.
        helper(Set.of(new int[]{0x1F600}, new int[]{0x1F468, 0x200D, 0x1F469}));
        assertEquals(4, grin.mCache & 4);
        assertEquals(4, couple.mCache & 4);
        assertEquals(0, heart.mCache);
    }

    @Test
    public void deletesTheWholeSpanAtACollapsedCursorOnly() {
        // Two DEL key-down events, told apart only by their shift meta state.
        KeyEvent plain = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0);
        KeyEvent shifted = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, KeyEvent.META_SHIFT_ON);
        SpannableStringBuilder text = new SpannableStringBuilder("ab" + GRIN + "cd");
        text.setSpan(new EmojiSpan(), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(text, 4);
        // With the cursor at 4, the span's end, a shifted delete is still refused.
        assertFalse(ResourceHelper.deleteSpanAtCursor(text, shifted, false));
        // Forward delete matches a span that starts at the cursor, not one that ends there.
        assertFalse(ResourceHelper.deleteSpanAtCursor(text, plain, true));
        // A selection that covers the span is not collapsed, so nothing is removed.
        Selection.setSelection(text, 2, 4);
        assertFalse(ResourceHelper.deleteSpanAtCursor(text, plain, false));
        Selection.setSelection(text, 4);
        // A plain backspace at the span's end removes both chars of the span, leaving the text
        // around it.
        assertTrue(ResourceHelper.deleteSpanAtCursor(text, plain, false));
        assertEquals("abcd", text.toString());
    }
}
