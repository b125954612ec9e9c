package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import app.export.ReceiptExportTask;
import app.files.PathUtils;
import I3.AppSettings;
import de.obrevik.ausgaben.R;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Server-Anbindung eines Profils beim Einrichten: blaettert auf dem eingetragenen Server (SMB oder
 * WebDAV) durch die Ordner, damit ein Ordner in ein Pfadfeld uebernommen werden kann, und fragt
 * auf Wunsch das Datum, ab dem Buchungen importiert werden ({@link #importOptions}).
 */
public final class ReceiptImporter {
    static final String DIALOG_FOLDER = "dlg_remoteFolder";

    public final ScaledFontActivity activity;
    public final AppSettings settings;
    public final SmbSetupController smbController;
    /** "smb", "webdav" oder "none" (kein Server eingetragen). */
    public String protocol = "none";
    public boolean useKmyDatabase;
    /** Importbeginn als "yyyy-MM-dd"; leer = alles importieren. */
    public String importOptions = "";
    /** Feld, in das der gewaehlte Ordner kommt. */
    public TextInputEditText pathView;
    /** Zuletzt gelesener Ordner und sein Inhalt. */
    public String currentPath = "";
    public final ArrayList<String> folders = new ArrayList<>();
    public final ArrayList<String> files = new ArrayList<>();
    public boolean foldersOnly = true;
    public volatile boolean cancelled;

    public ReceiptImporter(ScaledFontActivity activity, AppSettings settings, SmbSetupController smbController) {
        this.activity = activity;
        this.settings = settings;
        this.smbController = smbController;
    }

    /** Liest Protokoll und Importbeginn aus den Einstellungen. */
    public void initialize() {
        cancelled = false;
        protocol = settings.storageType();
        importOptions = settings.prefs.getString(settings.prefKey("import_options"), "");
    }

    /** Beendet ein laufendes Lesen; spaetere Ergebnisse werden verworfen. */
    public void cancel() {
        cancelled = true;
    }

    /** Nach geaenderten Einstellungen: verwirft den gelesenen Ordner und liest die Einstellungen neu. */
    public void reset() {
        cancel();
        currentPath = "";
        folders.clear();
        files.clear();
        pathView = null;
        initialize();
        cancel();
    }

    /** Liest den zuletzt angezeigten Ordner erneut. */
    public void reload() {
        initialize();
        browse(currentPath, foldersOnly);
    }

    /** Zeigt den Inhalt von {@code path} an. */
    public void openFolder(String path) {
        browse(path, true);
    }

    /** Oeffnet die Ordnerwahl bei {@code path}; der gewaehlte Ordner kommt in {@code target}. */
    public void pickFolder(String path, TextInputEditText target) {
        pathView = target;
        browse(path, true);
    }

    /**
     * Liest einen Ordner des Servers auf einem eigenen Thread; das Ergebnis kommt ueber
     * {@link #showFolderPicker}, ein Fehler ueber {@link #showError}.
     */
    public void browse(String path, boolean foldersOnly) {
        cancelled = false;
        this.foldersOnly = foldersOnly;
        String url = settings.nextcloudUrl();
        if (url.isEmpty()) {
            showError(activity.getString(R.string.remote_error_unreachable));
            return;
        }
        String folder = path == null ? "" : path.trim();
        new Thread(new ReceiptExportTask(this, url, settings.getUsername(), settings.getPassword(), protocol,
                foldersOnly, folder, 2), "ordnerliste").start();
    }

    /** Ergebnis eines Lesevorgangs (auf dem UI-Thread). */
    public void showFolderPicker(String path, List folders, List files) {
        if (cancelled) return;
        currentPath = path == null ? "" : path;
        this.folders.clear();
        this.files.clear();
        if (folders != null) this.folders.addAll(folders);
        if (files != null) this.files.addAll(files);
        Bundle args = new Bundle();
        args.putString("a_path", currentPath);
        HostedDialogFragment.showDialog(activity, DIALOG_FOLDER, args);
    }

    /** A folder list read for a path field: the picker shows it, its choice goes into {@code target}. */
    public void showFolderList(String path, List folders, Object target) {
        pathView = (TextInputEditText) target;
        showFolderPicker(path, folders, null);
    }

    public void showError(String message) {
        if (cancelled) return;
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** Dialoge dieses Ablaufs; null fuer fremde Kennungen. */
    public Dialog createDialog(String dialogId, Bundle args) {
        if (!DIALOG_FOLDER.equals(dialogId)) return null;
        String path = currentPath;
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> targets = new ArrayList<>();
        if (!path.isEmpty()) {
            labels.add("\u2191  ..");
            targets.add(PathUtils.getParentDirectory(path));
        }
        for (String folder : folders) {
            labels.add("\uD83D\uDCC1  " + folder);
            targets.add(path.isEmpty() ? folder : PathUtils.joinPaths(path, folder));
        }
        if (!foldersOnly) {
            for (String file : files) labels.add(file);
        }
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity, 0);
        f.f_2 params = (f.f_2) builder.source;
        params.d = path.isEmpty() ? activity.getString(R.string.remote_folder_root) : "/" + path;
        params.q = labels.toArray(new String[0]);
        params.s = (dialog, which) -> {
            if (which < targets.size()) browse(targets.get(which), foldersOnly);
        };
        if (pathView != null) {
            builder.setPositiveButton(R.string.remote_folder_use, (dialog, which) -> pathView.setText(path));
        }
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /** Text fuer einen Fehler beim Serverzugriff. */
    public String describeError(Exception e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketTimeoutException) {
            return activity.getString(R.string.remote_error_unreachable);
        }
        String message = e == null ? null : e.getMessage();
        if (message != null) {
            String lower = message.toLowerCase(Locale.ROOT);
            if (lower.contains("401") || lower.contains("403") || lower.contains("logon") || lower.contains("auth")) {
                return activity.getString(R.string.remote_error_login);
            }
        }
        if (e instanceof FileNotFoundException && message != null) {
            return activity.getString(R.string.remote_error_generic, message);
        }
        return activity.getString(R.string.remote_error_generic,
                message == null || message.isEmpty() ? (e == null ? "?" : e.getClass().getSimpleName()) : message);
    }

    public String describe(Exception e) {
        return describeError(e);
    }

    /** Fragt, ab welchem Tag Buchungen importiert werden. */
    public void promptDate() {
        Calendar day = Calendar.getInstance();
        if (importOptions != null && importOptions.matches("\\d{4}-\\d{2}-\\d{2}")) {
            day.set(Integer.parseInt(importOptions.substring(0, 4)), Integer.parseInt(importOptions.substring(5, 7)) - 1,
                    Integer.parseInt(importOptions.substring(8, 10)));
        } else {
            day.add(Calendar.YEAR, -1);
        }
        DatePickerDialog picker = new DatePickerDialog(activity, (view, year, month, dayOfMonth) ->
                importOptions = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, dayOfMonth),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.setTitle(R.string.import_since_title);
        picker.show();
    }
}
