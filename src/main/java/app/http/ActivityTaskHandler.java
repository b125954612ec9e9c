/*
 * Groups several unrelated callbacks in one class, where the int kind chosen at construction and
 * four untyped slots (owner, name, extra, data) decide what each slot holds and which branch of
 * accept runs. Each entry point casts the slots to the types its caller stored. A handler
 * therefore works only through the interface its constructor arguments were prepared for.
 * onSelected and onConfirm react to dialog choices, and execute2 writes a byte array to a file on
 * an SMB share. run processes buffered notification payloads inside database transactions. Several
 * branches share mutable arrays with whoever created the handler and read or update only element
 * 0, using it as a counter, running total or dialog holder.
 */
package app.http;

import app.db.tasks.Task;
import app.db.tasks.ValueListener;

import com.google.crypto.tink.shaded.protobuf.r0_2;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;

import de.obrevik.ausgaben.db.AppDatabase;

import java.io.OutputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class ActivityTaskHandler implements ShareOperation, ValueListener, Task, app.ui.callbacks.SelectionCallback, app.ui.callbacks.ConfirmCallback {

    /**
     * Selects the accept branch. Only 1, 2, 3, 5, 7 and 9 have cases, and every other value falls
     * through to the default booking-record pick branch.
     */
    public final int kind;
    /**
     * The four slots are typed only by the casts in whichever method runs, so a mismatched slot
     * fails with a ClassCastException when that method is called, not at construction.
     */
    public final Object owner;
    public final Object name;
    public final Object extra;
    public final Object data;

    public ActivityTaskHandler(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.owner = obj;
        this.name = obj2;
        this.extra = obj3;
        this.data = obj4;
    }

    /**
     * Saves the picked color for the profile in name and dismisses the dialog in extra[0] if that
     * slot is set. Theme colors are reapplied only when the edited profile is the currently
     * selected one and data is a ScaledFontActivity. The profile dialog is reopened in every case.
     */
    @Override
    public void onSelected(int i) {
        I3.ProfileItem profileItem = (I3.ProfileItem) this.name;
        String str = profileItem.name;
        I3.ColorUtil colorUtil = (I3.ColorUtil) this.owner;
        colorUtil.setColorFor(str, i);
        android.app.Activity activity = null;
        f.j_2[] dialogArr = (f.j_2[]) this.extra;
        f.j_2 dialog = dialogArr[0];
        if (dialog != null) {
            dialog.dismiss();
        }
        if (profileItem.name.equals(colorUtil.getSelectedName())) {
            android.app.Activity activity2 = (android.app.Activity) this.data;
            if (activity2 instanceof app.ui.callbacks.ScaledFontActivity) {
                activity = activity2;
            }
        }
        if (activity != null) {
            app.ui.util.ViewUtils.applyThemeColors(activity);
        }
        // Runs on every selection, whether or not theme colors were reapplied above.
        app.util3.AppUtils.showProfileDialog((android.app.Activity) this.data);
    }

    /**
     * Writes the whole byte array in data to the path in extra on the given share, after creating
     * the folders for the path in name. IO failures propagate to the caller, and the result on
     * success is always null.
     */
    @Override
    public Object execute2(com.hierynomus.smbj.share.DiskShare diskShare) throws java.io.IOException {
        byte[] bArr = (byte[]) this.data;
        String str = (String) this.name;
        Http1Codec.createFolders(diskShare, str);
        Set<AccessMask> accessMask = EnumSet.of(AccessMask.GENERIC_WRITE);
        Set<SMB2ShareAccess> set = SMB2ShareAccess.ALL;
        // FILE_OVERWRITE_IF creates the file when absent and truncates it when present, so earlier
        // content is replaced, never appended.
        SMB2CreateDisposition disposition = SMB2CreateDisposition.FILE_OVERWRITE_IF;
        com.hierynomus.smbj.share.File file = (com.hierynomus.smbj.share.File) diskShare.openFile((String) this.extra, accessMask, null, set, disposition, null);
        try {
            OutputStream outputStream = file.getOutputStream();
            try {
                outputStream.write(bArr);
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            // On success the stream is closed before the file, the reverse of the order in which
            // they were opened.
            outputStream.close();
        } catch (Throwable th3) {
            if (file != null) {
                try {
                    file.close();
                } catch (Throwable th4) {
                    th3.addSuppressed(th4);
                }
            }
            throw th3;
        }
        file.close();
        return null;
    }

    /**
     * obj is the value delivered to this listener, and its runtime type depends on the branch
     * chosen by kind.
     */
    @Override
    public void accept(Object obj) {
        int i = 0;
        Object obj2 = this.extra;
        Object obj3 = this.data;
        Object obj4 = this.name;
        Object obj5 = this.owner;
        switch (this.kind) {
            // Records one depot's lot list under its name and counts down the pending answers in
            // extra[0]. Example: with extra starting at {3}, the first two answers leave 2 and
            // then 1, and the third reaches 0 and triggers rendering. Until then depotNames grows
            // in arrival order.
            case 1:
                java.util.List list = (java.util.List) obj;
                de.obrevik.ausgaben.ui.BalanceActivity balanceActivity = (de.obrevik.ausgaben.ui.BalanceActivity) obj5;
                java.util.ArrayList arrayList = balanceActivity.depotNames;
                String str = (String) obj4;
                arrayList.add(str);
                balanceActivity.depotLots.put(str, list);
                int[] iArr = (int[]) obj2;
                int i2 = iArr[0] - 1;
                iArr[0] = i2;
                // last pending depot answered: restore the intended order and render
                if (i2 == 0) {
                    arrayList.clear();
                    arrayList.addAll((java.util.List) obj3);
                    balanceActivity.renderBalances();
                    break;
                }
                break;
            // Sums valueCents over the delivered entries and stores the sum under the lower-cased
            // name. It also adds the sum to the running total in extra[0] and counts down the
            // outstanding lists in data[0]. Example: lists summing 1500 and -200 leave extra[0] at
            // 1300, and when data[0] hits 0 that total becomes depotTotal before totals are
            // recalculated.
            case 2:
                java.util.List list2 = (java.util.List) obj;
                de.obrevik.ausgaben.ui.MainActivity mainActivity = (de.obrevik.ausgaben.ui.MainActivity) obj5;
                long j = 0;
                java.util.Iterator it = list2.iterator();
                while (it.hasNext()) {
                    j += ((app.db.tasks.BookingEntry) it.next()).valueCents;
                }
                // Locale.ROOT keeps the key independent of the device language, for example
                // unaffected by Turkish dotted and dotless i rules.
                mainActivity.extraTotals.put(((String) obj4).toLowerCase(java.util.Locale.ROOT), j);
                long[] jArr = (long[]) obj2;
                long j2 = jArr[0] + j;
                jArr[0] = j2;
                int[] iArr2 = (int[]) obj3;
                int i4 = iArr2[0] - 1;
                iArr2[0] = i4;
                if (i4 == 0) {
                    mainActivity.depotTotal = j2;
                    mainActivity.recalculateTotals();
                    break;
                }
                break;
            case 3:
                int[] iArr3 = (int[]) obj;
                app.ui.callbacks.FileImporter fileImporter = (app.ui.callbacks.FileImporter) obj5;
                app.db.tasks.FileStorage fileStorage = (app.db.tasks.FileStorage) obj4;
                fileImporter.importStages(fileStorage, (app.io.FontGlyphMapper) obj2, (java.util.ArrayList) obj3);
                break;
            // Builds the suggestion list for the auto-complete fields. Names from entries, then
            // from tags, that also occur in the owner list come first, followed by the rest of the
            // owner list. The LinkedHashSet drops repeats and keeps each name's first position.
            // Example: owner [a, b, c], entries [c] and tags [a] give [c, a, b]. The membership
            // test is case-sensitive, while the map keys below are lower-cased.
            case 5:
                app.db.tasks.ListBundle2 listBundle2 = (app.db.tasks.ListBundle2) obj;
                java.util.List list3 = listBundle2.entries;
                java.util.List list4 = (java.util.List) obj5;
                // A null owner list yields an empty suggestion list, because both the filter and
                // the final addAll draw on it.
                if (list4 == null) {
                    list4 = new java.util.ArrayList();
                }
                java.util.HashSet hashSet = new java.util.HashSet(list4);
                java.util.LinkedHashSet linkedHashSet = new java.util.LinkedHashSet();
                java.util.List list5 = listBundle2.tags;
                java.util.Iterator it2 = java.util.Arrays.asList(list3, list5).iterator();
                while (it2.hasNext()) {
                    java.util.List<String> list6 = (java.util.List) it2.next();
                    if (list6 != null) {
                        for (String str2 : list6) {
                            if (hashSet.contains(str2)) {
                                linkedHashSet.add(str2);
                            }
                        }
                    }
                }
                linkedHashSet.addAll(list4);
                java.util.List arrayList2 = new java.util.ArrayList(linkedHashSet);
                java.util.HashMap map = new java.util.HashMap();
                app.db.tasks.AccountGroup accountGroup = listBundle2.source;
                // One int is chosen for all tags from the bundle's source, with four outcomes: no
                // source, sourceKey "favorites", an auto source, or anything else. The favorites
                // value is the same one entries receive below.
                int i5 = accountGroup == null ? 2131230929 : "favorites".equals(accountGroup.sourceKey) ? 2131230925 : accountGroup.auto ? 2131230867 : 2131230893;
                java.util.Iterator it3 = list5 == null ? java.util.Collections.emptyIterator() : list5.iterator();
                while (it3.hasNext()) {
                    map.put(((String) it3.next()).toLowerCase(java.util.Locale.ROOT), Integer.valueOf(i5));
                }
                // Entries are written after tags, so a name present in both, compared lower-cased,
                // ends up with the entries' value.
                Iterator it4 = list3 == null ? java.util.Collections.emptyIterator() : list3.iterator();
                while (it4.hasNext()) {
                    map.put(((String) it4.next()).toLowerCase(java.util.Locale.ROOT), Integer.valueOf(2131230925));
                }
                // A single adapter instance is shared by every field in data. An empty field array
                // configures nothing.
                app.ui.callbacks.MapIconAdapter mapIconAdapter = new app.ui.callbacks.MapIconAdapter((android.content.Context) obj4, arrayList2, map, (Map) obj2);
                android.widget.AutoCompleteTextView[] autoCompleteTextViewArr = (android.widget.AutoCompleteTextView[]) obj3;
                int length = autoCompleteTextViewArr.length;
                while (i < length) {
                    android.widget.AutoCompleteTextView autoCompleteTextView = autoCompleteTextViewArr[i];
                    app.biometric.util.TextViewHelper.configureDropDown(autoCompleteTextView, mapIconAdapter);
                    r0_2.G(autoCompleteTextView, app.ui.callbacks.BackupChoice.RESTORE);
                    i++;
                }
                break;
            // Builds receipt entries from the list in name, using labels derived from the
            // delivered map, and splits them into local and remote parts. The combined list puts
            // local entries first. The local count passed to startExport is the index where remote
            // entries begin, so two local and three remote entries give five items with remote
            // ones at indices 2 to 4.
            case 7:
                Map map2 = (Map) obj;
                app.ui.callbacks.ReceiptExporter receiptExporter = (app.ui.callbacks.ReceiptExporter) obj5;
                HashMap hashMapBuildActionLabels = receiptExporter.buildActionLabels(map2);
                java.util.ArrayList arrayListBuildEntries = app.receipt.ReceiptEntries.buildEntries((java.util.List) obj4, hashMapBuildActionLabels);
                app.storage.ConfigBuilder configBuilderSplit = app.storage.ConfigBuilder.partition(receiptExporter.activity, arrayListBuildEntries);
                app.receipt.ReceiptResult receiptResult = (app.receipt.ReceiptResult) obj2;
                // fileName is set before startExport is called.
                receiptExporter.fileName = receiptResult.fileName;
                java.util.ArrayList arrayList3 = configBuilderSplit.localEntries;
                java.util.ArrayList arrayList4 = new java.util.ArrayList(arrayList3.size() + configBuilderSplit.remoteEntries.size());
                arrayList4.addAll(arrayList3);
                arrayList4.addAll(configBuilderSplit.remoteEntries);
                receiptExporter.startExport((android.net.Uri) obj3, arrayList4, receiptResult.compact, arrayList3.size(), true);
                break;
            // Hands the delivered list to the repository's executor instead of processing it in
            // this callback.
            case 9:
                java.util.List list7 = (java.util.List) obj;
                app.db.tasks.TransactionRepository transactionRepository = (app.db.tasks.TransactionRepository) obj5;
                transactionRepository.executor.execute(new app.ui.callbacks.DispatchRunnable((f.m_2) obj4, (java.util.List) obj2, list7, (android.view.Window) obj3, transactionRepository, 7));
                break;
            // Offers a choice among the delivered booking records. An empty list shows a toast
            // built from the text in name. Otherwise a dialog lists one label per record, and its
            // click listener receives the list, the context, the string in data and the listener
            // in extra.
            default:
                java.util.List<app.db.tasks.BookingRecord> list8 = (java.util.List) obj;
                boolean zIsEmpty = list8.isEmpty();
                android.content.Context context = (f.m_2) obj5;
                String str3 = (String) obj4;
                if (!zIsEmpty) {
                    String str4 = list8.get(0).title;
                    Iterator<app.db.tasks.BookingRecord> it5 = list8.iterator();
                    boolean z = false;
                    // Stops at the first record whose title differs from the first record's. z
                    // ends true only if at least two titles differ, so titles [A, A, B] give
                    // labels "tag  ·  title", while [A, A] give just the tags.
                    while (true) {
                        if (!it5.hasNext()) {
                            break;
                        } else if (!it5.next().title.equals(str4)) {
                            z = true;
                            break;
                        }
                    }
                    // show the title next to each entry only when the titles differ
                    CharSequence[] charSequenceArr = new CharSequence[list8.size()];
                    while (i < list8.size()) {
                        app.db.tasks.BookingRecord bookingRecord = list8.get(i);
                        charSequenceArr[i] = z ? bookingRecord.tag + "  ·  " + bookingRecord.title : bookingRecord.tag;
                        i++;
                    }
                    app.ui.callbacks.ThemedDialogBuilder themedDialogBuilder = new app.ui.callbacks.ThemedDialogBuilder(context);
                    themedDialogBuilder.message = context.getString(de.obrevik.ausgaben.R.string.statement_pick_security, str3);
                    themedDialogBuilder.setItems(charSequenceArr, new app.ui.callbacks.ActionClickListener2(list8, context, (String) obj2, (app.db.tasks.ValueListener) obj3, 5));
                    themedDialogBuilder.setNegativeAction(de.obrevik.ausgaben.R.string.cancel, null);
                    themedDialogBuilder.show();
                } else {
                    // Duration 1 is Toast.LENGTH_LONG.
                    android.widget.Toast.makeText(context, context.getString(de.obrevik.ausgaben.R.string.statement_no_security, str3), 1).show();
                }
                break;
        }
    }

    /**
     * Handles the confirm result for the transaction in extra. false, or text that does not parse
     * to a non-negative cent amount, shows an invalid-amount toast and returns early, leaving the
     * dialog in data[0] showing. A blank field queues a SaveTask2, and a valid amount queues a
     * BookingSaver carrying those cents. Both are submitted to the import service's executor, and
     * only then is the dialog dismissed.
     */
    @Override
    public void onConfirm(boolean z) {
        de.obrevik.ausgaben.ui.SecurityHistoryActivity securityHistoryActivity = (de.obrevik.ausgaben.ui.SecurityHistoryActivity) this.owner;
        if (!z) {
            android.widget.Toast.makeText(securityHistoryActivity, de.obrevik.ausgaben.R.string.budget_invalid_amount, 0).show();
            return;
        }
        com.google.android.material.textfield.TextInputEditText textInputEditText = (com.google.android.material.textfield.TextInputEditText) this.name;
        // A null Editable counts as empty, and trimming sends a whitespace-only field down the
        // empty path.
        String strTrim = textInputEditText.getText() == null ? "" : textInputEditText.getText().toString().trim();
        boolean zIsEmpty = strTrim.isEmpty();
        app.db.tasks.Transaction transaction = (app.db.tasks.Transaction) this.extra;
        if (zIsEmpty) {
            app.db.tasks.TransactionRepository transactionRepository = securityHistoryActivity.repository;
            String str = securityHistoryActivity.accountName;
            String str2 = securityHistoryActivity.categoryName;
            long j = transaction.date;
            String str3 = transaction.type;
            double d = transaction.amount;
            app.task.DispatchTask dispatchTask = new app.task.DispatchTask(22, securityHistoryActivity);
            app.export.ExpenseHelper expenseHelper = transactionRepository.importService;
            ((ExecutorService) expenseHelper.listener).execute(new app.db.tasks.SaveTask2(expenseHelper, str, str2, j, str3, d, dispatchTask));
        } else {
            Long lParseCents = app.dialog.support.DataCursor.parseCents(strTrim);
            // A null result from parseCents and a negative amount are both rejected, while zero is
            // accepted.
            if (lParseCents != null && lParseCents.longValue() >= 0) {
                app.db.tasks.TransactionRepository transactionRepository2 = securityHistoryActivity.repository;
                String str4 = securityHistoryActivity.accountName;
                String str5 = securityHistoryActivity.categoryName;
                long j2 = transaction.date;
                String str6 = transaction.type;
                double d = transaction.amount;
                long jLongValue = lParseCents.longValue();
                app.task.DispatchTask dispatchTask2 = new app.task.DispatchTask(22, securityHistoryActivity);
                app.export.ExpenseHelper expenseHelper2 = transactionRepository2.importService;
                ((ExecutorService) expenseHelper2.listener).execute(new app.db.tasks.BookingSaver(expenseHelper2, str4, str5, j2, str6, d, jLongValue, dispatchTask2));
            } else {
                android.widget.Toast.makeText(securityHistoryActivity, de.obrevik.ausgaben.R.string.budget_invalid_amount, 0).show();
                return;
            }
        }
        f.j_2 dialog = ((f.j_2[]) this.data)[0];
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Imports the payloads in extra inside one database transaction, and ExecutorTask writes the
     * import count into iArr, whose value becomes the result. If that transaction throws, -1 is
     * returned before the finally block is entered, so the ids in data are not marked done.
     * Otherwise each hidden payload with reply state 0 is matched against transaction templates,
     * and any match is saved in a second transaction. The finally block then marks every id in
     * data done for this install and purges expired buffer rows, logging rather than throwing if
     * that fails.
     */
    @Override
    public Object run() {
        Object obj;
        java.util.ArrayList arrayList = (java.util.ArrayList) this.extra;
        long[] jArr = (long[]) this.data;
        app.db.tasks.TransactionRepository transactionRepository = ((de.obrevik.ausgaben.ui.NotificationBatchActivity) this.owner).repository;
        android.content.Context context = (android.content.Context) this.name;
        app.rules.NumberFormatting numberFormattingCreateSettingsStore = app.biometric.util.TextViewHelper.createSettingsStore(context);
        String profileKey = new I3.AppSettings(context).getProfileKey();
        // A one-element array, so the task run inside the transaction can hand its count back.
        int[] iArr = {0};
        try {
            app.notify.ExecutorTask executorTask = new app.notify.ExecutorTask(arrayList, iArr, transactionRepository, profileKey, 0);
            transactionRepository.database.runInTransaction(executorTask);
        } catch (RuntimeException e3) {
            return -1;
        }
        try {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                app.notify.NotificationPayload notificationPayload = (app.notify.NotificationPayload) it.next();
                if (notificationPayload.hidden && notificationPayload.getReplyState() == 0) {
                    // A failure while learning from one payload is logged and skipped, so the
                    // remaining payloads are still processed.
                    try {
                        app.db.tasks.AccountDao notificationMatchCandidate = new app.db.tasks.AccountDao(notificationPayload.packageName, notificationPayload.title, notificationPayload.text, numberFormattingCreateSettingsStore);
                        app.rules.TransactionCandidate transactionCandidateMatchTransaction = app.rules.TransactionMatcher.matchTransaction(notificationMatchCandidate, notificationPayload.readyAt, notificationPayload.clearable, notificationPayload.subText, notificationPayload.summary);
                        // When matchTransaction returns null, nothing is saved for this payload.
                        if (transactionCandidateMatchTransaction != null) {
                            app.io.FontGlyphMapper fontGlyphMapper = transactionRepository.fontGlyphMapper;
                            Object obj2 = ((app.db.tasks.AnalysisExtraDao) fontGlyphMapper.emptyMap).database;
                            AppDatabase appDatabase = (AppDatabase) obj2;
                            app.db.tasks.TaskRunnable taskRunnable = new app.db.tasks.TaskRunnable(fontGlyphMapper, 25, transactionCandidateMatchTransaction);
                            appDatabase.runInTransaction(taskRunnable);
                            // Called after runInTransaction returns, outside that transaction.
                            fontGlyphMapper.saveKnownApps();
                        }
                    } catch (RuntimeException e) {
                        android.util.Log.w("NotificationRunner", "Vorlage aus Benachrichtigung nicht gelernt", e);
                    }
                }
            }
            obj = java.lang.Integer.valueOf(iArr[0]);
        } finally {
            java.util.ArrayList arrayList2 = new java.util.ArrayList();
            // Boxes every id from data, matched or not, for markDone.
            for (long j2 : jArr) {
                arrayList2.add(java.lang.Long.valueOf(j2));
            }
            try {
                app.notify.NotificationBufferDb.getInstance(context).markDone(app.biometric.util.TextViewHelper.getInstallId(context), arrayList2);
                app.notify.NotificationBufferDb.purgeExpired(context);
            } catch (RuntimeException e2) {
                android.util.Log.w("NotificationRunner", "Benachrichtigungen nicht als erledigt vermerkt", e2);
            }
        }
        return obj;
    }
}
