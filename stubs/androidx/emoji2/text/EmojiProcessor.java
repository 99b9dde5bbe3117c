/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * The matcher's state and callback types; the matching itself is ResourceHelper.processEmoji.
 */
package androidx.emoji2.text;

import metadata.MetadataBuffer;

public class EmojiProcessor {

    // Told of each emoji the matcher finds.
    public interface EmojiProcessCallback {
        // False stops the matcher.
        boolean handleEmoji(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer metadata);

        Object getResult();
    }

    // The matcher's state while it walks the metadata tree.
    public static class ProcessorSm {
        // 1 idle, 2 walking
        public int mState;
        public final MetadataRepo.Node mRootNode;
        public MetadataRepo.Node mCurrentNode;
        // The node to report
        public MetadataRepo.Node mFlushNode;
        public int mLastCodepoint;
        // Depth below the root
        public int mCurrentDepth;

        public ProcessorSm(MetadataRepo.Node root) {
            this.mRootNode = root;
            reset();
        }

        // Back to the root, idle.
        public void reset() {
            this.mState = 1;
            this.mCurrentNode = this.mRootNode;
            this.mCurrentDepth = 0;
        }

        // True when the current emoji shows in emoji style by default (field at vtable offset 6),
        // or when U+FE0F asked for it.
        public boolean shouldUseEmojiPresentationStyleForSingleCodepoint() {
            MetadataBuffer buffer = this.mCurrentNode.mData.getMetadataItem();
            int offset = buffer.offset(6);
            return (offset != 0 && buffer.buffer.get(offset + buffer.position) != 0) || this.mLastCodepoint == 0xFE0F;
        }
    }
}
