/*
 * Wires the search bar views of a ScaledFontActivity and switches them between the collapsed hint
 * and the open text field. The constructor looks up each view and attaches a listener only when
 * that view exists, so a layout can omit parts of the bar. Text changes go through a
 * TextChangeWatcher to a task on the account adapter, while editor actions and the window layout
 * listener call back into this controller. runSearch loads data for the current account on a
 * background executor and hands it to a UiUpdateCallback bound to this controller.
 */
package app.ui.callbacks;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ui.KeyboardUtils;
import app.db.tasks.LoadRunnable;
import app.db.tasks.TransactionRepository;
import app.export.UiTaskRunnable;
import app.notify.UiUpdateCallback;
import I3.AppSettings;

import de.obrevik.ausgaben.R;

import java.util.concurrent.ExecutorService;

/**
 * Owns the search bar (EditText + hint) and the clear icon.
 */
public final class SearchBarController {

    public final ScaledFontActivity host;
    public final TransactionRepository accountService;
    public final AppSettings repository;
    public final AccountAdapter listener;
    public final ResultCallback callback;

    public final EditText searchField;
    public final TextView hintView;
    public final ImageView clearIcon;
    public boolean searchVisible;
    public final Rect visibleRect = new Rect();

    public SearchBarController(ScaledFontActivity host,
                               TransactionRepository accountService,
                               AppSettings repository,
                               AccountAdapter listener,
                               ResultCallback callback) {
        this.host = host;
        this.accountService = accountService;
        this.repository = repository;
        this.listener = listener;
        this.callback = callback;

        searchField = host.findViewById(R.id.search_text);
        hintView = host.findViewById(R.id.search_hint);

        if (hintView != null) {
            hintView.setOnClickListener(new MultiActionClickListener(this, host, accountService, repository, 0));
        }
        ImageView backButton = host.findViewById(R.id.search_back);
        if (backButton != null) {
            backButton.setOnClickListener(new ActionClickListener3(0, host));
        }
        clearIcon = host.findViewById(R.id.search_cross);
        View searchButton = host.findViewById(R.id.search_button);
        if (searchButton != null) {
            searchButton.setOnClickListener(new ActionClickListener3(1, this));
        }

        if (searchField != null) {
            searchField.addTextChangedListener(new TextChangeWatcher(1,
                    new UiTaskRunnable(this, 5, listener)));
            searchField.setOnEditorActionListener(new EditorActionHandler(0, this));

            // The listener sits on the decor view, so it runs on every layout pass of the whole
            // window. It is added only when a search field exists.
            View content = host.getWindow().getDecorView();
            content.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, content, 0));
        }
    }

    public void hideSearch() {
        // Both the field and the hint are required; if either is missing, nothing changes.
        if (searchField != null && hintView != null) {
            KeyboardUtils.hideKeyboard(searchField);
            searchField.clearFocus();
            searchField.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            View background = host.findViewById(R.id.search_background);
            if (background != null) {
                background.setVisibility(View.VISIBLE);
            }
            if (clearIcon != null) {
                // The field was just set to GONE, so this depends only on the text: leftover text
                // keeps the close icon, and an empty field shows the search icon.
                clearIcon.setImageResource(searchField != null
                        && (searchField.getVisibility() == View.VISIBLE || searchField.getText().length() > 0)
                        ? R.drawable.ic_action_close
                        : R.drawable.ic_action_search);
            }
        }
    }

    public void clearSearch() {
        if (searchField != null && hintView != null) {
            // The text is emptied before hideSearch runs, so the icon switches back to the search
            // icon.
            searchField.setText("");
            hideSearch();
        }
    }

    public void runSearch() {
        // The account id is read once and carried by both the task and its callback.
        long accountId = repository.currentAccountId();
        UiUpdateCallback onLoaded = new UiUpdateCallback(1, accountId, this);
        var backupService = accountService.backupService;
        // The load is queued on the backup service's executor instead of running on the calling
        // thread.
        LoadRunnable task = new LoadRunnable(backupService, accountId, onLoaded, 0);
        ((ExecutorService) backupService.third).execute(task);
    }
}
