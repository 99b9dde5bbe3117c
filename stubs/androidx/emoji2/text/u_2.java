/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * The emoji metadata: the root of its tree.
 */
package androidx.emoji2.text;

public class u_2 {
    public final t_2 c;

    public u_2(t_2 root) {
        this.c = root;
    }
}
