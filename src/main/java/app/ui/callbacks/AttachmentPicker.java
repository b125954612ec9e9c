/*
 * Manages the receipt pages attached to a booking in the booking editor. Each FileEntry in items
 * is either a local file that has not been saved yet or the name of an already stored receipt.
 * Photos, picked images and PDFs arrive through result launchers registered in the constructor,
 * are copied into the user directory and opened in the receipt editor, which keeps an "original"
 * backup next to each page. Removing a stored page only queues its name. saveReceipts then deletes
 * the queued names, gives local files stored names with consecutive page numbers and returns the
 * booking cell text labeled with the first receipt name.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.ReceiptEditActivity;
import de.obrevik.ausgaben.ui.ReceiptViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;

public final class AttachmentPicker {

    public final BookingEditActivity activity;
    public final booking.BookingEditState presenter;
    public final View rootView;
    public final LinearLayout listContainer;
    public final LinearLayout summaryContainer;
    public final ProgressIndicator messageView;

    /**
     * FileEntry objects in display order. collectPaths, currentValues and the renumbering in
     * saveReceipts all walk this list by index.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Stored receipt names the user removed. Their files and backups are deleted only by
     * saveReceipts with sortExisting false; clearAll and a save with sortExisting true discard the
     * queue instead.
     */
    public final ArrayList pathsToDelete = new ArrayList<>();
    /**
     * Year the stored receipt was loaded under by addReceipt, or -1. saveReceipts compares it with
     * the booking year to decide whether the stored files must move.
     */
    public int pendingYear = -1;

    public final ActivityResultLauncher takePictureLauncher;
    public final common.ModeHandler modeHandler;
    public final ActivityResultLauncher pickImageLauncher;
    public final ActivityResultLauncher pickPdfLauncher;
    public final ActivityResultLauncher receiptEditLauncher;

    public Uri cameraUri;
    public File cameraFile;
    public String pendingPath;
    /** The file the receipt editor was last opened on; its result names none. */
    public File editedFile;

    /**
     * registerForActivityResult must run before the activity is started, so the picker has to be
     * built while the activity is being created. Each PickerCallback gets this picker and its own
     * index.
     */
    public AttachmentPicker(BookingEditActivity activity, booking.BookingEditState presenter, View rootView, LinearLayout listContainer, LinearLayout summaryContainer, ProgressIndicator messageView) {
        this.activity = activity;
        this.presenter = presenter;
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.summaryContainer = summaryContainer;
        this.messageView = messageView;
        this.takePictureLauncher = activity.registerForActivityResult(new androidx.fragment.app.A_2(8), new PickerCallback(this, 0));
        this.modeHandler = new common.ModeHandler(12);
        this.pickImageLauncher = activity.registerForActivityResult(new androidx.fragment.app.A_2(1), new PickerCallback(this, 1));
        this.pickPdfLauncher = activity.registerForActivityResult(new androidx.fragment.app.A_2(2), new PickerCallback(this, 2));
        this.receiptEditLauncher = activity.registerForActivityResult(new androidx.fragment.app.A_2(7), new app.http.AmountOkListener(this, activity, presenter, 6));
    }

    /**
     * The backup is a sibling in the same directory, named by passing the page name through
     * ReceiptNames.addOriginalSuffix. Deletes and renames here handle a page together with this
     * backup.
     */
    public static File backupFileFor(File file) {
        return new File(file.getParentFile(), app.receipt.ReceiptNames.addOriginalSuffix(file.getName()));
    }

    /**
     * Deletes only local pages and their backups. Stored receipts are just dropped from the list,
     * and queued deletions are forgotten too.
     */
    public final void clearAll() {
        for (FileEntry entry : (ArrayList<FileEntry>) items) {
            if (entry.file != null) {
                backupFileFor(entry.file).delete();
                entry.file.delete();
            }
        }
        items.clear();
        pathsToDelete.clear();
    }

    public final void openReceipt(final FileEntry entry) {
        // A local copy on disk is edited directly. Otherwise UiTask fetches the stored page on a
        // new thread under the booking's year (Calendar field 1 is YEAR) while a loading message
        // shows. An entry with no stored name is ignored.
        if (entry.file != null && entry.file.exists()) {
            editOrResume(entry.file, backupFileFor(entry.file), null);
            return;
        }
        final String fileName = entry.fallbackName;
        if (fileName == null) return;
        final String backupName = app.receipt.ReceiptNames.addOriginalSuffix(fileName);
        final int year = ((BookingEditActivity) presenter.owner).bookingDate.get(1);
        final String loadingMsg = activity.getString(R.string.receipt_loading_wait);
        messageView.startLoading(loadingMsg);
        new Thread(new app.smb2.UiTask(this, fileName, year, backupName, entry)).start();
    }

    /**
     * isValidName is the same test saveReceipts uses to give a page the .pdf extension, so one
     * such entry labels the whole receipt as PDF.
     */
    public final boolean hasPdfReceipts() {
        for (FileEntry entry : (ArrayList<FileEntry>) items) {
            if (entry.isValidName()) return true;
        }
        return false;
    }

    public final void copyFromUri(Uri uri, File srcFile) {
        // A random pend_ name in the user directory keeps repeated imports apart. The copy itself
        // runs on a new thread through ExecutorTask.
        File destFile = new File(app.receipt.ReceiptFiles.getUserDir(activity), "pend_" + UUID.randomUUID() + ".jpg");
        new Thread(new app.notify.ExecutorTask(this, uri, destFile, srcFile, 8)).start();
    }

    /**
     * Called on the UI thread after copyFromUri: the temporary camera file (src) is dropped, a good
     * copy opens in the receipt editor, a failed one is deleted with an error toast.
     */
    public final void onCopied(boolean ok, File copy, File src) {
        // The source is kept when it is the copy itself, because deleting it would remove the
        // result.
        if (src != null && !src.equals(copy)) src.delete();
        if (!ok) {
            copy.delete();
            Toast.makeText(activity, R.string.receipt_error, Toast.LENGTH_SHORT).show();
            return;
        }
        launchEditor(copy, backupFileFor(copy), false, null);
    }

    public final void launchEditor(File sourceFile, File backupFile, boolean resume, String cropStartExtension) {
        pendingPath = cropStartExtension;
        editedFile = sourceFile;
        String sourcePath = sourceFile.getAbsolutePath();
        String backupPath = backupFile.getAbsolutePath();
        boolean hasBackup = backupFile.exists();
        // The editor reads the backup only when resuming and a backup exists. For example, resume
        // true with no backup yet gives inputPath = sourcePath. The "path" and "backup" extras are
        // the same either way.
        boolean useLatest = resume && hasBackup && backupPath != null && !backupPath.isEmpty();
        String inputPath = useLatest ? backupPath : sourcePath;

        Intent intent = new Intent(activity, ReceiptEditActivity.class).putExtra("path", sourceFile.getAbsolutePath()).putExtra("source", inputPath).putExtra("backup", backupFile.getAbsolutePath());
        receiptEditLauncher.launch(intent);
    }

    public final void addReceipt(String fileName, int year) {
        // Loading a stored receipt replaces the whole list, and clearAll also deletes any unsaved
        // local pages.
        clearAll();
        pendingYear = -1;

        // The PDF pattern is tried first. A name matching neither pattern leaves the list empty
        // and pendingYear at -1. A PDF is listed under its page-1 file name and an image under the
        // extracted id itself. DeferredTask then runs on its own thread with the id, year and
        // extension.
        String base1 = app.receipt.ReceiptNames.extractReceiptId(fileName, app.receipt.ReceiptNames.PDF_RECEIPT_PATTERN);
        String base = base1 != null ? base1 : app.receipt.ReceiptNames.extractReceiptId(fileName, app.receipt.ReceiptNames.RECEIPT_PATTERN);
        if (base == null) return;
        String extension = base1 != null ? ".pdf" : ".jpg";
        pendingYear = year;
        items.add(new FileEntry(null, base1 != null ? app.receipt.ReceiptNames.pageFileName(1, base, extension) : base));

        new Thread(new DeferredTask(this, base, year, extension, 0)).start();
    }

    /** Names of the listed pages: the local file's name, else the stored name. */
    public final ArrayList currentValues() {
        ArrayList names = new ArrayList<>();
        for (FileEntry entry : (ArrayList<FileEntry>) items) {
            names.add(entry.file != null ? entry.file.getName() : entry.fallbackName);
        }
        return names;
    }

    public final void showReceipts(int startPage) {
        // ReceiptFilter(1) is the same filter saveReceipts applies to the stored names. The start
        // page is clamped below at 0 (-1 becomes 0) but is not checked against the list length.
        ArrayList valid = collectPaths();
        valid.removeIf(new ReceiptFilter(1));
        if (valid.isEmpty()) {
            Toast.makeText(activity, R.string.receipt_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, ReceiptViewActivity.class).putExtra("files", (String[]) valid.toArray(new String[0])).putExtra("year", ((BookingEditActivity) presenter.owner).bookingDate.get(1)).putExtra("index", Math.max(0, startPage));
        activity.startActivity(intent);
    }

    public final void confirmRemove(final FileEntry entry) {
        if (!items.contains(entry)) return;
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
        builder.setTitleRes(R.string.receipt_missing_title);
        builder.setMessageRes(R.string.receipt_missing_delete);
        builder.setPositiveAction(R.string.remove, new ConfirmClickListener(this, entry, 1));
        builder.setNegativeAction(R.string.cancel, null);
        builder.show();
    }

    public final void removeReceipt(FileEntry entry) {
        // A local file goes at once. A stored page is only queued and survives until saveReceipts
        // deletes it, unless a save with sortExisting true or clearAll drops the queue first.
        if (entry.file != null) {
            backupFileFor(entry.file).delete();
            entry.file.delete();
        } else if (entry.fallbackName != null) {
            pathsToDelete.add(entry.fallbackName);
        }
        items.remove(entry);
        booking.BookingEditState bookingEditState = presenter;
        ((BookingEditActivity) bookingEditState.owner).refreshLocationAndReceipts();
    }

    public final ArrayList collectPaths() {
        // One slot per item in the same order, null where an entry has no stored name.
        // saveReceipts relies on this index alignment with items.
        ArrayList paths = new ArrayList<>(items.size());
        for (FileEntry entry : (ArrayList<FileEntry>) items) {
            paths.add(entry.fallbackName);
        }
        return paths;
    }

    public final void takePhoto() {
        try {
            // getUriForFile throws IllegalArgumentException when the directory is not covered by
            // the provider's paths. That failure, like any other, ends in the error toast.
            cameraFile = new File(app.receipt.ReceiptFiles.getUserDir(activity), "cam_" + System.currentTimeMillis() + ".jpg");
            cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
            takePictureLauncher.launch(cameraUri);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.receipt_error, Toast.LENGTH_SHORT).show();
        }
    }

    public final void editOrResume(File sourceFile, File backupFile, String cropStartExtension) {
        // Without a backup there is nothing to resume, so the editor opens right away. Otherwise
        // the user chooses between resuming and starting from the original.
        if (!backupFile.exists()) {
            launchEditor(sourceFile, backupFile, false, cropStartExtension);
            return;
        }
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
        builder.setTitleRes(R.string.receipt_edit_again_title);
        builder.setMessageRes(R.string.receipt_edit_again_message);
        builder.setPositiveAction(R.string.receipt_edit_resume, new ImportConfirmListener(this, sourceFile, backupFile, cropStartExtension, 0));
        builder.setNegativeAction(R.string.receipt_edit_from_original, new ImportConfirmListener(this, sourceFile, backupFile, cropStartExtension, 1));
        builder.show();
    }

    /**
     * storedCell is returned unchanged when the list ends up empty. sortExisting true keeps only
     * local pages and drops queued deletions without touching stored files. false deletes each
     * queued name and its backup and removes both from the pending list.
     */
    public final String saveReceipts(String storedCell, boolean sortExisting, long bookingDate) {
        String result = storedCell;
        Calendar bookingCal = Calendar.getInstance();
        bookingCal.setTimeInMillis(bookingDate);
        // Calendar field 1 is YEAR. Renamed files are registered as pending under this year.
        int bookingYear = bookingCal.get(1);

        if (sortExisting) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                if (((FileEntry) iterator.next()).file == null) {
                    iterator.remove();
                }
            }
            pathsToDelete.clear();
        } else {
            for (String oldName : (ArrayList<String>) pathsToDelete) {
                if (oldName == null) {
                    continue;
                }
                Context appContext = activity.getApplicationContext();
                String[] names = {oldName, app.receipt.ReceiptNames.addOriginalSuffix(oldName)};
                for (int i = 0; i < 2; i++) {
                    String name = names[i];
                    app.receipt.ReceiptFiles.getReceiptFile(appContext, name).delete();
                    app.receipt.ReceiptFiles.removePending(appContext, name);
                }
            }
            pathsToDelete.clear();
        }

        // Reuse the base name of an already stored receipt, else start a new one
        String baseName = null;
        for (FileEntry entry : (ArrayList<FileEntry>) items) {
            if (entry.fallbackName != null) {
                baseName = app.receipt.ReceiptNames.baseNameOf(entry.fallbackName);
                break;
            }
        }
        if (baseName == null) {
            baseName = UUID.randomUUID().toString().replace("-", "");
        }

        ArrayList usedNames = new ArrayList<>(collectPaths());
        usedNames.removeIf(new ReceiptFilter(1));
        // Each successful rename adds the new name to usedNames, so consecutive local pages get
        // consecutive numbers. With stored pages 1 and 2, the first local page becomes 3 and the
        // next 4. A failed rename leaves that entry local.
        for (FileEntry entry : (ArrayList<FileEntry>) items) {
            if (entry.file == null) {
                continue;
            }
            // Page number after the highest one used so far
            int page = 1;
            boolean taken = true;
            // The scan restarts after each hit, so list order does not matter. Example: used pages
            // [1, 3] gives page 4, so a new page never fills a gap before a later stored page.
            while (taken) {
                taken = false;
                for (String usedName : (ArrayList<String>) usedNames) {
                    if (usedName != null && app.receipt.ReceiptNames.pageNumber(usedName) >= page) {
                        page = app.receipt.ReceiptNames.pageNumber(usedName) + 1;
                        taken = true;
                        break;
                    }
                }
            }
            String extension = entry.isValidName() ? ".pdf" : ".jpg";
            String newName = app.receipt.ReceiptNames.pageFileName(page, baseName, extension);
            if (!entry.file.renameTo(app.receipt.ReceiptFiles.getReceiptFile(activity, newName))) {
                continue;
            }
            app.receipt.ReceiptFiles.addPending(bookingYear, activity, newName);
            // entry.file still holds the pre-rename path, so the backup is found beside the old
            // location and moved to the new name plus the original suffix.
            File backupFile = backupFileFor(entry.file);
            if (backupFile.exists() && backupFile.renameTo(app.receipt.ReceiptFiles.getReceiptFile(activity, app.receipt.ReceiptNames.addOriginalSuffix(newName)))) {
                app.receipt.ReceiptFiles.addPending(bookingYear, activity, app.receipt.ReceiptNames.addOriginalSuffix(newName));
            }
            entry.file = null;
            entry.fallbackName = newName;
            usedNames.add(newName);
        }
        items.removeIf(new ReceiptFilter(2));

        // Renumber the pages consecutively; a single first name without page suffix stays as it is
        ArrayList oldNames = collectPaths();
        ArrayList newNames = new ArrayList<>(oldNames.size());
        for (int index = 0; index < oldNames.size(); index++) {
            String name = (String) oldNames.get(index);
            int page = index + 1;
            // Only a name whose page number differs from its position is rebuilt. For example,
            // stored pages 1, 3 and 4 become 1, 2 and 3.
            if ((page != 1 || name == null || app.receipt.ReceiptNames.findPageSuffixIndex(app.receipt.ReceiptNames.stripExtension(name)) >= 0) && name != null && app.receipt.ReceiptNames.pageNumber(name) != page) {
                name = app.receipt.ReceiptNames.pageFileName(page, app.receipt.ReceiptNames.baseNameOf(name), app.receipt.ReceiptNames.isPdf(name) ? ".pdf" : ".jpg");
            }
            newNames.add(name);
        }
        for (int index = 0; index < items.size(); index++) {
            String oldName = (String) oldNames.get(index);
            String newName = (String) newNames.get(index);
            if (oldName != null && newName != null && !oldName.equals(newName)) {
                Context appContext = activity.getApplicationContext();
                // A page and its backup are renamed separately. Each one that actually moved swaps
                // its old name for the new one in the pending list. The entry takes the new name
                // in any case.
                String[][] pairs = {{oldName, newName}, {app.receipt.ReceiptNames.addOriginalSuffix(oldName), app.receipt.ReceiptNames.addOriginalSuffix(newName)}};
                for (int i = 0; i < 2; i++) {
                    String[] pair = pairs[i];
                    File file = app.receipt.ReceiptFiles.getReceiptFile(appContext, pair[0]);
                    if (file.exists() && file.renameTo(app.receipt.ReceiptFiles.getReceiptFile(appContext, pair[1]))) {
                        app.receipt.ReceiptFiles.removePending(appContext, pair[0]);
                        app.receipt.ReceiptFiles.addPending(bookingYear, appContext, pair[1]);
                    }
                }
            }
            ((FileEntry) items.get(index)).fallbackName = (String) newNames.get(index);
        }

        if (!items.isEmpty()) {
            String firstName = ((FileEntry) items.get(0)).fallbackName;
            // A first name with no leading number is cut to its base name before it goes into the
            // cell under the PDF or plain label.
            if (app.receipt.ReceiptNames.parseLeadingNumber(firstName) < 0) {
                firstName = app.receipt.ReceiptNames.baseNameOf(firstName);
            }
            result = hasPdfReceipts() ? app.receipt.ReceiptNames.withLabeledValue(storedCell, firstName, "BELEG (PDF): ") : app.receipt.ReceiptNames.withLabeledValue(storedCell, firstName, "BELEG: ");
            if (((BookingEditActivity) presenter.owner).booking != null) {
                int previousYear = pendingYear;
                // Stored files move only when an existing booking's date now falls in another
                // year. ReceiptMoveTask does the move on a new thread. pendingYear is set to the
                // new year first, so a second save does not move the files again.
                if (previousYear >= 0 && previousYear != bookingYear) {
                    ArrayList toMove = new ArrayList<>(collectPaths());
                    toMove.removeIf(new ReceiptFilter(1));
                    int fromYear = pendingYear;
                    pendingYear = bookingYear;
                    if (!toMove.isEmpty()) {
                        new Thread(new ReceiptMoveTask(this, toMove, fromYear, bookingYear)).start();
                    }
                }
            }
            app.receipt.ReceiptLoader.retryPendingDownloads(activity);
        }
        return result;
    }
}
