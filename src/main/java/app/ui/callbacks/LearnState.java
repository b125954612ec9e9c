package app.ui.callbacks;

import java.util.HashMap;
import java.util.HashSet;

/**
 * What the security transaction editor is to learn from the statement, per field: the rule
 * chosen for it, which fields the user has decided on, which still wait for a decision, the
 * summary shown for each, and which fields stay secured (not overwritten by learned rules).
 */
public final class LearnState {
    public final HashMap rules = new HashMap();
    public final HashSet touched = new HashSet();
    public final HashSet unresolved = new HashSet();
    public final HashMap summaries = new HashMap();
    public final HashSet securedItems = new HashSet();
}
