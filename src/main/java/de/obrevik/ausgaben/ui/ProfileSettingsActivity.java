/*
 * Shows and saves the settings of the active profile. onCreate fills the page's fields from
 * AppSettings and the profile store, and it attaches numbered listener kinds to the buttons.
 * saveSettings writes every field back in one pass. File imports run off the UI thread: listFolder
 * lists a folder, and importNext works through the chosen files one after another until
 * onImportDone ends the run. While an import runs, importRunning (set by showProgress and cleared
 * in onImportDone) makes checkBusy refuse new work. createDialog builds the pick and backup
 * options dialogs and passes other tags on to dialogHelper and then exportController.
 */
package de.obrevik.ausgaben.ui;

import app.export.ExportJob;

import app.export.BackgroundTask;

import I3.ChartColors;
import I3.ColorUtil;
import I3.DateFormats;
import I3.ProfileItem;
import I3.AppSettings;

import app.ui.callbacks.LoadingViewHolder;
import app.ui.callbacks.SmbCredentialsListener;
import app.ui.callbacks.TextChangeWatcher;
import app.ui.callbacks.SmbSetupController;
import app.ui.callbacks.ExportFormatClickListener;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.HostedDialogHost;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ListenerRegistry;
import app.ui.callbacks.ReceiptImporter;
import app.ui.callbacks.ProfileSettingsClickListener;
import app.ui.callbacks.ProfileSettingsCallback;
import app.ui.callbacks.ProfileSettingsTask;
import app.ui.callbacks.ProfileActionListener;
import app.ui.callbacks.AccountClickListener;
import app.ui.callbacks.ProfileImportTask;
import app.ui.callbacks.RunnableItemClickListener;
import app.ui.callbacks.PlaceSelectionListener;
import app.ui.callbacks.ProfileImportRunnable;
import app.ui.callbacks.DialogShowListener;
import callbacks.InputClickListener;

import parsing.NumberParser;

import app.parse.ConfigBuilder;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.fragment.app.A_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.db.tasks.PlacesStore;
import app.db.tasks.LayoutHelper;
import app.db.tasks.LabelTask;
import app.db.tasks.FileStorage;
import app.db.tasks.Record;
import app.db.tasks.AccountEntry;
import app.db.tasks.TransactionRepository;
import app.db.tasks.TaskRunnable;

import app.util2.AppUtils;
import app.receipt.ReceiptLoader;
import app.ui.util.StatementUtils;
import support.Lists;
import contracts.CreateDocumentContract;
import app.smb2.UiTask;
import app.reminders.Credentials;

/**
 * Eigene Einstellungsseite fuer das aktive Profil.
 *
 * Enthaelt die Felder, die pro Profil eigene Werte haben - Verbindungs-
 * und Backup-Ziel ebenso wie Standard-Ort, Waehrung, Zahlenformat und
 * die Orte des Profils.
 */
public class ProfileSettingsActivity extends ScaledFontActivity implements
        SmbCredentialsListener, HostedDialogHost {

    /**
     * The two separators the CSV export can use; saveSettings stores only these, writing ';' for
     * any value other than ','.
     */
    public static final String[] CSV_SEPARATORS = {";", ","};
    /**
     * Stored number-format keys, in the same order as the labels built in onCreate, so index i of
     * one matches index i of the other.
     */
    public static final String[] NUMBER_FORMAT_KEYS =
            {"de_group", "en_group", "plain_comma", "plain_dot"};

    public boolean pendingAction;
    public TransactionRepository dataManager;
    public AppSettings settings;
    /**
     * Profile store of this page: gives the active profile's name, item and profile list, and
     * renames the profile in saveSettings.
     */
    public ColorUtil profileResolver;
    public View colorView;
    public TextInputEditText nameInput;
    public MaterialAutoCompleteTextView profileDropdown;
    public MaterialAutoCompleteTextView databaseDropdown;
    public TextInputEditText usernameInput, passwordInput, aliasInput,
            hostInput, portInput, pathInput, receiptFolderInput,
            backupKeepInput;
    public MaterialAutoCompleteTextView csvSeparatorDropdown;
    public TextInputLayout passwordLayout;
    /**
     * Created in onCreate with this activity as its credentials listener, so its results arrive in
     * onCredentials; onDestroy stops its discovery.
     */
    public SmbSetupController backupController;
    /**
     * Built on backupController; it gets the dialog tags this class does not handle itself, is
     * reset in onCancel and turns errors into text in showError.
     */
    public ReceiptImporter exportController;
    public LoadingViewHolder progressHelper;
    public LinearLayout progressLayout;
    public View progressView;
    public TextView progressText;
    public boolean kmyDatabaseEnabled;
    public MaterialAutoCompleteTextView defaultPlaceDropdown;
    public TextInputEditText currencyInput;
    public MaterialAutoCompleteTextView numberFormatDropdown;
    public MaterialSwitch showCurrencySwitch, dividendGrossSwitch;
    public TextInputEditText dividendRateInput;
    public TextInputLayout dividendRateLayout;
    public MaterialSwitch budgetInternalSwitch, aliasPromptSwitch;
    public PlacesStore placeStore;
    public LinearLayout placeListLayout;
    public MaterialAutoCompleteTextView placeDropdown, newPlaceDropdown;
    public static final String[] PERMISSIONS = {};
    public c_2 folderPickerLauncher;
    public c_2 exportFileLauncher;
    public c_2 filePickerLauncher;
    /**
     * Set by showProgress and cleared by onImportDone; while it is true, checkBusy refuses new
     * work.
     */
    public boolean importRunning = false;
    /**
     * Remote receipt folder as last stored; saveSettings compares the newly built folder with it
     * to decide whether files must move.
     */
    public String receiptFolder = "";
    public String csvSeparator = ";";
    public List<AccountEntry> pendingItems = new ArrayList<>();
    /**
     * Backup format key; 'kmy', 'csv' and formats needing a password each switch views in
     * updateBackupViews.
     */
    public String backupFormat = "csv";
    public String numberFormat = "plain_comma";
    /**
     * Place whose entries the places section lists; empty means no rows and only the 'ohne Ort'
     * choice. onCreate sets it to the default place.
     */
    public String currentPlace = "";
    /**
     * Created with the activity instance when the object is constructed, before onCreate runs;
     * createDialog asks it for backup password dialogs.
     */
    public final LayoutHelper dialogHelper = new LayoutHelper(this);
    public String pendingFolder = "";
    /** Choices of the backup options dialog, read when the backup file has been picked. */
    public boolean exportChecked;
    public String exportPassword = "";

    /** Liefert die Eintraege, deren Position in {@code checked} gesetzt ist. */
    public static ArrayList filterSelected(List list, boolean[] checked) {
        // Walks list by index and keeps the entries whose flag is set. checked needs at least
        // list.size() entries, and every kept entry must be a Record or the cast throws. Example:
        // list [a, b, c] with checked [true, false, true] gives [a, c].
        ArrayList selected = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (checked[i]) {
                selected.add((Record) list.get(i));
            }
        }
        return selected;
    }

    /** Wechselt bei Bedarf das aktive Profil und oeffnet dessen
     *  Einstellungsseite. */
    public static void switchProfile(Activity from, String selectedName) {
        // Reads the active name from a fresh profile store and skips the switch when the chosen
        // profile is already active, so choosing it again only opens the page. selectedName must
        // not be null, because equals is called on it.
        ColorUtil resolver = new ColorUtil(from, 1);
        if (!selectedName.equals(resolver.getActiveName())) {
            resolver.switchTo(from, selectedName);
        }
        // Started in both cases, from the calling activity.
        from.startActivity(new Intent(from, ProfileSettingsActivity.class));
    }

    public final void updateBackupViews() {
        // Shows the views that fit backupFormat. For 'kmy', one view is hidden and two are shown,
        // among them the one onCreate wires to listener kind 5. 'csv' shows its own view, and the
        // password view follows requiresPassword. Example: 'csv' with no password needed shows
        // only the first view and the csv view.
        boolean isKmy = "kmy".equals(backupFormat);
        boolean passwordNeeded = AppSettings.requiresPassword(backupFormat);
        findViewById(2131296570).setVisibility(isKmy ? View.GONE : View.VISIBLE);
        findViewById(2131296857).setVisibility(passwordNeeded ? View.VISIBLE : View.GONE);
        findViewById(2131296820).setVisibility("csv".equals(backupFormat) ? View.VISIBLE : View.GONE);
        findViewById(2131296456).setVisibility(isKmy ? View.VISIBLE : View.GONE);
        findViewById(2131296856).setVisibility(isKmy ? View.VISIBLE : View.GONE);
    }

    /** Meldet einen laufenden Import; sonst entscheidet der Export-Job. */
    public final boolean checkBusy() {
        // An import is checked first: while one runs, the user gets a toast and the result is
        // true. Otherwise ExportJob decides. A result of true means busy.
        if (importRunning) {
            Toast.makeText(this, R.string.onboarding_import_running,
                    Toast.LENGTH_LONG).show();
            return true;
        }
        return ExportJob.blockIfExporting(this);
    }

    public final void listFolder(String folder) {
        // The short toast appears on the calling thread; the listing itself runs on a new thread
        // as ProfileImportTask kind 3 with the folder.
        Toast.makeText(this, R.string.loading_files, Toast.LENGTH_SHORT).show();
        new Thread(new ProfileImportTask(this, folder, 3)).start();
    }

    public final void onImportDone(int count) {
        // Ends the run that showProgress started. importRunning goes false, so checkBusy lets work
        // through again. The spinner view hides while the layout stays visible to show the count,
        // and then clearData runs with callback kind 9.
        importRunning = false;
        progressView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.onboarding_import_done,
                Integer.valueOf(count)));
        dataManager.clearData(new ProfileSettingsCallback(this, 9));
    }

    public final void openMain() {
        // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task and drops
        // this page and everything below it; finish also ends this instance.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Importiert die Dateien nacheinander, jede in einem eigenen Thread. */
    public final void importNext(FileStorage storage, ArrayList files, int count) {
        // An empty list ends the run with the count carried so far. Example: [a.csv, b.csv] starts
        // a thread for a.csv with rest [b.csv]; a later call with [b.csv] gets rest []; a call
        // with [] goes to onImportDone.
        if (files.isEmpty()) {
            onImportDone(count);
            return;
        }
        String file = (String) files.get(0);
        // Copied out of the subList view, so the remaining list no longer depends on the list that
        // was passed in.
        ArrayList rest = new ArrayList<>(files.subList(1, files.size()));
        // Each file gets its own thread; the next one is started when UiTask kind 7 has imported this one.
        new Thread(new UiTask(this, storage, file, rest, count, 7)).start();
    }

    public final void showError(Exception e) {
        // The text comes from exportController.describeError and is passed to ProfileImportTask
        // kind 4 on the UI thread, so this method can be called from a worker thread.
        String message = exportController.describeError(e);
        AppUtils.runOnUiThread(this, new ProfileImportTask(this, message, 4));
    }

    public final void importText(String content) {
        // Parses the text with ConfigBuilder and lets dataManager.applyFlags process the records.
        // The parser's name and the records then go to BackgroundTask kind 15 on the UI thread.
        // Any exception, whether from parsing or applying, goes to showFileError instead, and
        // BackgroundTask then never runs.
        try {
            ConfigBuilder parser = new ConfigBuilder(this);
            ArrayList records = parser.parseText(content);
            dataManager.applyFlags(records);
            String label = (String) parser.name;
            AppUtils.runOnUiThread(this, new BackgroundTask(this, label, records, 15));
        } catch (Exception e) {
            showFileError(e);
        }
    }

    /** A file's text that can't be read or parsed: its reason as it is, no server error. */
    public final void showFileError(Exception e) {
        // Falls back to toString when the exception has no message, so the user still sees at
        // least the exception type.
        AppUtils.runOnUiThread(this, new ProfileImportTask(this, e.getMessage() == null ? e.toString() : e.getMessage(), 4));
    }

    /** Liest den gesamten Inhalt der Datei als UTF-8-Text. */
    public final String readText(Uri uri) throws IOException {
        // try-with-resources closes the stream on every path, and a null stream from the resolver
        // becomes an IOException with a readable message. Bytes are collected in 8 KB chunks and
        // decoded only once at the end, so a multi-byte UTF-8 character split across two reads
        // still decodes whole.
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                throw new IOException(getString(R.string.backup_source_unreadable));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Rebuilds the places section from placeStore for currentPlace. Rows are removed first, so
     * repeated calls replace the rows instead of stacking them.
     */
    public final void refreshPlaces() {
        List list;
        if (currentPlace.isEmpty()) {
            list = new ArrayList<>();
        } else {
            list = placeStore.getPlaces(currentPlace);
        }
        placeListLayout.removeAllViews();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String place = (String) iterator.next();
            // Each place gets one row: a wide label that opens ProfileActionListener kind 1 for
            // that place, and an outlined remove button wired to kind 2.
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(this);
            label.setText("\u270e  " + place);
            label.setTextSize(16.0F);
            label.setPadding(0, 24, 0, 24);
            // Width 0 with weight 1 lets the label take all the width the remove button leaves.
            label.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            TypedValue value = new TypedValue();
            // Resolving the theme's selectableItemBackground gives the label the standard touch
            // feedback.
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            label.setBackgroundResource(value.resourceId);
            label.setContentDescription(getString(R.string.place_rename_hint, place));
            label.setOnClickListener(new ProfileActionListener(this, place, 1));
            MaterialButton removeButton = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
            removeButton.setText(R.string.remove);
            removeButton.setTextColor(getColor(2131099753));
            removeButton.setStrokeColor(ColorStateList.valueOf(getColor(2131099753)));
            removeButton.setOnClickListener(new ProfileActionListener(this, place, 2));
            row.addView(label);
            row.addView(removeButton);
            placeListLayout.addView(row);
        }
        // The dropdown offers the same places plus 'ohne Ort' at the end; when currentPlace is
        // empty, that entry is the only one.
        ArrayList options = new ArrayList<>(list);
        String noPlace = "ohne Ort";
        options.add(noPlace);
        TextViewHelper.setupSimpleSuggestions(placeDropdown, options);
        String selected;
        if (currentPlace.isEmpty()) {
            selected = "";
        } else {
            selected = placeStore.getNote(currentPlace);
        }
        // An empty note, or an empty currentPlace, selects 'ohne Ort'. Passing false keeps setText
        // from filtering and opening the suggestion list.
        placeDropdown.setText(!selected.isEmpty() ? selected : noPlace, false);
    }

    public final void saveSettings() {
        // Writes every field on the page whether the user changed it or not, which is why
        // onCredentials can call it to persist new logins. The profile is renamed first to the
        // trimmed name input. saveProfile then takes the connection fields, the default place, the
        // backup format and exportChecked.
        profileResolver.rename(profileResolver.getActiveName(), AppUtils.getTrimmedText(nameInput));
        String place = defaultPlaceDropdown.getText() == null ? "" :
                defaultPlaceDropdown.getText().toString().trim();
        settings.saveProfile(AppUtils.getTrimmedText(usernameInput), AppUtils.getTrimmedText(passwordInput), AppUtils.getTrimmedText(aliasInput), AppUtils.getTrimmedText(hostInput),
                AppUtils.getTrimmedText(portInput),
                place, backupFormat, AppUtils.getTrimmedText(pathInput),
                exportChecked);
        // Only ',' is kept as is; any other value, null included, is stored as ';'.
        settings.prefs.edit().putString(settings.prefKey("csv_separator"),
                ",".equals(csvSeparator) ? "," : ";").apply();
        try {
            // Example: '1500' is stored as 999 and '-3' as 0; text that is not an integer throws
            // and leaves the old value in place.
            int keep = Integer.parseInt(AppUtils.getTrimmedText(backupKeepInput));
            settings.prefs.edit().putInt(settings.prefKey("kmy_backup_keep"),
                    Math.max(0, Math.min(999, keep))).apply();
        } catch (NumberFormatException ignored) {
            // kein gueltiger Wert - der bisherige bleibt bestehen
        }
        String oldReceiptFolder = receiptFolder;
        // The path is normalized before it is stored, and buildRemoteFolder is called only after
        // this write, so the comparison below sees the folder built from the new setting.
        settings.prefs.edit().putString(settings.prefKey("receipt_folder"),
                AppSettings.normalizePath(AppUtils.getTrimmedText(receiptFolderInput))).apply();
        String folderNow = ReceiptLoader.buildRemoteFolder(settings);
        // A move runs only when a folder was set before. Going from empty to a first folder moves
        // nothing. receiptFolder takes the stored folder in either case, for the next save.
        if (!folderNow.equals(oldReceiptFolder)
                && !oldReceiptFolder.isEmpty()) {
            Toast.makeText(this, getString(R.string.receipt_folder_moving,
                  folderNow), Toast.LENGTH_LONG).show();
            // The move runs on dataManager's executor as ProfileImportRunnable kind 2 with the old
            // and new folder, keeping it off the UI thread; the toast names the new folder.
            dataManager.executor.execute(
                    new ProfileImportRunnable(this, oldReceiptFolder, folderNow, 2));
        }
        receiptFolder = folderNow;
        if (place != null && !place.trim().isEmpty()) {
            // A non-blank default place is handed to LabelTask kind 0 on the same executor.
            dataManager.executor.execute(new LabelTask(dataManager, place, 0));
        }

        String currency = AppUtils.getTrimmedText(currencyInput);
        // A null currency is stored as an empty string, and a null number format as 'plain_comma'.
        settings.prefs.edit().putString(settings.prefKey("currency"),
                currency != null ? currency.trim() : "").apply();
        settings.prefs.edit().putString(settings.prefKey("number_format"), numberFormat != null ? numberFormat.trim() : "plain_comma").apply();
        settings.prefs.edit().putBoolean(settings.prefKey("show_currency"), showCurrencySwitch.isChecked()).apply();
        settings.prefs.edit().putBoolean(settings.prefKey("dividend_gross"), dividendGrossSwitch.isChecked()).apply();
        // Example: 26.375 is stored as 2637500 (26.375 × 100000, rounded). A value of 100 or -1 is
        // stored as 0. A rate that parses to null writes nothing, and the old value stays.
        Double rate =
                NumberParser.parse(
                        AppUtils.getTrimmedText(dividendRateInput));
        if (rate != null) {
            double value = rate;
            // Werte ausserhalb von 0 bis unter 100 werden als 0 gespeichert
            double clamped = value < 0.0 || value >= 100.0 ? 0.0 : value;
            settings.prefs.edit().putLong(settings.prefKey("dividend_tax_rate"),
                    Math.round(clamped * 100000.0)).apply();
        }
        settings.prefs.edit().putBoolean(settings.prefKey("budget_internal"), budgetInternalSwitch.isChecked()).apply();
        settings.prefs.edit().putBoolean(settings.prefKey("alias_prompt"), aliasPromptSwitch.isChecked()).apply();

        // Runs after every preference above has been written, so anything these resets read back
        // sees the new values.
        ChartColors.reset(this);
        AmountFormatter.reloadFormat(this);
        DateFormats.reset(this);
    }

    public final void showProgress(String message) {
        // Marks an import as running for checkBusy and shows the spinner, the layout and the
        // message together; onImportDone clears the flag and hides the spinner again.
        importRunning = true;
        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressText.setText(message);
    }

    @Override
    public final Dialog createDialog(String tag, Bundle args) {
        // Tags are tried in order: the two own dialogs, then dialogHelper's backup password
        // dialog, then exportController. The result is null when no handler claims the tag or
        // exportController is not set.
        if ("dlg_csvPick".equals(tag)) {
            String path = args.getString("a_csvFolder", "");
            // names and actions grow in step, so item i of the dialog runs actions[i] through
            // RunnableItemClickListener. The args must carry both string arrays, since the loops
            // iterate them directly.
            List<String> names = new ArrayList<>();
            ArrayList<Runnable> actions = new ArrayList<>();
            // The '..' entry appears only below the root and runs ProfileImportTask kind 0 with
            // the current path.
            if (!path.isEmpty()) {
                names.add("\u2191  ..");
                actions.add(new ProfileImportTask(this, path, 0));
            }
            for (String sub : args.getStringArray("a_csvFolders")) {
                names.add("\uD83D\uDCC1  " + sub);
                // Subfolder paths are joined with '/': path 'a' with subfolder 'b' gives 'a/b',
                // and at the root just 'b'. Each entry runs ProfileImportTask kind 1.
                actions.add(new ProfileImportTask(this, path.isEmpty() ? sub : Lists.join(path, "/", sub), 1));
            }
            for (String file : args.getStringArray("a_csvFiles")) {
                names.add(file);
                // Each file runs ProfileImportRunnable kind 0 with the current folder and the file
                // name.
                actions.add(new ProfileImportRunnable(this, path, file, 0));
            }
            // At the root the title is the pick prompt; below it, the title is the path with a
            // leading slash, for example '/a/b'.
            String title = path.isEmpty() ? getString(R.string.choose_import_file) : "/" + path;
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.message = title;
            builder.setItems((CharSequence[]) names.toArray(new String[0]),
                    new RunnableItemClickListener(actions, 2));
            return builder.create();
        }
        if ("dlg_backupOptions".equals(tag)) {
            View choice = LayoutInflater.from(this)
                    .inflate(2131492939, null, false);
            ((TextView) choice.findViewById(2131296396)).setText(
                    R.string.backup_options_message_profile);
            MaterialCheckBox encryptRow =
                    choice.findViewById(2131296395);
            // These locals are the dialog's own fields; they shadow the page's usernameInput and
            // passwordInput fields.
            TextInputEditText usernameInput =
                    choice.findViewById(2131296397);
            TextInputEditText passwordInput =
                    choice.findViewById(2131296398);
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.setTitle(R.string.backup_options_title);
            builder.customView = choice;
            ((f.f_2) builder.source).t = choice;
            // No click listener is set here. The dialog, its two fields and the checkbox go to
            // DialogShowListener kind 0, which the dialog runs once it is shown.
            builder.setPositiveButton(R.string.backup_db, null);
            f.j_2 backupDialog = builder.create();
            backupDialog.setOnShowListener(new DialogShowListener(this, backupDialog, usernameInput,
                    passwordInput, encryptRow, 0));
            return backupDialog;
        }
        // Returns null for tags it does not handle, which passes the tag on to exportController.
        f.j_2 backupPinDialog = dialogHelper.createBackupPasswordDialog(tag);
        if (backupPinDialog != null) {
            return backupPinDialog;
        }
        return exportController != null
                ? exportController.createDialog(tag, args) : null;
    }

    @Override
    public final void onCredentials(String username, String password, String shareUrl) {
        // The fields are filled first, so saveSettings stores the new logins together with
        // everything else on the page.
        usernameInput.setText(username);
        passwordInput.setText(password);
        // An empty address keeps the current server field rather than clearing it.
        if (!shareUrl.isEmpty()) {
            hostInput.setText(shareUrl);
        }
        saveSettings();
    }

    @Override
    public final void onCancel() {
        // Cancelling credential entry resets exportController.
        exportController.reset();
    }

    @Override
    public final void onDialogCancelled(String tag) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById call. The repository, settings and
        // profile store are built next, because nearly every step below reads them.
        super.onCreate(savedInstanceState);
        setContentView(2131492911);

        dataManager = new TransactionRepository(this);
        settings = new AppSettings(this);
        profileResolver = new ColorUtil(this, 1);

        MaterialToolbar toolbar = findViewById(2131297275);
        toolbar.setNavigationOnClickListener(new ProfileSettingsClickListener(this, 0));
        toolbar.setTitle(getString(R.string.settings_profile_change));

        n().a(this, new ListenerRegistry(this, 4));

        // Profil-Bereich: Name bearbeiten und Farbe waehlen (Klick auf
        // Streifen oder Pfeil).
        nameInput = findViewById(2131296700);
        ProfileItem activeProfile = profileResolver.getActiveItem();
        // Without an active profile the name field stays empty.
        nameInput.setText(activeProfile != null ? activeProfile.name : "");
        colorView = findViewById(2131297023);
        ProfileItem active = profileResolver.getActiveItem();
        // Without an active profile the color strip uses a fixed fallback color.
        int activeColor = active != null ? active.color : 0xFF1B5E20;
        colorView.setBackground(r0_2.N(activeColor));
        View colorPicker = findViewById(2131297022);
        ProfileSettingsClickListener pickColor = new ProfileSettingsClickListener(this, 13);
        // The strip and the arrow share one listener, kind 13.
        colorView.setOnClickListener(pickColor);
        colorPicker.setOnClickListener(pickColor);

        View accountSelector = findViewById(2131296443);
        String accountName = profileResolver.getActiveName();
        // With zero or one profile the account selector is hidden; otherwise it opens
        // ProfileActionListener kind 0 for the active profile name.
        boolean hasMultipleProfiles =
                profileResolver.getProfiles().size() > 1;
        if (!hasMultipleProfiles) {
            accountSelector.setVisibility(View.GONE);
        } else {
            accountSelector.setVisibility(View.VISIBLE);
            accountSelector.setOnClickListener(
                    new ProfileActionListener(this, accountName, 0));
        }

        profileDropdown = findViewById(2131296685);
        databaseDropdown = findViewById(2131296675);
        MaterialAutoCompleteTextView secondaryDropdown = findViewById(2131296705);
        usernameInput = findViewById(2131296711);
        passwordInput = findViewById(2131296712);
        aliasInput = findViewById(2131296690);
        hostInput = findViewById(2131296680);
        portInput = findViewById(2131296682);
        pathInput = findViewById(2131296684);
        receiptFolderInput = findViewById(2131296701);
        backupKeepInput = findViewById(2131296683);
        csvSeparatorDropdown = findViewById(2131296668);
        TextInputLayout spareLayout = findViewById(2131297303);
        TextInputLayout spareLayout2 = findViewById(2131297305);
        passwordLayout = findViewById(2131296998);
        progressLayout = findViewById(2131296824);
        progressView = findViewById(2131296822);
        progressText = findViewById(2131296825);
        // Created with this activity as SmbCredentialsListener, so setup results come back through
        // onCredentials. exportController is built on it on the next line, so it must exist first.
        backupController = new SmbSetupController(
                this, findViewById(2131297137), settings, this);
        exportController = new ReceiptImporter(this, settings, backupController);
        progressHelper = new LoadingViewHolder(this);
        Credentials store = dataManager.reminderService;
        // TaskRunnable 23 runs on the reminder store's executor and reports to callback kind 7.
        TaskRunnable startTask = new TaskRunnable(store, 23,
                new ProfileSettingsCallback(this, 7));
        store.executor.execute(startTask);

        List<String> modes = StatementUtils.getExportModes(this);
        TextViewHelper.setupSimpleSuggestions(databaseDropdown, modes);
        backupFormat = settings.getBackupFormat();
        kmyDatabaseEnabled = settings.prefs
                .getBoolean(settings.prefKey("kmy_database"), false);
        // The kmy flag goes to exportController before initialize runs. The shown mode is picked
        // from modes at the index exportModeCode gives for the format and the flag.
        exportController.useKmyDatabase = kmyDatabaseEnabled;
        databaseDropdown.setText(
                modes.get(StatementUtils.exportModeCode(backupFormat,
                        kmyDatabaseEnabled)), false);
        // The views must match the loaded format before the user changes it; listener kind 1 gets
        // the same modes list.
        updateBackupViews();
        databaseDropdown.setOnItemClickListener(new ExportFormatClickListener(this, modes, 1));
        // CSV-Trennzeichen
        String[] seps = {getString(R.string.csv_separator_semicolon),
                getString(R.string.csv_separator_comma)};
        TextViewHelper.setupSimpleSuggestions(csvSeparatorDropdown,
                Arrays.asList(seps));
        csvSeparator = settings.getCsvSeparator();
        // Index 1 is the comma label, and any other stored value shows the semicolon label,
        // matching what saveSettings stores.
        csvSeparatorDropdown.setText(
                seps[",".equals(csvSeparator) ? 1 : 0], false);
        csvSeparatorDropdown.setOnItemClickListener(
                new AccountClickListener(this, 0));
        exportController.initialize();
        usernameInput.setText(settings.getUsername());
        passwordInput.setText(settings.getPassword());
        hostInput.setText(settings.getHost());
        portInput.setText(settings.getPort());
        pathInput.setText(settings.getPath());
        receiptFolderInput.setText(AppSettings.normalizePath(
                 settings.prefs.getString(settings.prefKey("receipt_folder"), "")
        ));
        // The stored keep count is clamped to 0..999 as in saveSettings, with 20 when nothing is
        // stored.
        backupKeepInput.setText(String.valueOf(Math.max(0, Math.min(999, settings.prefs.getInt(settings.prefKey("kmy_backup_keep"), 20)))));
        // Baseline for the move check in saveSettings.
        receiptFolder = ReceiptLoader.buildRemoteFolder(settings);
        if (!settings.getSavedPassword().isEmpty()) {
            passwordLayout.setHelperText(
                    getString(R.string.password_saved_hint));
        }
        // refreshSettings runs before secretFallback is read, so the flag reflects the current
        // state; when it is set, the error text is shown without its icon.
        AppSettings.refreshSettings(this);
        if (AppSettings.secretFallback) {
            passwordLayout.setError(
                    getString(R.string.settings_secret_fallback));
            passwordLayout.setErrorIconDrawable(null);
        }

        // Standard-Ort und Waehrung des Profils
        placeStore = new PlacesStore(this);
        defaultPlaceDropdown = findViewById(2131296671);
        defaultPlaceDropdown.setText(settings.getDefaultPlace(), false);
        dataManager.clearData(new ProfileSettingsCallback(this, 0));
        currencyInput = findViewById(2131296669);
        currencyInput.setText(settings.getCurrency());
        // Zahlenformat
        numberFormatDropdown = findViewById(2131296689);
        numberFormat = settings.getNumberFormat();
        String[] formatLabels = {
                getString(R.string.number_format_de_group),
                getString(R.string.number_format_en_group),
                getString(R.string.number_format_plain_comma),
                getString(R.string.number_format_plain_dot)};
        TextViewHelper.setupSimpleSuggestions(numberFormatDropdown,
                Arrays.asList(formatLabels));
        // Looks for the label at the index of the stored key; with no match the dropdown stays
        // empty.
        for (int i = 0; i < NUMBER_FORMAT_KEYS.length; i++) {
            if (NUMBER_FORMAT_KEYS[i].equals(numberFormat)) {
                numberFormatDropdown.setText(formatLabels[i], false);
                break;
            }
        }
        numberFormatDropdown.setOnItemClickListener(
                new AccountClickListener(this, 1));
        showCurrencySwitch = findViewById(2131297191);
        showCurrencySwitch.setChecked(settings.prefs.getBoolean(settings.prefKey("show_currency"), true));

        dividendGrossSwitch = findViewById(2131297183);
        dividendGrossSwitch.setChecked(settings.isDividendGross());
        dividendRateInput = findViewById(2131296674);
        dividendRateLayout = findViewById(2131296627);
        // Only digits and the current decimal separator can be typed; text changes go through
        // TextChangeWatcher to ProfileSettingsTask kind 0.
        dividendRateInput.setKeyListener(DigitsKeyListener.getInstance(
                "0123456789" + AmountFormatter.decimalSeparator));
        dividendRateInput.addTextChangedListener(
                new TextChangeWatcher(1, new ProfileSettingsTask(this, 0)));
        double savedRate = settings.getDividendRate();
        // A stored rate of 0 or below leaves the field empty.
        if (savedRate > 0.0) {
            dividendRateInput.setText(
                    AmountFormatter.format(savedRate, 0, 5));
        }
        budgetInternalSwitch = findViewById(2131297181);
        budgetInternalSwitch.setChecked(settings.prefs.getBoolean(settings.prefKey("budget_internal"), false));
        ((MaterialButton) findViewById(2131296434)).setOnClickListener(
                new ProfileSettingsClickListener(this, 9));
        ((MaterialButton) findViewById(2131296435)).setOnClickListener(
                new ProfileSettingsClickListener(this, 10));

        aliasPromptSwitch = findViewById(2131297178);
        aliasPromptSwitch.setChecked(settings.prefs.getBoolean(settings.prefKey("alias_prompt"), true));

        ((MaterialButton) findViewById(2131296458)).setOnClickListener(
                new ProfileSettingsClickListener(this, 11));
        MaterialButton biometricButton =
                (MaterialButton) findViewById(2131296467);
        biometricButton.setOnClickListener(new ProfileSettingsClickListener(this, 12));

        // Orte-Bereich: pro Ort ein Umbenennungs-Eintrag
        placeListLayout = findViewById(2131297016);
        placeDropdown = findViewById(2131296672);
        newPlaceDropdown = findViewById(2131296697);
        // currentPlace starts at the default place, so refreshPlaces below lists that place's
        // entries.
        currentPlace = settings.getDefaultPlace();
        dataManager.clearData(new ProfileSettingsCallback(this, 1));
        r0_2.w(newPlaceDropdown, new PlaceSelectionListener(this, 0));
        EditText placeNoteInput = findViewById(2131296687);
        ((MaterialButton) findViewById(2131296419)).setOnClickListener(
                new InputClickListener(this, 10, placeNoteInput));
        r0_2.w(placeDropdown, new PlaceSelectionListener(this, 1));
        // Runs last in the places block, after placeStore, placeListLayout, placeDropdown and
        // currentPlace are set, because it reads all of them.
        refreshPlaces();

        // folderPickerLauncher and filePickerLauncher use the same contract and differ only in
        // callback kind, 2 or 4; exportFileLauncher creates a document of type
        // application/octet-stream and reports to kind 3.
        folderPickerLauncher = r(new A_2(2), new ProfileSettingsCallback(this, 2));
        exportFileLauncher = r(new CreateDocumentContract("application/octet-stream"),
                new ProfileSettingsCallback(this, 3));
        filePickerLauncher = r(new A_2(2), new ProfileSettingsCallback(this, 4));
        ((MaterialButton) findViewById(2131296498)).setOnClickListener(new ProfileSettingsClickListener(this, 14));
        findViewById(2131296494).setOnClickListener(new ProfileSettingsClickListener(this, 17));
        ((MaterialButton) findViewById(2131296433)).setOnClickListener(new ProfileSettingsClickListener(this, 1));
        ((MaterialButton) findViewById(2131296431)).setOnClickListener(new ProfileSettingsClickListener(this, 2));
        ((MaterialButton) findViewById(2131296432)).setOnClickListener(new ProfileSettingsClickListener(this, 3));
        ((MaterialButton) findViewById(2131296454)).setOnClickListener(new ProfileSettingsClickListener(this, 4));
        // This view is visible only for the kmy format, as set in updateBackupViews.
        findViewById(2131296456).setOnClickListener(new ProfileSettingsClickListener(this, 5));
        ((MaterialButton) findViewById(2131296445)).setOnClickListener(new ProfileSettingsClickListener(this, 6));
        ((MaterialButton) findViewById(2131296427)).setOnClickListener(new ProfileSettingsClickListener(this, 7));
        ((MaterialButton) findViewById(2131296484)).setOnClickListener(new ProfileSettingsClickListener(this, 8));
        ((MaterialButton) findViewById(2131296441)).setOnClickListener(new ProfileSettingsClickListener(this, 15));
        ((MaterialButton) findViewById(2131296481)).setOnClickListener(new ProfileSettingsClickListener(this, 16));
    }

    @Override
    public final void onDestroy() {
        // Discovery stops before the superclass tears the activity down.
        backupController.stopDiscovery();
        super.onDestroy();
    }
}
