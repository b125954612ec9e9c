package app.ui.callbacks;

import android.widget.CompoundButton;

/** Checkbox listener that re-runs a dialog update whenever the box is toggled. */
public final class FlagDao implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Runnable update;

    public FlagDao(int kind, Runnable update) {
        this.kind = kind;
        this.update = update;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        update.run();
    }
}
