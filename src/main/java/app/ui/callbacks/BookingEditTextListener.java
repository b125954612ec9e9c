/*
 * Refreshes the booking editor after text is submitted in one of its fields. INDEX 0 serves the
 * account input, 1 refreshes suggestions and the tags row, and any other value serves the target
 * account.
 */
package app.ui.callbacks;

import app.util2.AppUtils;
import de.obrevik.ausgaben.ui.BookingEditActivity;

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
                // For a transfer, place suggestions for placeInput are filled from the trimmed
                // account text; otherwise places are loaded for that account. The transfer UI is
                // refreshed in both cases.
                if (controller.isTransferSelected()) {
                    controller.fillPlaceSuggestions(controller.placeInput,
                            AppUtils.getTextString(controller.accountInput).trim(), false);
                } else {
                    controller.loadPlaces(
                            AppUtils.getTextString(controller.accountInput).trim());
                }
                controller.updateTransferUi();
                return;
            case 1:
                controller.updateSuggestionsIfChanged();
                controller.tagsRow.onTextChanged();
                return;
            default:
                // Target place suggestions are filled only for a transfer, but the transfer UI is
                // refreshed either way.
                if (controller.isTransferSelected()) {
                    controller.fillPlaceSuggestions(controller.targetPlaceInput,
                            AppUtils.getTextString(controller.targetAccountInput).trim(), false);
                }
                controller.updateTransferUi();
                return;
        }
    }
}
