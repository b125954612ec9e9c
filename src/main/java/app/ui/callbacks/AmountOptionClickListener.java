package app.ui.callbacks;

import android.view.View;

import java.util.ArrayList;

/** Number entry dialog (kind 1): a tap on the payee line moves on to the next suggestion. */
public final class AmountOptionClickListener implements View.OnClickListener {
    public final AmountFieldReader entry;
    public final ArrayList suggestions;
    public final boolean[] resolved;
    public final boolean[] tapped;
    public final int[] pick;
    public final Runnable preview;
    public final int kind;

    public AmountOptionClickListener(AmountFieldReader entry, ArrayList suggestions, boolean[] resolved, boolean[] tapped,
                                     int[] pick, Runnable preview, int kind) {
        this.entry = entry;
        this.suggestions = suggestions;
        this.resolved = resolved;
        this.tapped = tapped;
        this.pick = pick;
        this.preview = preview;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (suggestions.size() < 2) return;
        pick[0] = (pick[0] + 1) % suggestions.size();
        tapped[0] = true;
        preview.run();
    }
}
