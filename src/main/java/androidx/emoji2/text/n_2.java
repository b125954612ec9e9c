package androidx.emoji2.text;

/** EmojiProcessor.EmojiProcessCallback: p handles one found emoji, a gives the result. */
public interface n_2 {
    boolean p(CharSequence text, int start, int end, u_2 emoji);

    Object a();
}
