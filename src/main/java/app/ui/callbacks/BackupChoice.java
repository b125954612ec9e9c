package app.ui.callbacks;

/**
 * Whether to restore or to keep.
 */
public enum BackupChoice {
    RESTORE,
    KEEP
}
