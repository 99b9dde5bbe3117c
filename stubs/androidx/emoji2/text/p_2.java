/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * The matcher's state while it walks the metadata tree.
 */
package androidx.emoji2.text;

import metadata.MetadataBuffer;

public class p_2 {
    // 1 idle, 2 walking
    public int a;
    public final t_2 b;
    // The current node
    public t_2 c;
    // The node to report
    public t_2 d;
    // The last code point
    public int e;
    // Depth below the root
    public int f;

    public p_2(t_2 root) {
        this.b = root;
        a();
    }

    // Back to the root, idle.
    public void a() {
        this.a = 1;
        this.c = this.b;
        this.f = 0;
    }

    // True when the current emoji shows in emoji style by default (field at vtable offset 6),
    // or when U+FE0F asked for it.
    public boolean b() {
        MetadataBuffer buffer = this.c.b.b();
        int offset = buffer.offset(6);
        return (offset != 0 && buffer.buffer.get(offset + buffer.position) != 0) || this.e == 0xFE0F;
    }
}
