/*
 * Runs one of two background jobs picked by kind: loading accounts from file storage and importing
 * them into the transaction repository, or, when a default account exists, starting an expense
 * search on an executor. Each constructor stores its arguments in shared Object slots that run()
 * casts back for its kind, so each constructor's assignments must match its branch. The import job
 * hands a kind 0 ReceiptExportTask to the repository along with the data, and any failure goes to
 * the FileImporter's reportError.
 */
package app.export;

import app.ui.callbacks.AmountFieldReader;
import app.ui.callbacks.ResultCallback2;
import app.db.tasks.AccountDao2;
import app.db.tasks.AccountProvider;
import app.db.tasks.ExpenseLoader;
import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;
import app.io.FontGlyphMapper;

import android.content.Context;

import com.google.android.material.textfield.TextInputEditText;

import I3.AppSettings;
import options.ImportOptions;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class ReceiptLoadTask implements Runnable {
    // Selects which of the two tasks run() performs.
    public final int kind;
    public final Object owner;
    public final Object subject;
    public final Object source;
    public final boolean flag;
    public final Object input;
    public final TransactionRepository repository;
    public final ArrayList items;
    public final Object holder;
    public final Object helper;
    public final Object callback;

    /**
     * Search constructor with kind 1; the list, selection and checked arrays and the Runnable are
     * later bundled into the ResultCallback2 handed to the ExpenseLoader.
     */
    public ReceiptLoadTask(AmountFieldReader amountFieldReader, AppSettings appSettings, AccountProvider accountProvider, boolean parseAmount, TextInputEditText textInputEditText, TransactionRepository transactionRepository, ArrayList arrayList, int[] selection, boolean[] checked, Runnable exportOptions) {
        this.kind = 1;
        this.owner = amountFieldReader;
        this.subject = appSettings;
        this.source = accountProvider;
        this.flag = parseAmount;
        this.input = textInputEditText;
        this.repository = transactionRepository;
        this.items = arrayList;
        this.holder = selection;
        this.helper = checked;
        this.callback = exportOptions;
    }

    /**
     * Import constructor with kind 0; sourceOptions in source is used for loadAccounts,
     * importOptions in input is used for importData, and the context sits in holder.
     */
    public ReceiptLoadTask(FileStorage fileStorage, String name, ImportOptions sourceOptions, TransactionRepository transactionRepository, ImportOptions importOptions, Context context, FontGlyphMapper fontGlyphMapper, ArrayList arrayList, boolean listsEnabled, app.ui.callbacks.FileImporter bookingHelper) {
        this.kind = 0;
        this.owner = fileStorage;
        this.subject = name;
        this.source = sourceOptions;
        this.repository = transactionRepository;
        this.input = importOptions;
        this.holder = context;
        this.helper = fontGlyphMapper;
        this.items = arrayList;
        this.flag = listsEnabled;
        this.callback = bookingHelper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every slot is read once up front, and each branch casts only the slots it uses.
        int i = this.kind;
        Object callback = this.callback;
        Object helper = this.helper;
        Object holder = this.holder;
        Object input = this.input;
        Object source = this.source;
        Object subject = this.subject;
        Object owner = this.owner;
        switch (i) {
            case 0:
                FileStorage fileStorage = (FileStorage) owner;
                String name = (String) subject;
                ImportOptions importOptions = (ImportOptions) source;
                TransactionRepository transactionRepository = this.repository;
                ImportOptions importOptions2 = (ImportOptions) input;
                Context ctx = (Context) holder;
                FontGlyphMapper settings = (FontGlyphMapper) helper;
                ArrayList settingsList = this.items;
                boolean listsEnabled = this.flag;
                app.ui.callbacks.FileImporter bookingHelper = (app.ui.callbacks.FileImporter) callback;
                try {
                    // loadAccounts returns three parts that are passed on as ArrayLists; a failed
                    // cast, a load error or an import error all go to reportError.
                    AccountDao2 dao2 = fileStorage.loadAccounts(name, importOptions);
                    // The chained ReceiptExportTask carries the same storage, glyph mapper, list
                    // and importer, so the repository can hand them on to the importer's
                    // importStages.
                    transactionRepository.importData(name, (ArrayList) dao2.first, (ArrayList) dao2.second, (ArrayList) dao2.third, importOptions2,
                            new ReceiptExportTask(ctx, transactionRepository, fileStorage, settings, settingsList, listsEnabled, bookingHelper, 0));
                    return;
                } catch (Exception e) {
                    bookingHelper.reportError(e);
                    return;
                }
            default:
                String accountName = null;
                AmountFieldReader reader = (AmountFieldReader) owner;
                AccountProvider provider;
                // A default account is looked up only when the settings are enabled and a provider
                // exists; otherwise accountName stays null and nothing is started.
                if (((AppSettings) subject).isEnabled() && (provider = (AccountProvider) source) != null) {
                    String accountName2 = provider.getDefaultAccount();
                    accountName = accountName2;
                }
                if (accountName != null) {
                    // When flag is false, the amount filter is 0 rather than the value parsed from
                    // the field.
                    long amount = this.flag ? AmountFieldReader.parseAmount((TextInputEditText) input) : 0L;
                    Set visibleAccounts = reader.listener.activity.visibleAccounts();
                    ResultCallback2 cb = new ResultCallback2(reader, this.items, (int[]) holder, (boolean[]) helper, (Runnable) callback, 1);
                    ExpenseHelper deleteSet = this.repository.searchService;
                    ExpenseLoader task = new ExpenseLoader(deleteSet, accountName, visibleAccounts, amount, cb);
                    // The search runs on the executor held as the search service's listener, off
                    // the calling thread, and this method returns at once.
                    ExecutorService executorService = (ExecutorService) deleteSet.listener;
                    executorService.execute(task);
                    return;
                }
                return;
        }
    }
}
