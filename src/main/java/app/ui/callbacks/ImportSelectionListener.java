package app.ui.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import app.biometric.util.TextViewHelper;
import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;
import app.export.BackupTools;
import app.io.FontGlyphMapper;
import app.smb2.UiTask;
import app.task.DispatchTask;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Dialog clicks of the imports, chosen by {@link #kind}: 0 imports the budget of the picked year,
 * 2 takes an app off the notification app list, and 1, 3 and 4 import the accounts and depots
 * checked in the KMyMoney choice (main screen, onboarding, profile settings).
 */
public final class ImportSelectionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int count;

    /** Kind 2: removes the app key; checked and changed belong to row index. */
    public ImportSelectionListener(f.m_2 owner, String key, boolean[] checked, int index, boolean[] changed, View row) {
        this.kind = 2;
        this.owner = owner;
        this.first = key;
        this.second = checked;
        this.count = index;
        this.third = changed;
        this.fourth = row;
    }

    /** Kind 0: the picked entry of years is imported from page into the budget of year. */
    public ImportSelectionListener(Activity activity, TransactionRepository repository, int year, FileStorage page, ArrayList years, DispatchTask refresh) {
        this.kind = 0;
        this.owner = activity;
        this.first = repository;
        this.count = year;
        this.second = page;
        this.third = years;
        this.fourth = refresh;
    }

    /** Kinds 1, 3 and 4: the first accountCount entries of checked are accounts, the rest depots. */
    public ImportSelectionListener(Object owner, boolean[] checked, int accountCount, ArrayList accounts, ArrayList depots, FileStorage result, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = checked;
        this.count = accountCount;
        this.second = accounts;
        this.third = depots;
        this.fourth = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                TextViewHelper.exportAllEntries((Activity) owner, (TransactionRepository) first, count, (FileStorage) second,
                        (Integer) ((ArrayList) third).get(which), (DispatchTask) fourth);
                return;
            case 2: {
                // The app is unchecked and marked changed, so OK of the list dialog disables it, and
                // it leaves the seen apps, so the list no longer offers it.
                android.content.SharedPreferences seen = ((f.m_2) owner).getApplicationContext().getSharedPreferences("notify_seen_apps", 0);
                java.util.HashSet<String> apps = new java.util.HashSet<>(seen.getStringSet("seen", java.util.Collections.emptySet()));
                apps.remove((String) first);
                seen.edit().putStringSet("seen", apps).apply();
                ((boolean[]) second)[count] = false;
                ((boolean[]) third)[count] = true;
                ((View) fourth).setVisibility(View.GONE);
                return;
            }
            default:
                break;
        }
        boolean[] checked = (boolean[]) first;
        ArrayList accounts = (ArrayList) second;
        ArrayList depots = (ArrayList) third;
        ArrayList selectedAccounts = new ArrayList();
        ArrayList selectedDepots = new ArrayList();
        for (int i = 0; i < checked.length; i++) {
            if (!checked[i]) continue;
            if (i < count) selectedAccounts.add(accounts.get(i));
            else selectedDepots.add(depots.get(i - count));
        }
        FileStorage storage = (FileStorage) fourth;
        switch (kind) {
            case 1: {
                FileImporter importer = (FileImporter) owner;
                // Progress plan: reading and writing the bookings, then per depot its read and
                // store stages (storing takes about twice as long).
                FontGlyphMapper plan = new FontGlyphMapper();
                plan.cmap = new ArrayList();
                plan.gsub = new LinkedHashMap();
                if (!selectedAccounts.isEmpty()) {
                    plan.addWeight("bookings.read", 1.0);
                    plan.addWeight("bookings.write", 1.0);
                }
                for (Object depot : selectedDepots) {
                    plan.addWeight(BackupTools.primaryName((String) depot), 1.0);
                    plan.addWeight(BackupTools.secondaryName((String) depot), 2.0);
                }
                importer.progress.startLoading(importer.activity.getString(R.string.import_running_banner));
                new Thread(new DispatchRunnable(importer, selectedAccounts, storage, plan, selectedDepots, 2)).start();
                return;
            }
            case 3: {
                OnboardingActivity activity = (OnboardingActivity) owner;
                activity.isImporting = true;
                activity.progressIndicator.setVisibility(View.VISIBLE);
                new Thread(new UiTask(activity, selectedAccounts, storage, selectedDepots, 0, 2)).start();
                return;
            }
            default: {
                ProfileSettingsActivity activity = (ProfileSettingsActivity) owner;
                activity.importRunning = true;
                activity.progressView.setVisibility(View.VISIBLE);
                new Thread(new UiTask(activity, selectedAccounts, storage, selectedDepots, 0, 5)).start();
                return;
            }
        }
    }
}
