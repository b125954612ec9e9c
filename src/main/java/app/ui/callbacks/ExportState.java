package app.ui.callbacks;

import app.export.ExportCallback;

/**
 * A screen's export feedback: the closing message is shown by showMessage and dates are written
 * by formatDate; progress steps are not shown.
 */
public interface ExportState extends LongFormatter, ExportCallback {
    void showMessage(String message, boolean longToast);

    String formatDate(long ms);

    @Override
    default String format(long value) {
        return formatDate(value);
    }

    @Override
    default void onResult(String message, boolean changed) {
        showMessage(message, changed);
    }

    @Override
    default void onProgress(String step, int percent) {
    }
}
