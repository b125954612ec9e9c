package app.ui.callbacks;

/** A list of rules whose selection is taken over and which then shows itself anew. */
public interface RuleListAdapter {
    void applySelection();

    void refresh();
}
