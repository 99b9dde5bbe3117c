/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * One emoji's metadata: its flatbuffers table and the cache bits that isEmojiSupported keeps.
 */
package androidx.emoji2.text;

import metadata.MetadataBuffer;

public class TypefaceEmojiRasterizer {
    // Bits 0-1: glyph check (0 unchecked, 1 none, 2 present); bit 2: the system draws it.
    public int mCache;
    public final MetadataBuffer mMetadata;

    public TypefaceEmojiRasterizer(MetadataBuffer buffer) {
        this.mMetadata = buffer;
    }

    public MetadataBuffer getMetadataItem() {
        return this.mMetadata;
    }
}
