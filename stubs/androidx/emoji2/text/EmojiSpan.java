/*
 * Stand-in for a class of androidx.emoji2, which no registry here serves: only what the app calls.
 * The span that marks an emoji in text.
 */
package androidx.emoji2.text;

public class EmojiSpan {
}
