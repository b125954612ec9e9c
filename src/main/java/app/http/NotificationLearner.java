/*
 * Another multi-purpose callback class whose kind selects the accept branch. Its two constructors
 * fill the same fields in different orders, so which field holds which value depends on the
 * constructor used. execute2 renames a file on an SMB share after checking its fingerprint and
 * that the target is free. run collects buffered notifications that mention a booking's amount
 * within a day of its date. The default accept branch turns that list into dialog arguments, or
 * runs a fallback when it is empty. Branch 1 asks for confirmation before pending changes are
 * discarded on an export mode switch.
 */
package app.http;

import app.db.tasks.Task;
import app.db.tasks.ValueListener;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public final class NotificationLearner implements ShareOperation, ValueListener, Task {

    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object entry;
    /**
     * Holds the expected fingerprint in execute2. In run and accept it is a label compared with
     * rule labels and passed on under "a_nlPayee".
     */
    public final String expectedValue;
    public final Object path;
    public final Object displayName;

    /**
     * Used by run and the default accept branch: owner is the screen, entry the booking's
     * ParseState, and path and displayName the names stored under "a_nlAccount" and
     * "a_nlToAccount".
     */
    public NotificationLearner(f.m_2 dialogHolder, Object obj, app.db.tasks.ParseState parseState, String str, String str2, String str3, int i) {
        this.kind = i;
        this.owner = dialogHolder;
        this.target = obj;
        this.entry = parseState;
        this.expectedValue = str;
        this.path = str2;
        this.displayName = str3;
    }

    /**
     * Here expectedValue comes second and target and entry come last, an order unlike the other
     * constructor.
     */
    public NotificationLearner(Object obj, String str, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.owner = obj;
        this.expectedValue = str;
        this.path = obj2;
        this.displayName = obj3;
        this.target = obj4;
        this.entry = obj5;
    }

    /**
     * Renames path to target. A non-empty expected value is compared with the current fingerprint,
     * and a differing non-empty fingerprint throws with displayName in the message. An empty
     * expected value skips the check, and so does an empty current fingerprint. An existing target
     * throws with entry in the message.
     */
    @Override
    public Object execute2(com.hierynomus.smbj.share.DiskShare diskShare) throws app.http.ServerException {
        String str = this.expectedValue;
        boolean zIsEmpty = str.isEmpty();
        String str2 = (String) this.path;
        if (!zIsEmpty) {
            String fileFingerprint = Http1Codec.getFileFingerprint(diskShare, str2);
            if (!fileFingerprint.isEmpty() && !fileFingerprint.equals(str)) {
                throw new app.http.ServerException(app.export.AppUtils.appendBoth(new StringBuilder("SMB: "), (String) this.displayName, " wurde zwischenzeitlich geändert"));
            }
        }
        String str3 = (String) this.target;
        if (diskShare.fileExists(str3)) {
            throw new app.http.ServerException(app.export.AppUtils.appendBoth(new StringBuilder("SMB: Ziel "), (String) this.entry, " ist belegt"));
        }
        // DELETE access is needed for the rename. FILE_OPEN fails on a missing source instead of
        // creating it.
        Set<AccessMask> accessMask = EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ);
        Set<SMB2ShareAccess> set = SMB2ShareAccess.ALL;
        SMB2CreateDisposition disposition = SMB2CreateDisposition.FILE_OPEN;
        com.hierynomus.smbj.share.File file = (com.hierynomus.smbj.share.File) diskShare.openFile(str2, accessMask, null, set, disposition, null);
        try {
            // The false flag refuses to replace an existing target, which also covers a target
            // created after the fileExists check.
            file.rename(str3, false);
        } catch (Throwable th) {
            // Closes the handle on failure, attaching any close error as suppressed, then
            // rethrows.
            if (file != null) {
                try {
                    file.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        file.close();
        return null;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            // Listed first but taken for every kind except 1. Nothing happens once the screen is
            // finishing or destroyed. An empty list runs the fallback in target. Otherwise each
            // notification is spread across parallel arrays, so index i in every array describes
            // the same notification. The booking's cents, income flag and the three names are
            // added to the same Bundle.
            default:
                java.util.List list = (java.util.List) obj;
                f.m_2 dialogHolder = (f.m_2) this.owner;
                if (!dialogHolder.isFinishing() && !dialogHolder.isDestroyed()) {
                    if (list.isEmpty()) {
                        ((app.ui.callbacks.BookingSaveCallback) this.target).run();
                        break;
                    } else {
                        android.os.Bundle bundle = new android.os.Bundle();
                        long[] jArr = new long[list.size()];
                        long[] jArr2 = new long[list.size()];
                        String[] strArr = new String[list.size()];
                        String[] strArr2 = new String[list.size()];
                        String[] strArr3 = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            app.notify.BufferedNotification bufferedNotification = (app.notify.BufferedNotification) list.get(i);
                            jArr[i] = bufferedNotification.id;
                            jArr2[i] = bufferedNotification.time;
                            strArr[i] = bufferedNotification.app;
                            strArr2[i] = bufferedNotification.title;
                            strArr3[i] = bufferedNotification.text;
                        }
                        bundle.putLongArray("a_nlIds", jArr);
                        bundle.putLongArray("a_nlTimes", jArr2);
                        bundle.putStringArray("a_nlApps", strArr);
                        bundle.putStringArray("a_nlTitles", strArr2);
                        bundle.putStringArray("a_nlTexts", strArr3);
                        app.db.tasks.ParseState parseState = (app.db.tasks.ParseState) this.entry;
                        bundle.putLong("a_nlCents", parseState.length);
                        bundle.putBoolean("a_nlIncome", parseState.isCompressed);
                        bundle.putString("a_nlPayee", this.expectedValue);
                        bundle.putString("a_nlAccount", (String) this.path);
                        bundle.putString("a_nlToAccount", (String) this.displayName);
                        // A single match opens the ask dialog directly at index 0. Several matches
                        // open the pick dialog, which gets no index.
                        if (list.size() == 1) {
                            bundle.putInt("a_nlIndex", 0);
                            app.ui.callbacks.HostedDialogFragment.showDialog(dialogHolder, "dlg_notifyLearnAsk", bundle);
                            break;
                        } else {
                            app.ui.callbacks.HostedDialogFragment.showDialog(dialogHolder, "dlg_notifyLearnPick", bundle);
                            break;
                        }
                    }
                }
                break;
            // obj carries four counts of pending changes and must have at least four elements. A
            // zero sum saves the mode at once. Otherwise one bullet is added per nonzero count, so
            // {2, 0, 1, 0} yields two bullets. Cancel, dismissal and an already-gone activity all
            // run the runnable in target. Confirm passes repository, settings, value and the
            // runnable in path to the listener.
            case 1:
                int[] iArr = (int[]) obj;
                int i2 = iArr[0] + iArr[1] + iArr[2] + iArr[3];
                String str = this.expectedValue;
                Runnable runnable = (Runnable) this.path;
                I3.AppSettings appSettings = (I3.AppSettings) this.owner;
                if (i2 == 0) {
                    app.ui.util.ViewUtils.saveExportMode(appSettings, str, runnable);
                    break;
                } else {
                    android.app.Activity activity = (android.app.Activity) this.displayName;
                    final Runnable runnable2 = (Runnable) this.target;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        app.ui.callbacks.ThemedDialogBuilder themedDialogBuilder = new app.ui.callbacks.ThemedDialogBuilder(activity, 0);
                        themedDialogBuilder.setMessageRes(de.obrevik.ausgaben.R.string.export_mode_discard_title);
                        StringBuilder sb = new StringBuilder(activity.getString(de.obrevik.ausgaben.R.string.export_mode_discard_intro));
                        int[] iArr2 = {de.obrevik.ausgaben.R.string.export_mode_discard_deletes, de.obrevik.ausgaben.R.string.export_mode_discard_advances, de.obrevik.ausgaben.R.string.export_mode_discard_security, de.obrevik.ausgaben.R.string.export_mode_discard_edited};
                        // one bullet line per kind of pending change that would be discarded
                        for (int i3 = 0; i3 < 4; i3++) {
                            if (iArr[i3] > 0) {
                                sb.append("\n• ");
                                sb.append(activity.getString(iArr2[i3], java.lang.Integer.valueOf(iArr[i3])));
                            }
                        }
                        ((f.f_2) themedDialogBuilder.source).f = sb.toString();
                        themedDialogBuilder.setNegativeAction(de.obrevik.ausgaben.R.string.cancel, new app.ui.callbacks.RunnableDialogListener(runnable2, 2));
                        ((f.f_2) themedDialogBuilder.source).n = new app.ui.callbacks.CancelListener(0, runnable2);
                        themedDialogBuilder.setPositiveAction(de.obrevik.ausgaben.R.string.export_mode_discard_confirm, new app.ui.callbacks.ActionClickListener2((app.db.tasks.TransactionRepository) this.entry, appSettings, str, runnable, 2));
                        themedDialogBuilder.show();
                        break;
                    } else {
                        runnable2.run();
                        return;
                    }
                }
        }
    }

    /**
     * Returns the notifications to offer for the booking in entry. They are rows not yet done for
     * this install, from allowed apps, dated within a day of the booking and mentioning its
     * amount. The rows are then grouped by app, stripped of superseded duplicates and narrowed by
     * text similarity. Finally, any that an existing rule already books with the same amount are
     * removed.
     */
    @Override
    public Object run() {
        f.m_2 dialogHolder = (f.m_2) this.owner;
        app.notify.NotificationBufferDb dbInstance = app.notify.NotificationBufferDb.getInstance(dialogHolder);
        String str = "WHERE id NOT IN (SELECT entry_id FROM notification_done WHERE profile_id = ?) ";
        String installId = app.biometric.util.TextViewHelper.getInstallId(dialogHolder);
        java.util.ArrayList arrayListQueryBuffer;
        // queryBuffer runs while holding the instance's monitor, so it cannot interleave with
        // other code that synchronizes on the same instance.
        synchronized (dbInstance) {
            arrayListQueryBuffer = dbInstance.queryBuffer(str, new String[]{installId});
        }
        java.util.ArrayList arrayListFilterByApps = app.db.tasks.CallbackStep.filterByApps(arrayListQueryBuffer, app.filter.AppFilter.getNotifyApps(dialogHolder));
        app.db.tasks.ParseState parseState = (app.db.tasks.ParseState) this.entry;
        long j = parseState.length;
        long j2 = parseState.position;
        java.time.ZoneId zoneIdSystemDefault = java.time.ZoneId.systemDefault();
        app.rules.NumberFormatting numberFormattingCreateSettingsStore = app.biometric.util.TextViewHelper.createSettingsStore(dialogHolder);
        // The absolute value lets an expense of -1250 cents match a notification showing 1250.
        long jAbs = Math.abs(j);
        java.time.LocalDate localDate = java.time.Instant.ofEpochMilli(j2).atZone(zoneIdSystemDefault).toLocalDate();
        // group notifications within one day of the booking that mention its amount, by app
        java.util.LinkedHashMap linkedHashMap = new java.util.LinkedHashMap();
        java.util.Iterator it = arrayListFilterByApps.iterator();
        while (it.hasNext()) {
            app.notify.BufferedNotification bufferedNotification = (app.notify.BufferedNotification) it.next();
            // Compares calendar days in the system zone, so a booking on day N accepts
            // notifications from days N-1 through N+1, whatever their time of day.
            if (Math.abs(java.time.temporal.ChronoUnit.DAYS.between(localDate, java.time.Instant.ofEpochMilli(bufferedNotification.time).atZone(zoneIdSystemDefault).toLocalDate())) <= 1 && app.notify.PriceTextParser.parseAmountsFromBoth(bufferedNotification.title, bufferedNotification.text, numberFormattingCreateSettingsStore).contains(java.lang.Long.valueOf(jAbs))) {
                String str2 = bufferedNotification.app;
                java.util.List list = (java.util.List) linkedHashMap.get(str2);
                if (list == null) {
                    list = new java.util.ArrayList();
                    linkedHashMap.put(str2, list);
                }
                list.add(bufferedNotification);
            }
        }
        java.util.ArrayList arrayList = new java.util.ArrayList();
        for (java.util.List<app.notify.BufferedNotification> list2 : (java.util.Collection<java.util.List<app.notify.BufferedNotification>>) linkedHashMap.values()) {
            java.util.ArrayList arrayList2 = new java.util.ArrayList();
            // of notifications that duplicate each other, keep only the newest one
            for (app.notify.BufferedNotification bufferedNotification2 : list2) {
                Iterator it2 = list2.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        arrayList2.add(bufferedNotification2);
                        break;
                    }
                    app.notify.BufferedNotification bufferedNotification3 = (app.notify.BufferedNotification) it2.next();
                    if (bufferedNotification3 != bufferedNotification2) {
                        String str3 = bufferedNotification2.app;
                        java.util.ArrayList arrayListParseAmountsFromBoth = app.notify.PriceTextParser.parseAmountsFromBoth(bufferedNotification2.title, bufferedNotification2.text, numberFormattingCreateSettingsStore);
                        String str4 = bufferedNotification3.app;
                        java.util.ArrayList arrayListParseAmountsFromBoth2 = app.notify.PriceTextParser.parseAmountsFromBoth(bufferedNotification3.title, bufferedNotification3.text, numberFormattingCreateSettingsStore);
                        if (app.biometric.util.DuplicateDetector.isDuplicate(str3, bufferedNotification2.key, bufferedNotification2.time, arrayListParseAmountsFromBoth, str4, bufferedNotification3.key, bufferedNotification3.time, arrayListParseAmountsFromBoth2)) {
                            long j3 = bufferedNotification3.time;
                            long j4 = bufferedNotification3.id;
                            long j5 = bufferedNotification2.time;
                            long j6 = bufferedNotification2.id;
                            // A later time counts as newer, with the larger id breaking ties.
                            // Breaking out skips the add, so a notification is kept only if none
                            // of its duplicates is newer. With equal times and ids 5 and 7, only 7
                            // survives.
                            if (j3 > j5 || (j3 == j5 && j4 > j6)) {
                                break;
                            }
                        }
                    }
                }
            }
            if (arrayList2.size() > 1) {
                java.util.ArrayList arrayList3 = new java.util.ArrayList();
                Iterator it3 = arrayList2.iterator();
                while (it3.hasNext()) {
                    app.notify.BufferedNotification bufferedNotification4 = (app.notify.BufferedNotification) it3.next();
                    String strConcat = bufferedNotification4.title + " " + bufferedNotification4.text;
                    String str8 = (String) this.displayName;
                    // A null displayName scores 0.0 and never reaches the 0.7 threshold.
                    if ((str8 != null && strConcat != null ? app.text.FileReader2.similarity(app.text.FileReader2.ngrams(str8), app.text.FileReader2.ngrams(strConcat)) : 0.0d) >= 0.7d) {
                        arrayList3.add(bufferedNotification4);
                    }
                }
                // If nothing reaches the threshold, the whole deduplicated group is kept rather
                // than emptied.
                if (!arrayList3.isEmpty()) {
                    arrayList2 = arrayList3;
                }
            }
            arrayList.addAll(arrayList2);
        }
        java.util.ArrayList arrayList4 = new java.util.ArrayList(arrayList);
        if (!arrayList4.isEmpty()) {
            // Rules are loaded once and then checked against every remaining notification.
            java.util.ArrayList rules = ((app.db.tasks.TransactionRepository) this.target).fontGlyphMapper.loadEntries();
            java.util.Iterator it4 = arrayList4.iterator();
            // drop notifications that an existing rule for the account already books with this amount
            while (it4.hasNext()) {
                app.notify.BufferedNotification bufferedNotification5 = (app.notify.BufferedNotification) it4.next();
                String str5 = bufferedNotification5.app;
                app.rules.NumberFormatting numberFormattingCreateSettingsStore2 = app.biometric.util.TextViewHelper.createSettingsStore(dialogHolder);
                String str6 = bufferedNotification5.title;
                String str7 = bufferedNotification5.text;
                app.db.tasks.AccountDao notificationMatchCandidate = new app.db.tasks.AccountDao(str5, str6, str7, numberFormattingCreateSettingsStore2);
                java.util.Iterator it5 = rules.iterator();
                while (it5.hasNext()) {
                    app.rules.MatchResult matchResultMatchAgainst = null;
                    app.rules.TransactionCandidate transactionCandidate = (app.rules.TransactionCandidate) it5.next();
                    // A rule is tried when its label equals expectedValue, or equals path when
                    // path is non-empty. An empty path never selects a rule on its own.
                    if (!transactionCandidate.label.equals(this.expectedValue)) {
                        String str9 = (String) this.path;
                        if (!str9.isEmpty() && transactionCandidate.label.equals(str9)) {
                            matchResultMatchAgainst = transactionCandidate.matchAgainst(notificationMatchCandidate);
                        }
                    } else {
                        matchResultMatchAgainst = transactionCandidate.matchAgainst(notificationMatchCandidate);
                    }
                    // This compares the signed booking amount, unlike the absolute value used by
                    // the day and amount filter above.
                    if (matchResultMatchAgainst != null && matchResultMatchAgainst.amount == parseState.length) {
                        // Removal goes through the iterator to keep the traversal valid, and the
                        // break stops at the first rule that matches.
                        it4.remove();
                        break;
                    }
                }
            }
        }
        return arrayList4;
    }
}
