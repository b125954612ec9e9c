/*
 * Click handler for one row of the statement batch list; mode 0 handles a row click and any other
 * mode deletes the row. A row click opens the editor when the draft has an ISIN. Otherwise it
 * starts a security lookup on the import service's executor, with StatementBatchCallback. Deletion
 * drops the draft and deletes its file, then either finishes the activity or refreshes the list.
 */
package app.ui.callbacks;

import android.view.View;

import app.db.tasks.ListPostTask;
import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;
import app.http.ActivityTaskHandler;

import de.obrevik.ausgaben.ui.StatementBatchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class StatementBatchClickListener2 implements View.OnClickListener {

    public final int mode;
    public final StatementBatchActivity activity;
	/**
	 * An index into activity.drafts fixed at construction; each click uses whatever draft sits at
	 * that index at the time.
	 */
	public final int position;
	
    public StatementBatchClickListener2(StatementBatchActivity activity, int position, int mode) {
        this.mode = mode;
		
		this.activity = activity;
		this.position = position;
    }

    @Override
	public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                StatementBatchActivity activity = this.activity;
                ArrayList<PendingStatement> drafts = activity.drafts;
                int position = this.position;
                final PendingStatement draft = drafts.get(position);
                // isin must be non-null; an empty isin triggers the lookup instead of the editor.
                if (draft.isin.isEmpty()) {
                    String symbol = draft.symbol;
                    // Searches by symbol and falls back to the label only when the symbol is null.
                    // For example, with symbol null and label "Foo", the search is "Foo".
                    String search = symbol != null ? symbol : draft.label;
                    TransactionRepository repository = activity.repository;
                    StatementBatchCallback callback =
                            new StatementBatchCallback(activity, draft, position, 1);
                    ActivityTaskHandler handler =
                            new ActivityTaskHandler(activity, search, symbol, callback, 10);
                    ExpenseHelper helper = repository.importService;
                    ((ExecutorService) helper.listener).execute(new ListPostTask(helper, handler, 0));
                } else {
                    activity.openEditor(position);
                }
                break;
            default:
                StatementBatchActivity activity2 = this.activity;
                ArrayList<PendingStatement> drafts2 = activity2.drafts;
			PendingStatement removed =
                        drafts2.remove(this.position);
                // Delete the draft's file before dropping it
                if (removed.category != null) {
                    // category holds a file path here. It is set to null after the delete, so the
                    // removed draft keeps no path.
                    new File(removed.category).delete();
                    removed.category = null;
                }
                // An empty list closes the screen instead of showing no rows.
                if (drafts2.isEmpty()) {
                    activity2.finish();
                } else {
                    activity2.refreshList();
                }
                break;
        }
	}
}
