/*
 * Continues a file-by-file import after a step reports back. The int array it receives advances
 * the position, and the handler calls back into the onboarding or profile settings screen with the
 * same page and item list.
 */
package app.ui.callbacks;

import app.db.tasks.FileStorage;
import app.db.tasks.ValueListener;

import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;

/** Continues a file import once a result arrives (0 onboarding, 1 profile settings). */
public final class ResultHandler implements ValueListener {
    public final int kind;
    public final ScaledFontActivity host;
    public final FileStorage page;
    public final ArrayList items;
    public final int index;

    public ResultHandler(ScaledFontActivity host, FileStorage page, ArrayList items, int index, int kind) {
        this.kind = kind;
        this.host = host;
        this.page = page;
        this.items = items;
        this.index = index;
    }

    @Override
    public final void accept(Object value) {
        ScaledFontActivity host = this.host;
        int index = this.index;
        ArrayList items = this.items;
        FileStorage page = this.page;
        int kind = this.kind;
        int[] widths = (int[]) value;
        switch (kind) {
            case 0: {
                ((OnboardingActivity) host).importNextFile(page, items, index + widths[1]);
                return;
            }
            default: {
                ((ProfileSettingsActivity) host).importNext(page, items, index + widths[1]);
                return;
            }
        }
    }
}
