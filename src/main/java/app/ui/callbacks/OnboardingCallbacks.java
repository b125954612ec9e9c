/*
 * Passes results into OnboardingActivity through three callback kinds. accept works by mode: mode
 * 0 fills the account dropdown and preselects the saved entry, mode 2 reports how many bookings
 * were imported, and other modes refresh the currency suggestions. o receives a picked Uri and
 * starts the matching import on a new thread. onSelected stores a profile color and repaints in
 * every mode.
 */
package app.ui.callbacks;

import android.net.Uri;

import app.biometric.util.TextViewHelper;
import app.db.tasks.AccountEntry;
import app.db.tasks.LayoutHelper;
import app.db.tasks.ValueListener;
import app.export.UiTaskRunnable;
import app.ui.util.ViewUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.OnboardingActivity;

import java.util.Arrays;
import java.util.List;

public final class OnboardingCallbacks implements ValueListener, SelectionCallback, androidx.activity.result.b_2 {

    public final int mode;
    public final OnboardingActivity activity;

    public OnboardingCallbacks(OnboardingActivity activity_, int mode) {
        this.mode = mode;
        activity = activity_;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object result) {
        switch (mode) {
            case 0: {
                List<AccountEntry> items2 = (List<AccountEntry>) result;
                activity.currencyOptions = items2;
                // names stays parallel to items2, so dropdown positions match currencyOptions.
                String[] names = new String[items2.size()];
                String savedId = activity.settings.getSelectedCode();
                String selectedName = "";
                for (int i = 0; i < items2.size(); i++) {
                    names[i] = items2.get(i).name;
                    // If several entries share the saved code, the last one wins. With no match,
                    // selectedName stays empty and the dropdown text is left as it is.
                    if (items2.get(i).code.equals(savedId)) selectedName = items2.get(i).name;
                }
                TextViewHelper.setupSimpleSuggestions(activity.accountDropdown,
                        Arrays.asList(names));
                if (!selectedName.isEmpty()) activity.accountDropdown.setText(selectedName, false);
                activity.accountDropdown.setOnItemClickListener(
                        new OnboardingItemClickListener(activity, 1));
                break;
            }
            case 2: {
                // The result is the number of stored bookings.
                activity.showImportDone((Integer) result);
                break;
            }
            case 3: {
                TextViewHelper.updateSuggestions(activity.repository,
                        activity.currencyDropdown, (List) result);
                break;
            }
            default:
                TextViewHelper.updateSuggestions(activity.repository,
                        activity.currencyDropdown, (List) result);
        }  // switch
    }  // OnboardingCallbacks.accept

    @Override
    public void onSelected(int index) {
        // index is stored as the color of the current profile, and then the header and theme are
        // reapplied so the new color shows right away.
        activity.profileManager.setProfileColor(
                activity.profileManager.getCurrentProfileId(),
                index);
        activity.applyHeaderColor();
        ViewUtils.applyThemeColors(activity);
    }  // SelectionCallback.onSelected


    @Override
    public void o(Object result) {
        // "result" ist die gewählte Uri oder null, wenn abgebrochen
        Uri uri = (Uri) result;
        switch (mode) {
            case 5: {
                if (uri != null) {
                    activity.showMessage(activity.getString(R.string.onboarding_importing));
                    // The progress message is shown first on the calling thread. The import then
                    // runs on its own thread as UiTaskRunnable mode 21 with the activity.
                    Thread thread = new Thread(
                            new UiTaskRunnable(activity, 21, uri));
                    thread.start();
                }
                break;
            }
            default: {
                if (uri != null) {
                    LayoutHelper handler = activity.dialogHandler;
                    // Other modes hand the Uri to the activity's dialogHandler as UiTaskRunnable
                    // mode 7, also on a new thread.
                    Thread thread = new Thread(
                            new UiTaskRunnable(handler, 7, uri));
                    thread.start();
                }
            }
        }
    }  // OnboardingCallbacks.o(Uri)

}
