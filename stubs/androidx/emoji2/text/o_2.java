/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * Told of each emoji the matcher finds.
 */
package androidx.emoji2.text;

public interface o_2 {
    // False stops the matcher.
    boolean a(CharSequence charSequence, int start, int end, x metadata);

    Object b();
}
