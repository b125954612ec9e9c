/*
 * Feeds background results and file-picker outcomes back into one ProfileSettingsActivity,
 * choosing the branch by the kind fixed at construction. Place lists fill the default and new
 * place dropdowns, and the account list fills the profile dropdown. A picked file starts an import
 * or CSV task on a new thread. A colour choice updates the selected profile and re-themes the
 * screen. Results are cast without checks, so each kind must be registered for the matching result
 * type.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.widget.Toast;

import app.db.tasks.AccountEntry;
import app.db.tasks.LayoutHelper;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.biometric.util.TextViewHelper;
import app.export.ActionCallback;
import app.export.BackgroundTask;
import app.export.UiTaskRunnable;
import I3.ProfileItem;
import app.ui.util.ViewUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Aggregates lambda listeners and task results for {@link ProfileSettingsActivity}.
 */
public final class ProfileSettingsCallback implements ValueListener, androidx.activity.result.ActivityResultCallback, SelectionCallback {

    /** A numeric dispatch tag distinguishing the simple result/forwarding lambdas. */
    public final int kind;
    public final ProfileSettingsActivity activity;

    public ProfileSettingsCallback(ProfileSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onSelected(int which) {
        ProfileSettingsActivity activity = this.activity;
        // which is stored as the selected profile's colour. The colour is then read back from the
        // profile rather than taken from which; with no selected profile, the fixed fallback is
        // used.
        activity.profileResolver.setProfileColor(activity.profileResolver.selectedKey(), which);
        ProfileItem selected = activity.profileResolver.selectedProfile();
        // Fallback color when no profile is selected.
        int chosen = selected != null ? selected.color : -14983648;
        activity.colorView.setBackground(com.google.crypto.tink.shaded.protobuf.r0_2.N(chosen));
        // Theme colours are applied after the swatch is updated, so the screen follows the new
        // colour.
        ViewUtils.applyThemeColors(activity);
    }

    @Override
    public void onActivityResult(Object uri) {
        ProfileSettingsActivity activity = this.activity;
        switch (kind) {
            case 3 -> {
                Uri importUri = (Uri) uri;
                // A null Uri means the picker closed without a choice, and no work starts.
                if (importUri != null) {
                    String mime = activity.exportPassword;
                    // exportPassword is copied into mime and cleared before the thread starts, so
                    // each stored value serves only one import.
                    activity.exportPassword = "";
                    new Thread(new BackgroundTask(activity, mime, importUri, 13)).start();
                } else {
                    activity.getClass();
                }
            }
            // default stands before case 2 in the text, but Java matches case labels first. Kind 2
            // still reaches its own branch, and every kind other than 2 and 3 lands here.
            default -> {
                Uri csvUri = (Uri) uri;
                if (csvUri != null) {
                    LayoutHelper helper = activity.dialogHelper;
                    helper.getClass();
                    // The CSV task runs on a fresh thread, with the dialog helper as its target.
                    new Thread(new UiTaskRunnable(helper, 7, csvUri)).start();
                } else {
                    activity.getClass();
                }
            }
            case 2 -> {
                Uri source = (Uri) uri;
                if (source != null) {
                    // Progress is shown on the calling thread before the import thread starts.
                    activity.showProgress(activity.getString(R.string.onboarding_importing));
                    new Thread(new UiTaskRunnable(activity, 24, source)).start();
                } else {
                    activity.getClass();
                }
            }
        }
    }

    @Override
    public void accept(Object result) {
        ProfileSettingsActivity activity = this.activity;
        switch (kind) {
            case 0 -> TextViewHelper.updateSuggestions(activity.dataManager, activity.defaultPlaceDropdown, (List<String>) result);
            case 1 -> {
                List<String> places = (List<String>) result;
                // The first place becomes current only when none is set. Unlike
                // updatePlaceDropdowns, this branch always writes the current place into the
                // dropdown and refreshes.
                if (activity.currentPlace.isEmpty() && !places.isEmpty()) {
                    activity.currentPlace = places.get(0);
                }
                TextViewHelper.updateSuggestions(activity.dataManager, activity.newPlaceDropdown, places);
                activity.newPlaceDropdown.setText(activity.currentPlace, false);
                activity.refreshPlaces();
            }
            case 7 -> {
                // Fill the language dropdown and show the chosen language.
                activity.pendingItems = (List<AccountEntry>) result;
                String[] names = new String[activity.pendingItems.size()];
                String activeKey = activity.settings.getSelectedCode();
                String accountName = "";
                // Names keep the list order. If several entries share the active code, the last
                // match wins; with no match, the dropdown text is left as it was.
                for (int i = 0; i < activity.pendingItems.size(); i++) {
                    names[i] = activity.pendingItems.get(i).name;
                    if (activity.pendingItems.get(i).code.equals(activeKey)) {
                        accountName = activity.pendingItems.get(i).name;
                    }
                }

                TextViewHelper.setupSimpleSuggestions(activity.profileDropdown, Arrays.asList(names));
                if (!accountName.isEmpty()) {
                    activity.profileDropdown.setText(accountName, false);
                }
                activity.profileDropdown.setOnItemClickListener(new AccountClickListener(activity, 2));
            }
            case 5 -> {
                List<AccountEntry> items = (List<AccountEntry>) result;
                // An empty list stops here with a toast, and no task is queued.
                if (items.isEmpty()) {
                    Toast.makeText(activity, R.string.no_accounts, Toast.LENGTH_LONG).show();
                    return;
                }
                TransactionRepository dataManager = activity.dataManager;
                ActionCallback callback = new ActionCallback(activity, 15, items);
                // The list travels inside an ActionCallback of kind 15, which receives the result
                // of the query run on the repository executor.
                QueryPostTask task = new QueryPostTask(dataManager, callback, 7);
                dataManager.executor.execute(task);
            }
            case 8 -> activity.onImportDone((Integer) result);
            // Any kind without its own branch treats the result as a place list for both
            // dropdowns.
            default -> updatePlaceDropdowns((List<String>) result);
        }
    }

    /** Fills both place dropdowns and selects the first place if none is set yet. */
    private void updatePlaceDropdowns(List<String> places) {
        ProfileSettingsActivity activity = this.activity;
        TextViewHelper.updateSuggestions(activity.dataManager, activity.defaultPlaceDropdown, places);
        TextViewHelper.updateSuggestions(activity.dataManager, activity.newPlaceDropdown, places);
        // Show the currently selected place.
        if (activity.currentPlace.isEmpty() && !places.isEmpty()) {
            activity.currentPlace = places.get(0);
            activity.newPlaceDropdown.setText(activity.currentPlace, false);
            activity.refreshPlaces();
        }
    }

}
