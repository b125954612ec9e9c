/*
 * Runs one of three deferred jobs chosen by kind, with flag carrying a boolean for that job. Kind
 * 0 may first seed the translation tables. It then builds a key-to-text map from the stored rows
 * and publishes it, with a locale, through the static fields of Translations, which
 * TranslatingResources and the layout factory read. Kind 1 either closes the receipt editor with
 * RESULT_OK or shows an error toast. Any other kind reports the voice capture result, notifies
 * listeners on success and closes that screen. For kinds other than 0 the context is cast to the
 * matching activity without a check.
 */
package app.i18n.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.db.tasks.AccountEntry;
import app.db.tasks.DbTransaction;
import app.db.tasks.FileStorage;
import app.db.tasks.StringPair;
import app.db.tasks.TranslationEntity;
import app.db.tasks.DepotQuery;
import app.util3.DbUtils;
import app.widget.WidgetProviderBase;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.ui.ReceiptEditActivity;
import de.obrevik.ausgaben.ui.VoiceCaptureActivity;

import B3.DebugConfig;
import I3.AppSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Runnable with three kinds: loading the translations, finishing the receipt
 * editor, and finishing the voice capture screen.
 */
public final class DeferredUiTask implements Runnable {

    /**
     * Selects the job in run(): 0 loads translations, 1 finishes the receipt editor, and every
     * other value finishes the voice capture screen.
     */
    public final int kind;
    public final Context context;
    /**
     * For kind 0 this gates the seeding step; for the two finishing kinds it is the success flag.
     */
    public final boolean flag;

    public DeferredUiTask(final int kind, final Context context, final boolean flag) {
        this.kind = kind;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                runLoadTranslations();
                break;
            case 1:
                runReceiptEditActivityFinish();
                break;
            default:
                runVoiceCaptureFinish();
                break;
        }
    }

    /**
     * Any seeding finishes before the map is read, so a first start with flag set already reads
     * the seeded rows.
     */
    private void runLoadTranslations() {
        final Context context = this.context;
        final boolean isDebug = flag;
        final FileStorage storage = AppDatabase.getInstance(context).getFileStorage();

        // The seed fills an empty table once: at later starts the German texts are there, and
        // what the user imported over them stays.
        if (isDebug && ((List) DbUtils.performDbCall(storage.database, true, false, new DepotQuery("de", 5))).isEmpty()) {
            // Seed the DE, EN and ES translations from the string resources and the extra strings
            final List<TranslationEntity> entries = new ArrayList<>();
            // Resolving one string id through each of these contexts gives its German, English and
            // Spanish text, so each id yields three rows.
            final Context debugDe = DebugConfig.localizedContext(context, Locale.GERMAN);
            final Context debugEn = DebugConfig.localizedContext(context, Locale.ENGLISH);
            final Context debugEs = DebugConfig.localizedContext(context, new Locale("es"));
            // Every public field of R.string is read by reflection; an exception on a field ends
            // that field's step through the empty catch, and the loop continues with the next
            // field.
            for (final Field f : R.string.class.getFields()) {
                try {
                    final int id = f.getInt(null);
                    final String key = f.getName();
                    entries.add(new TranslationEntity("de", key, debugDe.getString(id)));
                    entries.add(new TranslationEntity("en", key, debugEn.getString(id)));
                    entries.add(new TranslationEntity("es", key, debugEs.getString(id)));
                } catch (Exception ignored) {
                }
            }
            final String[][] extraStrings = DebugConfig.extraStrings;
            // Each row of extraStrings holds the key, then German, English and Spanish text.
            for (int i = 0; i < extraStrings.length; i++) {
                final String[] d = extraStrings[i];
                entries.add(new TranslationEntity("de", d[0], d[1]));
                entries.add(new TranslationEntity("en", d[0], d[2]));
                entries.add(new TranslationEntity("es", d[0], d[3]));
            }
            // The collected rows, three per key, are stored in a single DbTransaction call, and
            // the three language records are written after it, one call each.
            DbUtils.performDbCall(storage.database, false, true, new DbTransaction(storage, 18, entries));
            storage.upsertLanguage(new AccountEntry("de", "Deutsch", "\u20ac", "de_group"));
            storage.upsertLanguage(new AccountEntry("en", "English", "$", "en_group"));
            storage.upsertLanguage(new AccountEntry("es", "Espa\u00f1ol", "\u20ac", "de_group"));
        }

        // Load translations from DB, fall back to English
        final String language = new AppSettings(context).getLanguage();
        // English rows go in first and the chosen language's rows overwrite them, so a key missing
        // in that language keeps its English text; with language "de", a key stored only under
        // "en" is shown in English.
        final HashMap<String, String> loaded = new HashMap<>();
        // For English itself the first pass is skipped, because the second query reads the same
        // rows.
        if (!"en".equals(language)) {
            for (final StringPair row : (List<StringPair>) DbUtils.performDbCall(
                    storage.database, true, false, new DepotQuery("en", 5))) {
                loaded.put(row.key, row.value);
            }
        }
        for (final StringPair row : (List<StringPair>) DbUtils.performDbCall(
                storage.database, true, false, new DepotQuery(language, 5))) {
            loaded.put(row.key, row.value);
        }

        // A null or empty setting gives Locale.ENGLISH; otherwise the stored code becomes the
        // locale's language, so "es" gives new Locale("es").
        Locale locale = null;
        if (language != null && !language.isEmpty()) {
            locale = new Locale(language);
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        // The map is complete before it is assigned, and Translations.strings is volatile, so
        // readers on other threads see either the old map or the whole new one.
        Translations.strings = loaded;
        Translations.currentLocale = locale;
    }

    private void runReceiptEditActivityFinish() {
        // On failure the activity stays open and only the error toast appears.
        final ReceiptEditActivity activity = (ReceiptEditActivity) context;
        if (flag) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.receipt_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void runVoiceCaptureFinish() {
        // The toast and finish happen in both cases; only success sends the change broadcast and
        // the widget update.
        final VoiceCaptureActivity activity = (VoiceCaptureActivity) context;
        final boolean success = flag;
        Toast.makeText(activity, success ? R.string.booking_saved : R.string.voice_not_understood,
                Toast.LENGTH_LONG).show();
        if (success) {
            // setPackage limits delivery to receivers inside this app's own package.
            activity.sendBroadcast(new Intent("de.obrevik.ausgaben.BOOKINGS_CHANGED")
                    .setPackage(activity.getPackageName()));
            WidgetProviderBase.sendUpdateBroadcast(activity);
        }
        activity.finish();
    }
}
