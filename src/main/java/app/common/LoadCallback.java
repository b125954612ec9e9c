package app.common;

import androidx.emoji2.text.EmojiCompat;

/** EmojiCompat's metadata loader callback: onLoaded with the metadata, or onFailed. */
public abstract class LoadCallback extends EmojiCompat.MetadataRepoLoaderCallback {
}
