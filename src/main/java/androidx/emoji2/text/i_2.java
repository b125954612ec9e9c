package androidx.emoji2.text;

/** EmojiCompat.MetadataRepoLoader: d loads the metadata and reports to the callback. */
public interface i_2 {
    void d(app.common.LoadCallback callback);
}
