/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * The emoji metadata: the root of its tree.
 */
package androidx.emoji2.text;

import android.util.SparseArray;

public class MetadataRepo {
    public final Node mRootNode;

    public MetadataRepo(Node root) {
        this.mRootNode = root;
    }

    // A node of the emoji metadata tree.
    public static class Node {
        // Child nodes by code point; null for a leaf.
        public SparseArray<Node> mChildren;
        // The emoji that ends at this node, or null.
        public TypefaceEmojiRasterizer mData;
    }
}
