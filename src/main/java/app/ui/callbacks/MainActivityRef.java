package app.ui.callbacks;

import de.obrevik.ausgaben.ui.MainActivity;

/** Hands the main screen to dialogs, importers and filters created from it. */
public final class MainActivityRef {
    public final MainActivity mainActivity;

    public MainActivityRef(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
