/*
 * Item-click handler for two onboarding lists, chosen by mode: 0 picks the CSV separator, and any
 * other mode picks the currency. A currency change is saved in the settings first. Then
 * SetupHelper.update runs and the tags parsed from the code are applied.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import app.db.tasks.AccountEntry;

import compat.AppDelegate;

import de.obrevik.ausgaben.ui.OnboardingActivity;

import setup.SetupHelper;

import tags.TagList;

public final class OnboardingItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final OnboardingActivity activity;

    public OnboardingItemClickListener(OnboardingActivity onboardingActivity, int i) {
        this.mode = i;
		this.activity = onboardingActivity;
	}

	@Override
    public final void onItemClick(
            AdapterView adapterView, View view, int i, long j) {
		switch (this.mode) {
            case 0:
			OnboardingActivity onboardingActivity = this.activity;
                // The clicked position indexes csvSeparators directly, so the list rows must line
                // up one-to-one with that array.
                onboardingActivity.csvSeparator = OnboardingActivity.csvSeparators[i];
                break;
			default:
				OnboardingActivity onboardingActivity2 = this.activity;
                // In the same way, position i selects the currency entry whose code is compared
                // below.
                String str = ((AccountEntry) onboardingActivity2.currencyOptions.get(i)).code;
                // Only act when the selection actually changed
                if (!str.equals(onboardingActivity2.settings.getSelectedCode())) {
				onboardingActivity2.settings.setSelectedCode(str);
					SetupHelper.update(onboardingActivity2, false);
                    AppDelegate.applyTags(TagList.parse(str));
                    return;
                }
                return;
        }
	}
}
