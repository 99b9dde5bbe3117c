/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * A node of the emoji metadata tree.
 */
package androidx.emoji2.text;

import android.util.SparseArray;

public class t_2 {
    // Child nodes by code point; null for a leaf.
    public SparseArray<t_2> a;
    // The emoji that ends at this node, or null.
    public x b;
}
