/*
 * Runs one step of an import later by calling ProfileSettingsActivity.importNext with the stored
 * storage, item list and position. KIND does not change the outcome, because every value makes the
 * same call with the same arguments.
 */
package app.ui.callbacks;

import app.db.tasks.FileStorage;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;

public final class ProfileSettingsRunnable implements Runnable {
    public final int KIND;
    public final ProfileSettingsActivity activity;
    public final FileStorage controller;
    public final ArrayList items;
    /**
     * Passed to importNext unchanged; the list is the same object that was given to the
     * constructor.
     */
    public final int position;

    public ProfileSettingsRunnable(ProfileSettingsActivity profileSettingsController,
                                   FileStorage fileStorage, ArrayList arrayList, int position,
                                   int kind) {
        this.KIND = kind;
        this.activity = profileSettingsController;
        this.controller = fileStorage;
        this.items = arrayList;
        this.position = position;
    }

    @Override
    public final void run() {
        ProfileSettingsActivity controller = this.activity;
        int position = this.position;
        ArrayList items = this.items;
        FileStorage fileStorage = this.controller;
        switch (this.KIND) {
            case 0:
                controller.importNext(fileStorage, items, position);
                return;
            default:
                controller.importNext(fileStorage, items, position);
                return;
        }
    }
}
