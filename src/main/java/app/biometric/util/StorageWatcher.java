package app.biometric.util;

/** Told when external storage is mounted or unmounted. */
public interface StorageWatcher {
    void onMounted();

    void onUnmounted();
}
