package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The callback of the background emoji font load (as in EmojiCompatInitializer): hands the result
 * on and then shuts the one-thread loading executor down.
 */
public final class k_2 extends EmojiCompat.MetadataRepoLoaderCallback {
    private final EmojiCompat.MetadataRepoLoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public k_2(EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /** Starts the load with the metadata loader of config. */
    public void loadFrom(EmojiCompat.Config config) {
        config.mMetadataLoader.load(this);
    }

    @Override
    public void onLoaded(MetadataRepo metadataRepo) {
        try {
            callback.onLoaded(metadataRepo);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
