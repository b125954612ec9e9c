package app.ui.callbacks;

import app.util2.AppUtils;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * INDEX picks the field that was submitted. 0 reacts to the account input, 1 refreshes category
 * suggestions and saves, and any other value handles the target account.
 */
public final class BookingEditTextListener implements TextSubmitListener {
    public final int INDEX;
    public final BookingEditActivity activity;

    public BookingEditTextListener(BookingEditActivity controller, int index) {
        this.INDEX = index;
        this.activity = controller;
    }

    @Override
    public final void onTextSubmitted(String text) {
        BookingEditActivity controller = this.activity;
        switch (INDEX) {
            case 0:
                int defaultFlag = BookingEditActivity.DEFAULT_FLAG;
                // Account text is trimmed before use. For a transfer it narrows the place options,
                // and otherwise the place is derived from it.
                if (controller.isTransferSelected()) {
                    controller.setPlaceOptions(controller.placeInput,
                            AppUtils.getTextString(controller.accountInput).trim(), false);
                } else {
                    controller.setPlaceFromAccount(
                            AppUtils.getTextString(controller.accountInput).trim());
                }
                controller.updateTransferVisibility();
                return;
            case 1:
                int defaultFlag2 = BookingEditActivity.DEFAULT_FLAG;
                controller.refreshCategorySuggestions();
                // Submitting this field saves right after the suggestions are refreshed.
                controller.saveHandler.accept();
                return;
            default:
                int defaultFlag3 = BookingEditActivity.DEFAULT_FLAG;
                // The target account affects place options only for transfers. Visibility is
                // updated either way.
                if (controller.isTransferSelected()) {
                    controller.setPlaceOptions(controller.toPlaceInput,
                            AppUtils.getTextString(controller.toAccountInput).trim(), false);
                }
                controller.updateTransferVisibility();
                return;
        }
    }
}
