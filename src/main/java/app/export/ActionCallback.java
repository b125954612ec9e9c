/*
 * Bundles many small callbacks into one class: each instance carries a kind number and two untyped
 * slots, primary and secondary, and whichever interface method gets invoked casts those slots to
 * the types its case needs. accept and run switch on kind, so the kind given to the constructor
 * must match the slot types the chosen branch casts, or a ClassCastException follows. The other
 * methods never read kind: they format a slider value, stream a remote SMB file into memory,
 * forward a check state, react to a budget-amount check and take a picked location. Kind 11 of run
 * turns buffered notifications into booking payloads by matching rules, settling amount, label and
 * a foreign currency, then looking up matching transactions and transfers in the repository.
 */
package app.export;

import app.export.ExportCallback;
import app.biometric.util.TextViewHelper;
import app.db.tasks.AccountDao;
import app.db.tasks.AccountGroup;
import app.db.tasks.AccountProvider;
import app.db.tasks.CallbackStep;
import app.db.tasks.CoordinateSet;
import app.db.tasks.EntryDraft;
import app.db.tasks.LoadBookingsTask;
import app.db.tasks.ParseState;
import app.db.tasks.Record;
import app.db.tasks.Row;
import app.db.tasks.AnalysisExtraDao;
import app.db.tasks.InsertTask;
import app.db.tasks.AccountEntry2;
import app.db.tasks.Task;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import eventbus.EventBus;
import geo.GeoUtils;
import app.http.ShareFunction;
import app.http.ShareOperation;
import app.io.MultiHolder;
import app.io.FontGlyphMapper;
import app.notify.BufferedNotification;
import app.notify.NotificationBufferDb;
import app.notify.NotificationPayload;
import app.notify.PriceTextParser;
import app.text.CurrencyCodes;
import app.parse.FileReader2;
import options.ImportOptions;
import parsing.NumberParser;
import app.rules.MatchResult;
import app.rules.NumberFormatting;
import app.rules.TransactionCandidate;
import I3.AppSettings;
import I3.ChartColors;
import app.storage.ConfigBuilder;
import app.text.Lists;
import app.ui.callbacks.AccountDialogShowListener;
import app.ui.callbacks.AccountManageCallback2;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.CheckedChangeListener;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.DeleteConfirmListener;
import app.ui.callbacks.DialogActions;
import app.ui.callbacks.FlagDialogClickListener;
import app.ui.callbacks.LocationFieldHolder;
import app.ui.callbacks.LongFormatter;
import app.ui.callbacks.PendingStatement;
import app.ui.callbacks.PriceRangeBinder;
import app.ui.callbacks.ProfileMultiChoiceListener;
import app.ui.callbacks.ReceiptExporter;
import app.ui.callbacks.ReloadCallback;
import app.ui.callbacks.SaveActionTask;
import app.ui.callbacks.StatementBatchFailRunnable;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.ValueCallback;
import app.util2.AppUtils;
import app.widget.WidgetProviderBase;

import com.hierynomus.msdtyp.AccessMask;
import f.f_2;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.AliasEditActivity;
import de.obrevik.ausgaben.ui.BalanceActivity;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.BudgetActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.NotificationBatchActivity;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.StatementBatchActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;

/**
 * The meaning of each slot is fixed per kind, so a new use needs a new kind number handled in
 * accept or run, with the constructor arguments stored in the order that branch casts them.
 */
public final class ActionCallback implements ShareFunction, ShareOperation, ValueListener, u1.g, ValueCallback, ActivityResultCallback, Task {
    /**
     * Selects the branch in accept and run. Kinds not listed in accept end up in its default
     * branch, and kinds not listed in run end up in run's rule-saving default.
     */
    public final int kind;
    /**
     * Second argument of the branch; its type depends on kind, e.g. a Long for kind 6, a
     * repository for kinds 11 and 14, a record for kind 2.
     */
    public final Object secondary;
    /**
     * First argument of the branch; for most kinds the screen or object the result is delivered
     * to.
     */
    public final Object primary;

    /**
     * Stores a String as primary, used where a branch reads primary as a key or as the label
     * posted when checked.
     */
    public ActionCallback(int kind, Object secondary, String primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Fixes kind at 0 and keeps the string array as secondary, whose first element onChecked posts
     * when the box is unchecked.
     */
    public ActionCallback(ExportCallback exportCallback, String primary, String[] secondary) {
        this.kind = 0;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Argument order differs from the first constructor: primary comes first here, then kind.
     */
    public ActionCallback(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Turns a raw slider position into a display string: FileReader2.stepToValue maps the float
     * onto the binder's step table, and the resulting long is handed to the formatter held in
     * secondary.
     */
    @Override
    public String a(float value) {
        long stepValue = FileReader2.stepToValue(((PriceRangeBinder) this.primary).steps, value);
        return ((LongFormatter) this.secondary).format(stepValue);
    }

    // Reads the whole remote file, reporting progress to the optional listener.
    @Override
    public Object execute2(DiskShare diskShare) throws IOException {
        // The path comes from primary; secondary holds the optional progress listener.
        String path = (String) this.primary;
        // Stays -1 when the size query throws, so listeners get -1 as the total for files whose
        // size could not be read, and the read still goes ahead.
        long totalSize = -1L;
        try {
            // The end-of-file position from the standard file information is the byte length used
            // as the progress total.
            totalSize = diskShare.getFileInformation(path).getStandardInformation().getEndOfFile();
        } catch (Exception unused) {
        }
        // Opens for reading only and allows every share mode for other clients; FILE_OPEN requires
        // the file to exist. try-with-resources closes the stream and the file even when a read
        // throws.
        try (File file = diskShare.openFile(path, EnumSet.of(AccessMask.GENERIC_READ), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
             InputStream inputStream = file.getInputStream()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks, and a read may return fewer bytes. Example: a 20000-byte
            // file read in full chunks produces progress calls at 8192, 16384 and 20000 bytes.
            byte[] buffer = new byte[8192];
            long bytesRead = 0L;
            int read;
            // Reading ends on the first result that is not positive, which covers -1 at end of
            // stream as well as 0.
            while ((read = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, read);
                bytesRead += (long) read;
                // The listener is checked on every chunk and skipped when null, so the transfer
                // also works without progress reporting.
                ImportOptions importOptions = (ImportOptions) this.secondary;
                if (importOptions != null) {
                    importOptions.onProgress(bytesRead, totalSize);
                }
            }
            // Returns the whole content as one byte array, so memory use grows with the file size.
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * Posts the primary string when checked, otherwise the first string of the secondary array,
     * with 0 as the second argument in both cases.
     */
    @Override
    public void onChecked(boolean z) {
        KmyExporter.postProgress(z ? (String) this.primary : ((String[]) this.secondary)[0], 0);
    }

    @Override
    public void accept(Object obj) {
        // Each case casts obj and both slots to the types its caller stored; obj is the value
        // delivered by the operation this callback was registered for.
        switch (this.kind) {
            case 2: {
                // Kind 2: primary is the account screen, secondary the account record, obj the
                // list of account groups.
                AccountManageActivity accountManageActivity = (AccountManageActivity) this.primary;
                // Only open groups (and the favourites) are offered as targets; closed groups are dropped here.
                ArrayList openGroups = new ArrayList<>();
                // Keeps each group whose auto flag is false, plus any group whose source key is
                // "favorites" even when auto is set.
                for (AccountGroup accountGroup : (List<AccountGroup>) obj) {
                    if (!accountGroup.auto || "favorites".equals(accountGroup.sourceKey)) {
                        openGroups.add(accountGroup);
                    }
                }
                // A closed account stays deletable regardless of the cache; an open one becomes
                // non-deletable once itemCache holds a non-zero count for its label. Example: an
                // open account with cached 4 gives false; a missing entry counts as 0 and gives
                // true.
                Record record = (Record) this.secondary;
                boolean deletable = true;
                if (!record.closed) {
                    Long cached = (Long) accountManageActivity.itemCache.get(record.label);
                    if ((cached == null ? 0L : cached.longValue()) != 0L) {
                        deletable = false;
                    }
                }
                TransactionRepository transactionRepository = accountManageActivity.helper;
                String name = record.label;
                // The callback gets the screen, the record, the filtered groups and the deletable
                // flag, and is passed into the background task together with the account label.
                AccountManageCallback2 accountManageCallback2 = new AccountManageCallback2(accountManageActivity, record, openGroups, deletable);
                // The task, created with kind 27, is queued on the ExecutorService stored in the
                // backup service's third slot.
                EventBus eventBus = transactionRepository.backupService;
                ((ExecutorService) eventBus.third).execute(new BackgroundTask(eventBus, name, accountManageCallback2, 27));
                return;
            }
            case 3: {
                // Kind 3: obj holds the computed amounts, primary the key the request was made
                // for, secondary the alias screen.
                long[] amounts = (long[]) obj;
                AliasEditActivity aliasEditActivity = (AliasEditActivity) this.secondary;
                // Rebuilds the key from the current input: the trimmed alias lower-cased in the
                // root locale, then "|", then the selected type value, e.g. " Rent " with type
                // value t gives "rent|t". The root locale keeps lower-casing independent of the
                // device language.
                String key = AliasEditActivity.getTrimmedText(aliasEditActivity.aliasInput).toLowerCase(Locale.ROOT) + "|" + aliasEditActivity.getSelectedTypeValue();
                // Results for a key that no longer matches the input are dropped, so a late answer
                // cannot overwrite bands computed for newer text.
                if (((String) this.primary).equals(key)) {
                    // A null result becomes an empty array, so updateBandLabels never sees null.
                    aliasEditActivity.amounts = amounts == null ? new long[0] : amounts;
                    aliasEditActivity.updateBandLabels();
                }
                return;
            }
            case 5: {
                BalanceActivity balanceActivity = (BalanceActivity) this.primary;
                // obj is the section order array; it is stored before the reload is queued.
                balanceActivity.sectionOrder = (int[]) obj;
                TransactionRepository transactionRepository = balanceActivity.balanceLoader;
                AccountGroup accountGroup = (AccountGroup) this.secondary;
                // Without a selected group, account id 0 is passed.
                long accountId = accountGroup != null ? accountGroup.id : 0L;
                ReloadCallback reloadCallback = new ReloadCallback(balanceActivity, 4);
                // LoadBookingsTask of kind 1 runs on the repository executor and reports through a
                // ReloadCallback of kind 4 bound to the balance screen.
                transactionRepository.executor.execute(new LoadBookingsTask(transactionRepository, accountId, reloadCallback, 1));
                return;
            }
            // Kind 6: obj is the parsed booking and secondary a Long, both handed straight to
            // startBatchBooking.
            case 6: {
                ((BookingEditActivity) this.primary).startBatchBooking((ParseState) obj, (Long) this.secondary);
                return;
            }
            case 7: {
                List<EntryDraft> drafts = (List) obj;
                ParseState parseState = (ParseState) this.primary;
                // Children are always replaced by a new list, so earlier rows are dropped even
                // when obj is null; the UI runnable in secondary runs afterwards in every case.
                parseState.children = new ArrayList<>();
                if (drafts != null) {
                    for (EntryDraft entryDraft : drafts) {
                        // Each draft becomes a Row with id 0, keeping its label, amount in cents
                        // and flag.
                        parseState.children.add(new Row(0L, entryDraft.label, entryDraft.amountCents, entryDraft.flag));
                    }
                }
                ((UiRunnable) this.secondary).run();
                return;
            }
            case 12: {
                // obj is the saved count: negative means the save failed, zero means nothing was
                // saved, positive is the number of entries saved.
                Integer savedCount = (Integer) obj;
                NotificationBatchActivity notificationBatchActivity = (NotificationBatchActivity) this.primary;
                Context context = (Context) this.secondary;
                if (savedCount.intValue() < 0) {
                    // Clearing saving allows another attempt; the list is refreshed only while the
                    // activity is neither finishing nor destroyed.
                    notificationBatchActivity.saving = false;
                    // Toast duration 1 is the long duration.
                    Toast.makeText(context, R.string.statement_batch_save_failed, 1).show();
                    if (!notificationBatchActivity.isFinishing() && !notificationBatchActivity.isDestroyed()) {
                        notificationBatchActivity.refreshList();
                    }
                } else {
                    // Zero saved skips the toast, the broadcast and the widget update, but the
                    // screen still closes.
                    if (savedCount.intValue() > 0) {
                        Toast.makeText(context, notificationBatchActivity.getString(R.string.notify_batch_saved, savedCount), 1).show();
                        // The bookings-changed broadcast is limited to this app's own package; the
                        // widget update broadcast follows it.
                        context.sendBroadcast(new Intent("de.obrevik.ausgaben.BOOKINGS_CHANGED").setPackage(context.getPackageName()));
                        WidgetProviderBase.sendUpdateBroadcast(context);
                    }
                    notificationBatchActivity.finish();
                }
                return;
            }
            case 14: {
                // Kind 14: obj is the list of notification rules, primary the hosting activity,
                // secondary the repository handed to each delete listener.
                List<TransactionCandidate> candidates = (List) obj;
                f.m_2 activity = (f.m_2) this.primary;
                // The whole branch is skipped when the activity is finishing or destroyed, since
                // no dialog can be shown there.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Packages seen earlier come from the private "notify_seen_apps" preferences,
                    // an empty set when unset; the currently enabled apps are added to them.
                    Set seenApps = activity.getApplicationContext().getSharedPreferences("notify_seen_apps", 0).getStringSet("seen", Collections.emptySet());
                    TreeSet knownApps = new TreeSet<>(seenApps);
                    knownApps.addAll(AppUtils.getNotifyApps(activity));
                    TreeSet packages = new TreeSet<>((Collection) knownApps);
                    HashMap rulesByPackage = new HashMap<>();
                    // Each rule's payee is added as a package and its label recorded under it;
                    // TreeSets keep the packages and each package's labels sorted and without
                    // duplicates. Example: rules (pkgA, Rent) and (pkgA, Bonus) give pkgA mapped
                    // to [Bonus, Rent].
                    for (TransactionCandidate candidate : candidates) {
                        packages.add(candidate.payee);
                        String payee = candidate.payee;
                        Set labels = (Set) rulesByPackage.get(payee);
                        if (labels == null) {
                            labels = new TreeSet<>();
                            rulesByPackage.put(payee, labels);
                        }
                        labels.add(candidate.label);
                    }
                    // The list fixes the row order; index i ties each row to checked[i],
                    // changed[i] and the package handed to DialogActions.
                    ArrayList packageList = new ArrayList<>(packages);
                    // With no package at all, only an information dialog with an OK button is
                    // shown.
                    if (packageList.isEmpty()) {
                        ThemedDialogBuilder emptyDialogBuilder = new ThemedDialogBuilder(activity);
                        emptyDialogBuilder.setTitle(R.string.notify_apps_button);
                        emptyDialogBuilder.setMessage(R.string.notify_apps_none);
                        emptyDialogBuilder.setPositiveButton(android.R.string.ok, null);
                        emptyDialogBuilder.show();
                    } else {
                        HashSet enabledApps = AppUtils.getNotifyApps(activity);
                        // One-element holder so listeners created before the dialog exists can
                        // reach it once it is created at the end.
                        f.j_2[] dialogHolder = new f.j_2[1];
                        boolean[] checked = new boolean[packageList.size()];
                        boolean[] changed = new boolean[packageList.size()];
                        LinearLayout linearLayout = new LinearLayout(activity);
                        linearLayout.setOrientation(1);
                        // 16dp converted to pixels, e.g. density 2.75 gives 44 px and a half
                        // padding of 22 px; left gets the full value, top and right the half,
                        // bottom none.
                        int padding = Math.round(activity.getResources().getDisplayMetrics().density * 16.0F);
                        int halfPadding = padding / 2;
                        linearLayout.setPadding(padding, halfPadding, halfPadding, 0);
                        for (int i = 0; i < packageList.size(); i++) {
                            String packageName = (String) packageList.get(i);
                            String appLabel = CallbackStep.appLabel(activity, packageName);
                            View rowView = activity.getLayoutInflater().inflate(R.layout.item_notify_app, linearLayout, false);
                            CompoundButton checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
                            // The initial state is written into checked[i] and the checkbox in one
                            // step; CheckedChangeListener is given both arrays and the row index.
                            checkBox.setChecked(checked[i] = enabledApps.contains(packageName));
                            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(checked, i, changed));
                            // The row text gets an ActionClickListener3 of kind 13 that receives
                            // this row's checkbox.
                            rowView.findViewById(R.id.row_text).setOnClickListener(new ActionClickListener3(13, checkBox));
                            ((TextView) rowView.findViewById(R.id.app_name)).setText(appLabel);
                            TextView rulesText = (TextView) rowView.findViewById(R.id.rules_text);
                            View deleteButton = rowView.findViewById(R.id.btn_delete);
                            View editButton = rowView.findViewById(R.id.btn_edit);
                            Set rules = (Set) rulesByPackage.get(packageName);
                            // Held in a one-element array so the delete listener can change it
                            // after the row is built.
                            boolean[] hasRules = {rules != null};
                            // Rule text and the edit button are made visible only for packages
                            // that have rules; the edit listener gets the dialog holder and the
                            // package.
                            if (rules != null) {
                                rulesText.setText(activity.getString(R.string.notify_rules_for, TextUtils.join(", ", rules)));
                                rulesText.setVisibility(0);
                                editButton.setVisibility(0);
                                editButton.setOnClickListener(new ClickHandler(dialogHolder, activity, packageName, 4));
                            }
                            deleteButton.setVisibility(0);
                            // The delete button is always visible; its content description depends
                            // on whether the package had rules when the row was built.
                            deleteButton.setContentDescription(activity.getString(hasRules[0] ? R.string.notify_rules_delete : R.string.notify_app_remove));
                            TransactionRepository transactionRepository = (TransactionRepository) this.secondary;
                            // The delete listener receives every view, array and index of this
                            // row, plus the app label and the repository.
                            deleteButton.setOnClickListener(new DeleteConfirmListener(hasRules, activity, appLabel, transactionRepository, packageName, rulesText, editButton, deleteButton, checked, i, changed, rowView));
                            linearLayout.addView(rowView);
                        }
                        ScrollView scrollView = new ScrollView(activity);
                        scrollView.addView(linearLayout);
                        ThemedDialogBuilder dialogBuilder = new ThemedDialogBuilder(activity);
                        dialogBuilder.setTitle(R.string.notify_apps_button);
                        // The scroll view is stored both in the builder's customView and in the t
                        // field of the source params object.
                        dialogBuilder.customView = scrollView;
                        ((f_2) dialogBuilder.source).t = scrollView;
                        // OK passes the final checked states and the package list to DialogActions
                        // of kind 4; cancel has no listener.
                        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogActions(checked, packageList, activity, 4));
                        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                        (dialogHolder[0] = dialogBuilder.create()).show();
                    }
                }
                return;
            }
            case 15: {
                Map usage = (Map) obj;
                // Kind 15: obj is a usage map passed on to the show listener, primary the settings
                // screen, secondary the account records.
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) this.primary;
                List accounts = (List) this.secondary;
                boolean[] selected = new boolean[accounts.size()];
                // One-slot array shared by the multi-choice listener and the show listener.
                Runnable[] runnables = new Runnable[1];
                ThemedDialogBuilder dialogBuilder = new ThemedDialogBuilder(profileSettingsActivity, 0);
                dialogBuilder.setTitle(R.string.account_manage_choose);
                String[] lines = new String[accounts.size()];
                for (int i = 0; i < accounts.size(); i++) {
                    Record record = (Record) accounts.get(i);
                    // Each line joins the account name with its active or closed status; records
                    // of kind 7 have their label wrapped in the depot-marker string first.
                    String status = profileSettingsActivity.getString(record.closed ? R.string.account_status_closed : R.string.account_status_active);
                    String name = record.kind == 7 ? profileSettingsActivity.getString(R.string.account_status_depot_marker, record.label) : record.label;
                    lines[i] = profileSettingsActivity.getString(R.string.account_status_line, name, status);
                }
                ProfileMultiChoiceListener profileMultiChoiceListener = new ProfileMultiChoiceListener(selected, runnables);
                // The item lines, the listener, the initial selection (all false) and a true flag
                // go straight into the builder's source params object.
                f_2 params = (f_2) dialogBuilder.source;
                params.q = lines;
                params.y = profileMultiChoiceListener;
                params.u = selected;
                params.v = true;
                // Neutral and positive buttons get no listener here; the dialog, the selection,
                // the runnable slot, the accounts and the usage map go to
                // AccountDialogShowListener, which is called when the dialog is shown.
                dialogBuilder.setNeutralButton(R.string.account_close, null);
                dialogBuilder.setPositiveButton(R.string.delete, null);
                f.j_2 dialog = dialogBuilder.create();
                dialog.setOnShowListener(new AccountDialogShowListener(profileSettingsActivity, dialog, runnables, accounts, selected, usage));
                dialog.show();
                return;
            }
            case 16: {
                // Kind 16: obj maps receipts, primary is the exporter, secondary the list the
                // entries are built from.
                Map receipts = (Map) obj;
                ReceiptExporter receiptExporter = (ReceiptExporter) this.primary;
                HashMap actionLabels = receiptExporter.buildActionLabels(receipts);
                ArrayList collectedEntries = app.receipt.ReceiptEntries.buildEntries((ArrayList) this.secondary, actionLabels);
                MainActivity mainActivity = receiptExporter.activity;
                // ConfigBuilder.partition splits the collected entries into local and remote ones.
                ConfigBuilder partition = ConfigBuilder.partition(mainActivity, collectedEntries);
                ArrayList localEntries = partition.localEntries;
                int localSize = localEntries.size();
                ArrayList remoteEntries = partition.remoteEntries;
                // Local entries come first, then remote ones, and selectedCount is the local
                // count. Example: 3 local and 2 remote give 5 entries with selectedCount 3.
                ArrayList allEntries = new ArrayList<>(remoteEntries.size() + localSize);
                allEntries.addAll(localEntries);
                allEntries.addAll(remoteEntries);
                receiptExporter.entries = allEntries;
                receiptExporter.selectedCount = localEntries.size();
                // With nothing remote, download is set and the save starts at once without asking.
                if (remoteEntries.isEmpty()) {
                    receiptExporter.download = true;
                    receiptExporter.launchSave();
                } else {
                    int localCount = localEntries.size();
                    int remoteCount = remoteEntries.size();
                    StringBuilder sb = new StringBuilder();
                    // The question is formatted with the local and remote counts, followed by a
                    // note that downloading takes time.
                    sb.append(receiptExporter.format2(R.string.receipt_download_ask, localCount, remoteCount));
                    sb.append("\n\n");
                    sb.append(receiptExporter.format2(R.string.receipt_download_takes_time));
                    // The metered warning is appended only when the active network's capabilities
                    // lack capability 11; with no connectivity service, no active network or no
                    // capabilities, nothing is added.
                    ConnectivityManager connectivityManager = (ConnectivityManager) mainActivity.getApplicationContext().getSystemService("connectivity");
                    if (connectivityManager != null) {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            if (networkCapabilities != null && !networkCapabilities.hasCapability(11)) {
                                sb.append("\n\n");
                                sb.append(receiptExporter.format2(R.string.receipt_download_metered));
                            }
                        }
                    }
                    ThemedDialogBuilder dialogBuilder = new ThemedDialogBuilder(mainActivity);
                    dialogBuilder.setTitle(R.string.receipt_export_title);
                    f_2 params = (f_2) dialogBuilder.source;
                    params.f = sb.toString();
                    // Download all uses FlagDialogClickListener flag 0; the third button, set
                    // through params k and l, offers local only with flag 1; cancel does nothing.
                    dialogBuilder.setPositiveButton(R.string.receipt_download_all, new FlagDialogClickListener(receiptExporter, 0));
                    params.k = receiptExporter.format2(R.string.receipt_download_local_only, localCount);
                    params.l = new FlagDialogClickListener(receiptExporter, 1);
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.show();
                }
                return;
            }
            case 18: {
                // Kind 18: saving starts at index 0 of the list in obj, with the fail runnable
                // from secondary.
                StatementBatchFailRunnable failRunnable = (StatementBatchFailRunnable) this.secondary;
                ((StatementBatchActivity) this.primary).saveFrom((List) obj, 0, failRunnable);
                return;
            }
            default: {
                // Default kind: obj holds one flag per statement in primary, matched by index, so
                // it must have at least as many entries as the list.
                boolean[] flags = (boolean[]) obj;
                ArrayList statements = (ArrayList) this.primary;
                for (int i = 0; i < statements.size(); i++) {
                    ((PendingStatement) statements.get(i)).hasExtra = flags[i];
                }
                // secondary is the activity used as context to start the batch screen with the
                // updated statements under "drafts".
                Context context = (f.m_2) this.secondary;
                Intent intent = new Intent(context, StatementBatchActivity.class);
                intent.putParcelableArrayListExtra("drafts", statements);
                context.startActivity(intent);
                return;
            }
        }
    }

    /**
     * An invalid amount shows a short toast and saves nothing; a valid one runs the save task held
     * in secondary.
     */
    @Override
    public void onAmountValidated(boolean z) {
        BudgetActivity budgetActivity = (BudgetActivity) this.primary;
        if (!z) {
            Toast.makeText(budgetActivity, R.string.budget_invalid_amount, 0).show();
        } else {
            ((SaveActionTask) this.secondary).run();
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        // Only a result code of -1 with data changes the field; a cancelled pick or missing data
        // leaves it as it was.
        LocationFieldHolder locationFieldHolder = (LocationFieldHolder) this.primary;
        if (result.getResultCode() == -1) {
            Intent intent = result.getData();
            if (intent != null) {
                // Missing extras default to 0.0.
                double latitude = intent.getDoubleExtra("lat", 0.0d);
                double longitude = intent.getDoubleExtra("lon", 0.0d);
                // Locale.US keeps the decimal separator a dot, e.g. 52.52 and 13.405 become
                // "52.520000, 13.405000".
                locationFieldHolder.locationText = String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
                locationFieldHolder.locationSet = true;
                // The screen to refresh is stored in the MultiHolder's value.
                MultiHolder multiHolder = (MultiHolder) this.secondary;
                ((BookingEditActivity) multiHolder.value).refreshLocationAndReceipts();
            }
        }
    }

    @Override
    public Object run() {
        // Each case returns the object the caller receives as the task result.
        switch (this.kind) {
            case 10: {
                // Kind 10: flags one notification payload against existing records and returns the
                // same payload instance.
                TransactionRepository transactionRepository = ((NotificationBatchActivity) this.primary).repository;
                NotificationPayload notificationPayload = (NotificationPayload) this.secondary;
                TextViewHelper.flagEntriesWithRecords(transactionRepository, Collections.singletonList(notificationPayload));
                return notificationPayload;
            }
            case 11: {
                // Builds booking drafts from buffered notifications of apps that have matching rules.
                Context context = (Context) this.primary;
                // Rules are reloaded first so the matching below sees the current rule set.
                TransactionRepository transactionRepository = (TransactionRepository) this.secondary;
                transactionRepository.fontGlyphMapper.reload();
                ArrayList rules = transactionRepository.fontGlyphMapper.getRules();
                NotificationBufferDb notificationBufferDb = NotificationBufferDb.getInstance(context);
                String installId = TextViewHelper.getInstallId(context);
                long currentTimeMillis = System.currentTimeMillis();
                ArrayList buffered;
                // The query runs while holding the buffer database's monitor; it selects entries
                // not yet marked done for this install id whose ready_at is not later than now.
                synchronized (notificationBufferDb) {
                    buffered = notificationBufferDb.queryBuffer("WHERE id NOT IN (SELECT entry_id FROM notification_done WHERE profile_id = ?) AND ready_at <= ? ",
                            new String[]{installId, String.valueOf(currentTimeMillis)});
                }
                // Only notifications from enabled apps go on.
                ArrayList notifications = CallbackStep.filterByApps(buffered, AppUtils.getNotifyApps(context));
                // The system zone is used later when all payloads are evaluated.
                ZoneId zoneId = ZoneId.systemDefault();
                NumberFormatting numberFormatting = TextViewHelper.createSettingsStore(context);
                ArrayList payloads = new ArrayList<>();
                // Per notification: collect the rules whose payee equals the app and skip the
                // notification if there are none, then fill a payload, match the rules, settle
                // amount and label, and look for a foreign currency.
                for (BufferedNotification bufferedNotification : (ArrayList<BufferedNotification>) notifications) {
                    ArrayList appRules = new ArrayList<>();
                    for (TransactionCandidate transactionCandidate : (ArrayList<TransactionCandidate>) rules) {
                        if (transactionCandidate.payee.equals(bufferedNotification.app)) {
                            appRules.add(transactionCandidate);
                        }
                    }
                    if (appRules.isEmpty()) {
                        continue;
                    }
                    // String fields start empty and arrays start with length 0, so fields not
                    // copied from the notification are empty rather than null.
                    NotificationPayload notificationPayload = new NotificationPayload();
                    notificationPayload.packageName = "";
                    notificationPayload.key = "";
                    notificationPayload.title = "";
                    notificationPayload.text = "";
                    notificationPayload.category = "";
                    notificationPayload.subText = "";
                    notificationPayload.bigText = "";
                    notificationPayload.summary = "";
                    notificationPayload.sortKey = "";
                    notificationPayload.shortcut = "";
                    notificationPayload.group = "";
                    notificationPayload.actions = new ArrayList<>();
                    notificationPayload.actionTimes = new long[0];
                    notificationPayload.actionFlags = new int[0];
                    notificationPayload.replyText = "";
                    notificationPayload.channel = "";
                    notificationPayload.id = bufferedNotification.id;
                    String packageName = notificationPayload.packageName = bufferedNotification.app;
                    notificationPayload.key = bufferedNotification.key;
                    long postTime = notificationPayload.postTime = bufferedNotification.time;
                    String title = notificationPayload.title = bufferedNotification.title;
                    String text = notificationPayload.text = bufferedNotification.text;
                    // category first holds the notification's coordinates; later an empty one is
                    // replaced with the default account.
                    notificationPayload.category = bufferedNotification.coords;
                    // lastUpdate starts as the post time and is the time passed to the transaction
                    // lookups.
                    notificationPayload.lastUpdate = postTime;
                    AccountDao accountDao = new AccountDao(packageName, title, text, numberFormatting);
                    ArrayList matches = new ArrayList<>();
                    for (TransactionCandidate transactionCandidate : (ArrayList<TransactionCandidate>) appRules) {
                        MatchResult matchResult = transactionCandidate.matchAgainst(accountDao);
                        if (matchResult != null) {
                            matches.add(matchResult);
                        }
                    }
                    // When any match comes from a rule with a non-empty reference, only those
                    // matches are kept; otherwise all matches remain.
                    ArrayList referencedMatches = new ArrayList<>();
                    for (MatchResult matchResult : (ArrayList<MatchResult>) matches) {
                        if (!matchResult.candidate.reference.isEmpty()) {
                            referencedMatches.add(matchResult);
                        }
                    }
                    if (!referencedMatches.isEmpty()) {
                        matches = referencedMatches;
                    }
                    String notificationText = bufferedNotification.text;
                    String notificationTitle = bufferedNotification.title;
                    // All matches must agree on amount and direction to be taken over.
                    boolean unanimous = false;
                    // Example: two matches of 1250 that are both outgoing agree; 1250 and 990 do
                    // not, and neither do equal amounts with different directions. No match at all
                    // counts as not unanimous.
                    if (!matches.isEmpty()) {
                        MatchResult firstMatch = (MatchResult) matches.get(0);
                        unanimous = true;
                        for (MatchResult matchResult : (ArrayList<MatchResult>) matches) {
                            if (matchResult.amount != firstMatch.amount || matchResult.candidate.incoming != firstMatch.candidate.incoming) {
                                unanimous = false;
                                break;
                            }
                        }
                    }
                    if (unanimous) {
                        MatchResult bestMatch = (MatchResult) matches.get(0);
                        // ongoing marks the payload as matched, which later triggers the
                        // transaction lookup; readyAt carries the amount, clearable the incoming
                        // flag.
                        notificationPayload.ongoing = true;
                        notificationPayload.readyAt = bestMatch.amount;
                        notificationPayload.clearable = bestMatch.candidate.incoming;
                        notificationPayload.bigText = notificationPayload.subText = bestMatch.description;
                        // The label is kept only when every match shares it; otherwise summary
                        // becomes empty.
                        String label = ((MatchResult) matches.get(0)).candidate.label;
                        for (MatchResult matchResult : (ArrayList<MatchResult>) matches) {
                            if (!matchResult.candidate.label.equals(label)) {
                                label = "";
                                break;
                            }
                        }
                        notificationPayload.summary = label;
                    } else {
                        // Fallback: the label is taken only when all of the app's rules share one
                        // label, and the amount only when exactly one amount is parsed from title
                        // and text, otherwise 0.
                        HashSet labels = new HashSet<>();
                        for (TransactionCandidate transactionCandidate : (ArrayList<TransactionCandidate>) appRules) {
                            labels.add(transactionCandidate.label);
                        }
                        notificationPayload.summary = labels.size() == 1 ? (String) labels.iterator().next() : "";
                        ArrayList amounts = PriceTextParser.parseAmountsFromBoth(notificationTitle, notificationText, numberFormatting);
                        notificationPayload.readyAt = amounts.size() == 1 ? ((Long) amounts.get(0)).longValue() : 0L;
                    }
                    // The rule currency comes from the account named by summary; the currency scan
                    // runs only when the normalised rule currency is non-empty.
                    String ruleCurrency = PriceTextParser.normalizeCurrency(notificationPayload.summary.isEmpty() ? "" : ChartColors.forAccount(notificationPayload.summary));
                    // Picks the first currency found next to an amount that differs from the rule's currency.
                    String otherCurrency = "";
                    if (!ruleCurrency.isEmpty()) {
                        String joinedText = Lists.joinLines(notificationTitle, "\n", notificationText);
                        ArrayList currencies = new ArrayList<>();
                        // Title and text are joined by a newline, cleaned and normalised, then
                        // split back into lines and words.
                        String[] lines = numberFormatting.normalize(AccountDao.cleanInput(joinedText)).split("\n");
                        for (String line : lines) {
                            String[] words = PriceTextParser.splitWords(line);
                            for (int i = 0; i < words.length; i++) {
                                String word = words[i];
                                // A word counts as an amount only when it matches PRICE_PATTERN
                                // and NumberParser accepts it.
                                if (!word.isEmpty() && PriceTextParser.PRICE_PATTERN.matcher(word).find() && NumberParser.parse(word) != null) {
                                    // Lookup order: a symbol at the first character, a symbol at
                                    // the last character, then, for words longer than three
                                    // characters, a known three-letter code at the start and
                                    // finally at the end.
                                    String currency = PriceTextParser.normalizeCurrency(word.substring(0, 1));
                                    if (currency.isEmpty()) {
                                        currency = PriceTextParser.normalizeCurrency(word.substring(word.length() - 1));
                                        if (currency.isEmpty()) {
                                            if (word.length() > 3) {
                                                if (CurrencyCodes.isKnownCode(word.substring(0, 3))) {
                                                    currency = word.substring(0, 3);
                                                } else if (CurrencyCodes.isKnownCode(word.substring(word.length() - 3))) {
                                                    currency = word.substring(word.length() - 3);
                                                } else {
                                                    currency = "";
                                                }
                                            } else {
                                                currency = "";
                                            }
                                        }
                                    }
                                    // Failing that, the next word, then the previous word, is used
                                    // if it is a currency token.
                                    if (currency.isEmpty() && i + 1 < words.length && PriceTextParser.isCurrencyToken(words[i + 1])) {
                                        currency = PriceTextParser.normalizeCurrency(words[i + 1]);
                                    }
                                    if (currency.isEmpty() && i > 0 && PriceTextParser.isCurrencyToken(words[i - 1])) {
                                        currency = PriceTextParser.normalizeCurrency(words[i - 1]);
                                    }
                                    // Distinct currencies are kept in order of first appearance.
                                    if (!currency.isEmpty() && !currencies.contains(currency)) {
                                        currencies.add(currency);
                                    }
                                }
                            }
                        }
                        // The first currency found that differs from the rule currency becomes
                        // channel; e.g. EUR then USD with rule currency EUR gives USD, while only
                        // EUR gives an empty channel.
                        for (String currency : (ArrayList<String>) currencies) {
                            if (!currency.equals(ruleCurrency)) {
                                otherCurrency = currency;
                                break;
                            }
                        }
                    }
                    notificationPayload.channel = otherCurrency;
                    payloads.add(notificationPayload);
                }
                // evaluate sees all payloads, with the system zone, before any transaction lookup.
                CallbackStep.evaluate(payloads, zoneId, numberFormatting);
                if (!payloads.isEmpty()) {
                    AppSettings appSettings = new AppSettings(context);
                    String profile = appSettings.getProfile();
                    String defaultAccount;
                    // The default account is read only when AppSettings.isEnabled is true; a null
                    // result or a RuntimeException from the provider leaves it empty.
                    if (appSettings.isEnabled()) {
                        defaultAccount = "";
                        try {
                            String account = new AccountProvider(context).getDefaultAccount();
                            if (account != null) {
                                defaultAccount = account;
                            }
                        } catch (RuntimeException ignored) {
                        }
                    } else {
                        defaultAccount = "";
                    }
                    for (NotificationPayload notificationPayload : (ArrayList<NotificationPayload>) payloads) {
                        // category receives the default account only when it is empty.
                        if (notificationPayload.category.isEmpty()) {
                            notificationPayload.category = defaultAccount;
                        }
                        // shortcut defaults to the combined text and is overwritten when a
                        // matching transaction is found.
                        notificationPayload.shortcut = notificationPayload.getCombinedText();
                        // Only payloads with a unanimous match are looked up, as income or expense
                        // depending on the incoming flag.
                        if (notificationPayload.ongoing) {
                            String entryLine = TextViewHelper.formatEntryLine(notificationPayload, profile);
                            String summary = notificationPayload.summary;
                            boolean income = notificationPayload.clearable;
                            String category = notificationPayload.category;
                            long lastUpdate = notificationPayload.lastUpdate;
                            String combinedText = notificationPayload.getCombinedText();
                            String type = income ? "income" : "expense";
                            // The category is passed as null when it is empty.
                            ParseState existing = transactionRepository.createTransaction(entryLine, summary, "", type,
                                    category != null && !category.isEmpty() ? category : null, lastUpdate, false, combinedText);
                            // A returned transaction counts only when its length equals the
                            // matched amount; then wearOnly is set and its name, title, optional
                            // flag, summary and children are copied.
                            if (existing != null && existing.length == notificationPayload.readyAt) {
                                notificationPayload.wearOnly = true;
                                notificationPayload.subText = existing.name;
                                String existingTitle = existing.title;
                                if (existingTitle == null) {
                                    existingTitle = "";
                                }
                                notificationPayload.sortKey = existingTitle;
                                notificationPayload.replyable = existing.optional;
                                String existingSummary = existing.summary;
                                if (existingSummary == null) {
                                    existingSummary = "";
                                }
                                notificationPayload.shortcut = existingSummary;
                                List children = existing.children;
                                notificationPayload.actions = new ArrayList<>();
                                int childCount;
                                if (children == null) {
                                    childCount = 0;
                                } else {
                                    childCount = children.size();
                                }
                                // Arrays are sized by the child count, 0 when children is null;
                                // each child's text, total and enabled state are copied by index.
                                notificationPayload.actionTimes = new long[childCount];
                                notificationPayload.actionFlags = new int[childCount];
                                for (int i = 0; i < childCount; i++) {
                                    Row row = (Row) children.get(i);
                                    notificationPayload.actions.add(row.text);
                                    notificationPayload.actionTimes[i] = row.total;
                                    Boolean enabled = row.enabled;
                                    // enabled is stored as -1 for null, 1 for true and 0 for
                                    // false.
                                    notificationPayload.actionFlags[i] = enabled == null ? -1 : enabled.booleanValue() ? 1 : 0;
                                }
                            }
                            String bigText = notificationPayload.bigText;
                            String coordinatesText = notificationPayload.category;
                            // Coordinates are left out of the match when AppSettings for the
                            // repository context is disabled.
                            if (!new AppSettings(transactionRepository.appContext).isEnabled()) {
                                coordinatesText = null;
                            }
                            ExpenseHelper expenseHelper = transactionRepository.searchService;
                            String trimmedText;
                            if (bigText == null) {
                                trimmedText = "";
                            } else {
                                trimmedText = bigText.trim();
                            }
                            String matchedType;
                            // An empty or null description skips matching, so matchedType stays
                            // null.
                            if (trimmedText.isEmpty()) {
                                matchedType = null;
                            } else {
                                ParseState[] foundBookings = new ParseState[1];
                                CoordinateSet[] foundRules = new CoordinateSet[1];
                                // findMatch fills the one-element arrays with the booking and the
                                // rule it found.
                                expenseHelper.findMatch(trimmedText, GeoUtils.parseCoordinates(coordinatesText), expenseHelper.loadExcludedKeys(), null, foundBookings, foundRules);
                                CoordinateSet foundRule = foundRules[0];
                                // A found rule decides on its own: transfer only when its title is
                                // "transfer" and matchesKind confirms it. Without a rule, a found
                                // booking that is visible makes it a transfer.
                                if (foundRule != null) {
                                    if (!"transfer".equals(foundRule.title) || !ExpenseHelper.matchesKind(foundRules[0], "transfer")) {
                                        matchedType = null;
                                    } else {
                                        matchedType = "transfer";
                                    }
                                } else {
                                    ParseState foundBooking = foundBookings[0];
                                    if (foundBooking == null || !foundBooking.visible) {
                                        matchedType = null;
                                    } else {
                                        matchedType = "transfer";
                                    }
                                }
                            }
                            if ("transfer".equals(matchedType)) {
                                String transferLine = TextViewHelper.formatEntryLine(notificationPayload, profile);
                                String transferSummary = notificationPayload.summary;
                                String transferCategory = notificationPayload.category;
                                long transferTime = notificationPayload.lastUpdate;
                                String transferText = notificationPayload.getCombinedText();
                                // Same lookup as above but with type "transfer"; the result is
                                // used only when its length equals readyAt.
                                ParseState transfer = transactionRepository.createTransaction(transferLine, transferSummary, "", "transfer",
                                        transferCategory != null && !transferCategory.isEmpty() ? transferCategory : null,
                                        transferTime, false, transferText);
                                if (transfer != null && transfer.length == notificationPayload.readyAt) {
                                    notificationPayload.hasReply = true;
                                    String payloadSummary = notificationPayload.summary;
                                    String label = transfer.label;
                                    String comment = transfer.comment;
                                    String counterpart;
                                    if (label == null) {
                                        counterpart = "";
                                    } else {
                                        counterpart = label.trim();
                                    }
                                    String commentText;
                                    if (comment == null) {
                                        commentText = "";
                                    } else {
                                        commentText = comment.trim();
                                    }
                                    // A trimmed label that is non-empty and differs from summary,
                                    // ignoring case, is kept unless a non-empty comment also
                                    // differs, in which case the comment wins; otherwise the
                                    // comment is used unless it equals summary. Example: summary
                                    // Checking, label Savings, empty comment gives Savings; label
                                    // checking, comment Rent gives Rent.
                                    if (!counterpart.isEmpty() && !counterpart.equalsIgnoreCase(payloadSummary)) {
                                        if (!commentText.equalsIgnoreCase(payloadSummary) && !commentText.isEmpty()) {
                                            counterpart = commentText;
                                        }
                                    } else {
                                        if (commentText.equalsIgnoreCase(payloadSummary)) {
                                            commentText = "";
                                        }
                                        counterpart = commentText;
                                    }
                                    notificationPayload.replyText = counterpart;
                                    notificationPayload.subText = transfer.name;
                                    String transferSummaryText = transfer.summary;
                                    if (transferSummaryText == null) {
                                        transferSummaryText = "";
                                    }
                                    notificationPayload.shortcut = transferSummaryText;
                                }
                            }
                        }
                    }
                    // All payloads are flagged against records in one call, after the lookups.
                    TextViewHelper.flagEntriesWithRecords(transactionRepository, payloads);
                }
                // Returns an empty list when nothing was buffered or matched.
                return payloads;
            }
            default: {
                // Default kind saves an edited rule: it is written only when it converts to an
                // entity and already has an id above 0, so a rule with id 0 is not written here.
                FontGlyphMapper ruleStore = ((NotificationRulesActivity) this.primary).repository.fontGlyphMapper;
                TransactionCandidate rule = (TransactionCandidate) this.secondary;
                AccountEntry2 ruleEntity = FontGlyphMapper.toEntity(rule);
                if (ruleEntity != null) {
                    long ruleId = rule.id;
                    if (ruleId > 0L) {
                        ruleEntity.id = ruleId;
                        AnalysisExtraDao ruleDao = (AnalysisExtraDao) ruleStore.emptyMap;
                        InsertTask ruleDaoTask = new InsertTask(ruleDao, ruleEntity, 0);
                        // The InsertTask of kind 0 is passed to e2.k_2.w with the dao's database,
                        // and the rule store reloads afterwards.
                        e2.k_2.w(ruleDao.database, false, true, ruleDaoTask);
                        ruleStore.reload();
                    }
                }
                // Returns TRUE whether or not anything was written.
                return Boolean.TRUE;
            }
        }
    }
}
