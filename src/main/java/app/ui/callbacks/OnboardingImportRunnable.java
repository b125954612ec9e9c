/*
 * Loads a text file from the cloud storage set in the onboarding settings. Kind 0 runs on the
 * calling thread, shows the importing message and starts a new thread with a kind 1 copy of
 * itself. Kind 1 downloads the text and hands it to parseFile.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import app.http.CloudClient;

/**
 * Runnable which starts the file import of the onboarding flow and runs it
 * in a background thread of {@link OnboardingActivity}.
 */
public final class OnboardingImportRunnable implements Runnable {

    public final String path;

    public final String name;

    public final OnboardingActivity activity;

    public final int kind;

    /**
     * The first string is stored as the path and the second as the name; the kind 1 copy is built
     * with the same order.
     */
    public OnboardingImportRunnable(OnboardingActivity onboardingActivity, String str, String str2, int i) {
        this.kind = i;
        this.activity = onboardingActivity;
        this.path = str;
        this.name = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OnboardingActivity onboardingActivity = this.activity;
        String str = this.name;
        String str2 = this.path;
        switch (this.kind) {
            case 0:
                onboardingActivity.showMessage(onboardingActivity.getString(R.string.onboarding_importing));
                // The import itself runs in a background thread
                new Thread(new OnboardingImportRunnable(onboardingActivity, str2, str, 1)).start();
                break;
            default:
                try {
                    // The client is created from the current settings for each import, and
                    // downloadText gets the path and then the name.
                    onboardingActivity.parseFile(CloudClient.forSettings(onboardingActivity.settings).downloadText(str2, str));
                    break;
                } catch (Exception exception) {
                    // Any exception from the client or from parseFile goes to showError on this
                    // background thread.
                    onboardingActivity.showError(exception);
                    break;
                }
        }
    }
}
