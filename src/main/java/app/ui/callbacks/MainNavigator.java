/*
 * Holds the MainActivity instance given at construction for later callers.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.MainActivity;

public final class MainNavigator {
    public final MainActivity mainActivity;

    public MainNavigator(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
