package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import app.export.ExportJob;
import app.files.PathUtils;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import I3.ProfileColors;

/**
 * Clicks of the setup screen; the kind picks the action. The server and folder buttons are the
 * same as on the profile settings screen, the import and restore buttons start the pickers of
 * {@link OnboardingActivity}. As a {@link SelectionCallback} it takes the picked profile colour.
 */
public final class OnboardingClickListener implements View.OnClickListener, SelectionCallback {
    public final int kind;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private static String textOf(TextInputEditText field) {
        return field == null || field.getText() == null ? "" : field.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        OnboardingActivity a = activity;
        ReceiptImporter importer = a.dataImporter;
        TextInputEditText pathField = a.importController.pathInput;
        switch (kind) {
            case 0:
                // Leaving the setup of a new profile drops it and returns to the previous one.
                if (a.newProfileId != null && a.previousProfileId != null) {
                    a.profileManager.switchProfile(a, a.previousProfileId);
                    a.profileManager.deleteProfile(a, a.newProfileId);
                }
                a.finish();
                return;
            case 1:
                importer.openFolder(PathUtils.getParentDirectory(textOf(importer.pathView != null ? importer.pathView : pathField)));
                return;
            case 2:
                importer.pickFolder(textOf(pathField), pathField);
                return;
            case 3:
                importer.browse(textOf(pathField), false);
                return;
            case 4:
                if (a.isImporting) return;
                // The fields are stored first, so the import reads what is on screen.
                a.saveSettings();
                if (a.settings.nextcloudUrl().isEmpty() || "kmy".equals(a.importType)) {
                    a.folderPicker.N(new String[]{"text/*", "text/csv", "text/comma-separated-values", "application/octet-stream"});
                } else {
                    a.loadFiles("");
                }
                return;
            case 5:
                com.google.crypto.tink.shaded.protobuf.r0_2.K(a, R.string.profile_change_color, ProfileColors.COLORS, this);
                return;
            case 6:
                if (a.isImporting) return;
                a.saveSettings();
                Intent main = new Intent(a, MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a.startActivity(main);
                a.finish();
                return;
            case 7:
            case 8:
                if (!ExportJob.blockIfExporting(a)) a.filePicker.N(new String[]{"*/*"});
                return;
            case 9:
                importer.initialize();
                importer.openFolder(textOf(pathField));
                return;
            default:
                importer.reload();
        }
    }

    @Override
    public void onSelected(int index) {
        activity.profileManager.setProfileColor(activity.profileManager.getCurrentProfileId(), index);
        activity.applyHeaderColor();
    }
}
