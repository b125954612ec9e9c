/*
 * Handles two click actions on a TagsRowController. Kind 0 reads the trimmed payee text, and when
 * it and the source list are both non-empty it submits a background search on the search service's
 * executor. The result of that search reaches a kind 1 BookingSuggestionCallback, which opens the
 * tags dialog. Otherwise kind 0 opens that dialog at once with an empty result list. Any other
 * kind clears the tags text and records the payee as excluded text before refreshing visibility.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import app.export.BackgroundTask;
import app.export.ExpenseHelper;
import app.export.ExportUiCallback;
import app.db.tasks.TransactionRepository;
import app.ui.util.ViewUtils;
import app.util2.AppUtils;

import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public final class BookingSuggestionClickListener implements View.OnClickListener {
    public final int kind;
    public final TagsRowController owner;

    public BookingSuggestionClickListener(TagsRowController owner, int i) { this.kind = i; this.owner = owner; }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TagsRowController owner = this.owner;
                com.google.crypto.tink.shaded.protobuf.r0_2.J(owner.activity.getWindow().getDecorView());
                String query = AppUtils.getTextString(owner.payeeInput).trim();
                if (!query.isEmpty() && owner.source != null && !owner.source.isEmpty()) {
                    BookingSuggestionCallback callback = new BookingSuggestionCallback(owner, query, 1);
                    ExpenseHelper helper = owner.repository.searchService;
                    BackgroundTask task = new BackgroundTask(helper, query, callback, 28);
                    ((ExecutorService) helper.listener).execute(task);
                    return;
                }
                ArrayList list = new ArrayList();
                List tags = owner.source;
                String tagsText = (String) owner.tagsText;
                ExportUiCallback uiCallback = new ExportUiCallback(16, owner);
                ViewUtils.showTagsDialog(owner.activity, tags, list, tagsText, uiCallback);
                return;
            default:
                TagsRowController owner2 = this.owner;
                owner2.tagsText = "";
                owner2.excludedText = AppUtils.getTextString(owner2.payeeInput).trim().toLowerCase(Locale.ROOT);
                owner2.updateTagsVisibility();
                return;
        }
    }
}
