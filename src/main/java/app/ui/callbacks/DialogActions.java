/*
 * Runs the positive-button action of several dialogs, chosen by kind, with owner, input and extra
 * holding whatever that dialog needs and cast back in each case. The restore and password cases
 * hand work to new threads through BackgroundTask. The restore-selection case chains into a
 * confirmation dialog that reuses this class with kind 1. The other cases update preferences,
 * place lists and views directly. The second constructor stores its list argument in extra and the
 * selected object in input, the reverse of their parameter order.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import app.backup.BackupData;
import app.db.tasks.AccountProvider;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import app.db.tasks.PlacesStore;
import app.db.tasks.TransactionRepository;
import app.export.BackgroundTask;
import app.notify.NotificationBufferDb;
import app.notify.NotificationEntry;
import I3.AppSettings;
import I3.ColorUtil;
import I3.ProfileItem;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.notify.BankNotificationListener;
import de.obrevik.ausgaben.ui.CategoryColorActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/** Dialog button handlers (0 restore selection, 1 restore confirm, 2 and 7 password entry, 3 category color reset, 4 notification app selection, 5 profile copy, 6 place rename). */
public final class DialogActions implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object input;
    public final Object extra;

    public DialogActions(Object owner, Object input, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
        this.extra = extra;
    }

    public DialogActions(Object owner, ArrayList selections, Object selected, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = selections;
        this.input = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String empty = "";
        int i = 0;
        Object extra = this.extra;
        Object input = this.input;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                LayoutHelper host = (LayoutHelper) owner;
                host.getClass();
                // which is the tapped row. Each row of the list in extra is a String array whose
                // first element is the backup path, and that path becomes extra of the kind 1
                // handler built below.
                String path = ((String[]) ((ArrayList) extra).get(which))[0];
                ThemedDialogBuilder dialog2 = new ThemedDialogBuilder((ScaledFontActivity) host.owner);
                dialog2.setMessageRes(R.string.restore_confirm_title);
                dialog2.setTitleRes(R.string.restore_confirm_message);
                dialog2.setPositiveAction(R.string.restore_db, new DialogActions(host, (BackupData) input, path, 1));
                dialog2.show();
                return;
            }
            case 1: {
                LayoutHelper host2 = (LayoutHelper) owner;
                host2.getClass();
                // Restore runs as BackgroundTask mode 5 on its own thread, with the backup data
                // and the chosen path.
                new Thread(new BackgroundTask(host2, (BackupData) input, (String) extra, 5)).start();
                return;
            }
            case 2: {
                LayoutHelper host3 = (LayoutHelper) owner;
                host3.getClass();
                TextInputEditText passwordField = (TextInputEditText) input;
                // A null text leaves the password as the empty string instead of failing. The
                // password and the byte array in extra go to BackgroundTask mode 6.
                String content = "";
                if (passwordField.getText() != null) content = passwordField.getText().toString();
                new Thread(new BackgroundTask(host3, (byte[]) extra, content, 6)).start();
                return;
            }
            case 3: {
                CategoryColorActivity host4 = (CategoryColorActivity) owner;
                ColorUtil p = host4.colors;
                JSONObject map = p.colorMap();
                String category = (String) input;
                // A stored custom color is removed and written back only if one exists; without
                // one, preferences stay untouched but the swatch is still redrawn.
                if (map.has(category)) {
                    map.remove(category);
                    p.prefs.edit().putString("category_colors", map.toString()).apply();
                }
                View swatch = (View) extra;
                ColorUtil colors = host4.colors;
                String key = category;
                // The swatch is rebuilt from colorFor after the removal, so it shows whatever
                // color that lookup now gives for the category.
                GradientDrawable drawable = host4.createSwatch(colors.colorFor(key));
                swatch.setBackground(drawable);
                return;
            }
            case 4: {
                ArrayList<String> selectedApps = new ArrayList<>();
                // owner holds the checked flags and extra holds the package names in the same
                // order; for example, flags {true, false, true} over {a, b, c} select [a, c].
                while (i < ((boolean[]) owner).length) {
                    if (((boolean[]) owner)[i]) selectedApps.add((String) ((ArrayList) extra).get(i));
                    i++;
                }
                // newApps keeps only selected packages missing from the set getNotifyApps returns,
                // computed before the new selection is saved; with selection [a, c] and a set {a},
                // newApps is {c}.
                HashSet<String> newApps = new HashSet<>(selectedApps);
                Context context = (f.m_2) input;
                newApps.removeAll(app.util2.AppUtils.getNotifyApps(context));
                AppSettings.saveExcludedNotifyApps(context, new HashSet<>(selectedApps));
                NotificationBufferDb.purgeExpired(context);
                // Active notifications are scanned only when at least one package was newly
                // selected. Each buildable entry is offered to bufferNotification, limited to
                // newApps, and a positive result counts as imported.
                if (!newApps.isEmpty()) {
                    StatusBarNotification[] statusBarNotifications = BankNotificationListener.fetchActiveNotifications(context);
                    int count = statusBarNotifications.length;
                    int index = 0;
                    int imported = 0;
                    for (; index < count; index++) {
                        StatusBarNotification notification = statusBarNotifications[index];
                        NotificationEntry entry = BankNotificationListener.buildEntry(notification, context.getPackageName());
                        if (entry != null && BankNotificationListener.bufferNotification(context, entry, newApps, 0L) > 0) {
                            imported++;
                        }
                    }
                    // Duration 1 is Toast.LENGTH_LONG; nothing is shown when no notification was
                    // imported.
                    if (imported > 0) Toast.makeText(context, context.getString(R.string.notify_apps_imported, imported), 1).show();
                }
                return;
            }
            case 5: {
                OnboardingActivity host5 = (OnboardingActivity) owner;
                ColorUtil profilePrefs = host5.profileManager;
                // which picks the source profile from the list in extra, while input holds the id
                // of the profile being filled.
                String srcId = ((ProfileItem) ((ArrayList) extra).get(which)).id;
                String dstId = (String) input;
                profilePrefs.getClass();
                Context ctx = host5.getApplicationContext();
                // Keys are namespaced by p_, the profile id and _, and each key under the source
                // prefix is copied to the same key under the destination prefix in four preference
                // stores.
                String oldPrefix = app.export.AppUtils.concatThree("p_", srcId, "_");
                String newPrefix = app.export.AppUtils.appendBoth(new StringBuilder("p_"), dstId, "_");
                SharedPreferences mainPrefs = ctx.getSharedPreferences("ausgaben_settings", 0);
                ColorUtil.copyPrefixed(mainPrefs, oldPrefix, newPrefix);
                // The destination's default_account and account_group keys are removed right after
                // the copy, so those two settings are not carried over from the source.
                mainPrefs.edit().remove(newPrefix + "default_account").remove(newPrefix + "account_group").apply();
                ColorUtil.copyPrefixed(AppSettings.getPreferences(ctx), oldPrefix, newPrefix);
                ColorUtil.copyPrefixed(ctx.getSharedPreferences("ausgaben_places", 0), oldPrefix, newPrefix);
                ColorUtil.copyPrefixed(ctx.getSharedPreferences("ausgaben_statements", 0), oldPrefix, newPrefix);
                // The destination takes the source profile's name; the loop stops at the first
                // matching id and changes nothing if no id matches.
                for (ProfileItem it : (ArrayList<ProfileItem>) profilePrefs.profiles()) {
                    if (it.id.equals(srcId)) {
                        profilePrefs.updateProfile(dstId, it.name);
                        break;
                    }
                }
                host5.applyHeaderColor();
                host5.setupDatabaseDropdown();
                host5.setupSeparatorDropdown();
                host5.dataImporter.reset();
                host5.fillFieldsFromSettings();
                host5.currencyDropdown.setText(host5.settings.getSelectedAccountId(), false);
                return;
            }
            case 6: {
                ProfileSettingsActivity host6 = (ProfileSettingsActivity) owner;
                host6.getClass();
                String newName = ((EditText) input).getText().toString().trim();
                // A blank name is rejected, and an unchanged name ends the handler without
                // touching storage.
                if (newName.isEmpty()) return;
                String oldName = (String) extra;
                if (!newName.equals(oldName)) {
                    PlacesStore store = host6.placeStore;
                    String place = host6.currentPlace;
                    store.getClass();
                    String newTrimmed = newName.trim();
                    if (!newTrimmed.isEmpty()) {
                        ArrayList<String> places = store.getPlaces(place);
                        int idx = places.indexOf(oldName);
                        // The place list changes only when the old name is present and the new one
                        // is not yet listed, which keeps entries unique. The note follows along
                        // when it pointed at the old name.
                        if (idx >= 0 && !places.contains(newTrimmed)) {
                            places.set(idx, newTrimmed);
                            String note = store.getNote(place);
                            if (oldName != null && oldName.equals(note)) note = newTrimmed;
                            store.savePlaces(place, places, note);
                        }
                    }
                    // Whenever the name changed, the rename is also sent to the account provider's
                    // executor as DispatchRunnable mode 12, even if the place list above was left
                    // as it was. ProfileSettingsTask mode 5 is passed along with it.
                    TransactionRepository svc = host6.dataManager;
                    String place2 = host6.currentPlace;
                    ProfileSettingsTask task = new ProfileSettingsTask(host6, 5);
                    AccountProvider bookings = svc.accountProvider;
                    DispatchRunnable job = new DispatchRunnable(bookings, place2, oldName, newName, task, 12);
                    bookings.executor.execute(job);
                    return;
                }
                return;
            }
            default: {
                // Any kind not matched above lands here: the same password handling as kind 2, but
                // with a FileStorage owner and BackgroundTask mode 26.
                FileStorage host7 = (FileStorage) owner;
                host7.getClass();
                TextInputEditText passwordField2 = (TextInputEditText) input;
                String content2 = empty;
                if (passwordField2.getText() != null) content2 = passwordField2.getText().toString();
                new Thread(new BackgroundTask(host7, (byte[]) extra, content2, 26)).start();
                return;
            }
        }
    }
}
