/*
 * Runs the setup screen for a profile's import settings: its name and header colour, CSV column
 * names, separator, import type, date format, currency and server login. onCreate builds the
 * helpers, reads stored values into the fields and wires every button and dropdown to listener
 * objects that call back into this activity. saveSettings writes the fields back to the profile's
 * preferences and reloads the shared formatters. File imports run on worker threads: parseFile,
 * importNextFile and loadFiles do the work off the UI thread and post results back, while
 * showMessage and showImportDone switch the progress and result views and the isImporting flag.
 */
package de.obrevik.ausgaben.ui;

import app.export.BackgroundTask;

import app.smb2.UiTask;

import I3.AppSettings;
import I3.ChartColors;
import I3.ColorUtil;
import I3.DateFormats;
import I3.ProfileItem;

import app.ui.callbacks.ExportFormatClickListener;
import app.ui.callbacks.HostedDialogHost;
import app.ui.callbacks.ListenerRegistry;
import app.ui.callbacks.LoadingViewHolder;
import app.ui.callbacks.MultiActionClickListener;
import app.ui.callbacks.OnboardingCallbacks;
import app.ui.callbacks.OnboardingClickListener;
import app.ui.callbacks.OnboardingImportRunnable;
import app.ui.callbacks.OnboardingItemClickListener;
import app.ui.callbacks.OnboardingRunnable;
import app.ui.callbacks.ReceiptImporter;
import app.ui.callbacks.RunnableItemClickListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SmbCredentialsListener;
import app.ui.callbacks.SmbSetupController;
import app.ui.callbacks.ThemedDialogBuilder;

import app.parse.ConfigBuilder;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;

import app.ui.util.StatementUtils;

import app.util2.AppUtils;

import app.reminders.Credentials;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.fragment.app.A_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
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
import java.util.List;

import app.db.tasks.AccountEntry;
import app.db.tasks.FileStorage;
import app.db.tasks.LabelTask;
import app.db.tasks.LayoutHelper;
import app.db.tasks.TaskRunnable;
import app.db.tasks.TransactionRepository;

public class OnboardingActivity extends ScaledFontActivity
        implements SmbCredentialsListener, HostedDialogHost {

    public TransactionRepository repository;
    public FileStorage dialogFactory;
    public ColorUtil profileManager;

    public View headerView;
    public TextInputEditText profileNameInput;
    public MaterialAutoCompleteTextView currencyDropdown;
    public MaterialAutoCompleteTextView accountDropdown;
    public MaterialAutoCompleteTextView databaseDropdown;
    public TextInputEditText dateColumnInput, amountColumnInput, descriptionColumnInput;
    public TextInputEditText noteColumnInput, payeeColumnInput, dateFormatInput;
    public TextInputLayout passwordLayout;
    public View progressIndicator;
    public LinearLayout resultContainer;
    public TextView statusText;

    /**
     * Set to true by showMessage and back to false by showImportDone.
     */
    public boolean isImporting = false;

    public MaterialAutoCompleteTextView separatorDropdown;
    /**
     * Starts as ";", is replaced by the stored value in setupSeparatorDropdown, and saveSettings
     * writes it back as either "," or ";".
     */
    public String csvSeparator = ";";

    public static final String[] csvSeparators  = { ";",                    "," };
    /**
     * saveSettings looks up the selected code among these entries' code fields to pick the stored
     * currency and number format.
     */
    public List<AccountEntry> currencyOptions = new ArrayList<>();

    public SmbSetupController importController;
    public ReceiptImporter dataImporter;
    public LoadingViewHolder permissionHelper;

    /**
     * Built when the activity is constructed; createDialog asks it for a dialog right after its
     * own "dlg_csvPick" case.
     */
    public final LayoutHelper dialogHandler = new LayoutHelper(this);

    public boolean useKmyDatabase;

    /** Read from the intent extra "previous_profile_id". */
    public String previousProfileId;
    /** Read from the intent extra "new_profile_id"; null unless a new profile is being set up. */
    public String newProfileId;

    /**
     * Defaults to "csv" until setupDatabaseDropdown loads the stored type; updateSectionVisibility
     * and saveSettings both read it.
     */
    public String importType = "csv";

    public AppSettings settings;
    public c_2 folderPicker;
    public c_2 filePicker;

    // ================================================================
    // Initialisierung
    // ================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // settings and profileManager must exist before the profile name, header colour and
        // profile row below read from them.
        repository      = new TransactionRepository(this);
        settings        = new AppSettings(this);
        profileManager  = new ColorUtil(this, 1);

        previousProfileId = getIntent().getStringExtra("previous_profile_id");
        newProfileId      = getIntent().getStringExtra("new_profile_id");

        MaterialToolbar toolbar = findViewById(2131297275);
        toolbar.setNavigationOnClickListener(new OnboardingClickListener(this, 0));
        // With no new profile id the navigation icon is removed, so the toolbar has no back arrow.
        if (newProfileId != null) {
            toolbar.setTitle(getString(R.string.settings_profile_new));
        } else {
            toolbar.setNavigationIcon(null);
        }

        dialogFactory = new FileStorage(this);

        ((MaterialButton) findViewById(R.id.btnRestoreDrive)).setOnClickListener(new OnboardingClickListener(this, 8));

        profileNameInput = findViewById(R.id.profileName);
        ProfileItem currentProfile = profileManager.getCurrentProfile();
        // With no current profile the name field starts empty.
        profileNameInput.setText(currentProfile != null ? currentProfile.name : "");

        headerView = findViewById(R.id.headerView);
        applyHeaderColor();
        View headerHint = findViewById(R.id.headerHint);
        OnboardingClickListener openColorPickerListener = new OnboardingClickListener(this, 5);
        headerView.setOnClickListener(openColorPickerListener);
        headerHint.setOnClickListener(openColorPickerListener);

        // Profile row: only shown for a new profile, listing the other profiles.
        View profileRow = findViewById(R.id.profileRow);
        {
            List<ProfileItem> allProfiles = new ArrayList<>();
            String currentUuidForLoad = profileManager.getCurrentProfileId();
            // Other profiles are collected only while a new profile is being set up, so the row
            // stays hidden otherwise.
            if (newProfileId != null) {
                for (ProfileItem p : profileManager.getProfiles()) {
                    if (!p.id.equals(currentUuidForLoad)) allProfiles.add(p);
                }
            }
            // The row is also hidden when the current profile is the only one, because the list
            // stays empty.
            if (allProfiles.isEmpty()) {
                profileRow.setVisibility(View.GONE);
            } else {
                profileRow.setVisibility(View.VISIBLE);
                String[] names = new String[allProfiles.size()];
                for (int i = 0; i < allProfiles.size(); i++) names[i] = allProfiles.get(i).name;
                profileRow.setOnClickListener(new MultiActionClickListener(this, names, allProfiles, currentUuidForLoad, 2));
            }
        }

        accountDropdown = findViewById(R.id.accountDropdown);
        databaseDropdown  = findViewById(R.id.formatDropdown);
        MaterialAutoCompleteTextView autoCompleteView  = findViewById(2131296705);
        dateColumnInput        = findViewById(R.id.dateColumn);
        amountColumnInput      = findViewById(R.id.amountColumn);
        descriptionColumnInput = findViewById(R.id.descriptionColumn);
        noteColumnInput        = findViewById(R.id.noteColumn);
        payeeColumnInput       = findViewById(R.id.payeeColumn);
        dateFormatInput        = findViewById(R.id.dateFormat);
        separatorDropdown      = findViewById(R.id.separatorDropdown);
        TextInputLayout fileLayout = findViewById(R.id.fileLayout);
        TextInputLayout dateColumnLayout = findViewById(R.id.dateColumnLayout);
        passwordLayout         = findViewById(R.id.passwordLayout);
        resultContainer        = findViewById(R.id.importResultContainer);
        progressIndicator      = findViewById(R.id.importProgress);
        statusText             = findViewById(R.id.importStatusText);

        // SMB import controller
        importController = new SmbSetupController(this,
                findViewById(R.id.smbPanel), settings, this);

        // Importer initialisieren
        dataImporter = new ReceiptImporter(this, settings, importController);
        // dataImporter must be created before setupDatabaseDropdown, which writes its
        // useKmyDatabase flag, and before initialize is called.
        permissionHelper = new LoadingViewHolder(this);

        // Background task on the repository's executor
        OnboardingCallbacks onLoaded = new OnboardingCallbacks(this, 0);
        Credentials executors = repository.reminderService;
        TaskRunnable task = new TaskRunnable(executors, 23, onLoaded);
        executors.executor.execute(task);

        // Dropdowns einrichten
        setupDatabaseDropdown();
        setupSeparatorDropdown();
        dataImporter.initialize();

        // Einstellungen laden
        fillFieldsFromSettings();

        // currencyDropdown is assigned here, after fillFieldsFromSettings, so that method must not
        // touch it.
        currencyDropdown = findViewById(R.id.currencyDropdown);
        currencyDropdown.setText(settings.getSelectedAccountId(), false);

        repository.clearData(new OnboardingCallbacks(this, 4));

        // Datei-Picker
        folderPicker = r(new A_2(2), new OnboardingCallbacks(this, 5));
        filePicker = r(new A_2(2), new OnboardingCallbacks(this, 6));

        // Buttons
        ((MaterialButton) findViewById(2131296498)).setOnClickListener(new OnboardingClickListener(this, 9));
        findViewById(2131296494).setOnClickListener(new OnboardingClickListener(this, 10));
        ((MaterialButton) findViewById(2131296433)).setOnClickListener(new OnboardingClickListener(this, 1));
        ((MaterialButton) findViewById(2131296431)).setOnClickListener(new OnboardingClickListener(this, 2));
        ((MaterialButton) findViewById(2131296432)).setOnClickListener(new OnboardingClickListener(this, 3));
        ((MaterialButton) findViewById(2131296454)).setOnClickListener(new OnboardingClickListener(this, 4));
        ((MaterialButton) findViewById(2131296445)).setOnClickListener(new OnboardingClickListener(this, 6));
        ((MaterialButton) findViewById(2131296484)).setOnClickListener(new OnboardingClickListener(this, 7));

        n().a(this, new ListenerRegistry(this, 3));
    }

    @Override
    public final void onDestroy() {
        // Discovery is stopped before super.onDestroy while the controller is still reachable.
        importController.stopDiscovery();
        super.onDestroy();
    }

    /**
     * Stores the server address and login from the SMB setup and saves the settings.
     */
    @Override
    public final void onCredentials(String username, String password, String shareUrl) {
        // saveSettings then also saves every form field, not just the server login.
        settings.saveServer(shareUrl, username, password);
        saveSettings();
    }

    @Override
    public final void onCancel() {
        dataImporter.cancel();
    }

    @Override
    public final void onDialogCancelled(String dialogId) {
    }

    @Override
    public final Dialog createDialog(String dialogId, Bundle args) {
        // Handles "dlg_csvPick" here and passes any other id on in turn to dialogHandler,
        // dialogFactory and dataImporter. The first non-null dialog is returned, or null if none
        // of them has one.
        if ("dlg_csvPick".equals(dialogId)) {
            // Folder/file picker: one action per listed entry
            String currentDir  = args.getString("a_csvFolder", "");
            // labels and actions are filled in the same order, so item i of the list runs action
            // i.
            ArrayList<String>   labels   = new ArrayList<>();
            ArrayList<Runnable> actions  = new ArrayList<>();

            // The ".." entry is added only below the root, and it always comes first.
            if (!currentDir.isEmpty()) {
                labels.add("\u2191  ..");
                actions.add(new OnboardingRunnable(this, currentDir, 1));
            }
            for (String dir : args.getStringArray("a_csvFolders")) {
                labels.add("\uD83D\uDCC1  " + dir);
                if (!currentDir.isEmpty()) {
                    // Inside a folder the path is joined with "/", so folder "b" under "a" becomes
                    // "a/b", while at the root it stays "b".
                    dir = currentDir + "/" + dir;
                }
                actions.add(new OnboardingRunnable(this, dir, 2));
            }
            for (String file : args.getStringArray("a_csvFiles")) {
                labels.add(file);
                actions.add(new OnboardingImportRunnable(this, currentDir, file, 0));
            }

            // The title is the choose-file text at the root and the path with a leading "/"
            // elsewhere, for example "/a".
            String title = currentDir.isEmpty()
                    ? getString(R.string.choose_import_file)
                    : "/".concat(currentDir);
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.message = title;
            builder.setItems((CharSequence[]) labels.toArray(new String[0]),
                    new RunnableItemClickListener(actions, 1));
            return builder.create();
        }
        Dialog d = dialogHandler.createBackupPasswordDialog(dialogId);
        if (d != null) return d;
        FileStorage factory = dialogFactory;
        if (factory != null) {
            d = factory.createDialog(dialogId);
            if (d != null) return d;
        }
        ReceiptImporter importer = dataImporter;
        return importer == null ? null : importer.createDialog(dialogId, args);
    }

    /** Lists the given folder on a background thread. */
    public final void loadFiles(String currentDir) {
        // The toast is shown on the calling thread before the listing starts on a new thread.
        Toast.makeText(this, R.string.loading_files, Toast.LENGTH_SHORT).show();
        new Thread(new OnboardingRunnable(this, currentDir, 3)).start();
    }

    public final void setupDatabaseDropdown() {
        List<String> options = StatementUtils.getExportModes(this);
        TextViewHelper.setupSimpleSuggestions(databaseDropdown, options);
        importType = settings.getImportType();
        useKmyDatabase = settings.prefs.getBoolean(settings.prefKey("kmy_database"), false);
        dataImporter.useKmyDatabase = useKmyDatabase;
        // The code returned for the stored type and the kmy flag is used as an index into options,
        // so it must match that list's order.
        int idx = StatementUtils.exportModeCode(importType, useKmyDatabase);
        databaseDropdown.setText(options.get(idx), false);
        // This must run after importType is loaded, because the visibility depends on it.
        updateSectionVisibility();

        databaseDropdown.setOnItemClickListener(new ExportFormatClickListener(this, options, 0));
    }

    /**
     * Shows only the sections that apply to the selected import type.
     */
    public final void updateSectionVisibility() {
        // For example, "kmy" hides the server and date format sections, and the columns section
        // follows AppSettings.hasColumns.
        boolean isKmy = "kmy".equals(importType);
        boolean hasColumns = AppSettings.hasColumns(importType);
        findViewById(R.id.serverSection).setVisibility(isKmy ? View.GONE : View.VISIBLE);
        findViewById(R.id.columnsSection).setVisibility(hasColumns ? View.VISIBLE : View.GONE);
        findViewById(R.id.dateFormatSection).setVisibility("csv".equals(importType) ? View.VISIBLE : View.GONE);
    }

    public final void setupSeparatorDropdown() {
        String[] opts = new String[]{
                getString(R.string.csv_separator_semicolon),
                getString(R.string.csv_separator_comma),
        };
        TextViewHelper.setupSimpleSuggestions(separatorDropdown, Arrays.asList(opts));
        csvSeparator = settings.getCsvSeparator();
        // Only a stored "," selects the comma label; any other value shows the semicolon label.
        int idx = ",".equals(csvSeparator) ? 1 : 0;
        separatorDropdown.setText(opts[idx], false);

        separatorDropdown.setOnItemClickListener(new OnboardingItemClickListener(this, 0));
    }

    public final void fillFieldsFromSettings() {
        dateColumnInput.setText(settings.getDateColumn());
        amountColumnInput.setText(settings.getAmountColumn());
        descriptionColumnInput.setText(settings.getDescriptionColumn());
        noteColumnInput.setText(settings.getNoteColumn());
        payeeColumnInput.setText(settings.getPayeeColumn());
        dateFormatInput.setText(settings.getDateFormat());
        // A saved password is never put into the field; only the helper hint shows that one
        // exists.
        if (!settings.getPassword().isEmpty()) {
            passwordLayout.setHelperText(getString(R.string.password_saved_hint));
        }
        // Show a warning if the secret storage fell back
        AppSettings.checkSecretStore(this);
        if (AppSettings.secretFallback) {
            passwordLayout.setError(getString(R.string.settings_secret_fallback));
            passwordLayout.setErrorIconDrawable(null);
        }
    }

    public final void parseFile(String uriString) {
        try {
            ConfigBuilder importer = new ConfigBuilder(this);
            // The list from ConfigBuilder is passed to repository.applyFlags before the UI thread
            // gets it.
            ArrayList result = importer.parseFile(uriString);
            repository.applyFlags(result);
            String importedCur = settings.getSelectedAccountId();
            // The parsed list and the first account are handed to the UI thread. Any exception goes through
            // showFileError, which also posts to the UI thread.
            AppUtils.runOnUiThread(this, new BackgroundTask(this, importedCur, result, 12));
        } catch (Exception e) {
            showFileError(e);
        }
    }

    /** A file's text that can't be read or parsed: its reason as it is, no server error. */
    public final void showFileError(Exception e) {
        // A null message falls back to the exception's toString, so the text is never null.
        AppUtils.runOnUiThread(this, new OnboardingRunnable(this, e.getMessage() == null ? e.toString() : e.getMessage(), 4));
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8 in one step, so a multi-byte
     * character split between two 8192-byte reads still decodes correctly.
     */
    public final String readText(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // A null stream from the resolver gives an empty string, and a read of 0 or -1 ends
            // the loop.
            while (in != null) {
                int read = in.read(buffer);
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Each call takes the first path and starts a UiTask on a new thread with the rest of the list
     * and the running total; an empty list shows the done state with that total instead.
     */
    public final void importNextFile(FileStorage fs, ArrayList<String> remaining, int totalImported) {
        if (remaining.isEmpty()) {
            showImportDone(totalImported);
            return;
        }
        String path = remaining.get(0);
        // The tail is copied into a new list, so the caller's list is never changed.
        ArrayList<String> rest = new ArrayList<>(remaining.subList(1, remaining.size()));
        new Thread(new UiTask(this, fs, path, rest, totalImported, 4)).start();
    }

    /**
     * This touches views and so must run on the UI thread; it reverses showMessage by clearing
     * isImporting and hiding the progress view.
     */
    public final void showImportDone(int total) {
        isImporting = false;
        progressIndicator.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.onboarding_import_done, total));
        repository.clearData(new OnboardingCallbacks(this, 3));
    }

    public final void showError(Exception e) {
        // Unlike showFileError, the message comes from dataImporter.describeError, not straight
        // from the exception.
        String msg = dataImporter.describeError(e);
        AppUtils.runOnUiThread(this, new OnboardingRunnable(this, msg, 4));
    }

    /**
     * It does not post itself to the UI thread, so callers must already be on it.
     */
    public final void showMessage(String message) {
        isImporting = true;
        resultContainer.setVisibility(View.VISIBLE);
        progressIndicator.setVisibility(View.VISIBLE);
        statusText.setText(message);
    }

    public final void saveSettings() {
        // The profile is renamed with the trimmed name field before any import settings are
        // written.
        profileManager.renameProfile(profileManager.getCurrentProfileId(),
                AppUtils.getTrimmedText(profileNameInput));
        String selectedCurrency = currencyDropdown.getText() == null ? "" :
                currencyDropdown.getText().toString().trim();

        settings.saveImportSettings(
                AppUtils.getTrimmedText(dateColumnInput),
                AppUtils.getTrimmedText(amountColumnInput),
                AppUtils.getTrimmedText(descriptionColumnInput),
                AppUtils.getTrimmedText(noteColumnInput),
                AppUtils.getTrimmedText(payeeColumnInput),
                selectedCurrency,
                importType,
                AppUtils.getTrimmedText(dateFormatInput),
                dataImporter.importOptions);

        // Any separator other than "," is stored as ";".
        settings.prefs.edit()
                .putString(settings.prefKey("csv_separator"), !",".equals(csvSeparator) ? ";" : ",").apply();

        if (selectedCurrency != null && !selectedCurrency.trim().isEmpty()) {
            // Only a non-blank selection starts the LabelTask and sets default_account.
            repository.executor.execute(new LabelTask(repository, selectedCurrency, 0));
            // The first account is the profile's default account until one is picked in the drawer.
            settings.prefs.edit()
                    .putString(settings.prefKey("default_account"), selectedCurrency).apply();
        }

        String selectedAccountId = settings.getSelectedCode();
        AccountEntry matchedEntry = null;
        for (AccountEntry e : currencyOptions) {
            if (e.code.equals(selectedAccountId)) {
                matchedEntry = e;
                break;
            }
        }

        // The stored currency comes from the entry in currencyOptions whose id matches the
        // chosen one. "€" is used when none matches, and an entry with a null currency
        // stores "".
        String currencyToSave = matchedEntry != null ? matchedEntry.defaultCurrency : "€";
        settings.prefs.edit()
                .putString(settings.prefKey("currency"), currencyToSave != null ? currencyToSave.trim() : "").apply();

        // Unlike currency, a missing entry or a null numberFormat both store "plain_comma".
        String formatToSave = matchedEntry != null ? matchedEntry.numberFormat : "plain_comma";
        settings.prefs.edit()
                .putString(settings.prefKey("number_format"), formatToSave != null ? formatToSave.trim() : "plain_comma").apply();
        // show_currency is set to true and dividend_gross to false on every save, whatever their
        // earlier values.
        settings.prefs.edit()
                .putBoolean(settings.prefKey("show_currency"), true).apply();
        settings.prefs.edit()
                .putBoolean(settings.prefKey("dividend_gross"), false).apply();

        // The formatters are reloaded after all preference writes, so they read the values just
        // stored.
        ChartColors.reload(this);
        AmountFormatter.reload(this);
        DateFormats.reload(this);
    }

    public final void applyHeaderColor() {
        ProfileItem profile = profileManager.getCurrentProfile();
        // With no current profile the header falls back to the fixed opaque colour 0xFF1B5E20.
        int color = profile != null ? profile.color : 0xFF1B5E20;
        headerView.setBackground(r0_2.N(color));
    }
}
