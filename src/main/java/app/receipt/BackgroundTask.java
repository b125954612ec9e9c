/*
 * Runs one maintenance job picked by the integer id given to the constructor, on whatever thread
 * executes it. Ids 0 and 1 move queued receipt folders and delete orphaned receipt files, and they
 * swallow any exception. Id 3 reads per-account currencies from the database into static fields of
 * ChartColors. Id 4 hands stored app languages to the system once on API 33+. Id 6 schedules id 7
 * on a new thread, and 7 or any other unknown id loads the configuration. The context is kept as
 * given and passed on to each helper.
 */
package app.receipt;

import app.db.tasks.BookingDao;
import app.db.tasks.Record;

import app.ledger.LedgerQueries;

import app.task.LocaleTags;

import localelist.AppLocales;
import localelist.LocaleListWrapper;

import I3.AppSettings;
import I3.ChartColors;

import localeapi.LocaleApi;

import locales.AppLocaleStore;

import startup.ConfigHolder;
import startup.ConfigLoader;

import storage.DbUtil;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import de.obrevik.ausgaben.db.AppDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundTask implements Runnable {
    /**
     * The id only selects a branch in run(). Values outside 0 to 6 all reach the default branch,
     * so no id is rejected.
     */
    public BackgroundTask(final Context context, final int type) {
        this.taskId = type;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                Context context = this.context;
                // The break inside try and the one after the empty catch both leave the switch, so
                // a failed move ends the task quietly.
                try {
                    ReceiptFolderMover.moveReceipts(context);
                    break;
                } catch (Exception ignored) {
                }
                break;
            case 1:
                context = this.context;
                try {
                    OrphanReceiptCleaner.deleteOrphanFiles(context);
                    break;
                } catch (Exception ignored) {
                }
                break;
            case 2:
                // Unlike cases 0 and 1, an exception here is not caught and propagates out of
                // run().
                ReceiptFiles.retryMoves(this.context);
                break;
            case 3:
                // Kontowährungen und Standardwährung für die Anzeige laden.
                Context appContext = this.context;
                // The default currency is read before the query, so it is published even when the
                // account lookup fails.
                String currency = new AppSettings(appContext).getDefaultCurrency();
                HashMap currencies = new HashMap<>();
                try {
                    final BookingDao dao = AppDatabase.getInstance(appContext).getBookingDao();
                    LedgerQueries query = new LedgerQueries(5);
                    // The query result is treated as a List of Record, where label is the map key
                    // and note holds the account's currency code.
                    Object records = DbUtil.performBlocking(dao.database, true, false, query);
                    for (Object recordObj : (List<?>) records) {
                        Record record = (Record) recordObj;
                        String accountCurrency = record.note;
                        // Accounts with a null or blank note get no entry and fall back to the
                        // default. A note of " EUR " is stored as "EUR".
                        if (accountCurrency != null && !accountCurrency.trim().isEmpty()) {
                            currencies.put(record.label, record.note.trim());
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown mid-loop keeps the entries already added, so a partial
                    // map is still published below.
                    Log.w("Currencies",
                            "Konto-W\u00e4hrungen nicht lesbar \u2013 alle Betr\u00e4ge zeigen die Standardw\u00e4hrung",
                            e);
                }

                // The whole map reference is replaced rather than merged, so accounts dropped from
                // the database lose their currency here too.
                ChartColors.currencyByAccount = currencies;
                ChartColors.defaultCurrency = currency;
                break;

            case 4:
                // Ab API 33 die gespeicherten App-Sprachen einmalig an das System übergeben.
                Context appContext2 = this.context;
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(appContext2, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // The value 1 is PackageManager's enabled state. Because the component is
                    // enabled at the end of this block, later runs skip it, which makes the
                    // hand-over happen once.
                    if (appContext2.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        AppLocales locales;
                        if (Build.VERSION.SDK_INT >= 33) {
                            Object systemLocaleList = AppLocaleStore.getSystemLocaleList();
                            if (systemLocaleList != null) {
                                locales = new AppLocales(new LocaleListWrapper(LocaleApi.toLocaleList(systemLocaleList)));
                            } else {
                                locales = AppLocales.EMPTY;
                            }
                        } else {
                            locales = AppLocaleStore.cachedLocales;
                            if (locales == null) {
                                locales = AppLocales.EMPTY;
                            }
                        }

                        // Stored tags are pushed only when the system holds no app locales, so a
                        // language already chosen in system settings is not overwritten.
                        if (locales.wrapper.list.isEmpty()) {
                            String tags = LocaleTags.getLanguageTags(appContext2);
                            // "locale" is the system LocaleManager service name. If the service is
                            // missing, the tags are silently not applied but the component is
                            // still enabled.
                            Object localeManager = appContext2.getSystemService("locale");
                            if (localeManager != null) {
                                LocaleApi.setSystemLocales(localeManager, LocaleList.forLanguageTags(tags));
                            }
                        }

                        // Enabled state 1 with flag 1 (DONT_KILL_APP) marks the migration as done
                        // without restarting the app.
                        appContext2.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }

                // Set on every path, including devices below API 33 and runs where the migration
                // was already done.
                AppLocaleStore.initialized = true;
                break;
            case 5:
                AppLocaleStore.syncLocales(this.context);
                break;
            case 6:
                // Führt Aufgabe 7 auf einem eigenen Hintergrund-Thread aus.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new BackgroundTask(this.context, 7));
                break;
            default:

                // Handles id 7 scheduled by case 6, and also any unexpected id.
                ConfigHolder holder = new ConfigHolder(0);
                ConfigLoader.loadConfig(this.context, holder, ConfigLoader.defaultHelper, false);
                break;
        }
    }

    public final int taskId;
    public final Context context;
}
