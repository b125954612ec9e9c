/*
 * Runs the profile settings work selected by mode. Mode 0 shows a progress message and starts mode
 * 1 on a new thread, so the network fetch never blocks the caller. Mode 1 creates a CloudClient
 * from the activity's settings and passes the fetched text, or any exception, back to the
 * activity. Any other mode collects every receipt base name known to two database queries, then
 * stages a move to the new folder for each matching file in the sub folders of the old folder, and
 * finally runs the staged moves.
 */
package app.ui.callbacks;

import android.content.Context;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import app.db.tasks.CorrectionDao;
import app.db.tasks.LedgerQuery;
import app.db.tasks.WebDavStore;
import app.http.CloudClient;
import app.ledger.LedgerQueries;
import app.receipt.OrphanReceiptCleaner;
import app.receipt.ReceiptFiles;
import app.receipt.ReceiptFolderMover;
import app.receipt.ReceiptNames;
import I3.AppSettings;
import text.Lists;
import app.util3.AppUtils;

/**
 * Runnable for the profile settings screen.
 *
 * <p>{@code mode 0} — shows the import progress and runs itself again
 *     in {@code mode 1} on a new thread.</p>
 * <p>{@code mode 1} — fetches text for the two arguments through a
 *     {@link CloudClient} and hands it to the activity; errors go to
 *     the activity as well.</p>
 * <p>Other modes — move the receipts known to the database from folder
 *     {@code arg1} to folder {@code arg2}.</p>
 */
public final class ProfileImportRunnable implements Runnable {

    public final int mode;
    public final ProfileSettingsActivity activity;
    public final String arg1;
    public final String arg2;

    public ProfileImportRunnable(ProfileSettingsActivity activity, String arg1, String arg2, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                activity.showProgress(activity.getString(R.string.onboarding_importing));
                new Thread(new ProfileImportRunnable(activity, arg1, arg2, 1)).start();
                break;
            }
            case 1: {
                try {
                    CloudClient client = CloudClient.create(activity.settings);
                    activity.importText(client.fetchText(arg1, arg2));
                } catch (Exception e) {
                    activity.showError(e);
                }
                break;
            }
            default: {
                Context appContext = activity.getApplicationContext();
                // arg1 = old folder, arg2 = new folder
                if (arg1 == null || arg1.equals(arg2)) return;

                // Settings are read fresh from the application context rather than taken from the
                // activity.
                AppSettings settings =
                        new AppSettings(appContext);
                if (!settings.isFolderSet()) return;
                CloudClient cloudClient;
                // If the client cannot be created, the move is abandoned without reporting
                // anything.
                try {
                    cloudClient =
                            CloudClient.create(settings);
                } catch (Exception ignored) {
                    return;
                }

                AppDatabase db =
                        AppDatabase.getInstance(appContext);
                WebDavStore remoteReceipts =
                        db.getWebDavStore();

                LedgerQueries queryRemoteRecords =
                        new LedgerQueries(14);
                // Names from the remote receipt store and from pending corrections are merged into
                // one set, so duplicates are counted once.
                java.util.HashSet<String> known =
                        OrphanReceiptCleaner.collectReceiptNames((java.util.List<String>) AppUtils
                                .runInDatabase((AppDatabase_Impl) remoteReceipts.client, true, false, queryRemoteRecords));

                CorrectionDao pendingCorrection =
                        db.getCorrectionDao();

                LedgerQuery queryPendingRecords =
                        new LedgerQuery(27);
                known.addAll(OrphanReceiptCleaner.collectReceiptNames((java.util.List<String>) AppUtils
                        .runInDatabase(pendingCorrection.database, true, false, queryPendingRecords)));
                // With no known receipts, there is nothing to move and no folder is listed.
                if (known.isEmpty()) return;

                // Only the folders below the old folder are searched.
                java.util.ArrayList<String> sourceDirs = OrphanReceiptCleaner.listFolderFiles(cloudClient, arg1);
                for (String srcDir : sourceDirs) {
                    // Takes the last path segment; for example, "/old/rcpts" gives "rcpts", which
                    // becomes the sub folder under the new folder.
                    String dirFileName = srcDir.substring(srcDir.lastIndexOf('/') + 1);

                    java.util.List<String> names;
                    try {
                        // A folder that cannot be listed is skipped, and the other folders are
                        // still processed.
                        names = cloudClient.listEntries(srcDir);
                    } catch (Exception ignored) {
                        continue;
                    }
                    for (String base : names) {
                        // Files are matched by base name, so only receipts recorded in the
                        // database are moved.
                        if (!known.contains(ReceiptNames.baseNameOf(base))) continue;
                        // Same sub folder name, but under arg2.
                        String target = Lists.join(arg2, "/", dirFileName);
                        ReceiptFiles.stageMoveIfChanged(
                                appContext, base, srcDir, target);
                    }
                }
                // Runs once after every matching file has been staged.
                ReceiptFolderMover.moveReceipts(appContext);
            }
        }
    }
}
