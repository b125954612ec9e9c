/*
 * Receives a NamedList search result for a TagsRowController and passes it, with the original
 * query, to onSearchResult. Kind 0 stops there. Any other kind then opens the tags dialog with the
 * result's items, the controller's source list, its current tags text and an ExportUiCallback of
 * kind 16 on the same controller.
 */
package app.ui.callbacks;

import app.db.tasks.NamedList;
import app.db.tasks.ValueListener;
import app.export.ExportUiCallback;
import app.ui.util.ViewUtils;

import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.ArrayList;
import java.util.List;

public final class BookingSuggestionCallback implements ValueListener {
    public final int kind;
    public final TagsRowController owner;
    public final String query;

    public BookingSuggestionCallback(TagsRowController owner, String query, int i) { this.kind = i; this.owner = owner; this.query = query; }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        NamedList named = (NamedList) value;
        switch (kind) {
            case 0:
                this.owner.onSearchResult(this.query, named);
                return;
            default:
                String query = this.query;
                TagsRowController owner = this.owner;
                owner.onSearchResult(query, named);
                ArrayList items = named.items;
                List tagList = owner.source;
                String tagsText = (String) owner.tagsText;
                ExportUiCallback uiCallback = new ExportUiCallback(16, owner);
                ViewUtils.showTagsDialog(owner.activity, tagList, items, tagsText, uiCallback);
                return;
        }
    }
}
