/*
 * Runnable that defers one call to OnboardingActivity.importNextFile, passing the storage task,
 * list and index fixed at construction.
 */
package app.ui.callbacks;

import app.db.tasks.FileStorage;
import de.obrevik.ausgaben.ui.OnboardingActivity;

import java.util.ArrayList;

public final class OnboardingTask implements Runnable {

    public final int mode;
    public final OnboardingActivity activity;
    public final FileStorage task;
    public final ArrayList list;
    public final int index;

    public OnboardingTask(OnboardingActivity activity_, FileStorage task_,
                         ArrayList seps, int index_, int mode_26) {
        mode = mode_26;
        activity = activity_;
        task = task_;
        list = seps;
        index = index_;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Running the task again repeats the call with exactly the same arguments.
            case 0 -> activity.importNextFile(task, list, index);
            default -> activity.importNextFile(task, list, index);
        }
    }  // OnboardingTask.run
}
